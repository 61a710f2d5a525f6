/*
 * Event for a FAVOUR_RATED push message, carrying its favour with the id and raw message; since
 * GCMEvent has no toString, the super part prints Object's default text.
 */
package kx.domeafavour.app.bus.event;

import kx.domeafavour.app.data.api.model.Favour;
import kx.domeafavour.app.data.api.model.GCMMessage;

public class FavourRatedEvent extends GCMEvent {

    public final static String TYPE = "FAVOUR_RATED";

    public final Favour favour;

    public FavourRatedEvent(String id, Favour favour, GCMMessage message) {
        super(id, TYPE, message);
        this.favour = favour;
    }

    @Override
    public String toString() {
        return "FavourRatedEvent{" +
                "favour'" + favour + '\'' +
                ", " + super.toString() +
                '}';
    }
}
