/*
 * Supplies the join screen's objects from the JoinActivity it is constructed with: the activity
 * itself as the activity-qualified Context, and a JoinPresenterImpl built around it. Each is
 * created once per component.
 */
package kx.domeafavour.app.ui.login;

import android.content.Context;

import dagger.Module;
import dagger.Provides;

import javax.inject.Singleton;

import kx.domeafavour.app.ForActivity;

@Module
public class JoinModule {
    private final JoinActivity joinActivity;

    public JoinModule(JoinActivity joinActivity) {
        this.joinActivity = joinActivity;
    }

    @Provides
    @Singleton
    @ForActivity
    Context provideActivityContext() {
        return joinActivity;
    }

    @Provides
    @Singleton
    JoinPresenter provideJoinPresenter() {
        return new JoinPresenterImpl(joinActivity);
    }
}
