/*
 * A checked exception that tags a detail message with a public UUID callers can read directly.
 */
package kx.domeafavour.app.data.api.exception;

import java.util.UUID;

public class DMAFException extends Exception {
    public final UUID uuid;

    public DMAFException(UUID uuid, String detailMessage) {
        super(detailMessage);
        this.uuid = uuid;
    }
}
