/*
 * Base for interstitial helpers that runs a caller's action at the point in an ad's life given by
 * getDisplayState. showWithCallback stores the action, and subclasses later report the ad being
 * shown or dismissed through onAdShown and onAdDismissed. Each of these paths tells AdManager the
 * interstitial is finished. Static fields hold audio state that AudioServiceReceiver updates.
 */
package com.fenvirix.RecettesdeHaricots;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public abstract class InterstitialHelperBase {

    static AudioItem currentAudio;

    static boolean audioPaused;

    static Context appContext;

    static AudioServiceReceiver audioReceiver;

    boolean enabled = true;
    private Runnable pendingAction;

    /**
     * Clears the action after running it, so each stored action runs at most once, whichever path
     * reaches it first.
     */
    private void runPendingAction() {
        if (pendingAction != null) {
            pendingAction.run();
            pendingAction = null;
        }
    }

    protected abstract int getDisplayState();

    public final boolean showWithCallback(Runnable action) {
        pendingAction = action;

        // IMMEDIATE runs the action before the ad is even checked. When canShowAd is false, the
        // action runs at once for every timing, so the caller is not left waiting for an ad that
        // will not appear.
        if (getDisplayState() == InterstitialTiming.IMMEDIATE) {
            runPendingAction();
            AdManager.onInterstitialFinished();
        }

        boolean result = canShowAd();

        if (result) {
            if (getDisplayState() == InterstitialTiming.ON_REQUEST) {
                runPendingAction();
                AdManager.onInterstitialFinished();
            }
        } else {
            runPendingAction();
            AdManager.onInterstitialFinished();
        }

        return result;
    }

    protected abstract boolean canShowAd() ;

    protected abstract boolean showOnActivity(Activity activity) ;

    protected void onActivityReady(Activity activity) {
    }

    protected abstract boolean isReady();

    /**
     * A pending ON_SHOWN action runs here, an ON_CLOSED one in onAdDismissed.
     */
    protected final void onAdShown() {
        if (getDisplayState() == InterstitialTiming.ON_SHOWN) {
            runPendingAction();
        }
        AdManager.onInterstitialFinished();
    }

    protected final void onAdDismissed() {
        if (getDisplayState() == InterstitialTiming.ON_CLOSED) {
            runPendingAction();
        }
        AdManager.onInterstitialFinished();
    }

    public static class AudioServiceReceiver extends BroadcastReceiver {

        /**
         * Acts only on a broadcast naming the Paused state while audioPaused is set: it stores the
         * carried item as currentAudio and clears the flag.
         */
        @Override
        public void onReceive(Context context, Intent intent) {

            if (intent != null) {
                if ("".equals(intent.getAction())) {
                    String requestName = intent.getStringExtra("");
                    AudioPlaybackService.State requestType = AudioPlaybackService.State.valueOf(requestName);
                    switch (requestType) {
                        case Paused:
                            if (InterstitialHelperBase.audioPaused) {
                                InterstitialHelperBase.currentAudio = intent.getParcelableExtra("");
                                InterstitialHelperBase.audioPaused = false;
                            }
                            break;
                    }
                }
            }

        }

    }

}
