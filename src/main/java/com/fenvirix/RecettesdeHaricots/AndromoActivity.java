/*
 * Base class for the app's screens. onCreate lays the screen out through applyLayout and then sets
 * its title. The options menu lists every entry of getActivityClasses except the current screen.
 * When the user picks one of these items, the entry is resolved by reflection within the app's
 * package: an Activity entry is started, and any other entry gets runIntent(Context) called on a
 * fresh instance. A menu item's id is its entry's index, so menu creation and selection both
 * depend on the array keeping the same order.
 */
package com.fenvirix.RecettesdeHaricots;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.Menu;
import android.view.MenuItem;

/**
 * Base of the app's screens: lays out the screen, sets its title and lets the user reach the
 * other entries of getActivityClasses from the options menu.
 */
public abstract class AndromoActivity extends AppCompatActivity {

	// Menu group of the navigation items; an item's id is its entry's index
	private static final int NAVIGATION_GROUP = 1;

	static class CachedBoolean {
		boolean initialized;
		boolean value;
	}

	/**
	 * Holds class names relative to the app's package. Their order sets the menu item ids.
	 */
	public abstract String[] getActivityClasses();

	protected abstract String getActivityTitle();

	protected abstract boolean isAdsEnabled();

	protected abstract void applyLayout();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		applyLayout();
		setTitle(getActivityTitle());
	}

	// One item for each entry other than this screen, titled by <entry>_activity_title
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		String[] classes = getActivityClasses();
		for (int i = 0; i < classes.length; i++) {
			// Compares full class names to leave the current screen out. For example, entry
			// Html65092 on screen com.fenvirix.RecettesdeHaricots.Html65092 gets no item.
			if (!getClass().getName().equals(getPackageName() + "." + classes[i])) {
				// Each entry needs a string resource named <entry>_activity_title to give its item
				// a title.
				int title = getResources().getIdentifier(classes[i] + "_activity_title", "string", getPackageName());
				menu.add(NAVIGATION_GROUP, i, Menu.NONE, title);
			}
		}
		return super.onCreateOptionsMenu(menu);
	}

	/**
	 * An Activity entry is started, any other is created and its runIntent(Context) called.
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Items outside the navigation group go to the superclass chain.
		if (item.getGroupId() != NAVIGATION_GROUP) {
			return super.onOptionsItemSelected(item);
		}
		try {
			// The item id indexes back into getActivityClasses, so id 1 names the second entry.
			Class<?> entry = Class.forName(getPackageName() + "." + getActivityClasses()[item.getItemId()]);
			if (Activity.class.isAssignableFrom(entry)) {
				startActivity(new Intent(this, entry));
			}
			else {
				// A non-Activity entry needs a no-argument constructor and a public
				// runIntent(Context) method.
				entry.getMethod("runIntent", Context.class).invoke(entry.getDeclaredConstructor().newInstance(), this);
			}
		}
		catch (ReflectiveOperationException e) {
			// A wrong entry name, a missing method or a failure inside runIntent all surface as an
			// unchecked exception when the item is selected.
			throw new IllegalStateException(e);
		}
		return true;
	}

}
