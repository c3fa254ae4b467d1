/*
 * Tests the store entry reached from the launch screen's options menu. It should start a store
 * intent for the app's details sublink, then fall back to the Play web page and finally to a toast
 * when no app can take the link. Other cases set LinkUtils.preferredMarket or an Amazon
 * manufacturer to pick other branches.
 */
package com.fenvirix.RecettesdeHaricots;

import android.content.Intent;
import android.view.Menu;
import android.view.MenuItem;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class Market147956Test {

    /**
     * The part after the store prefix. Every expected URL is a prefix followed by this sublink.
     */
    private static final String SUBLINK = "details?id=com.fenvirix.RecettesdeHaricots";

    // Chooses the store entry from the options menu of the started app
    private static Html65092 chooseStoreEntry() {
        Html65092 activity = Html65092Test.start(null).get();
        Menu menu = shadowOf(activity).getOptionsMenu();
        String title = activity.getString(R.string.Market147956_activity_title);
        for (int i = 0; i < menu.size(); i++) {
            MenuItem item = menu.getItem(i);
            // Also checks that the current screen is left out of the menu.
            assertNotEquals(activity.getString(R.string.Html65092_activity_title), item.getTitle().toString());
            if (title.equals(item.getTitle().toString())) {
                // Performing the item runs the base activity's navigation for that entry.
                assertTrue(menu.performIdentifierAction(item.getItemId(), 0));
                return activity;
            }
        }
        throw new AssertionError("no navigation item titled " + title);
    }

    @Test
    public void navigationItemOpensThePlayStore() {
        Intent intent = shadowOf(chooseStoreEntry()).getNextStartedActivity();

        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals("market://" + SUBLINK, intent.getDataString());
    }

    @Test
    public void withoutAStoreAppThePlayWebPageOpensElseTheToast() throws Exception {
        // With checks on and no store app or browser installed, both attempts fail and the toast
        // shows.
        Html65092Test.refuseUnknownActivities();
        Html65092 activity = chooseStoreEntry();
        assertEquals(activity.getString(R.string.unable_to_open_market_link), ShadowToast.getTextOfLatestToast());

        // An http browser now takes the Play web page, the second choice.
        Html65092Test.installBrowser();
        Intent intent = shadowOf(chooseStoreEntry()).getNextStartedActivity();
        assertEquals("http://play.google.com/store/apps/" + SUBLINK, intent.getDataString());
    }

    @Test
    public void aPreferredMarketTakesTheSublink() {
        // preferredMarket is static, so finally resets it and keeps later tests on the Play path.
        LinkUtils.preferredMarket = "appmarket://";
        try {
            assertEquals("appmarket://" + SUBLINK, shadowOf(chooseStoreEntry()).getNextStartedActivity().getDataString());
        }
        finally {
            LinkUtils.preferredMarket = "";
        }
    }

    @Test
    public void onAnAmazonDeviceASublinkWithoutAsinShowsTheToast() {
        // The manufacturer check ignores case, so "amazon" picks the Amazon branch. The sublink
        // has no asin, so nothing starts and the toast shows.
        ShadowBuild.setManufacturer("amazon");
        Html65092 activity = chooseStoreEntry();

        assertNull(shadowOf(activity).getNextStartedActivity());
        assertEquals(activity.getString(R.string.unable_to_open_market_link), ShadowToast.getTextOfLatestToast());
    }

}
