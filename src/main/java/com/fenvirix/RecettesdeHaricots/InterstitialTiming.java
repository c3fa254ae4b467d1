/*
 * Codes a helper's getDisplayState returns to choose the moment the caller's action runs relative
 * to the interstitial.
 */
package com.fenvirix.RecettesdeHaricots;

/**
 * When InterstitialHelperBase runs the caller's action: before the ad, when it is requested,
 * when it is shown or when it is closed.
 */
public final class InterstitialTiming {

    /**
     * IMMEDIATE runs the action before canShowAd is even checked. When no ad can show, the other
     * timings run it right after the failed check.
     */
    public static final int IMMEDIATE = 0;
    public static final int ON_REQUEST = 1;
    public static final int ON_SHOWN = 2;
    public static final int ON_CLOSED = 3;

}
