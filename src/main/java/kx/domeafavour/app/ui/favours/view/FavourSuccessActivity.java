package kx.domeafavour.app.ui.favours.view;

import android.graphics.Typeface;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnClick;

import com.squareup.picasso.Picasso;

import de.greenrobot.event.EventBus;

import hugo.weaving.DebugLog;

import javax.inject.Inject;

import kx.domeafavour.app.App;
import kx.domeafavour.app.R;
import kx.domeafavour.app.bus.event.FavourUpdatedEvent;
import kx.domeafavour.app.data.api.DMAFAuthenticatedUserService;
import kx.domeafavour.app.data.api.model.Favour;
import kx.domeafavour.app.ui.BaseActivityWithCustomActionBar;
import kx.domeafavour.app.ui.GetString;
import kx.domeafavour.app.ui.TypeFaceMathleteSkinny;
import kx.domeafavour.app.ui.UIHelper;
import kx.domeafavour.app.util.CroutonHelper;
import kx.domeafavour.app.util.ErrorHandlerHelper;
import kx.domeafavour.app.util.IntentHelper;

import rx.Observer;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;
import rx.subscriptions.Subscriptions;

/**
 * Shown after a favour is published or a reply is sent: the success message, the favour, and
 * buttons to the favour and to the home screen. The favour is fetched again on start and when its
 * image upload finishes.
 */
public class FavourSuccessActivity extends BaseActivityWithCustomActionBar implements GetString {

    @Inject @TypeFaceMathleteSkinny Typeface typeFaceButton;
    @Inject Picasso picasso;
    @Inject DMAFAuthenticatedUserService dmafAuthenticatedUserService;

    @InjectView(R.id.successMessage) TextView successMessageTV;
    @InjectView(R.id.favourTitle) TextView favourTitleTV;
    @InjectView(R.id.favourImage) ImageView favourImageView;
    @InjectView(R.id.favourPlaceholder) ViewGroup favourPlaceholder;
    @InjectView(R.id.goToFavourButton) Button goToFavourButton;
    @InjectView(R.id.goHomeButton) Button goHomeButton;

    private Favour favour;
    private Subscription subscription = Subscriptions.empty();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Read before super.onCreate, which asks isOffer() for the action bar and border.
        favour = IntentHelper.getFavour(getIntent());
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_favour_success);

        App.get(this).component().inject(this);
        ButterKnife.inject(this);

        getActionBar().setDisplayHomeAsUpEnabled(true);
        setTitle(getString(R.string.title_success));

        successMessageTV.setTypeface(typeFaceButton);
        goToFavourButton.setTypeface(typeFaceButton);
        goHomeButton.setTypeface(typeFaceButton);

        successMessageTV.setText(IntentHelper.getSuccessMessage(this));
        showFavour();
    }

    @Override
    protected boolean isOffer() {
        return favour != null && favour.isOffer();
    }

    @Override
    protected void onStart() {
        super.onStart();
        reload();
    }

    @Override
    protected void onResume() {
        super.onResume();
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        EventBus.getDefault().unregister(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        subscription.unsubscribe();
    }

    /**
     * Posted by the image upload from a worker thread.
     */
    @SuppressWarnings("unused")
    @DebugLog
    public void onEvent(FavourUpdatedEvent favourUpdatedEvent) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                reload();
            }
        });
    }

    private void reload() {
        subscription.unsubscribe();
        subscription = dmafAuthenticatedUserService.getFavour(favour._id)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe(new Observer<Favour>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        CroutonHelper.showError(FavourSuccessActivity.this,
                                ErrorHandlerHelper.getErrorMessage(e, FavourSuccessActivity.this).getMessage());
                    }

                    @Override
                    public void onNext(Favour loadedFavour) {
                        favour = loadedFavour;
                        showFavour();
                    }
                });
    }

    private void showFavour() {
        favourTitleTV.setText(favour.topic);
        UIHelper.getFavourImageRequestCreator(favour, picasso, favourPlaceholder,
                App.get(this).component().roundedTransformation())
                .into(favourImageView);
    }

    @OnClick(R.id.goToFavourButton)
    void goToFavour() {
        IntentHelper.startFavourViewActivity(this, favour);
        finish();
    }

    @OnClick(R.id.goHomeButton)
    void goHome() {
        IntentHelper.startHomeActivity(this);
        finish();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
