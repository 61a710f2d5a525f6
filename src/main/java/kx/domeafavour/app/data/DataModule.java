/*
 * Turns the default SharedPreferences into four typed preference objects, each bound under its own
 * qualifier, and builds the shared Picasso image loader. Every preference binding takes the
 * SharedPreferences binding, which takes the Application, so all four read and write the same
 * file.
 */
package kx.domeafavour.app.data;

import android.app.Application;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.squareup.okhttp.OkHttpClient;
import com.squareup.picasso.OkHttpDownloader;
import com.squareup.picasso.Picasso;

import dagger.Module;
import dagger.Provides;

import javax.inject.Singleton;

import kx.domeafavour.app.prefs.BooleanPreference;
import kx.domeafavour.app.prefs.StringPreference;

@Module
public class DataModule {

    @Provides
    @Singleton
    SharedPreferences provideSharedPreferences(Application app) {
        // The default preferences file of the application package, the same one the preference
        // screens of the platform use.
        return PreferenceManager.getDefaultSharedPreferences(app);
    }

    @Provides
    @Singleton
    @MaxDistance
    StringPreference provideMaxDistance(SharedPreferences preferences) {
        // The key string is what is stored on disk; renaming it leaves the saved value behind
        // under the old key.
        return new StringPreference(preferences, "maxDistance");
    }

    @Provides
    @Singleton
    @RegisteredDeviceId
    StringPreference provideRegisteredDeviceId(SharedPreferences preferences) {
        return new StringPreference(preferences, "registeredDeviceId");
    }

    @Provides
    @Singleton
    @TermsOfUseConsent
    BooleanPreference provideTermsOfUseConsent(SharedPreferences preferences) {
        return new BooleanPreference(preferences, "termsOfUseConsent");
    }

    @Provides
    @Singleton
    @ContestShown
    BooleanPreference provideContestShown(SharedPreferences preferences) {
        return new BooleanPreference(preferences, "contestShown");
    }

    @Provides
    @Singleton
    Picasso providePicasso(Application app, OkHttpClient client) {
        // Routing Picasso through the injected OkHttpClient makes image downloads share that
        // client's settings, including the 50 MB "http" disk cache that ReleaseDataModule gives
        // it.
        return new Picasso.Builder(app)
                .downloader(new OkHttpDownloader(client))
                .build();
    }
}
