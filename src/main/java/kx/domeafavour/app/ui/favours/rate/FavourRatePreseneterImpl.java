/*
 * Drives the favour rating screen, deciding what the view shows and what rate requests are sent.
 * When the signed-in user owns the favour, it fetches the favour's replies and shows one form for
 * each accepted reply that has no rate yet. Anyone else gets a single form. Values restored from a
 * saved Bundle are kept in savedFormRatesState, and the view reads them back through getUserRating
 * and getUserComment. send checks that at least one form has a rate, sends one request per rated
 * form and opens the favour details once all of them finish. The latest request is held in
 * subscription so that onDestroy can cancel delivery.
 */
package kx.domeafavour.app.ui.favours.rate;

import android.os.Bundle;

import hugo.weaving.DebugLog;

import java.util.LinkedList;
import java.util.List;

import kx.domeafavour.app.R;
import kx.domeafavour.app.data.api.DMAFAuthenticatedUserService;
import kx.domeafavour.app.data.api.model.Favour;
import kx.domeafavour.app.data.api.model.Rate;
import kx.domeafavour.app.data.api.model.Reply;
import kx.domeafavour.app.user.UserAccount;
import kx.domeafavour.app.util.ErrorHandlerHelper;

import rx.Observable;
import rx.Observer;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;
import rx.subscriptions.Subscriptions;

import timber.log.Timber;

public class FavourRatePreseneterImpl implements FavourRatePresenter {
  private static final String FORM_RATES_KEY = "formRates";

  private final FavourRateView favourRateView;
  private final Favour favour;
  private final UserAccount userAccount;
  private final DMAFAuthenticatedUserService dmafAuthenticatedUserService;
  /**
   * Stays null unless load got a saved Bundle, and then the getters return their defaults.
   */
  private List<FormRate> savedFormRatesState;

  /**
   * Starts empty so that onDestroy can unsubscribe even when no request was ever made.
   */
  private Subscription subscription = Subscriptions.empty();

  public FavourRatePreseneterImpl(FavourRateView favourRateView,
                                  Favour favour,
                                  UserAccount userAccount,
                                  DMAFAuthenticatedUserService dmafAuthenticatedUserService) {
    this.favourRateView = favourRateView;
    this.favour = favour;
    this.userAccount = userAccount;
    this.dmafAuthenticatedUserService = dmafAuthenticatedUserService;
  }

  @Override
  public void load(Bundle savedInstanceState) {
    // On first creation there is no Bundle, so no form values are restored.
    if (savedInstanceState != null) {
      savedFormRatesState = savedInstanceState.getParcelableArrayList(FORM_RATES_KEY);
    }

    // Only the favour owner rates individual replies; everyone else rates the favour as a whole.
    if (isOwner()) {
      // if this user is the owner show him a list of replies user can rate
      subscription = dmafAuthenticatedUserService.listFavourReplies(favour._id)
          .observeOn(AndroidSchedulers.mainThread())
          .subscribeOn(Schedulers.io())
          .subscribe(new Observer<List<Reply>>() {
            @Override
            public void onCompleted() {
            }

            @Override
            public void onError(Throwable e) {
              String message = ErrorHandlerHelper.getErrorMessage(e, favourRateView).getMessage();
              favourRateView.showError(message);
              // The loader is hidden after the error so the screen is not left in a loading state.
              favourRateView.showLoader(false);
            }

            @DebugLog
            @Override
            public void onNext(List<Reply> replies) {
              favourRateView.showLoader(false);
              showRateForm(replies);
            }
          });
    } else {
      // No fetch is needed here, so the single form and the hidden loader are applied at once.
      favourRateView.showRateForm();
      favourRateView.showLoader(false);
    }
  }

  @Override
  public void onDestroy() {
    // Stops delivery to a destroyed view; requests already sent still reach the server.
    subscription.unsubscribe();
  }

