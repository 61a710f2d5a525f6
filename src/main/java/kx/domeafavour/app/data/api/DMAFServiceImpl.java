/*
 * Sends each DMAFService call to one of two backing services, the authenticated one when
 * UserManager holds a user account and the anonymous one otherwise. The check runs again on every
 * call, so the choice follows the login state at the moment of the call rather than at
 * construction. Most methods pass their arguments straight through. searchFavours adds the device
 * location from App, listFavours by coordinates fills in fixed extra arguments, and
 * listUserFavours has no anonymous path, so without login it emits an error instead of making a
 * request.
 */
package kx.domeafavour.app.data.api;

import com.google.android.gms.maps.model.LatLng;

import java.util.List;

import kx.domeafavour.app.App;
import kx.domeafavour.app.data.api.exception.LoginNeededException;
import kx.domeafavour.app.data.api.model.Favour;
import kx.domeafavour.app.data.api.model.ListFavoursResponse;
import kx.domeafavour.app.data.api.model.Reply;
import kx.domeafavour.app.ui.login.UserManager;

import retrofit.http.EncodedPath;
import retrofit.http.Path;
import retrofit.http.Query;

import rx.Observable;

public final class DMAFServiceImpl implements DMAFService {

    /**
     * Both delegates are supplied by the caller and hold no state of this class; only the login
     * check decides which one is used.
     */
    private final DMAFAnonymousUserService dmafAnonymousUserService;
    private final DMAFAuthenticatedUserService dmafAuthenticatedUserService;

    public DMAFServiceImpl(DMAFAnonymousUserService dmafAnonymousUserService, DMAFAuthenticatedUserService dmafAuthenticatedUserService) {
        this.dmafAnonymousUserService = dmafAnonymousUserService;
        this.dmafAuthenticatedUserService = dmafAuthenticatedUserService;
    }

    @Override
    public Observable<Favour> getFavour(@Path("id") String id) {
        return isLogged() ?
                dmafAuthenticatedUserService.getFavour(id) :
                dmafAnonymousUserService.getFavour(id);
    }

    @Override
    public Observable<List<Reply>> listFavourReplies(@Path("id") String id) {
        return isLogged() ?
                dmafAuthenticatedUserService.listFavourReplies(id) :
                dmafAnonymousUserService.listFavourReplies(id);
    }

    @Override
    public Observable<ListFavoursResponse> searchFavours(@Query("text") String text) {
        // The search is anchored at the app's current location, not at coordinates from the
        // caller, so App.getMyLocation must return a location before this is called.
        LatLng latLng = App.getMyLocation();
        Double lat = latLng.latitude;
        Double lon = latLng.longitude;
        return isLogged() ?
                dmafAuthenticatedUserService.searchFavours(text, lat, lon) :
                dmafAnonymousUserService.searchFavours(text, lat, lon);
    }

    @Override
    public Observable<ListFavoursResponse> listFavours(@EncodedPath("path") String path) {
        return isLogged() ?
                dmafAuthenticatedUserService.listFavours(path) :
                dmafAnonymousUserService.listFavours(path);
    }

    @Override
    public Observable<ListFavoursResponse> listFavours(@Query("lat") double lat, @Query("lon") double lon, @Query("dist") Double dist, @Query("sortBy") List<String> sortBy) {
        // The trailing arguments are fixed for every call in both branches: false, null, 50 and 1.
        return isLogged() ?
                dmafAuthenticatedUserService.listFavours(lat, lon, dist, false, sortBy, null, 50, 1) :
                dmafAnonymousUserService.listFavours(lat, lon, dist, false, sortBy, null, 50, 1);
    }

    @Override
    public Observable<ListFavoursResponse> listFavoursForMap(@Query("lat") double lat, @Query("lon") double lon, @Query("dist") float dist, @Query("clustering") boolean clustering, @Query("runningRangeStart") String runningRangeStart, @Query("runningRangeEnd") String runningRangeEnd) {
        return isLogged() ?
                dmafAuthenticatedUserService.listFavoursForMap(lat, lon, dist, clustering, runningRangeStart, runningRangeEnd) :
                dmafAnonymousUserService.listFavoursForMap(lat, lon, dist, clustering, runningRangeStart, runningRangeEnd);
    }

    @Override
    public Observable<ListFavoursResponse> listUserFavours(@Path("id") String userId, @Query("onlyOwned") Boolean onlyOwned, @Query("onlyRepliedTo") Boolean onlyRepliedTo, @Query("onlyDeleted") Boolean onlyDeleted) {
        // Logged-out callers get an Observable that fails with LoginNeededException on
        // subscription; logged-in callers send null for the three filters that come before the
        // caller's flags.
        return isLogged() ?
                dmafAuthenticatedUserService.listUserFavours(userId, null, null, null, onlyOwned, onlyRepliedTo, onlyDeleted, null) :
                Observable.error(new LoginNeededException());
    }

    /**
     * A non-null result from UserManager.peekUserAccount counts as logged in.
     */
    private boolean isLogged() {
        return UserManager.peekUserAccount() != null;
    }

}
