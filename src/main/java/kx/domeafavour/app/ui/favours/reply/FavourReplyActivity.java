/*
 * Shows the screen where a user writes and sends a reply to a favour taken from the launching
 * Intent. onCreate sets the title and action bar background from whether the favour is an offer.
 * It also watches the reply text, which drives both the send menu item and a remaining-characters
 * label. Tapping send posts the reply through the authenticated user service. A successful
 * response opens the success screen and closes this one; an error hides the loader and shows a
 * message. Signed-out users are sent to login.
 */
package kx.domeafavour.app.ui.favours.reply;

import android.app.ActionBar;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import hugo.weaving.DebugLog;

import kx.domeafavour.app.App;
import kx.domeafavour.app.R;
import kx.domeafavour.app.data.api.DMAFAuthenticatedUserService;
import kx.domeafavour.app.data.api.model.Favour;
import kx.domeafavour.app.ui.BaseActivityWithCustomActionBar;
import kx.domeafavour.app.ui.GetString;
import kx.domeafavour.app.util.CroutonHelper;
import kx.domeafavour.app.util.ErrorHandlerHelper;
import kx.domeafavour.app.util.IntentHelper;

import retrofit.client.Response;

import rx.Observable;
import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.android.view.ViewActions;
import rx.android.widget.OnTextChangeEvent;
import rx.android.widget.WidgetObservable;
import rx.functions.Func1;
import rx.schedulers.Schedulers;
import rx.subscriptions.Subscriptions;

public class FavourReplyActivity extends BaseActivityWithCustomActionBar implements GetString{

  DMAFAuthenticatedUserService dmafAuthenticatedUserService;
  Favour favour;
  @InjectView(R.id.scrollview)
  ScrollView mScrollView;
  @InjectView(R.id.progressBar1)
  ProgressBar progressBar;
  @InjectView(R.id.replyET)
  EditText replyET;
  @InjectView(R.id.remainingCharacters)
  TextView remainingCharacters;


  /**
   * Updated from the text stream and read when the options menu is rebuilt.
   */
  boolean messageIsNotEmpty = false;

