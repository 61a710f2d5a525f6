package kx.domeafavour.app.data;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

import javax.inject.Qualifier;

/**
 * Qualifier that marks the preference that records that the contest screen was shown.
 */
@Qualifier
@Retention(RetentionPolicy.RUNTIME)
public @interface ContestShown {
}
