// Stand-in for Google Play services' ConnectionResult (not served here): a client here never
// fails to connect, so no result is ever handed to a listener.
package com.google.android.gms.common;

public final class ConnectionResult {
}
