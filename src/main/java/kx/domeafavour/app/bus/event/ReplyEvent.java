/*
 * Abstract parent for reply-related push events; it only forwards the id, type and message to
 * GCMEvent.
 */
package kx.domeafavour.app.bus.event;

import kx.domeafavour.app.data.api.model.GCMMessage;

public abstract class ReplyEvent extends GCMEvent {
    public ReplyEvent(String id, String type, GCMMessage message) {
        super(id, type, message);
    }
}
