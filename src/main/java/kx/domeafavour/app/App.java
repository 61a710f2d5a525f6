package kx.domeafavour.app;

import android.app.Application;
import android.content.Context;

import com.google.android.gms.maps.model.LatLng;

import de.greenrobot.event.EventBus;

import kx.domeafavour.app.bus.event.MyLocationChangedEvent;
import kx.domeafavour.app.ui.UiModule;
import kx.domeafavour.app.ui.login.UserManager;

public class App extends Application {

    /**
     * Stands in until the first location arrives: the middle of Germany.
     */
    private static final LatLng DEFAULT_LOCATION = new LatLng(51.1657, 10.4515);

    private static App instance;

    private AppComponent component;

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        component = DaggerAppComponent.builder()
                .appModule(new AppModule(this))
                .uiModule(new UiModule(this))
                .build();
        component.inject(this);
        UserManager.init(this);
    }

    public static App get(Context context) {
        return (App) context.getApplicationContext();
    }

    /**
     * For modules that are built without a context.
     */
    public static App get() {
        return instance;
    }

    public AppComponent component() {
        return component;
    }

    /**
     * The last position posted as a sticky MyLocationChangedEvent, else the default location.
     */
    public static LatLng getMyLocation() {
        MyLocationChangedEvent event = EventBus.getDefault().getStickyEvent(MyLocationChangedEvent.class);
        return event != null ? event.position : DEFAULT_LOCATION;
    }

    public static boolean isDefaultLocation(LatLng latLng) {
        return DEFAULT_LOCATION.equals(latLng);
    }
}
