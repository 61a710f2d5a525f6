/*
 * Declares the Retrofit endpoints for signed-in use: listing, paging, searching, creating,
 * editing, rating, reporting and deleting favours; sending, rating, reading and deleting replies
 * and their messages; registering devices for push tokens; and reading, updating, listing and
 * deleting users, with image uploads for favours and users. Each method returns an RxJava
 * Observable of a model or the raw Retrofit Response. Several methods share one path and differ
 * only in parameters, so the caller chooses the request by choosing the overload.
 */
package kx.domeafavour.app.data.api;

import java.util.List;

import kx.domeafavour.app.data.api.model.Device;
import kx.domeafavour.app.data.api.model.Favour;
import kx.domeafavour.app.data.api.model.ListFavoursResponse;
import kx.domeafavour.app.data.api.model.ListUserRepliesResponse;
import kx.domeafavour.app.data.api.model.ListUsersResponse;
import kx.domeafavour.app.data.api.model.Message;
import kx.domeafavour.app.data.api.model.Rate;
import kx.domeafavour.app.data.api.model.Reply;
import kx.domeafavour.app.data.api.model.User;

import retrofit.client.Response;
import retrofit.http.DELETE;
import retrofit.http.EncodedPath;
import retrofit.http.Field;
import retrofit.http.FormUrlEncoded;
import retrofit.http.GET;
import retrofit.http.Multipart;
import retrofit.http.PATCH;
import retrofit.http.POST;
import retrofit.http.PUT;
import retrofit.http.Part;
import retrofit.http.Path;
import retrofit.http.Query;
import retrofit.mime.TypedFile;

import rx.Observable;

public interface DMAFAuthenticatedUserService {

    String MY_FAVOURS_FILTER_I_PUBLISHED = "my_favours_i_published";
    String MY_FAVOURS_FILTER_I_REPLIED = "my_favours_i_replied";
    String MY_FAVOURS_FILTER_DELETED = "my_favours_only_deleted";
    /**
     * Groups the three values in fixed order, so index 2 gives my_favours_only_deleted;
     * listUserFavours takes a String named myFavoursFilter that it sends as filter.
     */
    String[] MY_FAVOURS_FILTERS = {
            MY_FAVOURS_FILTER_I_PUBLISHED,
            MY_FAVOURS_FILTER_I_REPLIED,
            MY_FAVOURS_FILTER_DELETED,
    };

    /**
     * No array groups these four; unlike the three before it,
     * USER_FAVOURS_FILTER_OWNED_AND_ACCEPTED_REPLY is camel case, matching the
     * ownedAndAcceptedReply query name in listUserFavours.
     */
    String USER_FAVOURS_FILTER_ALL = "ALL";
    String USER_FAVOURS_FILTER_ONLY_REQUESTS = "ONLY_REQUEST";
    String USER_FAVOURS_FILTER_ONLY_REPLIED = "ONLY_REPLIED";
    String USER_FAVOURS_FILTER_OWNED_AND_ACCEPTED_REPLY = "ownedAndAcceptedReply";

    /**
     * Same query shape as the paged listFavours of the anonymous service: a null dist is left out
     * and each sortBy entry is repeated as its own parameter.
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
     * Overload with no page number or distance: sortBy is one string, and the two primitive flags
     * are always sent as true or false, asking to leave out favours the current user owns or has
     * replied to.
     */
    @GET("/favours")
    Observable<ListFavoursResponse> listFavours(@Query("lat") double latitude,
                                                @Query("lon") double longitude,
                                                @Query("clustering") boolean clustering,
                                                @Query("sortBy") String sortBy,
                                                @Query("perPage") int pageSize,
                                                @Query("excludeOwnedByCurrentUser") boolean excludeOwnedByCurrentUser,
                                                @Query("excludeRepliedByCurrentUser") boolean excludeRepliedByCurrentUser);

    /**
     * The map variant always sends dist and the running range strings, with no paging parameters.
     */
    @GET("/favours")
    Observable<ListFavoursResponse> listFavoursForMap(@Query("lat") double latitude,
                                                      @Query("lon") double longitude,
                                                      @Query("dist") float distanceInKilometers,
                                                      @Query("clustering") boolean clustering,
                                                      @Query("runningRangeStart") String from,
                                                      @Query("runningRangeEnd") String to);

    /**
     * Follows a next-page link; the value goes into the path unencoded, so its query string passes
     * through as given.
     */
    @GET("/{path}")
    Observable<ListFavoursResponse> listFavours(@EncodedPath(value = "path") String nextPage);

