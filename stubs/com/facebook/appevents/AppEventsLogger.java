// Stand-in for the Facebook SDK's AppEventsLogger: app events can't be sent to Facebook here.
package com.facebook.appevents;

import android.content.Context;

public class AppEventsLogger {
    public static void activateApp(Context context) {
    }
}
