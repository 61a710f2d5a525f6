/*
 * Event for a FAVOUR_ENDED push message, carrying the ended favour with the id and raw message;
 * the super part of its toString is Object's default text.
 */
package kx.domeafavour.app.bus.event;

import kx.domeafavour.app.data.api.model.Favour;
import kx.domeafavour.app.data.api.model.GCMMessage;

public class FavourEndedEvent extends GCMEvent {

    public final static String TYPE = "FAVOUR_ENDED";

    public final Favour favour;

    public FavourEndedEvent(String id, Favour favour, GCMMessage message) {
        super(id, TYPE, message);
        this.favour = favour;
    }

    @Override
    public String toString() {
        return "FavourEndedEvent{" +
                "favour'" + favour + '\'' +
                ", " + super.toString() +
                '}';
    }
}
