/*
 * Injection qualifier, kept at runtime, that keeps this binding distinct from others of its type.
 */
package kx.domeafavour.app.data.api;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

import javax.inject.Qualifier;

@Qualifier
@Retention(RetentionPolicy.RUNTIME)
public @interface AuthenticatedUserRestAdapter {
}
