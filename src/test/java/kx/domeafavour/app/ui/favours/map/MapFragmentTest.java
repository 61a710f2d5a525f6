/*
 * Tests the map screen against a local server. It covers where the camera starts with and without
 * a location fix, which favours become markers after each fetch, and how a marker's or cluster's
 * popup leads to a favour. It also covers how camera moves and the date filter change each fetch's
 * query. Favours are seeded through the authenticated API with chosen start offsets and lengths.
 * Map fetches are read back from the server's request log as query strings, and the last one is
 * checked for its coordinates and parameters.
 */
package kx.domeafavour.app.ui.favours.map;

import android.content.Context;
import android.location.LocationManager;
import android.net.Uri;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.concurrent.TimeUnit;

import kx.domeafavour.app.AppTestCase;
import kx.domeafavour.app.data.api.model.Favour;
import kx.domeafavour.app.ui.HomeActivity;
import kx.domeafavour.app.ui.favours.view.FavourViewActivity;
import kx.domeafavour.app.util.DateUtil;
import kx.domeafavour.app.util.IntentHelper;

import org.junit.Test;
import org.robolectric.shadows.ShadowLooper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class MapFragmentTest extends AppTestCase {

    /** A favour of the signed-in user, from now plus startDays for days, at this place. */
    private Favour favour(String type, String topic, double lat, double lng, int startDays, int days) {
        Calendar start = Calendar.getInstance();
        // The start shifts by startDays from now and the end follows days later. For example, 10
        // and 1 give a favour running from day 10 to day 11, outside the 7-day filter.
        start.add(Calendar.DATE, startDays);
        Calendar end = (Calendar) start.clone();
        end.add(Calendar.DATE, days);
        return component().authenticatedUserService().createFavour(type, topic, topic + ", please",
                DateUtil.getDate(start), DateUtil.getDate(end), 1, lat, lng, "Berlin").toBlocking().first();
    }

    private GoogleMap map() {
        // The map is reached through the MapView found by the id "map".
        return ((MapView) device.findId("map")).getMap();
    }

    /** The query of each map fetch the server answered, in order. */
    private List<String> mapFetches() {
        List<String> fetches = new ArrayList<>();
        for (String request : server.requests()) {
            // Only GET requests to /favours count as map fetches; each keeps just the query after
            // the "?", in request order.
            if (request.startsWith("GET /favours?")) {
                fetches.add(request.substring(request.indexOf('?') + 1));
            }
        }
        return fetches;
    }

    private String lastFetch() {
        List<String> fetches = mapFetches();
        // This throws IndexOutOfBoundsException if no map fetch has happened yet.
        return fetches.get(fetches.size() - 1);
    }

    private void openMap() {
        device.launch(HomeActivity.class, null);
        // Back is pressed unconditionally, unlike the list test's helper, which checks the current
        // screen first.
        device.back(); // the contest page, shown once on first run
    }

    @Test
    public void showsFavoursNearMeAndOpensOneFromTheMarkersPopup() throws IOException {
        signIn("Anna", "anna@example.org", "Secret1!x");
        favour("REQUEST", "Walk my dog", 52.521918, 13.413215, 0, 2); // Alexanderplatz
        Favour plants = favour("REQUEST", "Water plants", 52.5225, 13.4140, 0, 2); // next to it
        favour("OFFER", "Fix bikes", 52.516275, 13.377704, 0, 2); // Brandenburger Tor
        favour("REQUEST", "Carry boxes", 48.137154, 11.576124, 0, 2); // München
        openMap();

        CameraPosition camera = map().getCameraPosition();
        // With a location fix at 52.52, 13.405, the camera centres there at zoom 12.
        assertEquals(52.52, camera.target.latitude, 1e-6);
        assertEquals(13.405, camera.target.longitude, 1e-6);
        assertEquals(12, camera.zoom, 0);
        String fetch = lastFetch();
        // The fetch is centred on the camera target with clustering requested; its distance value
        // is not checked.
        assertTrue(fetch, fetch.startsWith("lat=52.52&lon=13.405&dist=") && fetch.endsWith("&clustering=true"));
        // the two at Alexanderplatz share one marker, the client's cluster; München is too far
        assertEquals(2, map().getMarkers().size());

        // Tapping the Brandenburger Tor marker opens its popup, which shows the distance from the
        // camera centre and the days left.
        device.tapMarker(52.516, 13.378);
        assertNotNull(device.find("Fix bikes"));
        assertNotNull(device.find("1.9 km away"));
        assertNotNull(device.find("2 days left"));
        assertNull(device.find("Walk my dog"));
        // dragged away from the open popup to where nothing is, and back: its favour shows again
        device.dragMap(54.2, 7.5);
        // The fetch around 54.2, 7.5 finds nothing, so no marker is left.
        assertEquals(0, map().getMarkers().size());
        device.dragMap(52.52, 13.405);
        assertEquals(2, map().getMarkers().size());

        // a finger on the cluster; its popup shows at once (the fetch after the map pans to it
        // clusters anew, around another favour, and closes it)
        for (Marker marker : map().getMarkers()) {
            // Longitude above 13.4 picks the cluster at 13.413/13.414 and skips the Tor marker at
            // 13.378.
            if (marker.getPosition().longitude > 13.4) {
                map().tapMarker(marker);
            }
        }
        assertNotNull(device.find("Walk my dog"));
        device.tap("Water plants");
        assertTrue(device.current() instanceof FavourViewActivity);
        // The intent carries the favour tapped in the popup, matched by its id.
        assertEquals(plants._id, IntentHelper.getFavour(device.current().getIntent())._id);
    }

    @Test
    public void withoutAFixTheMapShowsGermanyAndEachCameraMoveAndFilterAsksAgain() throws IOException {
        signIn("Anna", "anna@example.org", "Secret1!x");
        favour("REQUEST", "Walk my dog", 52.521918, 13.413215, 0, 2);
        favour("REQUEST", "Paint the fence", 52.505, 13.405, 10, 1);
        favour("REQUEST", "Carry boxes", 48.137154, 11.576124, 0, 2);
        LocationManager locations = (LocationManager) context().getSystemService(Context.LOCATION_SERVICE);
        // Clearing every provider's last known location leaves the app without a fix.
        for (String provider : locations.getAllProviders()) {
            shadowOf(locations).setLastKnownLocation(provider, null);
        }
        openMap();
        CameraPosition germany = map().getCameraPosition();
        assertEquals(51.3, germany.target.latitude, 0.1); // the middle of Germany's bounds
        assertEquals(10.45, germany.target.longitude, 0.01);
        assertTrue(String.valueOf(germany.zoom), germany.zoom < 7);
        assertTrue(lastFetch(), lastFetch().startsWith("lat=51.3"));

        // After a fix is given and the screen relaunched, the camera returns to the location at
        // zoom 12.
        device.location(52.52, 13.405);
        device.launch(HomeActivity.class, null);
        assertEquals(12, map().getCameraPosition().zoom, 0);
        assertEquals(2, map().getMarkers().size());
        int fetches = mapFetches().size();
        device.dragMap(52.52, 13.45);
        // One drag causes exactly one new fetch, centred where the camera stopped.
        assertEquals(fetches + 1, mapFetches().size());
        assertTrue(lastFetch(), lastFetch().startsWith("lat=52.52&lon=13.45&dist="));
        map().moveCamera(CameraUpdateFactory.newLatLng(new LatLng(52.52, 13.5))); // within a second
        // A move made in code also fetches, once the main looper runs a second ahead and the
        // device settles.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        device.settle();
        assertTrue(lastFetch(), lastFetch().startsWith("lat=52.52&lon=13.5&dist="));
        device.dragMap(48.137, 11.576);
        // Near Munich only its own favour is within range.
        assertEquals(1, map().getMarkers().size());
        assertEquals(48.137154, map().getMarkers().get(0).getPosition().latitude, 1e-6);
        device.dragMap(52.52, 13.405);
        assertEquals(2, map().getMarkers().size());

        device.menu("action_filter");
        device.tap("7 days");
        assertEquals(1, map().getMarkers().size()); // the fence is painted in 10 days
        Calendar today = Calendar.getInstance();
        DateUtil.setDayStart(today);
        // With a filter set, the range starts at the start of today, URI-encoded after the
        // clustering flag.
        assertTrue(lastFetch(), lastFetch().contains("&clustering=true&runningRangeStart="
                + Uri.encode(DateUtil.getDate(today)) + "&runningRangeEnd="));
        device.tap("30 days");
        assertEquals(2, map().getMarkers().size());
        device.tap("Tomorrow");
        // Only the dog walk, running from today for two days, falls in tomorrow's range.
        assertEquals(1, map().getMarkers().size());
        device.menu("action_filter"); // the filter closed: every date again
        assertEquals(2, map().getMarkers().size());
        assertTrue(lastFetch(), lastFetch().endsWith("&clustering=true"));

        server.stop(); // a fetch that fails is told
        device.dragMap(52.53, 13.405);
        // The error message is waited for for up to ten seconds.
        assertTrue(device.waitFor("Something went wrong. Please try again.", 10000));
    }
}
