/*
 * Event for a NEW_FAVOURS_IN_YOUR_AREA push message; it carries just the message, and its id is
 * always null.
 */
package kx.domeafavour.app.bus.event;

import kx.domeafavour.app.data.api.model.GCMMessage;

public class NewFavoursInYourAreaEvent extends GCMEvent {

    public final static String TYPE = "NEW_FAVOURS_IN_YOUR_AREA";

    public NewFavoursInYourAreaEvent(GCMMessage message) {
        super(null, TYPE, message);
    }

    @Override
    public String toString() {
        return "NewFavoursInYourAreaEvent{" +
                super.toString() + '}';
    }
}