  @Override
  public void onSaveInstanceState(Bundle outState) {
    // Stores the view's current form values under the same key that load reads back.
    outState.putParcelableArrayList(FORM_RATES_KEY, favourRateView.getRates());
  }

  @Override
  public int getUserRating(Reply reply) {
    if (savedFormRatesState != null) {
      for (FormRate formRate : savedFormRatesState) {
        // For the owner, an entry is used only when its id equals the reply's id. For anyone else,
        // the first saved entry answers whatever reply is passed.
        if (isOwner() && !formRate.id.equals(reply._id)) continue;
        return formRate.rate;
      }
    }

    // Returned when nothing was restored or no saved entry matches; 0 is also what send treats as
    // unrated.
    return 0;
  }

  @Override
  public String getUserComment(Reply reply) {
    if (savedFormRatesState != null) {
      for (FormRate formRate : savedFormRatesState) {
        if (isOwner() && !formRate.id.equals(reply._id)) continue;
        return formRate.comment;
      }
    }

    return "";
  }

  private boolean isOwner() {
    // With no signed-in account the user is never treated as owner.
    return userAccount != null && userAccount._id.equals(favour.owner._id);
  }

  @Override
  public void send() {
    List<FormRate> formRates = favourRateView.getRates();

    // check if at least one rate is filled
    boolean atLeastOneRate = false;
    // Stops at the first form with a rate above zero. For example, rates 0, 0, 3 pass this check
    // and rates 0, 0, 0 fail it.
    for (FormRate formRate : formRates) {
      if (formRate.rate > 0) {
        atLeastOneRate = true;
        break;
      }
    }

    if (!atLeastOneRate) {
      favourRateView.showError(favourRateView.getString(R.string.error_rate_is_empty));
      // Returns before the loader appears, so no request is started for an empty form.
      return;
    }

    favourRateView.showLoader(true);

    List<Observable<Rate>> rateObservables = new LinkedList<>();

    for (FormRate formRate : formRates) {
      // Forms rated 4, 0, 5 produce two requests, because the zero-rated form is skipped.
      if (formRate.rate == 0) {
        Timber.d("Ignoring not rated form");
        continue;
      }

      // The same form fields go to rateReply for the owner and to rateFavour otherwise.
      if (isOwner()) {
        rateObservables.add(dmafAuthenticatedUserService.rateReply(formRate.id,
            formRate.rate,
            formRate.comment));
      } else {
        rateObservables.add(dmafAuthenticatedUserService.rateFavour(formRate.id,
            formRate.rate,
            formRate.comment));
      }
    }

    // merge runs every rate request. onCompleted fires only after all of them succeed. The first
    // error ends the stream through onError, and the screen then stays where it is.
    subscription = Observable.merge(rateObservables)
        .observeOn(AndroidSchedulers.mainThread())
        .subscribeOn(Schedulers.io())
        .subscribe(new Observer<Rate>() {
          @DebugLog
          @Override
          public void onCompleted() {
            favourRateView.showLoader(false);
            favourRateView.navigateToFavourDetails();
          }

          @DebugLog
          @Override
          public void onError(Throwable e) {
            favourRateView.showError(ErrorHandlerHelper.getErrorMessage(e, favourRateView).getMessage());
            favourRateView.showLoader(false);
          }

          // The individual Rate results are not used; only completion or failure matters.
          @DebugLog
          @Override
          public void onNext(Rate rate) {
          }
        });
  }

  /**
   * Keeps only replies that are accepted and have a null rate. For example, out of an accepted
   * unrated reply, an accepted rated one and a pending one, only the first gets a form.
   */
  private void showRateForm(List<Reply> replies) {
    List<Reply> acceptedAndNotRatedReplies = new LinkedList<>();
    for (Reply reply : replies) {
      if (reply.isStatusAccepted() && reply.rate == null) {
        acceptedAndNotRatedReplies.add(reply);
      }
    }

    favourRateView.showRateForms(acceptedAndNotRatedReplies);
  }
}
