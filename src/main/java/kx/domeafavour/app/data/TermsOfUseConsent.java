package kx.domeafavour.app.data;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

import javax.inject.Qualifier;

/**
 * Qualifier that marks the preference that records the terms of use consent.
 */
@Qualifier
@Retention(RetentionPolicy.RUNTIME)
public @interface TermsOfUseConsent {
}
