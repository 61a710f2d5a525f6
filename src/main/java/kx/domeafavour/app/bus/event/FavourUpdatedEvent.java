/*
 * Carries no data at all, so only the event's class says anything to whoever receives it.
 */
package kx.domeafavour.app.bus.event;

public final class FavourUpdatedEvent {
}
