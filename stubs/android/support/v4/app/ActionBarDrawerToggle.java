/*
 * Stand-in for ActionBarDrawerToggle from the Android Support Library (support-v4), which no
 * reachable registry serves. It ties the action bar's home button to the start drawer of a
 * DrawerLayout; the indicator is swapped for the drawer image, without the sliding animation.
 */
package android.support.v4.app;

import android.app.Activity;
import android.content.res.Configuration;
import android.support.v4.widget.DrawerLayout;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.View;

public class ActionBarDrawerToggle implements DrawerLayout.DrawerListener {

	private final Activity mActivity;
	private final DrawerLayout mDrawerLayout;
	private final int mDrawerImageResource;
	private final int mOpenDrawerContentDescRes;
	private final int mCloseDrawerContentDescRes;

	public ActionBarDrawerToggle(Activity activity, DrawerLayout drawerLayout, int drawerImageRes,
			int openDrawerContentDescRes, int closeDrawerContentDescRes) {
		mActivity = activity;
		mDrawerLayout = drawerLayout;
		mDrawerImageResource = drawerImageRes;
		mOpenDrawerContentDescRes = openDrawerContentDescRes;
		mCloseDrawerContentDescRes = closeDrawerContentDescRes;
	}

	/**
	 * Shows the drawer image as the home-as-up indicator, with the description of what the next
	 * tap does.
	 */
	public void syncState() {
		mActivity.getActionBar().setHomeAsUpIndicator(mDrawerImageResource);
		updateContentDescription(mDrawerLayout.isDrawerOpen(Gravity.START));
	}

	public void onConfigurationChanged(Configuration newConfig) {
		syncState();
	}

	/**
	 * The home item (android.R.id.home) opens the start drawer when it is closed and closes it
	 * when open, and is reported as handled. Any other item is left to the caller.
	 */
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() != android.R.id.home) {
			return false;
		}
		// Checks isDrawerOpen. The support-library toggle checks isDrawerVisible, so it closes a
		// drawer mid-slide, where this stub opens it.
		if (mDrawerLayout.isDrawerOpen(Gravity.START)) {
			mDrawerLayout.closeDrawer(Gravity.START);
		} else {
			mDrawerLayout.openDrawer(Gravity.START);
		}
		return true;
	}

	@Override
	public void onDrawerSlide(View drawerView, float slideOffset) {
	}

	@Override
	public void onDrawerOpened(View drawerView) {
		updateContentDescription(true);
	}

	@Override
	public void onDrawerClosed(View drawerView) {
		updateContentDescription(false);
	}

	@Override
	public void onDrawerStateChanged(int newState) {
	}

	private void updateContentDescription(boolean drawerOpen) {
		mActivity.getActionBar().setHomeActionContentDescription(
				drawerOpen ? mCloseDrawerContentDescRes : mOpenDrawerContentDescRes);
	}
}
