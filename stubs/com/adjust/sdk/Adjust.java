// Stand-in for Adjust: no attribution service is reached; events are written to the Android log and there is no adid.
package com.adjust.sdk;

import android.util.Log;

public class Adjust {
    public static String getAdid() {
        return null;
    }

    public static void trackEvent(AdjustEvent event) {
        Log.d("Adjust", "trackEvent " + event.eventToken
                + (event.revenue != null ? " revenue=" + event.revenue + " " + event.currency : "")
                + " " + event.callbackParameters);
    }
}
