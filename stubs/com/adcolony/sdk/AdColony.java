// Stand-in for the AdColony SDK: configuring does nothing.
package com.adcolony.sdk;

import android.app.Activity;

public final class AdColony {
    private AdColony() {}

    /**
     * Configures nothing and always returns false, unlike the SDK.
     */
    public static boolean configure(Activity activity, String appId, String... zoneIds) { return false; }
}
