// Stand-in for Google Play services' PlusShare (not served here): builds the share intent for a
// Google+ post with a call-to-action button, and reads the deep-link id from the intent such a
// post opens the app with (data like "vnd.google.deeplink://link/?deep_link_id=<id>").
package com.google.android.gms.plus;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

public final class PlusShare {
    private static final String EXTRA_CONTENT_URL = "com.google.android.apps.plus.CONTENT_URL";
    private static final String EXTRA_CONTENT_DEEP_LINK_ID =
            "com.google.android.apps.plus.CONTENT_DEEP_LINK_ID";
    private static final String EXTRA_CALL_TO_ACTION = "com.google.android.apps.plus.CALL_TO_ACTION";

    private PlusShare() {
    }

    public static String getDeepLinkId(Intent intent) {
        return intent != null && intent.getData() != null
                ? intent.getData().getQueryParameter("deep_link_id")
                : null;
    }

    public static class Builder {
        private final Intent intent = new Intent(Intent.ACTION_SEND).setType("text/plain");

        public Builder(Activity activity) {
        }

        public Builder setContentUrl(Uri uri) {
            intent.putExtra(EXTRA_CONTENT_URL, uri.toString());
            return this;
        }

        public Builder addCallToAction(String label, Uri uri, String deepLinkId) {
            Bundle callToAction = new Bundle();
            callToAction.putString("label", label);
            callToAction.putString("url", uri.toString());
            callToAction.putString("deepLinkId", deepLinkId);
            intent.putExtra(EXTRA_CALL_TO_ACTION, callToAction);
            intent.putExtra(EXTRA_CONTENT_DEEP_LINK_ID, deepLinkId);
            return this;
        }

        public Intent getIntent() {
            return intent;
        }
    }
}
