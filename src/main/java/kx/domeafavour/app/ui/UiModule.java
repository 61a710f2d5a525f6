/*
 * Dagger module that provides UI-wide singletons: the default app container, no hierarchy server,
 * a shared rounded transformation and two typefaces. The app is kept so that the asset fonts can
 * be loaded on first request.
 */
package kx.domeafavour.app.ui;

import android.graphics.Typeface;

import dagger.Provides;

import javax.inject.Singleton;

import kx.domeafavour.app.App;
import kx.domeafavour.app.ui.misc.RoundedTransformation;

@dagger.Module
public class UiModule {
    private final App app;

    public UiModule(App app) {
        this.app = app;
    }

    @Provides
    @Singleton
    AppContainer provideAppContainer() {
        return AppContainer.DEFAULT;
    }

    @Provides
    @Singleton
    ActivityHierarchyServer provideActivityHierarchyServer() {
        return ActivityHierarchyServer.NONE;
    }

    @Provides
    @Singleton
    RoundedTransformation provideRoundedTransformation() {
        return new RoundedTransformation(100, 0);
    }

    @Provides
    @Singleton
    @TypeFaceMathleteSkinny
    Typeface provideTypefaceMathleteSkinny() {
        // The file is read from the app assets only once, because the binding is a singleton.
        return Typeface.createFromAsset(app.getAssets(), "fonts/mathlete_skinny.ttf");
    }

    @Provides
    @Singleton
    @TypeFaceRobotoLight
    Typeface provideTypefaceRobotoLight() {
        return Typeface.createFromAsset(app.getAssets(), "fonts/roboto_light.ttf");
    }
}
