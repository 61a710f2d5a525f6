/*
 * A runtime-retained injection qualifier that marks the request interceptor meant for Google Maps
 * API calls.
 */
package kx.domeafavour.app.data.api;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

import javax.inject.Qualifier;

@Qualifier
@Retention(RetentionPolicy.RUNTIME)
public @interface GoogleMapsApiRequestInterceptor {
}
