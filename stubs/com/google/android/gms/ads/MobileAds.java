// Stand-in for Google Mobile Ads (play-services-ads up to 19.x): no ad network can be reached
// here, so there is nothing to initialize and no ad ever loads.
package com.google.android.gms.ads;

import android.content.Context;

public class MobileAds {
    public static void initialize(Context context, String applicationCode) {
    }
}
