/*
 * Common base for push-message events, holding an id, which subclasses may leave null, a type
 * constant set by each subclass, and the raw GCM message.
 */
package kx.domeafavour.app.bus.event;

import kx.domeafavour.app.data.api.model.GCMMessage;

public abstract class GCMEvent {

    public final String id;

    public final String type;

    public final GCMMessage message;

    public GCMEvent(String id, String type, GCMMessage message) {
        this.id = id;
        this.type = type;
        this.message = message;
    }
}