    /**
     * markAsRead=true is fixed in the path template, so every fetch through this method sends it,
     * while the anonymous getFavour does not.
     */
    @GET("/favours/{id}?markAsRead=true")
    Observable<Favour> getFavour(@Path("id") String id);

    /**
     * Posts the reply as userId and message form fields; the body of the answer is not mapped to a
     * model.
     */
    @POST("/favours/{id}/replies")
    @FormUrlEncoded
    Observable<Response> sendFavourReply(@Path("id") String id,
                                         @Field("userId") String userId,
                                         @Field("message") String message);

    /**
     * Replaces the favour with PUT; numberOfParticipants and the coordinates are primitives and
     * always sent, while a null String field is left out of the form.
     */
    @PUT("/favours/{id}")
    @FormUrlEncoded
    Observable<Favour> editFavour(@Path("id") String id,
                                  @Field("type") String type,
                                  @Field("topic") String topic,
                                  @Field("description") String description,
                                  @Field("startDate") String startDate,
                                  @Field("endDate") String endDate,
                                  @Field("numberOfParticipants") int numberOfParticipants,
                                  @Field("latitude") double latitude,
                                  @Field("longitude") double longitude,
                                  @Field("displayName") String displayName);

    /**
     * Returns a bare list of replies, not a paged wrapper, so no next-page link comes with it.
     */
    @GET("/favours/{id}/replies")
    Observable<List<Reply>> listFavourReplies(@Path("id") String id);

    /**
     * Changes only the status field of one reply with PATCH and returns the updated reply.
     */
    @PATCH("/replies/{id}")
    @FormUrlEncoded
    Observable<Reply> changeReplyStatus(@Path("id") String id,
                                        @Field("status") String status);

    /**
     * The path id is the reply's id; the new message is posted under that reply and returned.
     */
    @POST("/replies/{id}/messages")
    @FormUrlEncoded
    Observable<Message> sendMessage(@Path("id") String replyId,
                                    @Field("userId") String userId,
                                    @Field("message") String message);

    /**
     * Coordinates are boxed, so null leaves them out and the search uses the text alone.
     */
    @GET("/search/favours")
    Observable<ListFavoursResponse> searchFavours(@Query("text") String text,
                                                  @Query("lat") Double latitude,
                                                  @Query("lon") Double longitude);

    /**
     * Sends one multipart part named image; the TypedFile carries both the file and its MIME type.
     */
    @POST("/favours/{id}/images")
    @Multipart
    Observable<Response> uploadFavourImage(@Path("id") String id,
                                           @Part("image") TypedFile image);

    /**
     * The value passed as gcmRegistrationId travels as the token form field, next to the device
     * name and type.
     */
    @POST("/users/{id}/devices")
    @FormUrlEncoded
    Observable<Device> registerDevice(@Path("id") String userId,
                                      @Field("name") String deviceName,
                                      @Field("token") String gcmRegistrationId,
                                      @Field("type") String deviceType);

    /**
     * Sends only the user id, so the request names the user's devices collection rather than one
     * device.
     */
    @DELETE("/users/{id}/devices")
    Observable<Response> unregisterDevice(@Path("id") String userId);

    /**
     * Adds a distance filter string to the query used by the anonymous listUsers; all parameters
     * can be null and are then left out.
     */
    @GET("/users")
    Observable<ListUsersResponse> listUsers(@Query("perPage") Integer pageSize,
                                            @Query("page") Integer pageNumber,
                                            @Query("sortBy") String sortBy,
                                            @Query("period") String period,
                                            @Query("distance") String filterDistance);

    /**
     * Next-page form for user lists, with the same unencoded path substitution.
     */
    @GET("/{path}")
    Observable<ListUsersResponse> listUsers(@EncodedPath(value = "path") String nextPage);

    /**
     * The user id goes in the form body, not the path, unlike getUser; null Strings and null
     * coordinates are left out, while the subscription flag is always sent.
     */
    @PUT("/users")
    @FormUrlEncoded
    Observable<User> updateUser(@Field("id") String userId,
                                @Field("email") String email,
                                @Field("gender") String gender,
                                @Field("password") String password,
                                @Field("firstName") String firstName,
                                @Field("surname") String surname,
                                @Field("street") String street,
                                @Field("number") String number,
                                @Field("postCode") String postCode,
                                @Field("city") String city,
                                @Field("country") String country,
                                @Field("latitude") Double latitude,
                                @Field("longitude") Double longitude,
                                @Field("subscribedToNewFavoursNotifications") boolean subscribeToNewFavoursNotifications);

