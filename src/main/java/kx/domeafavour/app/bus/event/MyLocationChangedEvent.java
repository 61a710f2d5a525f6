/*
 * Event carrying the device's new map position as a LatLng; the field is final, so each change
 * needs a new event.
 */
package kx.domeafavour.app.bus.event;

import com.google.android.gms.maps.model.LatLng;

public class MyLocationChangedEvent {

    public final LatLng position;

    public MyLocationChangedEvent(LatLng position) {
        this.position = position;
    }

    @Override
    public String toString() {
        return "MyLocationChangedEvent{" +
                "position=" + position +
                '}';
    }
}
