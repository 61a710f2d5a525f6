/*
 * Screen for rating a favour. It shows one form per reply, or one form for the favour's owner,
 * each with a comment field, a star rating and a live remaining-characters counter. A presenter
 * built from the favour in the intent drives the screen through the FavourRateView callbacks:
 * loader, forms, errors and navigation. The activity reads the entered values back through
 * getRates when the send action fires. Without a favour in the intent no presenter exists, and the
 * presenter calls made from lifecycle and menu handlers are skipped.
 */
package kx.domeafavour.app.ui.favours.rate;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RatingBar;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;

import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;

import kx.domeafavour.app.App;
import kx.domeafavour.app.R;
import kx.domeafavour.app.data.api.DMAFAuthenticatedUserService;
import kx.domeafavour.app.data.api.model.Favour;
import kx.domeafavour.app.data.api.model.Reply;
import kx.domeafavour.app.data.api.model.User;
import kx.domeafavour.app.ui.BaseActivity;
import kx.domeafavour.app.ui.UIHelper;
import kx.domeafavour.app.util.CroutonHelper;
import kx.domeafavour.app.util.IntentHelper;

import rx.Observable;
import rx.android.view.ViewActions;
import rx.android.widget.OnTextChangeEvent;
import rx.android.widget.WidgetObservable;
import rx.functions.Func1;

public class FavourRateActivity extends BaseActivity implements FavourRateView {

@InjectView(R.id.scrollview)
ScrollView mScrollView;
@InjectView(R.id.progressBar1)
ProgressBar progressBar;
@InjectView(R.id.ratingFormContainer)
ViewGroup ratingFormContainer;

/**
 * Stays null when the intent carries no favour.
 */
FavourRatePresenter favourRatePresenter;
@Inject
Picasso picasso;
@Inject
DMAFAuthenticatedUserService dmafAuthenticatedUserService;

Favour favour;

@Override
protected void onCreate(Bundle savedInstanceState) {
        // A window feature has to be requested before setContentView.
        requestWindowFeature(Window.FEATURE_INDETERMINATE_PROGRESS);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_favour_rate);
        // Dependency injection has to finish before the presenter is built, because the presenter
        // receives dmafAuthenticatedUserService.
        App.get(this).component().inject(this);
        ButterKnife.inject(this);

        getActionBar().setDisplayHomeAsUpEnabled(true);
        // Intent handling
        favour = IntentHelper.getFavour(getIntent());
        // With no user account, the login screen is started and passed this intent.
        if (userAccount == null) IntentHelper.redirectToLoginActivity(this, getIntent());
        if (favour != null) {
            this.favourRatePresenter =
        new FavourRatePreseneterImpl(this, favour, userAccount, dmafAuthenticatedUserService);
        // Receives the saved state so comments and ratings typed earlier come back into the forms.
        this.favourRatePresenter.load(savedInstanceState);
        }
        }

@Override
protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // The presenter keeps the typed comments and ratings so load(savedInstanceState) can
        // restore them. Without a favour there is no presenter.
        if (favourRatePresenter != null) {
        favourRatePresenter.onSaveInstanceState(outState);
        }
        }

@Override
protected void onDestroy() {
        super.onDestroy();
        if (favourRatePresenter != null) {
        favourRatePresenter.onDestroy();
        }
        }

@Override
public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.rate_favour, menu);
        return super.onCreateOptionsMenu(menu);
        }

@Override
public boolean onOptionsItemSelected(MenuItem item) {
        // Starts as true so both the home and the send items report the selection as handled.
        boolean consumed = true;
        if (item.getItemId() == android.R.id.home) {
        onBackPressed();
        } else if (item.getItemId() == R.id.action_send) {
        sendRates();
        } else {
        consumed = super.onOptionsItemSelected(item);
        }
        return consumed;
        }

@Override
public void showLoader(boolean isVisible) {
        // The progress bar and the scroll view with the forms swap visibility, so only one of them
        // shows at a time.
        setProgressBarIndeterminateVisibility(isVisible);
        progressBar.setVisibility(isVisible ? View.VISIBLE : View.GONE);
        mScrollView.setVisibility(isVisible ? View.GONE : View.VISIBLE);
        }

@Override
public void showError(String error) {
        CroutonHelper.showError(this, error);
        }

