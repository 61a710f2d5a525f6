/*
 * Refresh event holding one UUID, which is the only data it carries and all that its toString
 * prints.
 */
package kx.domeafavour.app.bus.event;

import java.util.UUID;

public class RefreshEvent {
    public final UUID uuid;

    public RefreshEvent(UUID uuid) {
        this.uuid = uuid;
    }

    @Override
    public String toString() {
        return "RefreshEvent{" +
                "uuid=" + uuid +
                '}';
    }
}
