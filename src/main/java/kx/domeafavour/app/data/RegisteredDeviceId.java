package kx.domeafavour.app.data;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

import javax.inject.Qualifier;

/**
 * Qualifier that marks the preference that holds the id the server gave this device.
 */
@Qualifier
@Retention(RetentionPolicy.RUNTIME)
public @interface RegisteredDeviceId {
}
