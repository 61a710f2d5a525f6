package kx.domeafavour.app.data.api.transforms;

import kx.domeafavour.app.data.api.model.Favour;
import kx.domeafavour.app.data.api.model.ListFavoursResponse;

import rx.functions.Func1;

/**
 * Returns the same response object after touching each favour's end date.
 */
public class ListFavoursResponsePrepare implements Func1<ListFavoursResponse, ListFavoursResponse> {
	@Override
	public ListFavoursResponse call(ListFavoursResponse response) {
		for (Favour f : response.favours) {
			// Called only for its side effect. As in ListFavoursResponseToFavoursList, null
			// entries are skipped.
			if (f != null) {
				f.getEndDateObject();
			}
		}
		return response;
	}
}
