/*
 * Declares Retrofit endpoints that include sign-up with Google or Facebook tokens, login, password
 * reset and registration, alongside read-only listing, paging and search of favours, a favour's
 * replies and user listings. Each method returns an RxJava Observable of a model, a String or the
 * raw Retrofit Response. The constant arrays group the sort and period values declared for the
 * list queries.
 */
package kx.domeafavour.app.data.api;

import java.util.List;

import kx.domeafavour.app.data.api.model.FacebookSignUpResponse;
import kx.domeafavour.app.data.api.model.Favour;
import kx.domeafavour.app.data.api.model.GoogleSignUpResponse;
import kx.domeafavour.app.data.api.model.ListFavoursResponse;
import kx.domeafavour.app.data.api.model.ListUsersResponse;
import kx.domeafavour.app.data.api.model.LoginResponse;
import kx.domeafavour.app.data.api.model.Reply;

import retrofit.client.Response;
import retrofit.http.EncodedPath;
import retrofit.http.Field;
import retrofit.http.FormUrlEncoded;
import retrofit.http.GET;
import retrofit.http.POST;
import retrofit.http.Path;
import retrofit.http.Query;

import rx.Observable;

public interface DMAFAnonymousUserService {

    String SORT_BY_DISTANCE = "DISTANCE";
    String SORT_BY_CREATIONDATE = "CREATIONDATE";
    String SORT_BY_CREATIONDATE_IN_MY_AREA = "CREATIONDATE_IN_MY_AREA";
    /**
     * The array keeps the three sort values in fixed order, so code that indexes it at 1 gets
     * CREATIONDATE; reordering the entries changes which value an index selects.
     */
    String[] SORT_BY_KEYS = {
            SORT_BY_DISTANCE,
            SORT_BY_CREATIONDATE,
            SORT_BY_CREATIONDATE_IN_MY_AREA,
    };

    String PERIOD_OVERALL = "OVERALL";
    String PERIOD_LASTWEEK = "LASTWEEK";
    String PERIOD_LASTMONTH = "LASTMONTH";
    /**
     * Same pattern for periods: index 0 gives OVERALL and index 2 gives LASTMONTH.
     */
    String[] PERIOD_KEYS = {
            PERIOD_OVERALL,
            PERIOD_LASTWEEK,
            PERIOD_LASTMONTH,
    };

    /**
     * dist is a boxed Double so it can be null, and Retrofit leaves null query values out; each
     * entry of sortBy becomes its own parameter, as in sortBy=DISTANCE&sortBy=CREATIONDATE.
     */
    @GET("/favours")
    Observable<ListFavoursResponse> listFavours(@Query("lat") double latitude,
                                                @Query("lon") double longitude,
                                                @Query("dist") Double distanceInKilometers,
                                                @Query("clustering") boolean clustering,
                                                @Query("sortBy") List<String> sortBy,
                                                @Query("type") String type,
                                                @Query("perPage") int pageSize,
                                                @Query("page") int pageNumber);

    /**
     * The map variant sends dist as a primitive float, so it is always present, and sends the
     * running range as two strings with no paging parameters.
     */
    @GET("/favours")
    Observable<ListFavoursResponse> listFavoursForMap(@Query("lat") double latitude,
                                                      @Query("lon") double longitude,
                                                      @Query("dist") float distanceInKilometers,
                                                      @Query("clustering") boolean clustering,
                                                      @Query("runningRangeStart") String from,
                                                      @Query("runningRangeEnd") String to);

    /**
     * Follows a next-page link: the value is put into the path without URL encoding, so slashes
     * and a query string in it pass through as given.
     */
    @GET("/{path}")
    Observable<ListFavoursResponse> listFavours(@EncodedPath(value = "path") String nextPage);

    @GET("/favours/{id}")
    Observable<Favour> getFavour(@Path("id") String id);

    /**
     * Exchanges a Google access token, sent as the form field access_token, for the server's
     * sign-up response.
     */
    @POST("/users/auth/googleplus/token")
    @FormUrlEncoded
    Observable<GoogleSignUpResponse> signUpAsGoogleUser(@Field("access_token") String accessToken);

    /**
     * Same exchange for a Facebook access token, on its own path and with its own response type.
     */
    @POST("/users/auth/facebook/token")
    @FormUrlEncoded
    Observable<FacebookSignUpResponse> signUpAsFacebookUser(@Field("access_token") String accessToken);

    @GET("/favours/{id}/replies")
    Observable<List<Reply>> listFavourReplies(@Path("id") String id);

    /**
     * The credentials travel as form fields in the POST body, not in the URL.
     */
    @FormUrlEncoded
    @POST("/users/login")
    Observable<LoginResponse> loginUser(@Field("email") String email, @Field("password") String password);

    /**
     * Latitude and longitude are boxed, so passing null drops them and the search runs on the text
     * alone.
     */
    @GET("/search/favours")
    Observable<ListFavoursResponse> searchFavours(@Query("text") String text,
                                                  @Query("lat") Double latitude,
                                                  @Query("lon") Double longitude);

    /**
     * Returns the raw Retrofit Response because no body model is mapped for this call.
     */
    @POST("/users/reset-password")
    @FormUrlEncoded
    Observable<Response> resetPassword(@Field("email") String email);

    /**
     * Creates an account from five form fields; the result is typed as a plain String rather than
     * a model.
     */
    @POST("/users")
    @FormUrlEncoded
    Observable<String> registerUser(@Field("gender") String gender,
                                    @Field("email") String email,
                                    @Field("password") String password,
                                    @Field("firstName") String firstName,
                                    @Field("surname") String surname);

    /**
     * Every parameter is boxed or a String, so any of them can be null and is then left out of the
     * query.
     */
    @GET("/users")
    Observable<ListUsersResponse> listUsers(@Query("perPage") Integer pageSize,
                                            @Query("page") Integer pageNumber,
                                            @Query("sortBy") String sortBy,
                                            @Query("period") String period);

    /**
     * Next-page form for user lists, with the same unencoded path substitution as for favours.
     */
    @GET("/{path}")
    Observable<ListUsersResponse> listUsers(@EncodedPath(value = "path") String nextPage);

}
