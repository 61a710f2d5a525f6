/*
 * One place's details, its geometry and formatted address, both set once in the constructor.
 * toString prints the address in quotes after the geometry.
 */
package kx.domeafavour.app.data.api.model.places;

public class PlaceDetailsResult {
	public final Geometry geometry;
	public final String formatted_address;

	public PlaceDetailsResult(Geometry geometry, String formatted_address) {
		this.geometry = geometry;
		this.formatted_address = formatted_address;
	}

	@Override
	public String toString() {
		return "PlaceDetailsResult{" +
				"geometry=" + geometry +
				", formatted_address='" + formatted_address + '\'' +
				'}';
	}
}
