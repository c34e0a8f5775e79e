/* Stand-in for the Facebook SDK (not served here; sign-in services get plain stand-ins). */
package com.facebook;

import android.content.Context;

public class FacebookSdk {
    public static void sdkInitialize(Context context) {
    }
}
