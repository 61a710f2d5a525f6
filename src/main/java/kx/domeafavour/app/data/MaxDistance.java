package kx.domeafavour.app.data;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

import javax.inject.Qualifier;

/**
 * Qualifier that marks the preference that holds the ranking's distance limit.
 */
@Qualifier
@Retention(RetentionPolicy.RUNTIME)
public @interface MaxDistance {
}
