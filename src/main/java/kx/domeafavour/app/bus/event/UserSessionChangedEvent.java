/*
 * Event reporting a change of user session, with the affected account and a throwable; the
 * constructor stores both as given, with no checks, so either may be null.
 */
package kx.domeafavour.app.bus.event;

import kx.domeafavour.app.user.UserAccount;

public class UserSessionChangedEvent {

    public final UserAccount userAccount;

    public final Throwable throwable;

    public UserSessionChangedEvent(UserAccount userAccount, Throwable throwable) {
        this.userAccount = userAccount;
        this.throwable = throwable;
    }

    @Override
    public String toString() {
        return "UserSessionChangedEvent{" +
                "userAccount=" + userAccount +
                ", throwable=" + throwable +
                '}';
    }
}
