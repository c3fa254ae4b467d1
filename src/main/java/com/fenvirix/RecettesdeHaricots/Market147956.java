package com.fenvirix.RecettesdeHaricots;

import android.content.Context;
import android.widget.Toast;

public class Market147956 {

	/**
	 * Chooses a store: Amazon by ASIN, then a preferred market, then Play.
	 */
	public void runIntent(Context context) {
		
		String link = context.getApplicationContext().getResources().getString(R.string.Market147956_sublink);
		
		// Need to convert link if executing in the Amazon App Store
		if (LinkUtils.isAmazonAppStore()) {
			
			String asin = LinkUtils.extractAsin(link);
			// An empty ASIN shows a toast instead.
			if (asin.length() > 0) {
				LinkUtils.openMarketLink(context, "amzn://apps/" + asin, "http://www.amazon.com/gp/mas/dl/" + asin);
			}
			else {
			    Toast.makeText(context, R.string.unable_to_open_market_link, Toast.LENGTH_SHORT).show(); 				
			}
			
		}
		
		else if (LinkUtils.hasPreferredMarket()) {
		    
			String preferredMarketLink = LinkUtils.getPreferredMarketLink(context, link);
			// An empty preferred link opens nothing.
			if (preferredMarketLink != null && !preferredMarketLink.equals("")) {
				LinkUtils.openMarketLink(context, preferredMarketLink, preferredMarketLink);
			}		
		
		}
		
		// Use the Play store
		else {
			
			String url = "http://play.google.com/store/";
			
			if (link.startsWith("details?") || link.startsWith("developer?")) {
				url = "http://play.google.com/store/apps/";
			}
			
			else if (link.startsWith("dev?")) {
				 url = "https://play.google.com/store/apps/";
			}
			
			LinkUtils.openMarketLink(context, "market://" + link, url + link);
			
		}		
	
	}

}
