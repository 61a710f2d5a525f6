/*
 * Holds a suggestion's description and place_id. toString returns the description alone, so
 * anything that displays it through toString, such as an ArrayAdapter, shows only that text.
 */
package kx.domeafavour.app.data.api.model.places;

/**
 * One autocomplete suggestion; shown by its description.
 */
public class Prediction {
	public final String description;
	public final String place_id;

	public Prediction(String description, String place_id) {
		this.description = description;
		this.place_id = place_id;
	}

	@Override
	public String toString() {
		return description;
	}
}
