/*
 * Injection qualifier, kept at runtime, that lets two bindings of one type coexist in the graph.
 */
package kx.domeafavour.app.data.api;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

import javax.inject.Qualifier;

@Qualifier
@Retention(RetentionPolicy.RUNTIME)
public @interface AuthenticatedUserRequestInterceptor {
}
