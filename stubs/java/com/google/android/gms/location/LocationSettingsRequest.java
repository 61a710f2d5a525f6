// Stand-in for Google Play services' LocationSettingsRequest (not served here): the settings
// check here passes for any request, so the requests are not kept.
package com.google.android.gms.location;

public final class LocationSettingsRequest {

    public static final class Builder {
        public Builder addLocationRequest(LocationRequest request) {
            return this;
        }

        public LocationSettingsRequest build() {
            return new LocationSettingsRequest();
        }
    }
}
