/*
 * Stores a Parcelable inside its own nested Bundle under a caller key and reads it back, so both
 * methods share one fixed inner key.
 */
package kx.domeafavour.app.util;

import android.os.Bundle;
import android.os.Parcelable;

public class BundleUtil {
    private static final String DEFAULT_KEY_PARCELABLE = "bundle_parcelable_util_key";

    public static <T extends Parcelable> T unbundleParcelable(String key, Bundle bundle) {
        T parcelable = null;
        // No nested Bundle under key gives null; a stored object of another type only fails where
        // the caller assigns it to T.
        Bundle bundleWrapper = bundle.getBundle(key);
        if (bundleWrapper != null)
            parcelable = bundleWrapper.getParcelable(DEFAULT_KEY_PARCELABLE);

        return parcelable;
    }

    public static void bundleParcelable(String key, Bundle bundleSource, Parcelable parcelable) {
        Bundle bundleWrapper = new Bundle();
        bundleWrapper.putParcelable(DEFAULT_KEY_PARCELABLE, parcelable);
        bundleSource.putBundle(key, bundleWrapper);
    }
}
