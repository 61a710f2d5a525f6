/*
 * Bus event for a NEW_MESSAGE push, holding the reply the message belongs to, its favour and the
 * sending user, next to the id and raw message from GCMEvent.
 */
package kx.domeafavour.app.bus.event;

import kx.domeafavour.app.data.api.model.Favour;
import kx.domeafavour.app.data.api.model.GCMMessage;
import kx.domeafavour.app.data.api.model.Reply;
import kx.domeafavour.app.data.api.model.User;

public class NewMessageEvent extends ReplyEvent {

    public final static String TYPE = "NEW_MESSAGE";

    public final Reply reply;
    public final Favour favour;
    public final User from;

    public NewMessageEvent(String id,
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
        // The super part is Object's default toString output, because no parent class overrides
        // it.
        return "NewMessageEvent{" +
                "reply='" + reply + '\'' +
                "favour='" + favour + '\'' +
                "from='" + from + '\'' +
                ", " +
                super.toString() + '\'' +
                '}';
    }

}
