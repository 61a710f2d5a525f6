// Stand-in for Crashlytics (not served here): records what the app would report, sends nothing.
package com.crashlytics.android;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class Crashlytics {
    /**
     * The log lines and exceptions recorded, in order.
     */
    public static final List<Object> RECORDED = Collections.synchronizedList(new ArrayList<Object>());

    public static void log(String message) {
        RECORDED.add(message);
    }

    public static void logException(Throwable throwable) {
        RECORDED.add(throwable);
    }
}
