/*
 * Binds the running App as the Application and derives the AccountManager from it, each created
 * once per component; App.onCreate passes itself into the constructor.
 */
package kx.domeafavour.app;

import android.accounts.AccountManager;
import android.app.Application;

import dagger.Module;
import dagger.Provides;

import javax.inject.Singleton;

@Module
public class AppModule {
    private final App app;

    public AppModule(App app) {
        this.app = app;
    }

    @Provides
    @Singleton
    Application provideApplication() {
        return app;
    }

    @Provides
    @Singleton
    AccountManager provideAccountManager() {
        return AccountManager.get(app);
    }
}
