/*
 * Decides which actions a favour detail screen offers and carries them out. load() picks a flag
 * set from whether the favour is deleted, the user's role (no account means viewer, owner, or
 * another user with or without a reply), the favour status and the rating state. It stores that
 * set in actions through showActions, then pushes dates, replies, owner, people and helpers to the
 * view. The is*Action methods only read that stored mask, so before load() each returns false.
 * callAction sends a choice to a screen or to a confirmation dialog. confirmAction then runs the
 * matching service call on an io thread and handles its result on the Android main thread.
 */
package kx.domeafavour.app.ui.favours.view;

import hugo.weaving.DebugLog;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import kx.domeafavour.app.R;
import kx.domeafavour.app.data.api.DMAFAuthenticatedUserService;
import kx.domeafavour.app.data.api.model.Favour;
import kx.domeafavour.app.data.api.model.Rate;
import kx.domeafavour.app.data.api.model.Reply;
import kx.domeafavour.app.ui.LogicHelper;
import kx.domeafavour.app.ui.misc.Action;
import kx.domeafavour.app.user.UserAccount;
import kx.domeafavour.app.util.DateUtil;
import kx.domeafavour.app.util.ErrorHandlerHelper;

import retrofit.client.Response;

import rx.Observable;
import rx.Observer;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class FavourPresenterImpl implements FavourPresenter {
    private final FavourView favourView;
    private final UserAccount userAccount;
    private final Favour favour;
    private final DMAFAuthenticatedUserService dmafAuthenticatedUserService;
    /**
     * Replies to this favour; used to find the user's own reply, count accepted helpers and decide
     * the rating state.
     */
    private final List<Reply> favourReplies;
    // Bit mask of the *_ACTION flags currently offered to the user
    private int actions;

    public FavourPresenterImpl(FavourView favourView,
                               UserAccount userAccount,
                               Favour favour,
                               List<Reply> favourReplies,
                               DMAFAuthenticatedUserService dmafAuthenticatedUserService) {
        this.favourView = favourView;
        this.userAccount = userAccount;
        this.favour = favour;
        this.favourReplies = favourReplies;
        this.dmafAuthenticatedUserService = dmafAuthenticatedUserService;
    }

    @Override
    public void load() {
        // A deleted favour offers only republishing, and only to its owner; dates are not shown
        // for it because the date block sits in the else branch.
        if (favour.deleted) {
            if (isOwner()) showActions(REPUBLISH_ACTION);
            else showActions(NONE_ACTION);
        } else {
            if (favour.isStatusCreated()) {
                Calendar startDate = DateUtil.parseDateToCalendar(favour.created);
                // The difference is cast to int and used both as the shown number and as the
                // quantity that picks the plural form, so a difference of 3 gives "3 " followed by
                // the plural chosen for 3.
                int dayDiff = (int) DateUtil.daysDiff(DateUtil.now(), favour.getEndDateObject());
                String remainingDates = dayDiff + " " + favourView.getResources().getQuantityString(R.plurals.days, dayDiff);
                favourView.showDates(favourView.getString(R.string.favour_date_due_label),
                        DateUtil.getDateDisplayString(startDate),
                        favourView.getString(R.string.favour_date_remaining_dates_label),
                        remainingDates);
            } else
                favourView.showDates("", "", null, null);

            // A user with no account can only offer help, and only while the favour is still open.
            if (isViewer()) {
                if (favour.isStatusCreated())
                    showActions(OFFER_HELP_ACTION);
                else showActions(NONE_ACTION);
            } else if (isOwner()) {
                if (favour.isStatusCreated()) {
                    // Example: an owner with no replies and no rates gets DONE|EDIT|WITHDRAW =
                    // 2|512|32 = 546; RATE is not added because isRated() is true when zero
                    // replies are accepted.
                    int actions = DONE_ACTION | EDIT_ACTION;

                    // Withdrawing stays possible only while no reply carries a rating and the
                    // favour itself has no rates.
                    if (!hasRatedReplies() && !hasRatedFavour())
                        actions |= WITHDRAW_ACTION;
                    if (!isRated()) {
                        actions |= RATE_ACTION;
                    }
                    showActions(actions);
                } else if (favour.isStatusEnded()) {
                    int actions = REPUBLISH_ACTION | DONE_ACTION;
                    if (!isRated())
                        actions |= RATE_ACTION;
                    showActions(actions);
                } else if (favour.isStatusDone() || favour.isStatusNotDone()) {
                    if (!isRated())
                        showActions(RATE_ACTION | REPUBLISH_ACTION);
                    else
                        showActions(REPUBLISH_ACTION);
                }
            } else {
                // The user is neither viewer nor owner, so the choice depends on their own reply,
                // if any.
                Reply reply = getParticipantReply();
                if (reply != null) {
                    // A pending or withdrawn reply offers help again; in callAction this opens the
                    // conversation for that existing reply.
                    if (reply.isStatusCreated() || reply.isStatusWithdrawn()) {
                        showActions(OFFER_HELP_ACTION);
                    } else if (reply.isStatusAccepted()) {
                        // Starts from 0, so an accepted helper who has rated while ratings exist
                        // ends with an empty mask.
                        int actions = NONE_ACTION;

                        if (!isRated()) {
                            actions |= RATE_ACTION;
                        }

                        if (!hasRatedReplies() && !hasRatedFavour()) {
                            actions |= WITHDRAW_ACTION;
                        }
                        showActions(actions);
                    } else {
                        showActions(NONE_ACTION);
                    }
                } else if (favour.isStatusCreated()) showActions(OFFER_HELP_ACTION);
                else showActions(NONE_ACTION);
            }
        }

        // The replies section is only pushed when there is at least one reply.
        if (favourReplies != null && favourReplies.size() > 0) {
            favourView.showReplies(filterReplies(favourReplies), isOwner());
        }

        favourView.showOwner(favour.owner.getDisplayName(), favour.owner.images, favour.owner.getOverallRank(), isOwner());
        favourView.showPeople(favour.numberOfParticipants, getAcceptedPeopleCount());
        favourView.showHelpers(favour.rates, getAcceptedReplies(), favour.owner, userAccount);
        favourView.verify();
        favourView.showLoader(false);
    }

    /**
     * The mask is stored before the view is notified, so any is*Action query made during that call
     * sees the new flags.
     */
    private void showActions(int actions) {
        this.actions = actions;
        favourView.showActions();
    }

    private int getAcceptedPeopleCount() {
        int count = 0;

        for (Reply reply : favourReplies) {
            if (reply.isStatusAccepted())
                count++;
        }

        return count;
    }

    /**
     * A viewer gets an empty list; the owner sees every reply, and anyone else sees only replies
     * whose user id equals their own. Each kept reply is wrapped as new Reply(reply, favour).
     */
    private List<Reply> filterReplies(List<Reply> replies) {
        List<Reply> filtered = new ArrayList<>();

        if (!isViewer()) {
            for (Reply reply : replies) {
                if (isOwner() || userAccount._id.equals(reply.user._id)) {
                    filtered.add(new Reply(reply, favour));
                }
            }
        }
        return filtered;
    }

    private List<Reply> getAcceptedReplies() {
        List<Reply> filtered = new ArrayList<>();

        for (Reply reply : favourReplies) {
            if (reply.isStatusAccepted())
                filtered.add(reply);
        }
        return filtered;
    }

    private boolean isStartDateReached() {
        return DateUtil.parseDate(favour.startDate).before(Calendar.getInstance().getTime());
    }

    /**
     * Owner: true when the number of accepted replies rated by this user equals the accepted
     * count, so 3 accepted with 2 rated gives false, and 0 accepted gives true. Participant: true
     * if any favour rate has this user as rater. Anyone else: false.
     */
    private boolean isRated() {
        boolean rated = true;

        if (isOwner()) {
            int count = 0;
            for (Reply reply : favourReplies) {
                // The null checks come first so rate and rater are not dereferenced when missing;
                // only accepted replies are counted, to match getAcceptedPeopleCount.
                if (reply.rate != null && reply.rate.rater != null && reply.rate.rater._id.equals(userAccount._id) && reply.isStatusAccepted())
                    count++;
            }
            rated = count == getAcceptedPeopleCount();
        } else if (isParticipant()) {
            for (Rate rate : favour.rates) {
                if (rate.rater._id.equals(userAccount._id)) {
                    // rated is still true at this point, so the first matching rate ends the
                    // search with true.
                    return rated;
                }
            }
            rated = false;
        } else {
            rated = false;
        }

        return rated;
    }

    /**
     * A user with no account is never a participant; a withdrawn reply does not count.
     */
    private boolean isParticipant() {
        if (userAccount != null) {
            for (Reply reply : favourReplies) {
                if (userAccount._id.equals(reply.user._id) && !reply.isStatusWithdrawn()) return true;
            }
        }
        return false;
    }

    private boolean hasReplies() {
        return favourReplies != null && favourReplies.size() > 0;
    }

    private boolean hasAcceptedReplies() {
        return countAcceptedReplies() > 0;
    }

    private boolean hasRatedFavour() {
        return favour.rates != null && favour.rates.size() > 0;
    }

    private boolean hasRatedReplies() {
        return LogicHelper.countRatedReplies(favourReplies) > 0;
    }

    private int countAcceptedReplies() {
        int count = 0;
        if (favourReplies != null && favourReplies.size() > 0) {
            for (Reply reply : favourReplies) {
                if (reply.isStatusAccepted())
                    count++;
            }
        }
        return count;
    }


    private boolean isViewer() {
        return userAccount == null;
    }

    @Override
    public boolean isOwner() {
        return LogicHelper.isOwner(userAccount, favour);
    }

    private Reply getParticipantReply() {
        return LogicHelper.getParticipantReply(userAccount, favourReplies);
    }


    @Override
    public void callAction(Action action) {
        // The cancel button carries NONE_ACTION, which confirmAction treats as a no-op.
        Action cancelAction = new Action(favourView.getString(android.R.string.cancel), NONE_ACTION);
        String title = null;
        String message = favourView.getString(R.string.favour_action_confirm_title);
        // Republish, rate, offer help and edit go straight to a screen; report abuse gets its own
        // dialog; every other code goes to the generic dialog with no title.
        switch (action.action) {
            case REPUBLISH_ACTION:
                favourView.goToRepublishScreen(favour);
                break;
            case RATE_ACTION:
                favourView.goToRateScreen();
                break;
            case OFFER_HELP_ACTION:
                Reply reply = getParticipantReply();
                if (reply != null) {
                    // An existing reply opens its conversation, bound to this favour; otherwise a
                    // new reply is written.
                    favourView.goToConversationScreen(new Reply(reply, favour));
                } else {
                    favourView.goToReplyScreen();
                }
                break;
            case EDIT_ACTION:
                favourView.goToEditScreen(favour);
                break;
            case REPORT_ABUSE_ACTION:
                favourView.showConfirmAlert(
                        favourView.getString(R.string.favour_mark_as_abusive_title),
                        favourView.getString(R.string.favour_mark_as_abusive_message),
                        action,
                        cancelAction
                );
                break;
            default:
                favourView.showConfirmAlert(title, message, action, cancelAction);
                break;
        }
    }

    @Override
    @DebugLog
    public void confirmAction(Action action) {
        // Runs the effect of an action the user has confirmed; edit, donate, republish, rate, none
        // and offer help do nothing here.
        switch (action.action) {
            case EDIT_ACTION:

                break;
            case REPORT_ABUSE_ACTION:
                favourView.showLoader(true);
                // Each service call is subscribed on an io thread and observed on the main thread,
                // so the Observer callbacks can update the view. A failure shows the mapped error
                // message and hides the loader.
                dmafAuthenticatedUserService.markFavourAsAbusive(favour._id)
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribeOn(Schedulers.io())
                        .subscribe(new Observer<Response>() {
                            @Override
                            public void onCompleted() {

                            }

                            @Override
                            public void onError(Throwable e) {
                                ErrorHandlerHelper.ErrorMessage errorMessage = ErrorHandlerHelper.getErrorMessage(e, favourView);
                                favourView.showError(errorMessage.getMessage());
                                favourView.showLoader(false);
                            }

                            @DebugLog
                            @Override
                            public void onNext(Response response) {
                                favourView.showLoader(false);
                                favourView.showInfo(favourView.getString(R.string.favour_marked_as_abusive_message));
                            }
                        });
                break;

            case WITHDRAW_ACTION:
                favourView.showLoader(true);
                // The owner withdraws by deleting the whole favour; on success the screen is
                // finished, so the loader is not hidden.
                if (isOwner()) {
                    dmafAuthenticatedUserService.deleteFavour(favour._id)
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribeOn(Schedulers.io())
                            .subscribe(new Observer<Response>() {
                                @Override
                                public void onCompleted() {

                                }

                                @Override
                                public void onError(Throwable e) {
                                    ErrorHandlerHelper.ErrorMessage errorMessage = ErrorHandlerHelper.getErrorMessage(e, favourView);
                                    favourView.showError(errorMessage.getMessage());
                                    favourView.showLoader(false);
                                }

                                @DebugLog
                                @Override
                                public void onNext(Response response) {
                                    favourView.finish();
                                }
                            });
                } else {
                    // Anyone else withdraws by deleting their own reply, then reloads the screen
                    // to show the new state.
                    Reply reply = getParticipantReply();
                    if (reply != null) {
                        favourView.showLoader(true);
                        dmafAuthenticatedUserService.deleteReply(reply._id)
                                .observeOn(AndroidSchedulers.mainThread())
                                .subscribeOn(Schedulers.io())
                                .subscribe(new Observer<Response>() {
                                    @Override
                                    public void onCompleted() {

                                    }

                                    @DebugLog
                                    @Override
                                    public void onError(Throwable e) {
                                        ErrorHandlerHelper.ErrorMessage errorMessage = ErrorHandlerHelper.getErrorMessage(e, favourView);
                                        favourView.showError(errorMessage.getMessage());
                                        favourView.showLoader(false);
                                    }

                                    @DebugLog
                                    @Override
                                    public void onNext(Response response) {
                                        favourView.reload();
                                        favourView.showLoader(false);
                                    }
                                });
                    }
                }

                break;
            case DONATE_ACTION:
                break;
            case DONE_ACTION:
                favourView.showLoader(true);
                // Marks the favour DONE; on success an owner who has not yet rated every accepted
                // helper is sent to rating, otherwise the screen closes. isRated() reads the
                // replies held since construction, not fresh server data.
                updateFavourStatusObservable("DONE")
                        .subscribe(new Observer<Response>() {
                            @Override
                            public void onCompleted() {

                            }

                            @DebugLog
                            @Override
                            public void onError(Throwable e) {
                                ErrorHandlerHelper.ErrorMessage errorMessage = ErrorHandlerHelper.getErrorMessage(e, favourView);
                                favourView.showError(errorMessage.getMessage());
                                favourView.showLoader(false);
                            }

                            @DebugLog
                            @Override
                            public void onNext(Response response) {
                                if (!isRated()) {
                                    favourView.goToRateScreen();
                                } else {
                                    favourView.finish();
                                }
                                favourView.showLoader(false);
                            }
                        });
                break;
            case ACCEPT_REPLY:
                favourView.showLoader(true);
                // ACCEPT_REPLY expects the reply to accept in action.tag; any other tag type fails
                // this cast.
                Reply reply = (Reply) action.tag;
                dmafAuthenticatedUserService.changeReplyStatus(reply._id, "ACCEPTED")
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribeOn(Schedulers.io())
                        .subscribe(new Observer<Reply>() {
                            @Override
                            public void onCompleted() {

                            }

                            @DebugLog
                            @Override
                            public void onError(Throwable e) {
                                ErrorHandlerHelper.ErrorMessage errorMessage = ErrorHandlerHelper.getErrorMessage(e, favourView);
                                favourView.showError(errorMessage.getMessage());
                                favourView.showLoader(false);
                            }

                            @Override
                            @DebugLog
                            public void onNext(Reply replyFromServer) {
                                // The server's returned reply is not used; the screen reloads to
                                // pick up the new status.
                                favourView.reload();
                                favourView.showLoader(false);
                            }
                        });
                break;
            case REPUBLISH_ACTION:
            case RATE_ACTION:
            case NONE_ACTION:
            case OFFER_HELP_ACTION:
                break;
        }
    }

    /**
     * Shared wiring for status changes: the request runs on io and its results arrive on the main
     * thread.
     */
    private Observable<Response> updateFavourStatusObservable(String status) {
        return dmafAuthenticatedUserService.updateFavourStatus(favour._id, status)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io());
    }

    @Override
    public boolean isOfferHelpAction() {
        // Each getter tests one bit of the mask; with actions = 546, 546 & 64 is 0, so this
        // returns false, while isDoneAction sees 546 & 2 = 2 and returns true.
        return (actions & OFFER_HELP_ACTION) == OFFER_HELP_ACTION;
    }

    @Override
    public boolean isDoneAction() {
        return (actions & DONE_ACTION) == DONE_ACTION;
    }

    @Override
    public boolean isWithdrawAction() {
        return (actions & WITHDRAW_ACTION) == WITHDRAW_ACTION;
    }

    @Override
    public boolean isRateAction() {
        return (actions & RATE_ACTION) == RATE_ACTION;
    }

    @Override
    public boolean isRepublishAction() {
        return (actions & REPUBLISH_ACTION) == REPUBLISH_ACTION;
    }

    @Override
    public boolean isEditAction() {
        return (actions & EDIT_ACTION) == EDIT_ACTION;
    }

}
