/*
 * Drives the favour form for creating, editing or republishing a favour. The constructor fills the
 * view with either default one-day dates or the fields of an existing favour. send validates the
 * form one rule at a time and reports only the first failure. If everything passes, it calls
 * createFavour or editFavour on a background thread and delivers the result on the main thread.
 * The resulting subscription is kept so that onDestroy can cancel it when the view goes away.
 */
package kx.domeafavour.app.ui.favours.create;

import android.text.TextUtils;

import hugo.weaving.DebugLog;

import java.util.Calendar;

import kx.domeafavour.app.R;
import kx.domeafavour.app.data.api.DMAFAuthenticatedUserService;
import kx.domeafavour.app.data.api.model.Favour;
import kx.domeafavour.app.util.DateUtil;
import kx.domeafavour.app.util.ErrorHandlerHelper;

import rx.Observable;
import rx.Observer;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;
import rx.subscriptions.Subscriptions;

public class FavourCreatePresenterImpl implements FavourCreatePresenter
{
    private final DMAFAuthenticatedUserService dmafAuthenticatedUserService;

    /**
     * The inclusive upper bound on participants that send accepts.
     */
    private final int maxParticipants;

    private final FavourCreateView favourCreateView;

    /**
     * May be null for a new favour. send reads only its _id, and only in edit mode.
     */
    private final Favour originalFavour;

    /**
     * Only MODE_EDIT chooses editFavour. MODE_CREATE, MODE_REPUBLISH and any other value call
     * createFavour.
     */
    private final int mode;

    /**
     * Starts as an empty subscription, so onDestroy can unsubscribe even if send never started a
     * request.
     */
    private Subscription favourCreateSubscription = Subscriptions.empty();

    public FavourCreatePresenterImpl(FavourCreateView favourCreateView,
                                     Favour favour,
                                     int mode,
                                     DMAFAuthenticatedUserService dmafAuthenticatedUserService,
                                     int maxParticipants) {
        this.favourCreateView = favourCreateView;
        this.dmafAuthenticatedUserService = dmafAuthenticatedUserService;
        this.maxParticipants = maxParticipants;

        originalFavour = favour;

        this.mode = mode;

        // With no favour, the range covers today from day start to day end. Otherwise every field,
        // including the participant count and location, comes from the given favour.
        if (favour == null) {
            Calendar startDate = Calendar.getInstance();
            Calendar endDate = Calendar.getInstance();
            DateUtil.setDayStart(startDate);
            DateUtil.setDayEnd(endDate);

            favourCreateView.setStartDate(startDate);
            favourCreateView.setEndDate(endDate);
        } else {
            favourCreateView.setType(favour.type);
            favourCreateView.setTopic(favour.topic);
            favourCreateView.setDescription(favour.description);
            favourCreateView.setFavourLocation(favour.location);
            favourCreateView.setStartDate(DateUtil.parseDateToCalendar(favour.startDate));
            favourCreateView.setEndDate(DateUtil.parseDateToCalendar(favour.endDate));
            favourCreateView.setNumberOfParticipants(favour.numberOfParticipants);
        }

        // The loader is hidden at the start; send shows it only once a request is made.
        favourCreateView.showLoader(false);
    }

