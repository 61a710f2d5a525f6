/*
 * Holds a latitude and longitude pair as immutable doubles, which toString prints as
 * Location{lat=..., lng=...}.
 */
package kx.domeafavour.app.data.api.model.places;

/**
 * A position in degrees.
 */
public class Location {
	public final double lat;
	public final double lng;

	public Location(double lat, double lng) {
		this.lat = lat;
		this.lng = lng;
	}

	@Override
	public String toString() {
		return "Location{" +
				"lat=" + lat +
				", lng=" + lng +
				'}';
	}
}
