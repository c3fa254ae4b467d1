/*
 * Shows bundled HTML pages in a WebView and decides where each tapped link goes. onCreate
 * configures the view and installs two clients: AppWebViewClient handles navigation and page-load
 * state, and AppChromeClient handles storage quota and location prompts. It then loads a page
 * named by the launching intent, the saved state, or the home page from a string resource. The
 * pageLoading flag and refreshMenuItem are shared by the clients and the menu code, so the refresh
 * spinner shows whether the page starts loading before or after the menu is built. A location
 * prompt parks its callback and origin in fields until onRequestPermissionsResult answers it under
 * request code 1.
 */
package com.fenvirix.RecettesdeHaricots;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.MenuItemCompat;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AlertDialog;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.DownloadListener;
import android.webkit.GeolocationPermissions;
import android.webkit.URLUtil;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebStorage;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class Html65092 extends AndromoActivity {
    // Shared across instances, computed once
    private static AndromoActivity.CachedBoolean adsEnabledState = new AndromoActivity.CachedBoolean();

	// Index of this activity in activity_000_classes
	int activityIndex = -1; 
	
	private int unusedFlag = -1;

	/**
	 * When true, shouldOverrideUrlLoading sends non-asset links to the outside browser; when
	 * false, links load inside this WebView.
	 */
	private boolean openExternally = false;

    /**
     * Set in onPageStarted and cleared in onPageFinished; onCreateOptionsMenu reads it because the
     * menu may be built after a load has already started.
     */
    private boolean pageLoading = false;

	/**
	 * Gates both the WebView geolocation setting in onCreate and the answer in
	 * onGeolocationPermissionsShowPrompt; while it is false, every location request from a page is
	 * refused.
	 */
	private boolean geolocationEnabled = false;

	/**
	 * Drives all five zoom and viewport settings in onCreate together.
	 */
	private boolean zoomEnabled = true;

	// Webview
	WebView webView; 

	// Refresh menu item
	MenuItem refreshMenuItem;
	
	/**
	 * Hold the WebView's pending location request between the prompt and
	 * onRequestPermissionsResult; both are cleared once the answer is delivered.
	 */
	private GeolocationPermissions.Callback geolocationCallback = null;
	private String geolocationOrigin = null;

	// Webview client
	private final class AppWebViewClient extends WebViewClient {

		/**
		 * Last URL this client loaded or handed to another app; an about:blank navigation reloads
		 * it instead.
		 */
		String lastUrl = "";
	
		@Override
		public void onLoadResource(WebView view, String url) {
			
		}
		
		/**
		 * Collapses the refresh item's action view that updateRefreshItem expanded, then flushes
		 * cookies to storage.
		 */
		@Override
		public void onPageFinished(WebView view, String url) {		       
			
			pageLoading = false;
	        if (refreshMenuItem != null) {
	            MenuItemCompat.collapseActionView(refreshMenuItem);
	        }	        

	        // Sync
	        CookieSyncManager.getInstance().sync();   
			
		}

		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon) {
			
	        pageLoading = true;
	        
	        // Make sure the spinning refresh image is displayed
	        updateRefreshItem();
			
		}

		@SuppressWarnings("deprecation")
		@Override
		public void onReceivedError(WebView view, int errorCode,
		                            String description, String failingUrl) {
			
		}

		@SuppressLint("NewApi")
		@Override
		public WebResourceResponse shouldInterceptRequest(WebView view,
		                                                  String url) {
			
			return super.shouldInterceptRequest(view, url);
		}


		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			
			// Special schemes are tried first; anything not handled there drops through to the
			// openExternally choice below.
			if (url != null && !url.equals("")) {
				
				Uri uri = Uri.parse(url);
				  String scheme = null;
				  if (uri != null)
				   scheme = uri.getScheme();
				
				// An external app link is consumed only if LinkUtils manages to open it; otherwise
				// the scheme checks still run.
				if (LinkUtils.isExternalAppLink(url)) {
					if (LinkUtils.openExternalAppLink(Html65092.this, url)) {
						return true;
					}
				}
				
			    if (scheme != null) {
 
					// Phone links open the dialer rather than loading. If no dialer exists, a
					// toast appears and the link is still consumed, so the WebView never tries to
					// load a tel: URL.
					if (scheme.equals("tel")) {
						try {
						    final Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse(url));
						    Html65092.this.startActivity(intent);
						    lastUrl = url;
							return true;
						}
						catch (Exception ex) {
							Toast.makeText(getApplicationContext(), R.string.dialer_not_available, Toast.LENGTH_SHORT).show();
							return true;
						}
					}
					
					else if (scheme.equals("mailto") || scheme.equals("geo") || scheme.equals("market")) {
						// Mail, map and store links go to whatever app handles them; if none does,
						// the WebView loads the URL itself.
						try {
							final Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
						    Html65092.this.startActivity(intent);
							lastUrl = url;
							return true;
						}
						catch (Exception ex) {
							view.loadUrl(url);
							lastUrl = url;
							return true;
						}						
					}
					
					else if (scheme.equals("vnd.youtube")) {
						try {
							final Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
						    Html65092.this.startActivity(intent);
							lastUrl = url;
							return true;
						}
						catch (Exception ex) {
							view.loadUrl(url);
							lastUrl = url;
							return true;
						}
					}

			    }

			}
			
			
			// With openExternally set, asset pages stay inside the WebView and everything else
			// goes to the browser, loading in place if no browser activity exists. Every path here
			// returns true, so the WebView never performs the navigation itself.
			if (openExternally) {
		       
				try {
					
					if (!URLUtil.isAssetUrl(url)) {
						try {
							LinkUtils.openInBrowser(view.getContext(), url);
							lastUrl = url;
							return true;
						}
						catch (ActivityNotFoundException e) {
							view.loadUrl(url);
							lastUrl = url;
							return true;
						}
					}
					
					else {
						view.loadUrl(url);
						lastUrl = url;
						return true;						
					}
					
				}
				catch (Exception ex) {
					view.loadUrl(url);
					lastUrl = url;
					return true;
				}

			}


			
			else {
							
				if (!url.equals("file:///android_asset/webkit/")) {
					if (!url.equals("about:blank")) {
						view.loadUrl(url);
						lastUrl = url;
					}
					else {
						view.loadUrl(lastUrl);					
					}
					return true;
				}
				

			}
			
			
			return false;
			
		}
		
	}

	// Chrome client
	private final class AppChromeClient extends WebChromeClient { 

		@Override 
		public void onExceededDatabaseQuota(String url, String databaseIdentifier, 
	            long currentQuota, long estimatedSize, long totalUsedQuota, 
	            WebStorage.QuotaUpdater quotaUpdater) { 

			// Grants twice the size the page asked for, so an estimated 5 MB becomes a 10 MB
			// quota.
			quotaUpdater.updateQuota(estimatedSize * 2);

		}
		
	    @Override
	    public void onGeolocationPermissionsShowPrompt(final String origin, final GeolocationPermissions.Callback callback) {
			
	        // With location enabled and the permission already granted, the origin is allowed at
	        // once. Without the permission, the callback is parked and the system request is made,
	        // preceded by an explanation dialog when Android says a rationale should be shown. The
	        // final false means the answer is not remembered.
	        if (geolocationEnabled) {
	            if (ContextCompat.checkSelfPermission(Html65092.this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
	                geolocationCallback = callback;
	                geolocationOrigin = origin;
	                if (ActivityCompat.shouldShowRequestPermissionRationale(Html65092.this, Manifest.permission.ACCESS_FINE_LOCATION)) {
	                    String message = getString(R.string.location_permission_request);
	                    DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								// Cancel refuses the page; OK moves on to the system request,
								// whose answer arrives in onRequestPermissionsResult.
								switch (which) {
									case DialogInterface.BUTTON_NEGATIVE:
										geolocationCallback.invoke(geolocationOrigin, false, false);
										break;
									case DialogInterface.BUTTON_POSITIVE:
										ActivityCompat.requestPermissions(Html65092.this, 
												new String[]{Manifest.permission.ACCESS_FINE_LOCATION},
												1);
										break;
								}
							}
	                    };
	                    // Dismissing the dialog without a button counts as a refusal, so the page
	                    // is not left waiting.
	                    DialogInterface.OnCancelListener cancelListener = new DialogInterface.OnCancelListener() { 
								@Override
								public void onCancel(DialogInterface dialog) {
									geolocationCallback.invoke(geolocationOrigin, false, false);
								}
	                    };
	                    AlertDialog.Builder builder = new AlertDialog.Builder(Html65092.this)
	                            .setMessage(message);
	                    builder.setPositiveButton(android.R.string.ok, listener);
	                    builder.setNegativeButton(android.R.string.cancel, listener);
	                    builder.setOnCancelListener(cancelListener);
	                    
	                    AlertDialog dialog = builder.create();	                    

		                dialog.show();
	                } else {
	                    ActivityCompat.requestPermissions(Html65092.this, 
	                            new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, 
	                            1);
	                }
	            } else {
	                callback.invoke(origin, true, false);
	            }
	        } else {
	            callback.invoke(origin, false, false);
	        }
	    }
		
	
	} 
	
	// Get activity classes from XML
	@Override
	public final String[] getActivityClasses() {
		// The same array that onCreate searches to set activityIndex.
		return getResources().getStringArray(R.array.activity_000_classes);
	}

	// Get activity title from XML
	@Override
	protected final String getActivityTitle() {
		return getString(R.string.Html65092_activity_title);
	}

	@Override
	protected final boolean isAdsEnabled() {
		if (!adsEnabledState.initialized) {
			// AdSettings decides. The result is cached in a static field, so it is computed once
			// per process for all instances.
			adsEnabledState.value = AdSettings.forActivity(this) != null;
			adsEnabledState.initialized = true;
		}
		return adsEnabledState.value;
	}


	// Apply the layout
	@Override
	protected final void applyLayout() {
		setContentView(R.layout.webview_main);
	}	
	
	 /**
	  * Expands the refresh item's action view to show the loading spinner; does nothing until
	  * onCreateOptionsMenu has found the item.
	  */
	 protected final void updateRefreshItem() {
		 if (refreshMenuItem != null) {
			 MenuItemCompat.expandActionView(refreshMenuItem);
		 }
	 }

	@Override
	public void onBackPressed() {

		super.onBackPressed();
		
	}

	@SuppressLint("NewApi")
	@SuppressWarnings("deprecation")
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Determine the activity index in the classes
		if (activityIndex == -1) {

			// An entry matches when the package name plus "." plus the entry equals this class
			// name. For example, "Html65092" matches com.fenvirix.RecettesdeHaricots.Html65092. The
			// index stays -1 if the class is not listed.
			String[] allClasses = getResources().getStringArray(R.array.activity_000_classes);
			String thisClassName = this.getClass().getName();
			String thisClassNamePrefix = getPackageName() + ".";

			for (int i = 0; i < allClasses.length; i++) {
				if (thisClassName.equals(thisClassNamePrefix + allClasses[i])) {
					activityIndex = i;
					break;
				}
			}

		}

		ActionBar actionBar = getSupportActionBar();

		if (actionBar != null) {
		    actionBar.setDisplayShowTitleEnabled(true);
		    actionBar.show();
		}
		
		// Instantiate cookie manager
		CookieSyncManager.createInstance(this);
		
		// Webview
		webView = findViewById(R.id.webView1);		
		// The chrome client is installed before any page loads, so quota and location prompts
		// reach it.
		webView.setWebChromeClient(new AppChromeClient());			

		if (geolocationEnabled) {
			webView.getSettings().setGeolocationEnabled(true);
		}
		
		// Web client
		webView.setWebViewClient(new AppWebViewClient());
      
		webView.getSettings().setJavaScriptEnabled(true);
		webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
		webView.getSettings().setLightTouchEnabled(true);
		webView.getSettings().setDatabaseEnabled(true);
		// Built from the package name, e.g. /data/data/com.fenvirix.RecettesdeHaricots/databases/.
		webView.getSettings().setDatabasePath("/data/data/" + getPackageName() + "/databases/");
		webView.getSettings().setDomStorageEnabled(true);

		// From Lollipop on, mixed content uses the compatibility mode and the view accepts
		// third-party cookies.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			webView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);			
			CookieManager.getInstance().setAcceptThirdPartyCookies(webView, true);
		}

        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.ECLAIR_MR1) {
        	webView.getSettings().setPluginState(WebSettings.PluginState.ON); 
        }
		
		// Built-in zoom with the on-screen buttons hidden gives pinch zoom only; overview mode and
		// wide viewport let wide pages open zoomed out to fit.
		webView.getSettings().setBuiltInZoomControls(zoomEnabled);
		webView.getSettings().setDisplayZoomControls(false);
		webView.getSettings().setSupportZoom(zoomEnabled);
		webView.getSettings().setLoadWithOverviewMode(zoomEnabled);
		webView.getSettings().setUseWideViewPort(zoomEnabled);

        
		// Downloads go to an app that can view the file's MIME type, or to the browser if none
		// can.
		webView.setDownloadListener(new DownloadListener() {
			@Override
			public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {

			    Intent i = new Intent(Intent.ACTION_VIEW);
			    i.setDataAndType(Uri.parse(url), mimetype);
			    
			    try {
			    	startActivity(i);
			    } catch (ActivityNotFoundException e) {
			    	LinkUtils.openInBrowser(webView.getContext(), url);
			    }
			    
			}
		});

	    
		String requestedPage = "";	
		
		// Get any page that was requested by an intent
		Intent intent = getIntent();		
		if (intent != null) {
			requestedPage = intent.getStringExtra("com.fenvirix.RecettesdeHaricots.NAVIGATION_PAGE");
		}
	
		// Use page if it has been set otherwise
		if (requestedPage != null && !requestedPage.equals("")) {
		
			// Generate asset url based on subfolder name
			String contentLink = "file:///android_asset/Html65092" + requestedPage;
			
			// Load the asset
			if (isInsideAssetFolder(contentLink)) {
				webView.loadUrl(contentLink);
			}
			else {
				webView.loadUrl(getString(R.string.Html65092_webview_content));
			}

		}

		// Restore previous page if one exists
		else {
			
			// Without a requested page, WebView history saved by onSaveInstanceState is restored;
			// only a fresh start loads the home page.
			if (savedInstanceState != null) {
				webView.restoreState(savedInstanceState);		    		
			}
			
			// Load the home page
			else {
			
				webView.loadUrl(getString(R.string.Html65092_webview_content));
				
			}
	
		}
		
        // Loads a banner into the content ad container.
        AdManager.loadBannerAd(this, findViewById(R.id.contentAdLayout), AdPlacement.Position.CONTENT);
		
	}

	private static boolean isInsideAssetFolder(String link) {
		Uri uri = Uri.parse(link);
		if (!"file".equals(uri.getScheme()) || (uri.getAuthority() != null && !uri.getAuthority().equals(""))) {
			return false;
		}
		java.util.List<String> segments = uri.getPathSegments();
		if (segments.isEmpty() || !"android_asset".equals(segments.get(0))) {
			return false;
		}
		for (String segment : segments) {
			if (segment.equals("..") || segment.indexOf('\\') >= 0) {
				return false;
			}
		}
		return true;
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {

		MenuInflater inflater = this.getMenuInflater();
		inflater.inflate(R.menu.webview_options_menu, menu);

        // The item is looked up on every menu build. If a page is already loading, the spinner is
        // shown now, because onPageStarted had no item to expand.
        refreshMenuItem = menu.findItem(R.id.refresh);
        if (pageLoading) {
            updateRefreshItem();
        }		
		
		return super.onCreateOptionsMenu(menu);
	}
		  
	@Override
	protected void onDestroy () {

		super.onDestroy();
		
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		boolean handled;

		// Back first walks the WebView history; the key reaches the activity only when there is no
		// page to return to.
		switch(keyCode) {
		case KeyEvent.KEYCODE_BACK:
			if (webView.canGoBack()) {
				webView.goBack();
				handled = true;
			}
			else {
				handled = super.onKeyDown(keyCode, event);
			}
			break;
		default:
			handled = super.onKeyDown(keyCode, event);
		}

		return handled;
		
	}
	
	@Override
	public boolean onOptionsItemSelected(final MenuItem item) {
		
		boolean handled;
	
		switch (item.getItemId()) {
		    case R.id.refresh:
		    	// Reloads the current page; onPageStarted then shows the spinner.
		    	if (webView != null) {
		    		webView.reload();
		    	}
		        handled = true;
		        break;
		    default:
		        handled = super.onOptionsItemSelected(item);
		}
		
		return handled;		

	}
	
	
	/** 
	 * Call method on webview if it exists. Use reflection to ensure API
	 * level works for all devices. 
	 **/ 
	private void callWebViewMethod(final String methodName) { 
		
	    if (webView == null) {
	        return; 
	    }
	
	    // The method is looked up by name at run time; if it is missing or fails, the exception is
	    // swallowed and the call does nothing.
	    try { 
	        final Method method = WebView.class.getMethod(methodName); 
	        method.invoke(webView); 
	    } 
	    catch (NoSuchMethodException | IllegalAccessException | InvocationTargetException e) { 
	    } 
	
	}

	@Override
	protected void onPause() {
		
		super.onPause();
		
		// Pause JS
		callWebViewMethod("onPause");
		
		// Sync
		CookieSyncManager.getInstance().stopSync();
		
	}

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case 1: {
                // Request code 1 matches the one used when asking for location. With a pending
                // prompt, the first grant result decides the answer and the parked callback is
                // cleared; with none, control falls through to the superclass handler.
                if (geolocationCallback != null && geolocationOrigin != null) {
                    boolean allow = 
                            (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED);
                    geolocationCallback.invoke(geolocationOrigin, allow, false);
                    geolocationCallback = null;
                    geolocationOrigin = null;
                    break;
                }
            }
            default:
            	super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }


	@Override
	protected void onResume() {
		
		super.onResume();
		
		// Resume JS
		callWebViewMethod("onResume");
		
		// Sync
		CookieSyncManager.getInstance().startSync();
				
	}
	
	/**
	 * Stores WebView history in the bundle that onCreate restores.
	 */
	@Override
	public void onSaveInstanceState(Bundle outState) {		
		super.onSaveInstanceState(outState);
				
		// Save the page
		webView.saveState(outState);
		
	}	
	
	@Override
	protected void onStart() {
			
		super.onStart();
				
	}
	  
	@Override
	protected void onStop() {

		super.onStop();
		
	}


}
