/*
 * Presenter for the join activity; it holds the activity both as itself and as its JoinView.
 * navigateToLogin forwards to the view. register turns on the activity's progress spinner and
 * turns it off again two seconds later.
 */
package kx.domeafavour.app.ui.login;

import hugo.weaving.DebugLog;

import java.util.concurrent.TimeUnit;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;

public class JoinPresenterImpl implements JoinPresenter {

    private final JoinActivity joinActivity;
    private final JoinView joinView;

    public JoinPresenterImpl(JoinActivity joinActivity) {
        this.joinActivity = joinActivity;
        this.joinView = joinActivity;
    }

    @Override
    @DebugLog
    public void register() {
        joinView.setProgressBarIndeterminateVisibility(true);
        // timer emits a single value after the delay, on the main thread, where the view may be
        // touched. first() completes after that one value.
        Observable.timer(2, TimeUnit.SECONDS, AndroidSchedulers.mainThread())
                .first()
                .subscribe(new Action1<Long>() {
                    @DebugLog
                    @Override
                    public void call(Long aLong) {
                        joinView.setProgressBarIndeterminateVisibility(false);
                    }
                });

    }

    @Override
    public void navigateToLogin() {
        joinView.navigateLogin();
    }
}
