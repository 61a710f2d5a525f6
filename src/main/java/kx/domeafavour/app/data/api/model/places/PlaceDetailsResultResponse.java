/*
 * A status-bearing reply that holds a single place details result instead of a list.
 */
package kx.domeafavour.app.data.api.model.places;

public class PlaceDetailsResultResponse extends PlaceResponse {
	public final PlaceDetailsResult result;

	public PlaceDetailsResultResponse(String status, PlaceDetailsResult result) {
		super(status);
		this.result = result;
	}
}
