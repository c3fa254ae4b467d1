/*
 * Resolves the launcher class from the package's launch intent rather than naming a screen. It
 * builds that screen, drains the main looper so posted work finishes, then maps the WebView's last
 * URL back to its asset file and prints its text along with the title, menu titles and ad area
 * state.
 */
package com.fenvirix.RecettesdeHaricots;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.Menu;
import android.view.View;
import android.webkit.WebView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.io.InputStream;
import java.nio.charset.StandardCharsets;

import static org.robolectric.Shadows.shadowOf;

/**
 * Starts the app the way Android does, from the launch intent of its package, and prints what
 * the screen holds. Not a test: run it with mvn -q test -Dtest=StartApp [-Dpage=/chili.html].
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    @Test
    public void start() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        // -Dpage is passed as the same navigation extra the screen reads, for example /chili.html.
        String page = System.getProperty("page");
        if (page != null) {
            intent.putExtra("com.fenvirix.RecettesdeHaricots.NAVIGATION_PAGE", page);
        }
        Class<? extends Activity> launcher =
                Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        Activity activity = Robolectric.buildActivity(launcher, intent).setup().get();
        // Runs the work posted to the main thread during setup before anything is read.
        ShadowLooper.idleMainLooper();

        WebView webView = activity.findViewById(R.id.webView1);
        String url = shadowOf(webView).getLastLoadedUrl();
        System.out.println("Screen: " + launcher.getSimpleName());
        System.out.println("Title: " + activity.getTitle());
        System.out.println("Loaded in webView1: " + url);
        String asset = url.substring("file:///android_asset/".length());
        try (InputStream in = activity.getAssets().open(asset)) {
            System.out.println(new String(in.readAllBytes(), StandardCharsets.UTF_8));
        }
        Menu menu = shadowOf(activity).getOptionsMenu();
        // menu is checked for null because a screen may create no options menu.
        for (int i = 0; menu != null && i < menu.size(); i++) {
            System.out.println("Menu item: " + menu.getItem(i).getTitle());
        }
        // Only VISIBLE counts as shown; GONE and INVISIBLE both print false.
        boolean adShown = activity.findViewById(R.id.contentAdLayout).getVisibility() == View.VISIBLE;
        System.out.println("Ad area shown: " + adShown);
    }

}