@Override
public void showRateForms(List<Reply> replyList) {
        // Read once per call; both mapping steps below use it for every form.
        final int maxRateCommentLength = getResources().getInteger(R.integer.rate_comment_max_length);

        for (Reply reply : replyList) {
// Inflate a form for this reply
        ViewGroup rateForm =
        (ViewGroup) LayoutInflater.from(this).inflate(R.layout.card_favour_rating_form,
        ratingFormContainer, false);
        // The tag lets getRates tell which reply a form rates; forms without one belong to the
        // favour itself.
        rateForm.setTag(reply);
// Get form specific views
        TextView userName = ButterKnife.findById(rateForm, R.id.userName);
        ImageView userAvatar = ButterKnife.findById(rateForm, R.id.userAvatar);
        EditText userComment = ButterKnife.findById(rateForm, R.id.userComment);
        TextView remainingCharacters = ButterKnife.findById(rateForm, R.id.remainingCharacters);
        RatingBar userRating = ButterKnife.findById(rateForm, R.id.userRating);
// Load or restore data (if any) from presenter
        userComment.setText(favourRatePresenter.getUserComment(reply));
        userRating.setRating(favourRatePresenter.getUserRating(reply));
// Set avatar
        loadAvatarImage(picasso, reply.user, userAvatar);
        userName.setText(reply.user.getDisplayName());
// Setup rate comment changed listener
        Observable<OnTextChangeEvent> userCommentObservable = WidgetObservable.text(userComment, true);
        userCommentObservable
        .map(new Func1<OnTextChangeEvent, Integer>() {
@Override
public Integer call(OnTextChangeEvent text) {
        return maxRateCommentLength - text.text().length();
        }
        })
        .map(new Func1<Integer, String>() {
@Override
public String call(Integer remainingChars) {
        return getString(R.string.remaining_characters_text, remainingChars);
        }
        }).subscribe(ViewActions.setText(remainingCharacters));
// Finally add rate form to view
        ratingFormContainer.addView(rateForm);
        }
        }

@Override
public void showRateForm() {
        final int maxRateCommentLength = getResources().getInteger(R.integer.rate_comment_max_length);
// Inflate a form for the favour owner
        ViewGroup rateForm =
        (ViewGroup) LayoutInflater.from(this).inflate(R.layout.card_favour_rating_form,
        ratingFormContainer, false);
// Get form specific views
        TextView userName = ButterKnife.findById(rateForm, R.id.userName);
        ImageView userAvatar = ButterKnife.findById(rateForm, R.id.userAvatar);
        EditText userComment = ButterKnife.findById(rateForm, R.id.userComment);
        TextView remainingCharacters = ButterKnife.findById(rateForm, R.id.remainingCharacters);
        RatingBar userRating = ButterKnife.findById(rateForm, R.id.userRating);
// Load or restore data (if any) from presenter
        userComment.setText(favourRatePresenter.getUserComment(null));
        userRating.setRating(favourRatePresenter.getUserRating(null));
// Set avatar
        loadAvatarImage(picasso, favour.owner, userAvatar);
        userName.setText(favour.owner.getDisplayName());
// Setup rate comment changed listener
        Observable<OnTextChangeEvent> userCommentObservable = WidgetObservable.text(userComment, true);
        userCommentObservable
        .map(new Func1<OnTextChangeEvent, Integer>() {
@Override
public Integer call(OnTextChangeEvent text) {
        return maxRateCommentLength - text.text().length();
        }
        })
        .map(new Func1<Integer, String>() {
@Override
public String call(Integer remainingChars) {
        return getString(R.string.remaining_characters_text, remainingChars);
        }
        }).subscribe(ViewActions.setText(remainingCharacters));
// Finally add rate form to view
        ratingFormContainer.addView(rateForm);

        }

private void loadAvatarImage(Picasso picasso, User user, ImageView imageView) {
        RequestCreator rc = UIHelper.getUserAvatarRequestCreator(picasso, this, user);
        // The avatar is resized to a square of the avatar dimension and scaled to fit inside it.
        rc
        .resizeDimen(R.dimen.image_favour_avatar_size, R.dimen.image_favour_avatar_size)
        .centerInside()
        .into(imageView);
        }

@Override
public ArrayList<FormRate> getRates() {
        ArrayList<FormRate> rates = new ArrayList<>();
// From each rate form container, get comment and rate
        for (int i = 0; i < ratingFormContainer.getChildCount(); i++) {
        ViewGroup rateForm = (ViewGroup) ratingFormContainer.getChildAt(i);
        EditText userComment = ButterKnife.findById(rateForm, R.id.userComment);
        RatingBar userRating = ButterKnife.findById(rateForm, R.id.userRating);
// If rateForm has a Reply tag, it's a reply rate
// Otherwise it's a favour rate
        if (rateForm.getTag() instanceof Reply) {
        Reply reply = (Reply) rateForm.getTag();
        // Reply forms report the reply's id, and the owner form reports the favour's id.
        rates.add(new FormRate(reply._id, userRating.getProgress(), userComment.getText().toString()));
        } else {
        rates.add(new FormRate(favour._id, userRating.getProgress(), userComment.getText().toString()));
        }
        }
        return rates;
        }

@Override
public void navigateToFavourDetails() {
        IntentHelper.startFavourViewActivity(this, favour);
        // Finishing stops the Back button from returning to the submitted form.
        finish();
        }

void sendRates() {
        if (favourRatePresenter != null) {
        favourRatePresenter.send();
        }
        }
        }
