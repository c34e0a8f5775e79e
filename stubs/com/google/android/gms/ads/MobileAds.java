/* Stand-in for AdMob (not served here; ad services get plain stand-ins): initialising does nothing. */
package com.google.android.gms.ads;

import android.content.Context;

public class MobileAds {
    public static void initialize(Context context, String applicationCode) {
    }
}