    @Override
    public void send() {
        boolean valid = true;

        // Each check runs only if the ones before it passed, so the user sees one error at a time.
        // isEmpty trims the text, so whitespace-only input counts as empty.
        if (isEmpty(favourCreateView.getTopic())) {
            valid = false;
            favourCreateView.setTopicError(favourCreateView.getString(R.string.error_topic_is_empty));

        } else if (isEmpty(favourCreateView.getDescription())) {
            valid = false;
            favourCreateView.setDescriptionError(favourCreateView.getString(R.string.error_description_is_empty));

        } else if (favourCreateView.getLatitude() == null
                   || favourCreateView.getLongitude() == null
                   || favourCreateView.getDisplayName() == null) {
            valid = false;
            favourCreateView.showLocationError(favourCreateView.getString(R.string.error_location_is_not_set));

        } else if (favourCreateView.getNumberOfParticipants() <= 0
                   || favourCreateView.getNumberOfParticipants() > maxParticipants) {
            valid = false;
            favourCreateView.showError(favourCreateView.getString(R.string.error_number_of_participants_is_empty));

        } else {
            // The dates are formatted up front, but they are sent only if the range checks below
            // pass.
            final String startDate = DateUtil.getDate(favourCreateView.getStartDate());
            final String endDate = DateUtil.getDate(favourCreateView.getEndDate());

            final Calendar todayStartOfDay = Calendar.getInstance();
            final Calendar todayEndOfDay = Calendar.getInstance();
            DateUtil.setDayStart(todayStartOfDay);
            DateUtil.setDayEnd(todayEndOfDay);

            // Cloned so that todayEndOfDay stays unchanged. If today is day D, the latest start is
            // the end of day D+42.
            Calendar maxStartDate = (Calendar) todayEndOfDay.clone();
            maxStartDate.add(Calendar.DAY_OF_MONTH, MAX_FAVOUR_DURATION_IN_DAYS);

            // Start may be any time from today to the 42-day bound that the message names.
            if (favourCreateView.getStartDate().before(todayStartOfDay)
                    || favourCreateView.getStartDate().after(maxStartDate)) {
                valid = false;

                favourCreateView.showError(favourCreateView.getResources()
                                                           .getString(R.string.error_start_date_must_be_between,
                                                                      DateUtil.getDateDisplayString(todayStartOfDay),
                                                                      DateUtil.getDateDisplayString(maxStartDate)));
            } else {
                // The end may not fall before the end of the start's day, so the shortest favour
                // runs until the end of its first day.
                Calendar minEndDate = (Calendar) favourCreateView.getStartDate().clone();
                DateUtil.setDayEnd(minEndDate);
                Calendar maxEndDate = (Calendar) maxStartDate.clone();
                // The end bound counts from maxStartDate, not from the chosen start. With start on
                // day D+10, the end may lie between the end of day D+10 and the end of day D+84.
                maxEndDate.add(Calendar.DAY_OF_MONTH, MAX_FAVOUR_DURATION_IN_DAYS);

                // The end may lie from the end of the start's day to the bound the message names.
                if (favourCreateView.getEndDate().before(minEndDate)
                        || favourCreateView.getEndDate().after(maxEndDate)) {
                    valid = false;

                    favourCreateView.showError(favourCreateView.getResources()
                                                               .getString(R.string.error_end_date_must_be_between,
                                                                          DateUtil.getDateDisplayString(minEndDate),
                                                                          DateUtil.getDateDisplayString(maxEndDate)));
                } else if (valid) {
                    Observable<Favour> favourCreateObservable = null;

                    if (mode != MODE_EDIT) {
                        favourCreateObservable = dmafAuthenticatedUserService
                                .createFavour(favourCreateView.getType(),
                                              favourCreateView.getTopic(),
                                              favourCreateView.getDescription(),
                                              startDate,
                                              endDate,
                                              favourCreateView.getNumberOfParticipants(),
                                              favourCreateView.getLatitude(),
                                              favourCreateView.getLongitude(),
                                              favourCreateView.getDisplayName());
                    } else {
                        favourCreateObservable = dmafAuthenticatedUserService
                                .editFavour(originalFavour._id,
                                            favourCreateView.getType(),
                                            favourCreateView.getTopic(),
                                            favourCreateView.getDescription(),
                                            startDate,
                                            endDate,
                                            favourCreateView.getNumberOfParticipants(),
                                            favourCreateView.getLatitude(),
                                            favourCreateView.getLongitude(),
                                            favourCreateView.getDisplayName());
                    }

                    // The loader shows before subscribing. It is hidden only in onNext or onError,
                    // since onCompleted does nothing.
                    favourCreateView.showLoader(true);
                    // The network call runs on the io scheduler, and callbacks return on the main
                    // thread, so they can touch the view. Storing the subscription lets onDestroy
                    // cancel it.
                    favourCreateSubscription = favourCreateObservable.subscribeOn(Schedulers.io())
                                                                     .observeOn(AndroidSchedulers.mainThread())
                                                                     .subscribe(new Observer<Favour>()
                                                                     {
                                                                         @DebugLog
                                                                         @Override
                                                                         public void onCompleted() {
                                                                         }

                                                                         @DebugLog
                                                                         @Override
                                                                         public void onError(Throwable e) {
                                                                             // ErrorHandlerHelper turns the throwable into a
                                                                             // displayable message, using the view for its
                                                                             // strings.
                                                                             ErrorHandlerHelper.ErrorMessage
                                                                                     errorMessage =
                                                                                     ErrorHandlerHelper.getErrorMessage(e,
                                                                                                                        favourCreateView);

                                                                             favourCreateView.showError(errorMessage
                                                                                                                .getMessage());

                                                                             favourCreateView.showLoader(false);
                                                                         }

                                                                         @DebugLog
                                                                         @Override
                                                                         public void onNext(Favour favour) {
                                                                             // Navigates with the favour returned by the server,
                                                                             // not the form values, along with the success text.
                                                                             favourCreateView
                                                                                     .navigateToFavourSuccessScreen(
                                                                                             favour,
                                                                                             favourCreateView.getString(
                                                                                                     R.string.favour_create_request_success_message));

                                                                             favourCreateView.showLoader(false);
                                                                         }
                                                                     });
                }
            }
        }
    }

    @Override
    public void onDestroy() {
        // Stops the pending callbacks, so none reach a destroyed view.
        favourCreateSubscription.unsubscribe();
    }

    /**
     * Treats null, empty and whitespace-only text alike.
     */
    private static boolean isEmpty(String value) {
        return value == null || TextUtils.isEmpty(value.trim());
    }

}
