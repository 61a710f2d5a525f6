/*
 * Event for a WITHDRAWN_REPLY push; unlike the other reply events it carries only the favour, with
 * no reply or sender, and its super toString part is Object's default.
 */
package kx.domeafavour.app.bus.event;

import kx.domeafavour.app.data.api.model.Favour;
import kx.domeafavour.app.data.api.model.GCMMessage;

public class WithdrawnReplyEvent extends ReplyEvent {

    public final static String TYPE = "WITHDRAWN_REPLY";

    public final Favour favour;

    public WithdrawnReplyEvent(String id, Favour favour, GCMMessage message) {
        super(id, TYPE, message);
        this.favour = favour;
    }

    @Override
    public String toString() {
        return "WithdrawnReplyEvent{" +
                "favour'" + favour + '\'' +
                ", " + super.toString() +
                '}';
    }
}
