// Stand-in for Google Play services' UiSettings (not served here): the map here draws no
// controls.
package com.google.android.gms.maps;

public final class UiSettings {

    UiSettings() {
    }

    public void setMyLocationButtonEnabled(boolean enabled) {
    }
}
