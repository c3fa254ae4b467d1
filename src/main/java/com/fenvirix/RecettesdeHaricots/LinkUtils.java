/*
 * Sends links out of the app. intent: links go to the app they name, other links go to a browser,
 * and store links go to a store app, then to its web page, then to a toast. Each opener handles
 * failure in one of three ways: it returns false, it lets ActivityNotFoundException reach the
 * caller, or it falls back on its own. preferredMarket is shared static state, read through
 * hasPreferredMarket and getPreferredMarketLink.
 */
package com.fenvirix.RecettesdeHaricots;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.widget.Toast;

import java.net.URISyntaxException;

/**
 * Opens links in other apps, in the browser or in a store.
 */
final class LinkUtils {

	// Link prefix of the preferred market. Empty in this app, so Play is used.
	static String preferredMarket = "";

	// The form in which a page asks for another app
	static boolean isExternalAppLink(String url) {
		// The prefix test is case-sensitive.
		return url.startsWith("intent:");
	}

	/**
	 * Returns false when the link can't be parsed or no app takes it.
	 */
	static boolean openExternalAppLink(Activity activity, String url) {
		try {
			activity.startActivity(Intent.parseUri(url, Intent.URI_INTENT_SCHEME));
			return true;
		}
		catch (URISyntaxException | ActivityNotFoundException e) {
			// A malformed link and a device with no matching app both land here, which leaves the
			// caller free to handle the link another way.
			return false;
		}
	}

	/**
	 * An ActivityNotFoundException goes to the caller.
	 */
	static void openInBrowser(Context context, String url) {
		Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
		// CATEGORY_BROWSABLE restricts the match to activities whose filters accept links from a
		// browser.
		intent.addCategory(Intent.CATEGORY_BROWSABLE);
		context.startActivity(intent);
	}

	static boolean isAmazonAppStore() {
		// The comparison ignores case, so a manufacturer of "amazon" also matches.
		return "Amazon".equalsIgnoreCase(Build.MANUFACTURER);
	}

	// The sublink's asin parameter, or "" when it has none
	static String extractAsin(String link) {
		// A link such as details?id=x has no asin query parameter and so gives "".
		String asin = Uri.parse(link).getQueryParameter("asin");
		return asin == null ? "" : asin;
	}

	/**
	 * Falls back to the web URL in the browser, then to a toast.
	 */
	static void openMarketLink(Context context, String storeUrl, String webUrl) {
		try {
			context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(storeUrl)));
		}
		catch (ActivityNotFoundException e) {
			try {
				// The browser is tried with webUrl only after no app took storeUrl.
				openInBrowser(context, webUrl);
			}
			catch (ActivityNotFoundException e2) {
				// The toast shows only when neither link found an app.
				Toast.makeText(context, R.string.unable_to_open_market_link, Toast.LENGTH_SHORT).show();
			}
		}
	}

	static boolean hasPreferredMarket() {
		// The empty string means no preferred market; any other value becomes the link prefix.
		return !preferredMarket.equals("");
	}

	static String getPreferredMarketLink(Context context, String link) {
		return preferredMarket + link;
	}

}
