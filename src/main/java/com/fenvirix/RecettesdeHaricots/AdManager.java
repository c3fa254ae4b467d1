/*
 * Puts a banner carrying the screen's ad unit id into an ad layout, or hides the layout when the
 * screen has ads off. It also clears the shared flag that marks an awaited audio pause once an
 * interstitial ends.
 */
package com.fenvirix.RecettesdeHaricots;

import android.view.View;
import android.widget.LinearLayout;

import adnetwork.BannerView;

public class AdManager {

    /**
     * Hides the ad layout when the activity's ads are off, else fills it with a banner.
     */
    public static void loadBannerAd(AndromoActivity activity, LinearLayout adLayout, AdPlacement.Position position) {
        if (!activity.isAdsEnabled()) {
            adLayout.setVisibility(View.GONE);
            return;
        }
        // The ad unit id is looked up from a string named after the activity's class, so every
        // screen with ads on needs its own <SimpleName>_ad_unit_id resource.
        adLayout.addView(new BannerView(activity, AdSettings.forActivity(activity).getAdUnitId()));
        adLayout.setVisibility(View.VISIBLE);
    }

    /**
     * The interstitial is over, so no pause of the audio is awaited any longer.
     */
    public static void onInterstitialFinished() {
        // The audio receiver records a paused item only while this flag is true, so clearing it
        // stops any later Paused broadcast from being recorded.
        InterstitialHelperBase.audioPaused = false;
    }

}
