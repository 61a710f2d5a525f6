/*
 * Shows one user's profile. The user comes from the hosting activity's intent, and a fresh copy is
 * fetched from the authenticated user service. onAttach reads the user, onCreate injects
 * dependencies and sends a visitor with no signed-in account to login, and onCreateView binds
 * views and sets up the favours pager. onStart then calls retry, which fetches the user on an IO
 * thread and fills the views on the main thread. The subscription field is shared by retry and
 * onStop, so a request never outlives the started state.
 */
package kx.domeafavour.app.ui.user;

import android.app.Activity;
import android.content.res.Configuration;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RatingBar;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;

import javax.inject.Inject;

import kx.domeafavour.app.App;
import kx.domeafavour.app.R;
import kx.domeafavour.app.data.api.DMAFAuthenticatedUserService;
import kx.domeafavour.app.data.api.model.User;
import kx.domeafavour.app.ui.BaseFragment;
import kx.domeafavour.app.ui.TypeFaceMathleteSkinny;
import kx.domeafavour.app.ui.UIHelper;
import kx.domeafavour.app.util.ErrorHandlerHelper;
import kx.domeafavour.app.util.IntentHelper;

import rx.Observable;
import rx.Observer;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;
import rx.subscriptions.Subscriptions;

public class UserProfileFragment extends BaseFragment {

    /**
     * Filled by UserProfileFragment_MembersInjector when onCreate calls inject on the app
     * component. They are null before that.
     */
    @Inject @TypeFaceMathleteSkinny Typeface typefaceMathleteSkinny;
    @Inject Picasso picasso;
    @Inject
    DMAFAuthenticatedUserService dmafAuthenticatedUserService;

    /**
     * Views bound by ButterKnife in onCreateView. They are only usable between that call and the
     * view being torn down.
     */
    @InjectView(R.id.favourBlock) ViewGroup favourBlock;

    @InjectView(R.id.receivedFavourLabel) TextView receivedFavourLabel;
    @InjectView(R.id.totalFavourLabel) TextView totalFavourLabel;
    @InjectView(R.id.offeredFavourLabel) TextView offeredFavourLabel;
    @InjectView(R.id.receivedFavourValue) TextView receivedFavourValue;
    @InjectView(R.id.totalFavourValue) TextView totalFavourValue;
    @InjectView(R.id.offeredFavourValue) TextView offeredFavourValue;
    @InjectView(R.id.userName) TextView userNameTV;
    @InjectView(R.id.userAvatarProgress) ProgressBar userAvatarProgress;
    @InjectView(R.id.userAvatar) ImageView userAvatarIV;
    @InjectView(R.id.rating) RatingBar userRatingBar;
    @InjectView(R.id.collectedStarsValue) TextView collectedStarsValue;
    @InjectView(R.id.viewPager) ViewPager viewPager;

    /**
     * User read from the activity intent. Its _id drives the request and the menu check; fetched
     * copies are passed to showUser but not stored here.
     */
    private User user;
    /**
     * Starts as an empty subscription, so the first unsubscribe in retry or onStop needs no null
     * check.
     */
    private Subscription subscription = Subscriptions.empty();

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Runs before onCreateView and onStart, so user is set before the pager adapter and retry
        // read it.
        user = IntentHelper.getUser(getActivity().getIntent());
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Must come before any use of picasso, the typeface or the user service.
        App.get(getActivity()).component().inject(this);

