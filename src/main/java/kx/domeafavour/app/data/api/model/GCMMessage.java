/*
 * Carries a single description string, stored as given.
 */
package kx.domeafavour.app.data.api.model;

public class GCMMessage {
    public final String description;

    public GCMMessage(String description) {
        this.description = description;
    }
}
