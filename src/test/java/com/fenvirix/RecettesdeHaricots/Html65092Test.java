/*
 * Robolectric tests of the Html65092 screen, a WebView that shows recipe pages from the app's
 * assets. Each test starts the screen from the manifest's launch intent. It then drives the
 * WebViewClient, WebChromeClient, download listener, options menu, back key and lifecycle through
 * shadows, and checks what was loaded, started or toasted. Market147956Test reuses start,
 * installBrowser and refuseUnknownActivities. The last two change the shadow package manager, so
 * calling them partway through a test moves later link handling from success to its fallback.
 */
package com.fenvirix.RecettesdeHaricots;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowPackageManager;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class Html65092Test {

    /**
     * Asset URLs in the form the screen loads. HOME is the page shown when no valid page is asked
     * for.
     */
    static final String HOME = "file:///android_asset/Html65092/index.html";
    static final String CHILI = "file:///android_asset/Html65092/chili.html";

    // Starts the screen that the manifest's launch intent names, asking for a page when given
    static ActivityController<Html65092> start(String page) {
        Context context = RuntimeEnvironment.getApplication();
        // The launch intent is resolved from the manifest, so the check below fails if another
        // screen becomes the launcher.
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        assertEquals(Html65092.class.getName(), intent.getComponent().getClassName());
        if (page != null) {
            // The value is a path under the Html65092 asset folder, for example /chili.html.
            intent.putExtra("com.fenvirix.RecettesdeHaricots.NAVIGATION_PAGE", page);
        }
        // setup() runs create, start, postCreate, resume and visible, so the menu and the WebView
        // exist when the test reads them.
        return Robolectric.buildActivity(Html65092.class, intent).setup();
    }

    // A browser that takes http links, and nothing else
    static void installBrowser() throws Exception {
        ComponentName browser = new ComponentName("com.example.browser", "com.example.browser.Browser");
        IntentFilter filter = new IntentFilter(Intent.ACTION_VIEW);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        filter.addCategory(Intent.CATEGORY_BROWSABLE);
        // Only the http scheme is declared, so tel, mailto and other links still find no app once
        // checks are on.
        filter.addDataScheme("http");
        ShadowPackageManager packageManager = shadowOf(RuntimeEnvironment.getApplication().getPackageManager());
        packageManager.addActivityIfNotPresent(browser);
        packageManager.addIntentFilterForActivity(browser, filter);
    }

    static void refuseUnknownActivities() {
        // Without this call, Robolectric records every startActivity. With it, an intent that no
        // known activity matches throws ActivityNotFoundException, which sends the screen to its
        // fallbacks.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
    }

    private static WebView webView(Html65092 activity) {
        return activity.findViewById(R.id.webView1);
    }

    private static WebViewClient client(Html65092 activity) {
        return shadowOf(webView(activity)).getWebViewClient();
    }

    @Test
    public void startShowsTheTitleAndTheHomePageFromTheAssets() throws Exception {
        Html65092 activity = start(null).get();

        assertEquals(activity.getString(R.string.Html65092_activity_title), activity.getTitle().toString());
        assertEquals(HOME, shadowOf(webView(activity)).getLastLoadedUrl());
        // Opening the asset fails if the loaded URL names no existing file.
        activity.getAssets().open("Html65092/index.html").close();
    }

    @Test
    public void requestedPageLoadsOnlyInsideTheAssetFolder() {
        assertEquals(CHILI, shadowOf(webView(start("/chili.html").get())).getLastLoadedUrl());
        // A path that climbs out of the folder with .. is refused, and the home page loads
        // instead.
        assertEquals(HOME, shadowOf(webView(start("/../secret.html").get())).getLastLoadedUrl());
    }

    @Test
    public void intentLinkStartsItsApp() {
        Html65092 activity = start(null).get();

        // true means the screen dealt with the link itself instead of letting the WebView navigate
        // to it.
        assertTrue(client(activity).shouldOverrideUrlLoading(webView(activity),
                "intent://scan/#Intent;scheme=zxing;package=com.example.scanner;end"));
        // getNextStartedActivity takes the oldest recorded start, so this reads the intent the
        // link just started.
        assertEquals("com.example.scanner", shadowOf(activity).getNextStartedActivity().getPackage());
    }

    @Test
    public void telLinkOpensTheDialerOrTellsThereIsNone() {
        Html65092 activity = start(null).get();

        assertTrue(client(activity).shouldOverrideUrlLoading(webView(activity), "tel:0123456789"));
        // ACTION_DIAL opens the dialer with the number and does not place a call.
        assertEquals(Intent.ACTION_DIAL, shadowOf(activity).getNextStartedActivity().getAction());

        refuseUnknownActivities();
        // Now no dialer matches, so a toast says so and the page stays on HOME.
        assertTrue(client(activity).shouldOverrideUrlLoading(webView(activity), "tel:0123456789"));
        assertEquals(activity.getString(R.string.dialer_not_available), ShadowToast.getTextOfLatestToast());
        assertEquals(HOME, shadowOf(webView(activity)).getLastLoadedUrl());
    }

    @Test
    public void mailtoLinkGoesToAnAppOrLoadsInPlace() {
        Html65092 activity = start(null).get();

        assertTrue(client(activity).shouldOverrideUrlLoading(webView(activity), "mailto:chef@example.com"));
        Intent mail = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, mail.getAction());
        assertEquals("mailto:chef@example.com", mail.getDataString());

        refuseUnknownActivities();
        assertTrue(client(activity).shouldOverrideUrlLoading(webView(activity), "mailto:chef@example.com"));
        // With no mail app, the mailto link is loaded in the WebView itself.
        assertEquals("mailto:chef@example.com", shadowOf(webView(activity)).getLastLoadedUrl());
    }

    @Test
    public void ordinaryLinkLoadsInPlaceAndAboutBlankReloadsTheLastOne() {
        Html65092 activity = start(null).get();

        assertTrue(client(activity).shouldOverrideUrlLoading(webView(activity), CHILI));
        assertEquals(CHILI, shadowOf(webView(activity)).getLastLoadedUrl());
        // HOME is loaded without passing through the client, so CHILI stays the last link the
        // client handled. about:blank then brings back CHILI rather than the WebView's current
        // page.
        webView(activity).loadUrl(HOME);
        assertTrue(client(activity).shouldOverrideUrlLoading(webView(activity), "about:blank"));
        assertEquals(CHILI, shadowOf(webView(activity)).getLastLoadedUrl());
        // Ordinary links and about:blank never start another app.
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void refreshFromTheMenuReloadsThePage() {
        Html65092 activity = start(null).get();

        // Performs the refresh item the way a tap would, through the activity's item handling.
        assertTrue(shadowOf(activity).getOptionsMenu().performIdentifierAction(R.id.refresh, 0));
        assertEquals(1, shadowOf(webView(activity)).getReloadInvocations());
    }

    @Test
    public void backGoesBackInTheHistoryThenLeaves() {
        Html65092 activity = start(null).get();
        // Two history entries let the first back press go back and leave nothing for the second.
        shadowOf(webView(activity)).pushEntryToHistory(HOME);
        shadowOf(webView(activity)).pushEntryToHistory(CHILI);

        pressBack(activity);
        assertEquals(1, shadowOf(webView(activity)).getGoBackInvocations());
        assertFalse(activity.isFinishing());

        pressBack(activity);
        // The count stays at 1: with no history left, the key finishes the activity instead.
        assertEquals(1, shadowOf(webView(activity)).getGoBackInvocations());
        assertTrue(activity.isFinishing());
    }

    private static void pressBack(Html65092 activity) {
        long now = SystemClock.uptimeMillis();
        // Sends a whole press, down then up, so handlers on either event see it.
        activity.dispatchKeyEvent(new KeyEvent(now, now, KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK, 0));
        activity.dispatchKeyEvent(new KeyEvent(now, now, KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK, 0));
    }

    @Test
    public void downloadGoesToAnAppForItsTypeElseToTheBrowser() throws Exception {
        Html65092 activity = start(null).get();
        String url = "http://example.com/haricots.pdf";

        // Activity checks are still off, so the intent typed with the download's mime type is
        // recorded as started.
        shadowOf(webView(activity)).getDownloadListener().onDownloadStart(url, "", "", "application/pdf", 1);
        assertEquals("application/pdf", shadowOf(activity).getNextStartedActivity().getType());

        installBrowser();
        refuseUnknownActivities();
        // With checks on and only the http browser installed, the typed intent finds no app. The
        // screen falls back to an intent with no type, the URL as data and the BROWSABLE category,
        // the same form LinkUtils.openInBrowser builds.
        shadowOf(webView(activity)).getDownloadListener().onDownloadStart(url, "", "", "application/pdf", 1);
        Intent browser = shadowOf(activity).getNextStartedActivity();
        assertNull(browser.getType());
        assertEquals(url, browser.getDataString());
        assertTrue(browser.hasCategory(Intent.CATEGORY_BROWSABLE));
    }

    @Test
    public void chromeClientDoublesTheQuotaAndDeniesGeolocation() {
        Html65092 activity = start(null).get();
        WebChromeClient chrome = shadowOf(webView(activity)).getWebChromeClient();

        long[] quota = new long[1];
        // The estimated database size passed in is 5,000,000 bytes, and the updater receives
        // 10,000,000, twice that.
        chrome.onExceededDatabaseQuota("", "db", 0, 5_000_000, 0, newQuota -> quota[0] = newQuota);
        assertEquals(10_000_000, quota[0]);

        Boolean[] allowed = new Boolean[1];
        // The allow argument is recorded. FALSE rather than null shows that the prompt was
        // answered.
        chrome.onGeolocationPermissionsShowPrompt("http://example.com", (origin, allow, retain) -> allowed[0] = allow);
        assertEquals(Boolean.FALSE, allowed[0]);
    }

    @Test
    public void pauseAndResumeReachTheWebViewAndRecreationRestoresThePage() {
        ActivityController<Html65092> controller = start(null);
        Html65092 activity = controller.get();

        controller.pause();
        // The screen forwards the activity's pause and resume to the WebView.
        assertTrue(shadowOf(webView(activity)).wasOnPauseCalled());
        controller.resume();
        assertTrue(shadowOf(webView(activity)).wasOnResumeCalled());

        shadowOf(webView(activity)).pushEntryToHistory(CHILI);
        Bundle saved = new Bundle();
        controller.saveInstanceState(saved);
        // The view hierarchy state is present, which is what Android restores into the views of
        // the recreated activity.
        assertNotNull(saved.getBundle("android:viewHierarchyState"));
        controller.recreate();
        assertNotSame(activity, controller.get());
        // The recreated screen ends on CHILI, the history entry pushed before saving, and not on
        // HOME.
        assertEquals(CHILI, shadowOf(webView(controller.get())).getLastLoadedUrl());
    }

    @Test
    public void refreshItemSpinsWhileAPageLoads() {
        Html65092 activity = start(null).get();
        // The refresh item's action view is collapsed while no page is loading.
        assertFalse(activity.refreshMenuItem.isActionViewExpanded());

        client(activity).onPageStarted(webView(activity), CHILI, null);
        // onPageStarted expands the action view to show the spinner, and onPageFinished collapses
        // it.
        assertTrue(activity.refreshMenuItem.isActionViewExpanded());
        client(activity).onPageFinished(webView(activity), CHILI);
        assertFalse(activity.refreshMenuItem.isActionViewExpanded());
    }

    @Test
    public void adsAreOffAndTheAdLayoutIsHidden() {
        Html65092 activity = start(null).get();

        // With isAdsEnabled false, the content ad layout is GONE, the result
        // AdManager.loadBannerAd gives for a screen with ads off.
        assertFalse(activity.isAdsEnabled());
        assertEquals(View.GONE, activity.findViewById(R.id.contentAdLayout).getVisibility());
    }

}