    /**
     * PATCH with only the email field, on the user's own path.
     */
    @PATCH("/users/{id}")
    @FormUrlEncoded
    Observable<Response> editUserEmail(@Path("id") String userId, @Field("email") String newEmail);

    @GET("/users/{id}")
    Observable<User> getUser(@Path("id") String userId);

    /**
     * Same single image part as the favour upload, posted under the user's path.
     */
    @POST("/users/{id}/images")
    @Multipart
    Observable<Response> uploadUserImage(@Path("id") String userId,
                                         @Part("image") TypedFile image);

    /**
     * The rate is a primitive int and always sent; this interface places no limit on its range.
     */
    @POST("/favours/{id}/rates")
    @FormUrlEncoded
    Observable<Rate> rateFavour(@Path("id") String id, @Field("rate") int rate, @Field("comment") String comment);

    /**
     * Uses PUT on the singular rate path of a reply, while favour rates are POSTed to a rates
     * collection.
     */
    @PUT("/replies/{id}/rate")
    @FormUrlEncoded
    Observable<Rate> rateReply(@Path("id") String id, @Field("rate") int rate, @Field("comment") String comment);

    /**
     * The delete calls return the raw Response because no body model is mapped for them.
     */
    @DELETE("/users/{id}")
    Observable<Response> deleteUser(@Path("id") String id);

    @DELETE("/favours/{id}")
    Observable<Response> deleteFavour(@Path("id") String id);

    @DELETE("/replies/{id}")
    Observable<Response> deleteReply(@Path("id") String id);

    @GET("/replies/{id}")
    Observable<Reply> getReplyDetails(@Path("id") String id);

    /**
     * The last message date is passed as an already formatted string; its format is set by the
     * caller.
     */
    @PATCH("/replies/{id}/asread")
    @FormUrlEncoded
    Observable<Response> markReplyAsRead(@Path("id") String id, @Field("lastMessageDate") String lastMessageDateAsString);

    /**
     * Reports the reply as abusive with a POST that carries no fields.
     */
    @POST("/replies/{id}/abuses")
    Observable<Response> markReplyAsAbusive(@Path("id") String id);

    /**
     * Changes only the favour's status field with PATCH.
     */
    @PATCH("/favours/{id}")
    @FormUrlEncoded
    Observable<Response> updateFavourStatus(@Path("id") String id, @Field("status") String status);

    @POST("/favours/{id}/abuses")
    Observable<Response> markFavourAsAbusive(@Path("id") String id);

    /**
     * Takes the same fields as editFavour but has no id, since the favour is created by POST to
     * the collection.
     */
    @POST("/favours")
    @FormUrlEncoded
    Observable<Favour> createFavour(@Field("type") String type,
                                 @Field("topic") String topic,
                                 @Field("description") String description,
                                 @Field("startDate") String startDate,
                                 @Field("endDate") String endDate,
                                 @Field("numberOfParticipants") int numberOfParticipants,
                                 @Field("latitude") double latitude,
                                 @Field("longitude") double longitude,
                                 @Field("displayName") String displayName);

    /**
     * All paging and filter parameters are boxed or Strings, so any left null are left out of the
     * query.
     */
    @GET("/users/{id}/favours")
    Observable<ListFavoursResponse> listUserFavours(@Path("id") String id,
                                                    @Query("perPage") Integer pageSize,
                                                    @Query("page") Integer pageNumber,
                                                    @Query("filter") String myFavoursFilter,
                                                    @Query("onlyOwned") Boolean onlyOwned,
                                                    @Query("onlyRepliedTo") Boolean onlyRepliedTo,
                                                    @Query("onlyDeleted") Boolean onlyDeleted,
                                                    @Query("ownedAndAcceptedReply") Boolean ownedAndAcceptedReply);

    /**
     * Pages through one user's replies; a null size or page number is left out.
     */
    @GET("/users/{id}/replies")
    Observable<ListUserRepliesResponse> listUserReplies(@Path("id") String id,
                                                        @Query("perPage") Integer pageSize,
                                                        @Query("page") Integer pageNumber);

    /**
     * Next-page form for a user's replies, using the same unencoded path substitution.
     */
    @GET("/{path}")
    Observable<ListUserRepliesResponse> listUserReplies(@EncodedPath(value = "path") String nextPage);

}