        // userAccount is inherited, not declared here. When it is null, the login screen is opened
        // with the current intent and this activity is finished.
        if (userAccount == null) {
            IntentHelper.redirectToLoginActivity(getActivity(), getActivity().getIntent());
            getActivity().finish();
        }
    }

    @Override
    public String getTitle() {
        return user.getDisplayName();
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // The settings menu appears only when the signed-in account's _id equals the shown user's
        // _id, that is, on one's own profile.
        if (userAccount != null && userAccount._id.equals(user._id)) {
            inflater.inflate(R.menu.my_profile, menu);
        }
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.action_settings) {
            // Edits the signed-in account, not the shown user. Returning true marks the item as
            // handled.
            IntentHelper.startEditProfile(getActivity(), userAccount);
            return true;
        } else {
            return super.onOptionsItemSelected(item);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Without this, onCreateOptionsMenu is not called for this fragment.
        setHasOptionsMenu(true);
        View root = inflater.inflate(R.layout.fragment_my_profile, container, false);

        // All bound fields are null until this call, so the lines below depend on it running
        // first.
        ButterKnife.inject(this, root);

        // Uses the child fragment manager because the pages are fragments nested inside this one.
        UserProfileFavoursPagerAdapter userProfileFavoursPagerAdapter =
                new UserProfileFavoursPagerAdapter(getResources(), getChildFragmentManager(), user);
        // Keeps up to two pages on each side of the current one alive instead of recreating them.
        viewPager.setOffscreenPageLimit(2);
        viewPager.setAdapter(userProfileFavoursPagerAdapter);

        // The counters block shows only in portrait. The orientation is checked each time the view
        // is created.
        favourBlock.setVisibility(getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT ? View.VISIBLE : View.GONE);

        receivedFavourLabel.setTypeface(typefaceMathleteSkinny);
        totalFavourLabel.setTypeface(typefaceMathleteSkinny);
        offeredFavourLabel.setTypeface(typefaceMathleteSkinny);

        receivedFavourValue.setTypeface(typefaceMathleteSkinny);
        totalFavourValue.setTypeface(typefaceMathleteSkinny);
        offeredFavourValue.setTypeface(typefaceMathleteSkinny);
        return root;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Each start loads the profile anew, matching the unsubscribe in onStop.
        retry();
    }

    @Override
    public void onStop() {
        super.onStop();
        // onStart loads again.
        subscription.unsubscribe();
    }

    @Override
    public void retry() {
        // Each call starts a new request in place of one still running. Failures are handed to
        // ErrorHandlerHelper together with this fragment.
        subscription.unsubscribe();
        subscription = getUserObservable(user._id).subscribe(new Observer<User>() {
            @Override public void onCompleted() {
            }

            @Override public void onError(Throwable e) {
                ErrorHandlerHelper.onError(UserProfileFragment.this, e);
            }

            // This parameter shadows the field: the fetched user is shown, while the field keeps
            // the intent's copy.
            @Override public void onNext(User user) {
                showUser(user);
            }
        });
    }


    private Observable<User> getUserObservable(String userId) {
        // Subscribes on the IO scheduler and delivers on the main thread, so showUser can touch
        // views directly.
        return dmafAuthenticatedUserService.getUser(userId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    private void showUser(final User user) {
        // Loads the avatar scaled to the favour avatar size. Both callbacks call
        // showUserAvatar(true), so the spinner is hidden whether the load succeeds or fails.
        UIHelper.getUserAvatarRequestCreator(picasso, getActivity(), user)
                .resizeDimen(R.dimen.image_favour_avatar_size, R.dimen.image_favour_avatar_size)
                .into(userAvatarIV, new Callback() {
                    @Override public void onSuccess() {
                        showUserAvatar(true);
                    }

                    @Override public void onError() {
                        showUserAvatar(true);
                    }
                });

        userAvatarIV.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                // Opens a preview of the first image only when the user has at least one;
                // otherwise the click does nothing.
                if (user.images != null && user.images.size() > 0) {
                    IntentHelper.startImagePreviewActivity(
                            getActivity(), Uri.parse(user.images.get(0).url)
                    );
                }
            }
        });

        userNameTV.setText(user.getDisplayName());

        // A null count is shown as "?" instead of a number.
        receivedFavourValue.setText(user.numberOfOwnedFavours == null ? "?" : String.valueOf(user.numberOfOwnedFavours));
        offeredFavourValue.setText(user.numberOfAcceptedReplies == null ? "?" : String.valueOf(user.numberOfAcceptedReplies));

        String total = "?";
        // The total needs both counts. For example, 3 owned plus 5 accepted shows "8", but if
        // either count is null it stays "?".
        if (user.numberOfAcceptedReplies != null && user.numberOfOwnedFavours != null) {
            total = String.valueOf(user.numberOfAcceptedReplies + user.numberOfOwnedFavours);
        }
        totalFavourValue.setText(total);
        userRatingBar.setVisibility(View.VISIBLE);
        // The bar is made visible only once data has arrived, and its value comes from
        // getOverallRank.
        userRatingBar.setRating(user.getOverallRank());

        // Both rating and rating.overall must be present; otherwise "?" is shown.
        if (user.rating != null && user.rating.overall != null) {
            collectedStarsValue.setText(String.valueOf(user.rating.overall.collectedStars));
        } else {
            collectedStarsValue.setText("?");
        }
    }

    private void showUserAvatar(boolean isVisible) {
        // Passing true hides the progress spinner and shows the image; passing false does the
        // reverse.
        userAvatarProgress.setVisibility(isVisible ? View.GONE : View.VISIBLE);
        userAvatarIV.setVisibility(isVisible ? View.VISIBLE : View.GONE);
    }
}
