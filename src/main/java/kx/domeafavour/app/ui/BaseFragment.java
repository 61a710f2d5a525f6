/*
 * Base for fragments hosted in a BaseActivity: it keeps a weak link to the host, carries the
 * current user account across state saves, and sets the host's title from getTitle once the view
 * exists. As an error view, setUUID records the identifier of the last request. A refresh event on
 * the main thread carrying that same identifier clears it and calls retry, while any other event
 * is logged and dropped.
 */
package kx.domeafavour.app.ui;

import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.View;

import hugo.weaving.DebugLog;

import java.lang.ref.WeakReference;
import java.util.UUID;

import kx.domeafavour.app.bus.event.RefreshEvent;
import kx.domeafavour.app.ui.login.UserManager;
import kx.domeafavour.app.user.UserAccount;
import kx.domeafavour.app.util.BundleUtil;
import kx.domeafavour.app.util.ErrorHandlerHelper;

import timber.log.Timber;

public abstract class BaseFragment extends Fragment implements ErrorHandlerHelper.ErrorView {

    public static final String USER_ACCOUNT = "user_account";
    protected UserAccount userAccount;
    /**
     * Weak so the fragment does not keep its host activity alive; it is set only when the host is
     * a BaseActivity, and get() returns null once cleared.
     */
    protected WeakReference<BaseActivity> baseActivity;
    private UUID lastUUID;

    @Override @DebugLog
    public void onAttach(Activity activity) {
        if (activity instanceof BaseActivity) {
            baseActivity = new WeakReference<BaseActivity>((BaseActivity) activity);
            baseActivity.get().updateTheme(true);
        }
        super.onAttach(activity);
    }

    @Override
    public void onDetach() {
        super.onDetach();
        baseActivity.clear();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // A restored fragment reads back the account saved in onSaveInstanceState; a fresh one
        // takes the account UserManager currently holds.
        if (savedInstanceState != null) {
            userAccount = BundleUtil.unbundleParcelable(USER_ACCOUNT, savedInstanceState);
        } else {
            userAccount = UserManager.peekUserAccount();
        }
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        BundleUtil.bundleParcelable(USER_ACCOUNT, outState, userAccount);
    }

    @Override @DebugLog
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        String title = getTitle();
        if (title != null && baseActivity.get() != null) {
            baseActivity.get().setTitle(title);
        }
    }

    /**
     * Subclasses override this to supply a title; null leaves the host's title unchanged.
     */
    public String getTitle() {
        return null;
    }

    // Only retries for the refresh event that belongs to the last recorded request
    @Override
    public void onEventMainThread(final RefreshEvent event) {
        // The comparison is by reference, so only the same UUID object passed to setUUID matches.
        // Clearing it makes repeats of that event fall to the else branch, so retry runs at most
        // once per recorded request.
        if (event.uuid != null && event.uuid == lastUUID) {
            lastUUID = null;
            retry();
        } else {
            Timber.d("ignoring refresh event");
        }
    }

    @Override
    public void setUUID(UUID uuid) {
        if (uuid != null) {
            this.lastUUID = uuid;
        }
    }

    @Override
    public void showError(Throwable throwable) {
        Timber.e(throwable, "default showError");
    }

    @Override
    public void retry() {
        // Reached from onEventMainThread on a matching refresh event; this default throws.
        throw new IllegalStateException("Retry method not implemented");
    }

    public void hideKeyboard() {
        if (baseActivity.get() != null) {
            baseActivity.get().hideKeyboard();
        }
    }
}
