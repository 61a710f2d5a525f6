/*
 * Defines the favour form presenter contract: the limit on favour duration, the form modes, and
 * the send and teardown actions.
 */
package kx.domeafavour.app.ui.favours.create;

public interface FavourCreatePresenter
{
    int MAX_FAVOUR_DURATION_IN_DAYS = 42;

    int MODE_CREATE = 1;

    int MODE_EDIT = 2;

    int MODE_REPUBLISH = 3;

    void send();

    void onDestroy();

}
