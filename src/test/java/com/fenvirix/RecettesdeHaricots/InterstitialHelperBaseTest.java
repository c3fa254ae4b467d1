/*
 * Tests InterstitialHelperBase through a subclass with fixed timing and availability. The
 * availability check and the caller's action both log into one event list. show() plays a full ad
 * cycle (request, onAdShown, onAdDismissed) with markers between the steps, so the action's place
 * in the list shows when the base class ran it. The second test builds the audio receiver named in
 * the manifest, feeds it hand-made broadcasts, and checks the static currentAudio and audioPaused
 * fields.
 */
package com.fenvirix.RecettesdeHaricots;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Parcelable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.*;

@RunWith(RobolectricTestRunner.class)
public class InterstitialHelperBaseTest {

    private final List<String> events = new ArrayList<>();

    // An ad network's interstitial, as its callers hand it in
    private final class Interstitial extends InterstitialHelperBase {
        final int timing;
        final boolean canShow;

        Interstitial(int timing, boolean canShow) {
            this.timing = timing;
            this.canShow = canShow;
        }

        @Override
        protected int getDisplayState() {
            return timing;
        }

        @Override
        protected boolean canShowAd() {
            // Logging each availability check places the action before or after it.
            events.add("check");
            return canShow;
        }

        @Override
        protected boolean showOnActivity(Activity activity) {
            return canShow;
        }

        @Override
        protected boolean isReady() {
            return canShow;
        }
    }

    private List<String> show(int timing, boolean canShow) {
        events.clear();
        // Set before each cycle, so the check after onAdDismissed proves the dismissal cleared it.
        InterstitialHelperBase.audioPaused = true;
        Interstitial interstitial = new Interstitial(timing, canShow);
        // The action only logs, so its position among the markers gives the moment it ran.
        interstitial.showWithCallback(() -> events.add("action"));
        events.add("requested");
        interstitial.onAdShown();
        events.add("shown");
        interstitial.onAdDismissed();
        assertFalse(InterstitialHelperBase.audioPaused);
        return events;
    }

    @Test
    public void actionRunsOnceAtTheMomentItsTimingSays() {
        // IMMEDIATE runs the action before canShowAd. The later timings wait for the request, for
        // onAdShown or for onAdDismissed.
        assertEquals(List.of("action", "check", "requested", "shown"), show(InterstitialTiming.IMMEDIATE, true));
        assertEquals(List.of("check", "action", "requested", "shown"), show(InterstitialTiming.ON_REQUEST, true));
        assertEquals(List.of("check", "requested", "action", "shown"), show(InterstitialTiming.ON_SHOWN, true));
        assertEquals(List.of("check", "requested", "shown", "action"), show(InterstitialTiming.ON_CLOSED, true));
        // When no ad can show, ON_CLOSED does not wait for a close: the action runs right after
        // the failed check.
        assertEquals(List.of("check", "action", "requested", "shown"), show(InterstitialTiming.ON_CLOSED, false));
    }

    // A broadcast of the audio service with its state and item
    private static Intent broadcast(String state, AudioItem item) {
        // The overridden getters answer every extra name with state or item, so the test does not
        // depend on which extra keys the receiver reads.
        return new Intent("") {
            @Override
            public String getStringExtra(String name) {
                return state;
            }

            @SuppressWarnings("unchecked")
            @Override
            public <T extends Parcelable> T getParcelableExtra(String name) {
                return (T) item;
            }
        };
    }

    @Test
    public void receiverRecordsThePausedItemOnlyWhileAPauseIsAwaited() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // The receiver is looked up in the manifest, which also checks that it is declared there
        // and not exported.
        ActivityInfo info = context.getPackageManager().getReceiverInfo(
                new ComponentName(context, InterstitialHelperBase.AudioServiceReceiver.class), 0);
        assertFalse(info.exported);
        // Built by reflection from the manifest's class name through its no-argument constructor.
        BroadcastReceiver receiver = (BroadcastReceiver) Class.forName(info.name).getDeclaredConstructor().newInstance();
        AudioItem paused = new AudioItem();
        // Reset because the field is static and may still hold an item from an earlier test.
        InterstitialHelperBase.currentAudio = null;

        InterstitialHelperBase.audioPaused = true;
        // A Playing broadcast records nothing, even while a pause is awaited.
        receiver.onReceive(context, broadcast("Playing", paused));
        assertNull(InterstitialHelperBase.currentAudio);
        receiver.onReceive(context, broadcast("Paused", paused));
        // The Paused broadcast stores the very item it carries and clears the flag.
        assertSame(paused, InterstitialHelperBase.currentAudio);
        assertFalse(InterstitialHelperBase.audioPaused);

        receiver.onReceive(context, broadcast("Paused", new AudioItem()));
        // Now that the flag is false, a later Paused broadcast leaves the first item in place.
        assertSame(paused, InterstitialHelperBase.currentAudio);
    }

}
