/*
 * Qualifier that tells the Mathlete Skinny Typeface binding apart for the injector.
 */
package kx.domeafavour.app.ui;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

import javax.inject.Qualifier;

@Retention(RetentionPolicy.RUNTIME)
@Qualifier
public @interface TypeFaceMathleteSkinny {
}
