/*
 * Bus event built from an ACCEPTED_REPLY push message, holding the accepted reply, the favour it
 * belongs to and the user it came from, beside the id and message kept by GCMEvent.
 */
package kx.domeafavour.app.bus.event;

import kx.domeafavour.app.data.api.model.Favour;
import kx.domeafavour.app.data.api.model.GCMMessage;
import kx.domeafavour.app.data.api.model.Reply;
import kx.domeafavour.app.data.api.model.User;

public class AcceptedReplyEvent extends ReplyEvent {

    public final static String TYPE = "ACCEPTED_REPLY";

    public final Reply reply;
    public final Favour favour;
    public final User from;

    public AcceptedReplyEvent(String id,
                              GCMMessage message,
                              Reply reply,
                              Favour favour,
                              User from) {
        super(id, TYPE, message);
        this.reply = reply;
        this.favour = favour;
        this.from = from;
    }

    @Override
    public String toString() {
        // Neither ReplyEvent nor GCMEvent overrides toString, so the super part prints Object's
        // default class name and hash code.
        return "AcceptedReplyEvent{" +
                "reply='" + reply + '\'' +
                "favour='" + favour + '\'' +
                "from='" + from + '\'' +
                ", " + super.toString() + '\'' +
                '}';
    }
}
