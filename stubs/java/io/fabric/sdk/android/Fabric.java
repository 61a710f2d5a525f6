// Stand-in for Fabric (not served here): nothing here starts Fabric, so it is never initialised.
package io.fabric.sdk.android;

public final class Fabric {

    private Fabric() {
    }

    public static boolean isInitialized() {
        return false;
    }
}
