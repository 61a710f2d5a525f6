/*
 * Maps a favours response to a new list of its non-null favours, kept in their original order.
 * getEndDateObject is called on each favour before it is added, and its return value is discarded.
 */
package kx.domeafavour.app.data.api.transforms;

import java.util.ArrayList;
import java.util.List;

import kx.domeafavour.app.data.api.model.Favour;
import kx.domeafavour.app.data.api.model.ListFavoursResponse;

import rx.functions.Func1;

public class ListFavoursResponseToFavoursList implements Func1<ListFavoursResponse, List<Favour>> {
	@Override
	public List<Favour> call(ListFavoursResponse response) {
		List<Favour> ret = new ArrayList<>();
		for (Favour favour : response.favours) {
            if (favour != null) {
                favour.getEndDateObject();
                ret.add(favour);
            }

		}
		return ret;
	}
}
