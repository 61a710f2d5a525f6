// Stand-in for Google Play services' MapsInitializer (not served here): the map here has no
// renderer or icon factory to load, so there is nothing to initialise.
package com.google.android.gms.maps;

import android.content.Context;

public final class MapsInitializer {

    private MapsInitializer() {
    }

    public static void initialize(Context context) {
    }
}
