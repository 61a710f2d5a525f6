/*
 * Supplies the network settings: one OkHttpClient with a disk cache in the app's cache directory,
 * and a log level that turns off all Retrofit request logging.
 */
package kx.domeafavour.app.data;

import android.app.Application;

import com.squareup.okhttp.Cache;
import com.squareup.okhttp.OkHttpClient;

import dagger.Module;
import dagger.Provides;

import java.io.File;

import javax.inject.Singleton;

import retrofit.RestAdapter;

@Module
public class ReleaseDataModule {
    /**
     * 50 * 1024 * 1024 = 52,428,800 bytes.
     */
    static final int DISK_CACHE_SIZE = 50 * 1024 * 1024; // 50MB

    @Provides
    @Singleton
    OkHttpClient provideOkHttpClient(Application app) {
        OkHttpClient client = new OkHttpClient();
        // A subdirectory of the app cache directory, so the platform may clear it when storage
        // runs low.
        File cacheDir = new File(app.getCacheDir(), "http");
        client.setCache(new Cache(cacheDir, DISK_CACHE_SIZE));
        return client;
    }

    @Provides
    @Singleton
    RestAdapter.LogLevel logLevel() {
        return RestAdapter.LogLevel.NONE;
    }
}
