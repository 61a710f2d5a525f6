/*
 * Holds a place's geometry as one final Location reference, printed through the location's own
 * toString.
 */
package kx.domeafavour.app.data.api.model.places;

public class Geometry {
	public final Location location;

	public Geometry(Location location) {
		this.location = location;
	}

	@Override
	public String toString() {
		return "Geometry{" +
				"location=" + location +
				'}';
	}
}
