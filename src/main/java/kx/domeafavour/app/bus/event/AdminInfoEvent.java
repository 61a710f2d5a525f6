/*
 * Event for an ADMIN_INFO push message that has no id of its own, since the constructor passes
 * null.
 */
package kx.domeafavour.app.bus.event;

import kx.domeafavour.app.data.api.model.GCMMessage;

public class AdminInfoEvent extends GCMEvent {

    public final static String TYPE = "ADMIN_INFO";

    public AdminInfoEvent(GCMMessage message) {
        super(null, TYPE, message);
    }

    @Override
    public String toString() {
        return "AdminInfoEvent{" +
                super.toString() + '}';
    }
}
