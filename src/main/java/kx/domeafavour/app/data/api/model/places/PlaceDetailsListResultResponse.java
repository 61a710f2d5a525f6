/*
 * A status-bearing reply that carries a list of place detail results, stored as given. Its
 * toString prints only the results, not the status.
 */
package kx.domeafavour.app.data.api.model.places;

import java.util.List;

public class PlaceDetailsListResultResponse extends PlaceResponse {
	public final List<PlaceDetailsResult> results;

	public PlaceDetailsListResultResponse(String status, List<PlaceDetailsResult> results) {
		super(status);
		this.results = results;
	}

	@Override
	public String toString() {
		return "PlaceDetailsListResultResponse{" +
				"results=" + results +
				'}';
	}
}
