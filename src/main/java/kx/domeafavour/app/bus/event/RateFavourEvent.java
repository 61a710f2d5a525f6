/*
 * Event for a RATE_FAVOUR push message, carrying the favour alongside the id and raw message kept
 * by GCMEvent.
 */
package kx.domeafavour.app.bus.event;

import kx.domeafavour.app.data.api.model.Favour;
import kx.domeafavour.app.data.api.model.GCMMessage;

public class RateFavourEvent extends GCMEvent {

    public final static String TYPE = "RATE_FAVOUR";

    public final Favour favour;

    public RateFavourEvent(String id, Favour favour, GCMMessage message) {
        super(id, TYPE, message);
        this.favour = favour;
    }

    @Override
    public String toString() {
        return "RateFavourEvent{" +
                "favour'" + favour + '\'' +
                ", " + super.toString() +
                '}';
    }
}
