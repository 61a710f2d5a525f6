/*
 * A Retrofit interface for the Google Maps place and geocoding endpoints: place autocomplete,
 * place details, forward geocoding by address and components, and reverse geocoding by
 * coordinates. Each call returns an RxJava Observable. Query parts fixed in the path strings are
 * sent together with the @Query parameters.
 */
package kx.domeafavour.app.data.api;

import kx.domeafavour.app.data.api.model.places.PlaceAutocompleteResponse;
import kx.domeafavour.app.data.api.model.places.PlaceDetailsListResultResponse;
import kx.domeafavour.app.data.api.model.places.PlaceDetailsResultResponse;

import retrofit.http.GET;
import retrofit.http.Query;

import rx.Observable;

public interface GoogleMapsApiService {

    /**
     * Autocomplete results are always limited by the fixed types=geocode filter.
     */
    @GET("/place/autocomplete/json?types=geocode")
    Observable<PlaceAutocompleteResponse> autocomplete(@Query("input") String text);

    @GET("/place/details/json")
    Observable<PlaceDetailsResultResponse> getPlaceDetails(@Query("placeid") String placeId);

    @GET("/geocode/json?sensor=true&key=")
    Observable<PlaceDetailsListResultResponse> getPlacesFromAddress(@Query("address") String address, @Query("components") String components);

    /**
     * The coordinates go as one preformatted string, not as two numbers.
     */
    @GET("/geocode/json?sensor=true&key=")
    Observable<PlaceDetailsListResultResponse> getPlacesFromLocation(@Query("latlng") String latLng);

}
