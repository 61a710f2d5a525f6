/*
 * Declares a smaller, read-only set of Retrofit endpoints: listing and paging favours, map
 * queries, a single favour, its replies, text search and one user's favours, each returned as an
 * RxJava Observable. ApiModule_ProvideDMAFServiceFactory supplies this type through
 * ApiModule.provideDMAFService from the anonymous and authenticated services.
 */
package kx.domeafavour.app.data.api;

import java.util.List;

import kx.domeafavour.app.data.api.model.Favour;
import kx.domeafavour.app.data.api.model.ListFavoursResponse;
import kx.domeafavour.app.data.api.model.Reply;

import retrofit.http.EncodedPath;
import retrofit.http.GET;
import retrofit.http.Path;
import retrofit.http.Query;

import rx.Observable;

public interface DMAFService {

    /**
     * Shortest listFavours form, with no clustering or paging; a null distance is left out, and
     * each sortBy entry becomes its own parameter.
     */
    @GET("/favours")
    Observable<ListFavoursResponse> listFavours(@Query("lat") double latitude,
                                                @Query("lon") double longitude,
                                                @Query("dist") Double distanceInKilometers,
                                                @Query("sortBy") List<String> sortBy);

    /**
     * The map variant always sends dist, the clustering flag and both running range strings.
     */
    @GET("/favours")
    Observable<ListFavoursResponse> listFavoursForMap(@Query("lat") double latitude,
                                                      @Query("lon") double longitude,
                                                      @Query("dist") float distanceInKilometers,
                                                      @Query("clustering") boolean clustering,
                                                      @Query("runningRangeStart") String from,
                                                      @Query("runningRangeEnd") String to);

    /**
     * Follows a next-page link by putting the value into the path unencoded.
     */
    @GET("/{path}")
    Observable<ListFavoursResponse> listFavours(@EncodedPath(value = "path") String nextPage);

    /**
     * Like the authenticated getFavour, it always sends markAsRead=true from the path template.
     */
    @GET("/favours/{id}?markAsRead=true")
    Observable<Favour> getFavour(@Path("id") String id);

    /**
     * Returns a bare list of replies with no paging wrapper.
     */
    @GET("/favours/{id}/replies")
    Observable<List<Reply>> listFavourReplies(@Path("id") String id);

    /**
     * Searches by text only; no coordinates are sent.
     */
    @GET("/search/favours")
    Observable<ListFavoursResponse> searchFavours(@Query("text") String text);

    /**
     * Each of the three boxed flags is left out of the query when null, so passing only
     * onlyOwned=true sends just that filter.
     */
    @GET("/users/{id}/favours")
    Observable<ListFavoursResponse> listUserFavours(@Path("id") String id,
                                                    @Query("onlyOwned") Boolean onlyOwned,
                                                    @Query("onlyRepliedTo") Boolean onlyRepliedTo,
                                                    @Query("onlyDeleted") Boolean onlyDeleted);


}
