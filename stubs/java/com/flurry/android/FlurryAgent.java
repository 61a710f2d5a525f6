// Stand-in for Flurry analytics (not served here): records the events the app logs, sends nothing.
package com.flurry.android;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

public final class FlurryAgent {
    /**
     * One line per event logged: its id, parameters and whether it is timed.
     */
    public static final List<String> RECORDED = Collections.synchronizedList(new ArrayList<String>());

    private FlurryAgent() {
    }

    public static void logEvent(String eventId, Map<String, String> parameters, boolean timed) {
        RECORDED.add(eventId + " " + parameters + (timed ? " timed" : ""));
    }
}
