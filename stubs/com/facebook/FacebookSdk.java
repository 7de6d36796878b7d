// Stand-in for the Facebook SDK 4.x's FacebookSdk: Facebook can't be reached here, so there is
// nothing to set up or log.
package com.facebook;

import android.content.Context;

public final class FacebookSdk {
    private FacebookSdk() {
    }

    public static void sdkInitialize(Context applicationContext) {
    }

    public static void addLoggingBehavior(LoggingBehavior behavior) {
    }
}
