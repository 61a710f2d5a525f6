/*
 * Contract for a favour detail presenter: it loads the favour, routes chosen and confirmed
 * actions, and reports which action flags the current user is offered.
 */
package kx.domeafavour.app.ui.favours.view;

import kx.domeafavour.app.ui.misc.Action;

public interface FavourPresenter {
    /**
     * Each flag except NONE_ACTION is a distinct power of two, so flags can be OR-ed into one
     * mask; 0 means no action.
     */
    int NONE_ACTION = 0;
    int DONE_ACTION = 2;
    int REPUBLISH_ACTION = 8;
    int RATE_ACTION = 16;
    int WITHDRAW_ACTION = 32;
    int OFFER_HELP_ACTION = 64;
    int ACCEPT_REPLY = 256;
    int EDIT_ACTION = 512;
    int REPORT_ABUSE_ACTION = 1024;
    int DONATE_ACTION = 2048;

    void load();

    void callAction(Action action);

    void confirmAction(Action action);

    boolean isOfferHelpAction();

    boolean isDoneAction();

    boolean isWithdrawAction();

    boolean isRateAction();

    boolean isRepublishAction();

    boolean isEditAction();

    boolean isOwner();
}