  private Subscription subscription = Subscriptions.empty();

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    // Window features have to be requested before setContentView.
    requestWindowFeature(Window.FEATURE_INDETERMINATE_PROGRESS);
    favour = IntentHelper.getFavour(getIntent());

    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_favour_reply);

    dmafAuthenticatedUserService = App.get(this).component().authenticatedUserService();

    // Injection runs after setContentView, because the views are looked up in the inflated layout.
    ButterKnife.inject(this);

    ActionBar actionBar = getActionBar();
    actionBar.setDisplayHomeAsUpEnabled(true);

    // finish does not return, so the rest of onCreate still runs after the redirect.
    if (userAccount == null) {
      IntentHelper.redirectToLoginActivity(this, getIntent());
      finish();
    }

    // Without a favour, the title, colours, text watchers and loader hiding below are all skipped.
    if (favour != null) {
      // Set Title
      setTitle(getString(isOffer() ? R.string.favour_reply_offer_title : R.string.favour_reply_request_title));

      // Set color based on type of favour
      actionBar.setBackgroundDrawable(favour.isOffer()
          ? getResources().getDrawable(R.drawable.ab_background_offer)
          : getResources().getDrawable(R.drawable.ab_background_request));

      // Character count

      final int maxBodyLength = getResources().getInteger(R.integer.message_reply_body_max_length);

      // The true argument makes the stream emit the current text at once, so the send item and
      // counter are correct before any typing. Both subscriptions below share this source.
      Observable<OnTextChangeEvent> messageBodyText = WidgetObservable.text(replyET, true);

      messageBodyText.map(new Func1<OnTextChangeEvent, Boolean>() {
        @Override
        public Boolean call(OnTextChangeEvent text) {
          // Text made only of whitespace counts as empty, so it cannot be sent.
          return !text.text().toString().trim().equals("");
        }
      }).subscribe(new Subscriber<Boolean>() {
        @Override
        public void onCompleted() {
        }
        @Override
        public void onError(Throwable e) {}
        @Override
        public void onNext(Boolean messageIsNotEmpty) {
          FavourReplyActivity.this.messageIsNotEmpty = messageIsNotEmpty;
          // Forces onCreateOptionsMenu to run again so the send item picks up the new flag.
          invalidateOptionsMenu();
        }
      });

      messageBodyText.map(
          new Func1<OnTextChangeEvent, Integer>() {
            @Override
            public Integer call(OnTextChangeEvent text) {
              // The count uses the untrimmed length and can go below zero. With a limit of 10 and
              // 12 characters typed, the label shows -2.
              return maxBodyLength - text.text().length();
            }
          })
          .map(new Func1<Integer, String>() {
            @Override
            public String call(Integer remainingChars) {
              return getString(R.string.remaining_characters_text, remainingChars);
            }
          })
          .subscribe(ViewActions.setText(remainingCharacters));

      // Shows the form by hiding the progress bar once setup is done.
      showLoader(false);
    }
  }

  @Override
  protected void onDestroy() {
    super.onDestroy();
    // Stops delivery to a destroyed screen; the reply itself has been sent.
    subscription.unsubscribe();
  }

  @Override
  protected boolean isOffer() {
    // Treats a missing favour as a request, which matters for the title and colours chosen above.
    return favour != null && favour.isOffer();
  }

  /**
   * Sends the favour id, the signed-in user's id and the raw text. The loader stays visible on
   * success because the screen navigates away.
   */
  private void sendReply() {
    showLoader(true);

    subscription = dmafAuthenticatedUserService.sendFavourReply(favour._id, userAccount._id, replyET.getText().toString())
        .observeOn(AndroidSchedulers.mainThread())
        .subscribeOn(Schedulers.io())
        .subscribe(new Subscriber<Response>() {
          @Override
          public void onCompleted() {
          }

          @DebugLog
          @Override
          public void onError(Throwable e) {
            showLoader(false);
            String message = ErrorHandlerHelper.getErrorMessage(e, FavourReplyActivity.this).getMessage();
            CroutonHelper.showError(FavourReplyActivity.this, message);
          }

          @DebugLog
          @Override
          public void onNext(Response response) {
            // Navigation happens on the response itself, so onCompleted has nothing left to do.
            navigateToFavourSuccessScreen();
          }
        });
  }

  public void showLoader(boolean isVisible) {
    setProgressBarIndeterminateVisibility(isVisible);
    // The progress bar and the scroll view are never shown together.
    progressBar.setVisibility(isVisible ? View.VISIBLE : View.GONE);
    mScrollView.setVisibility(isVisible ? View.GONE : View.VISIBLE);
  }

  @Override
  public boolean onCreateOptionsMenu(Menu menu) {
    getMenuInflater().inflate(R.menu.reply_favour, menu);
    // The menu is inflated fresh each time and then the send item is shown only when there is
    // non-blank text.
    menu.findItem(R.id.action_send).setVisible(messageIsNotEmpty);
    return super.onCreateOptionsMenu(menu);
  }

  @Override
  public boolean onOptionsItemSelected(MenuItem item) {
    boolean handled = false;
    if (item.getItemId() == android.R.id.home) {
      // When this screen is the task's only activity, going back would leave the app, so it opens
      // the favour's own screen instead.
      if (isTaskRoot()) {
        IntentHelper.startFavourViewActivity(this, favour);
        finish();
      } else {
        onBackPressed();
      }
      handled = true;
    } else if (item.getItemId() == R.id.action_send) {
      sendReply();
      handled = true;
    }

    // Items not handled here are passed to the superclass.
    return handled || super.onOptionsItemSelected(item);
  }

  private void navigateToFavourSuccessScreen() {
    // finish removes the reply form, so pressing back from the success screen does not return to
    // it.
    IntentHelper.startFavourSuccessActivity(this, favour, getString(R.string.favour_reply_success_message));
    finish();
  }

}
