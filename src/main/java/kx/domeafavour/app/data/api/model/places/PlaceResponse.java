package kx.domeafavour.app.data.api.model.places;

/**
 * Base of the Maps web API replies: status is "OK" when the request found something.
 */
public class PlaceResponse {
	public final String status;

	public PlaceResponse(String status) {
		this.status = status;
	}
}
