/*
 * An autocomplete reply: the status is handed to PlaceResponse, and the predictions list is stored
 * as given.
 */
package kx.domeafavour.app.data.api.model.places;

import java.util.List;

public class PlaceAutocompleteResponse extends PlaceResponse {
	public final List<Prediction> predictions;

	public PlaceAutocompleteResponse(String status, List<Prediction> predictions) {
		super(status);
		this.predictions = predictions;
	}
}
