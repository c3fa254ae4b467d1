/*
 * Finds an activity's ad unit id through the string resource named after its class's simple name,
 * and wraps the id.
 */
package com.fenvirix.RecettesdeHaricots;

import android.app.Activity;

/**
 * An activity's ad settings, read from its <ActivitySimpleName>_ad_unit_id string.
 */
public class AdSettings {

    private final String adUnitId;

    private AdSettings(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    /**
     * Null when the app has no ad unit id for the activity.
     */
    public static AdSettings forActivity(Activity activity) {
        // getIdentifier returns 0 when no resource matches. For class Html65092 the name it
        // searches for is Html65092_ad_unit_id, in the app's package.
        int id = activity.getResources().getIdentifier(
                activity.getClass().getSimpleName() + "_ad_unit_id", "string", activity.getPackageName());
        return id == 0 ? null : new AdSettings(activity.getString(id));
    }

    public String getAdUnitId() {
        return adUnitId;
    }

}
