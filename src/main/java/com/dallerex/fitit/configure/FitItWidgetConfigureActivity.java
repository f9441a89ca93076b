/*
 * Lets the user configure a home-screen widget instance. The activity shows a navigation drawer of
 * categories read from FitItProPreference, swaps a FitItCategoriesFragment into the content frame
 * for the chosen position, and returns the widget id to the host when a setup result arrives. The
 * widget id comes from the launching intent's extras; without it the activity finishes at once,
 * and an optional CONFIGURE_ITEM extra preselects a category. Category 0's fragment loads device
 * and badge rows from FitItProDataContentProvider through the LoaderManager and fills its views
 * when each cursor arrives; other categories show only an image.
 */
package com.dallerex.fitit.configure;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentManager;
import android.app.LoaderManager;
import android.appwidget.AppWidgetManager;
import android.content.ContentUris;
import android.content.Context;
import android.content.CursorLoader;
import android.content.Intent;
import android.content.Loader;
import android.content.res.Configuration;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.ActionBarDrawerToggle;
import android.support.v4.widget.DrawerLayout;
import android.text.format.DateUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupMenu;
import android.widget.TextView;
import android.widget.Toast;

import com.dallerex.fitit.FitItProDataContentProvider;
import com.dallerex.fitit.FitItWidgetProvider;
import com.dallerex.fitit.R;
import com.dallerex.fitit.db.FitItDatabaseHelper;
import com.dallerex.fitit.preferences.FitItProPreference;
import com.dallerex.fitit.preferences.FitItProPreferenceActivity;
import com.dallerex.fitit.utils.CategoryDrawerAdapter;
import com.dallerex.fitit.utils.FitItErrorLog;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class FitItWidgetConfigureActivity extends Activity implements
		View.OnClickListener, PopupMenu.OnMenuItemClickListener {
	/**
	 * Log tag used by both FitItErrorLog.Log_d and Log.e in this activity.
	 */
	private String TAG = "FitItWidgetConfigureActivity";

	/**
	 * Only activity results carrying this request code are acted on in onActivityResult; results
	 * with any other code are ignored.
	 */
	static final int SETUP_REQUEST = 1; // The request code
	/**
	 * Item ids for the settings popup built in onOptionsItemSelected and dispatched in
	 * onMenuItemClick; they are compared only against popup items, so they may coincide with other
	 * menu ids.
	 */
	private static final int POPUP_MENU_SETTINGS = 1;
	private static final int POPUP_MENU_HELP = 2;// Helpful tips
	private static final int POPUP_MENU_ABOUT = 3;
	private static final int POPUP_MENU_REFRESH = 4;
	/**
	 * Static so the nested static FitItCategoriesFragment can read preferences through it;
	 * onCreate sets it to the application context, not to this activity.
	 */
	private static Context mContext = null;
	/**
	 * Drawer rows, one per category, built by pairing the category image and title lists by index.
	 */
	private List<CategoryDrawerAdapter.ListViewItem> items;
	/**
	 * Kept after the first settings selection so onClick can show the same popup again; null until
	 * then.
	 */
	private PopupMenu popupMenu = null;

	private DrawerLayout mDrawerLayout;
	private ListView mDrawerList;
	private ActionBarDrawerToggle mDrawerToggle;

	/**
	 * Title shown while the drawer is open; mTitle holds the selected category's title for when it
	 * closes.
	 */
	private CharSequence mDrawerTitle;
	private CharSequence mTitle;
	private ArrayList<String> mCategoryTitles;
	private ArrayList<Integer> mCategoryImages;

	/**
	 * Id of the widget instance being configured; it stays INVALID_APPWIDGET_ID if the launching
	 * intent lacks the extra, which makes onCreate finish.
	 */
	private int mAppWidgetId = AppWidgetManager.INVALID_APPWIDGET_ID;

	@SuppressLint("NewApi")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		FitItErrorLog.Log_d(TAG, "onCreate()");
		mContext = this.getApplicationContext();
		FitItProPreference pref = new FitItProPreference(this);

		setContentView(R.layout.activity_main);

		// Shows today's date as month and day only, formatted for the device locale.
		long todayInMill = Calendar.getInstance().getTimeInMillis();
		TextView date_view = (TextView) this.findViewById(R.id.date);
		date_view.setText(DateUtils.formatDateTime(mContext, todayInMill,
				DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_NO_YEAR));

		// Titles and image resource ids are paired by index, so both lists must hold at least
		// categoriesListSize() entries or the loop below throws.
		mCategoryTitles = pref.categories();
		mCategoryImages = pref.categoriesImages();

		// Both start as the activity's own title; selectItem later replaces mTitle through the
		// overridden setTitle.
		mDrawerTitle = mTitle = getTitle();

		mDrawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
		mDrawerList = (ListView) findViewById(R.id.left_drawer);

		mDrawerLayout.setDrawerShadow(R.drawable.drawer_shadow,
				Gravity.START);

		items = new ArrayList<CategoryDrawerAdapter.ListViewItem>();

		// With three categories, for example, items gets (image0, title0), (image1, title1),
		// (image2, title2), and drawer position n later maps to index n in selectItem.
		for (int idx = 0; idx < pref.categoriesListSize(); idx++) {
			items.add(new CategoryDrawerAdapter.ListViewItem(mCategoryImages.get(idx), mCategoryTitles.get(idx)));
		}

		CategoryDrawerAdapter adapter = new CategoryDrawerAdapter(this, items);
		mDrawerList.setAdapter(adapter);
		mDrawerList
				.setOnItemClickListener(new DrawerItemClickListener());

		// Actionbar is displaying Title and "Up" button

		// enable ActionBar app icon to behave as action to toggle nav drawer
		getActionBar().setDisplayHomeAsUpEnabled(true);
		getActionBar().setHomeButtonEnabled(true);

		// ActionBarDrawerToggle ties together the the proper interactions
		// between the sliding drawer and the action bar app icon
		mDrawerToggle = new ActionBarDrawerToggle(this, /* host Activity */
		mDrawerLayout, /* DrawerLayout object */
		R.drawable.ic_drawer, /* nav drawer image to replace 'Up' caret */
		R.string.drawer_open, /* "open drawer" description for accessibility */
		R.string.drawer_close /* "close drawer" description for accessibility */
		) {
			// Restores the selected category's title; the menu refresh lets the refresh and
			// settings actions show again.
			public void onDrawerClosed(View view) {
				getActionBar().setTitle(mTitle);
				invalidateOptionsMenu(); // creates call to
											// onPrepareOptionsMenu()
			}

			// Shows the activity title while the drawer is open; the menu refresh hides the
			// refresh and settings actions.
			public void onDrawerOpened(View drawerView) {
				getActionBar().setTitle(mDrawerTitle);
				invalidateOptionsMenu(); // creates call to
											// onPrepareOptionsMenu()
			}
		};
		mDrawerLayout.setDrawerListener(mDrawerToggle);

		// On a fresh start the first category is shown; after recreation the FragmentManager
		// restores the previous fragment on its own.
		if (savedInstanceState == null) {
			selectItem(0);
		}

		Intent prev_intent = getIntent();
		Bundle extras = prev_intent.getExtras();
		if (extras != null) {
			// The default INVALID_APPWIDGET_ID makes an intent whose extras lack the widget id
			// behave like one with no extras at all.
			mAppWidgetId = extras.getInt(AppWidgetManager.EXTRA_APPWIDGET_ID,
					AppWidgetManager.INVALID_APPWIDGET_ID);
		}

		// If they gave us an intent without the widget ID, just bail.
		if (mAppWidgetId != AppWidgetManager.INVALID_APPWIDGET_ID) {
			// 99 marks an absent extra. With no CONFIGURE_ITEM the default fails the < 99 test and
			// the category picked above stays; a value of 2 replaces it with the third category.
			// The value must be a valid drawer position, since selectItem indexes the title list
			// with it.
			int view_index = prev_intent.getIntExtra(
					"com.dallerex.fitit.CONFIGURE_ITEM", 99);
			if (view_index < 99)
				selectItem(view_index);
		} else {
			// Finishing without setResult leaves the Activity default of RESULT_CANCELED for the
			// caller.
			finish();
			Log.e(TAG, "intent without the widgetID.");
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Both branches hand the same widget id back, because the widget host matches the result
		// to its instance by EXTRA_APPWIDGET_ID; any other result code leaves the activity open.
		if (requestCode == SETUP_REQUEST) {
			if (resultCode == RESULT_OK) {

				// Make sure we pass back the original [appWidgetId]
				Intent resultValue = new Intent();
				resultValue.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID,
						mAppWidgetId);
				setResult(RESULT_OK, resultValue);
				finish();
			}
			if (resultCode == RESULT_CANCELED) {

				// Make sure we pass back the original [appWidgetId]
				Intent resultValue = new Intent();
				resultValue.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID,
						mAppWidgetId);
				setResult(RESULT_CANCELED, resultValue);
				finish();
			}
		}

	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {

		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.menu_config_action, menu);

		// Activity's default returns true, so the inflated menu is displayed.
		return super.onCreateOptionsMenu(menu);
	}

	/* Called whenever we call invalidateOptionsMenu() */
	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		// If the nav drawer is open, hide action items related to the content
		// view
		boolean drawerOpen = mDrawerLayout.isDrawerOpen(mDrawerList);
		// Both items must exist in menu_config_action, since findItem returns null for an id the
		// menu lacks.
		menu.findItem(R.id.action_refresh).setVisible(!drawerOpen);
		menu.findItem(R.id.action_settings).setVisible(!drawerOpen);
		return super.onPrepareOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// The action bar home/up action should open or close the drawer.
		// ActionBarDrawerToggle will take care of this.
		if (mDrawerToggle.onOptionsItemSelected(item)) {
			return true;
		}
		// Handle action buttons
		switch (item.getItemId()) {
		case R.id.action_settings:
			// Show Settings
			popupMenu = new PopupMenu(this, findViewById(R.id.action_settings));
			popupMenu.getMenu().add(Menu.NONE, POPUP_MENU_SETTINGS, 0,
					getString(R.string.menu_settings));
			popupMenu.getMenu().add(Menu.NONE, POPUP_MENU_HELP, 0,
					getString(R.string.menu_help));
			popupMenu.setOnMenuItemClickListener(this);
			// Later taps on the action view go to onClick and show this popup again.
			findViewById(R.id.action_settings).setOnClickListener(this);
			popupMenu.show();
			return true;
		case R.id.action_refresh:
			// Refresh
			FitItErrorLog.Log_d(TAG, "ConfigureActivity:POPUP_MENU_REFRESH");

			// An explicit intent aimed at FitItWidgetProvider, so the broadcast with this custom
			// action reaches only that receiver.
			Intent refresh_intent = new Intent(this,
					FitItWidgetProvider.class);
			refresh_intent
					.setAction("com.dallerex.fitit.FORCE_REFRESH_ACTION");
			sendBroadcast(refresh_intent);
			return true;
		default:
			return super.onOptionsItemSelected(item);
		}
	}

	/** Swaps fragments in the main content view */
	private void selectItem(int position) {

		// Create a new fragment and specify the category to show based on
		// position
		Fragment fragment = new FitItCategoriesFragment();
		// The position travels as a fragment argument, which survives fragment recreation;
		// onCreateView reads it back.
		Bundle args = new Bundle();
		args.putInt(FitItCategoriesFragment.ARG_CATEGORIES_NUMBER, position);
		fragment.setArguments(args);

		// Insert the fragment by replacing any existing fragment
		FragmentManager fragmentManager = getFragmentManager();
		// replace removes whatever fragment sits in content_frame. Because the transaction is not
		// added to the back stack, Back leaves the activity instead of returning to the previous
		// category.
		fragmentManager.beginTransaction()
				.replace(R.id.content_frame, fragment).commit();

		// Highlight the selected item, update the title, and close the drawer
		mDrawerList.setItemChecked(position, true);
		// Goes through the overridden setTitle, which also stores the title in mTitle for
		// onDrawerClosed.
		setTitle(mCategoryTitles.get(position));
		mDrawerLayout.closeDrawer(mDrawerList);
	}

	@Override
	public void setTitle(CharSequence title) {
		// Stored so the drawer-close callback can restore it after the drawer title was shown.
		mTitle = title;
		getActionBar().setTitle(mTitle);
	}

	@Override
	protected void onPostCreate(Bundle savedInstanceState) {
		super.onPostCreate(savedInstanceState);
		// Sync the toggle state after onRestoreInstanceState has occurred.
		mDrawerToggle.syncState();
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		// Pass any configuration change to the drawer toggles
		mDrawerToggle.onConfigurationChanged(newConfig);
	}

	/*
	 * PopupMenu.OnMenuItemClickListener for the settings popup menu.
	 */
	@Override
	public boolean onMenuItemClick(MenuItem item) {
		// Item ids here are the POPUP_MENU_* values added in onOptionsItemSelected, not resource
		// ids.
		switch (item.getItemId()) {
		case POPUP_MENU_SETTINGS:
			FitItErrorLog.Log_d(TAG, "POPUP_MENU_SETTINGS");
			// Started as a plain activity, so no result for it reaches onActivityResult.
			Intent i = new Intent(this, FitItProPreferenceActivity.class);
			startActivity(i);
			break;

		case POPUP_MENU_HELP:
			FitItErrorLog.Log_d(TAG, "POPUP_MENU_ABOUT");

			break;

		}
		// Reports the click as not consumed for every item.
		return false;
	}

	/*
	 * Shows the settings popup menu when the settings action view is clicked.
	 */
	@Override
	public void onClick(View v) {
		// popupMenu is set only once the settings action has been chosen through
		// onOptionsItemSelected, which is also where this click listener is attached.
		if (popupMenu != null) {
			popupMenu.show();
		} else
			Toast.makeText(this, "Touched view popupMenu is NULL",
					Toast.LENGTH_SHORT).show();
	}

	/*
	 * The click listener for ListView in the navigation drawer
	 */
	private class DrawerItemClickListener implements ListView.OnItemClickListener {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			// The drawer position equals the index into the category lists used when the drawer
			// rows were built.
			selectItem(position);
		}
	}

	/**
	 * Fragment that appears in the "content_frame", shows a category
	 */
	public static class FitItCategoriesFragment extends Fragment implements
			LoaderManager.LoaderCallbacks<Cursor> {

		// Class variables.
		private static final String TAG = "FitItCategoriesFragment";
		/**
		 * Distinct ids let onCreateLoader and onLoadFinished tell the three loads apart within
		 * this fragment's LoaderManager.
		 */
		private static final int CONFIGURE_ACTIVITY_LOADER_DEVICES_ID = 100;
		private static final int CONFIGURE_ACTIVITY_LOADER_ALARMS_ID = 200;
		private static final int CONFIGURE_ACTIVITY_LOADER_BADGES_ID = 300;

		// Categories Numbers
		public static final String ARG_CATEGORIES_NUMBER = "categories_number";
		// for LoaderManager
		private android.app.LoaderManager.LoaderCallbacks<Cursor> mConfigreActivityCallbacks;
		static Cursor mCursorDevcies = null;
		static Cursor mCursorAlarms = null;
		static Cursor mCursorBadges = null;
		static Cursor mCursorBadgeImgs = null;

		@Override
		public View onCreateView(LayoutInflater inflater, ViewGroup container,
				Bundle savedInstanceState) {
			View rootView;
			FitItProPreference pref = new FitItProPreference(getActivity());
			// The category position set by selectItem; it indexes both preference lists, so it
			// must be in range.
			int i = getArguments().getInt(ARG_CATEGORIES_NUMBER);

			getActivity().setTitle(pref.categories().get(i));
			// Get the data base info
			// Invoke the LoaderManager
			android.app.LoaderManager lm = getLoaderManager();
			mConfigreActivityCallbacks = this;
			// Position 0 is the profile and device page; every other category shows only its
			// image.
			if (i == 0) {
				rootView = inflater.inflate(R.layout.categories_fragment_device,
								container, false);

				// Reads preferences through the activity's static application context rather than
				// through getActivity().
				FitItProPreference mPref = new FitItProPreference(mContext);
				TextView prefName = (TextView) rootView
						.findViewById(R.id.name_text);
				prefName.setText(mPref.fullName(mContext));

				TextView prefDisplayName = (TextView) rootView
						.findViewById(R.id.displayname_text);
				prefDisplayName.setText(mPref.displayName(mContext));

				TextView prefAboutMe = (TextView) rootView
						.findViewById(R.id.aboutme_text);
				prefAboutMe.setText(mPref.aboutMe(mContext));

				TextView prefTimeZone = (TextView) rootView
						.findViewById(R.id.timezone_text);
				prefTimeZone.setText(mPref.timezone(mContext));

				// initLoader reuses an existing loader with the same id, so a recreated view
				// receives the last loaded cursor instead of starting a new query.
				lm.initLoader(CONFIGURE_ACTIVITY_LOADER_DEVICES_ID, null,
						mConfigreActivityCallbacks);
				lm.initLoader(CONFIGURE_ACTIVITY_LOADER_ALARMS_ID, null,
						mConfigreActivityCallbacks);
				lm.initLoader(CONFIGURE_ACTIVITY_LOADER_BADGES_ID, null,
						mConfigreActivityCallbacks);
			} else {
				rootView = inflater.inflate(R.layout.categories_fragment,
						container, false);
				ImageView iv = (ImageView) rootView.findViewById(R.id.image);
				iv.setImageResource(pref.categoriesImages().get(i));

			}
			return rootView;
		}

		/**
		 * Both queries append a table constant to CONTENT_URI as its trailing id segment and pass
		 * no projection, selection or sort order, so each cursor carries every column and row the
		 * provider returns for that table. The alarms id, like any id without a case, returns
		 * null.
		 */
		@Override
		public Loader<Cursor> onCreateLoader(int id, Bundle args) {
			Loader<Cursor> loader = null;
			Uri builtUri;
			switch (id) {
			case CONFIGURE_ACTIVITY_LOADER_DEVICES_ID:
				
				builtUri = ContentUris.withAppendedId(
						FitItProDataContentProvider.CONTENT_URI,
						FitItDatabaseHelper.TABLE_DEVICE);

				loader = new CursorLoader(getActivity(), builtUri, null, null,
						null, null);
				break;

			case CONFIGURE_ACTIVITY_LOADER_ALARMS_ID:
				// Alarms have no loader.
				break;
			case CONFIGURE_ACTIVITY_LOADER_BADGES_ID:
				builtUri = ContentUris
						.withAppendedId(
								FitItProDataContentProvider.CONTENT_URI,
								FitItDatabaseHelper.TABLE_BADGES);

				loader = new CursorLoader(getActivity(), builtUri, null, null,
						null, null);
				break;
			}

			return loader;
		}

		@Override
		public void onLoadFinished(Loader<Cursor> loader, Cursor cursor) {
			FitItProPreference pref = new FitItProPreference(getActivity());

			switch (loader.getId()) {
			case CONFIGURE_ACTIVITY_LOADER_DEVICES_ID:
				FitItErrorLog
						.Log_d(TAG,
								"onLoadFinished(): CONFIGURE_ACTIVITY_LOADER_DEVICES_ID");
				// "∞" marks a device with no row: its section below is left as the layout defines
				// it. With an empty cursor both devices keep this value.
				String device_battery1 = "∞";
				String device_deviceversion1 = "∞";
				// Hard define two Devices.
				String device_battery2 = "∞";
				String device_deviceversion2 = "∞";
				cursor.moveToFirst();
				// Rows are read in cursor order: row 0 fills device 1 and every later row
				// overwrites device 2, so with three or more rows only the last one shows as the
				// second device.
				for (int i = 0; i < cursor.getCount(); i++) {
					switch (i) {
                    case 0:
                        // Columns are looked up by name on every row; a missing column gives index
                        // -1, and getString then throws.
                        device_battery1 = cursor.getString(cursor.getColumnIndex("battery"));
                        device_deviceversion1 = cursor.getString(cursor.getColumnIndex("deviceversion"));
                        break;
                    default:
                        device_battery2 = cursor.getString(cursor.getColumnIndex("battery"));
                        device_deviceversion2 = cursor.getString(cursor.getColumnIndex("deviceversion"));
                        break;
					}
					cursor.moveToNext();
				}

				FitItErrorLog.Log_d(TAG,
						"onLoadFinished(): CONFIGURE_ACTIVITY_LOADER_DEVICES_ID device_deviceversion = "
								+ device_deviceversion1);

				// Example: rows (battery "High", version V1) and (battery "low", version V2) make
				// both sections visible, with a full battery for device 1 and, since matching
				// ignores case, a low battery for device 2. Any other battery text shows the empty
				// icon.
				if (!device_deviceversion1.equalsIgnoreCase("∞")) {
					View d1 = getView().findViewById(R.id.device1);
					d1.setVisibility(View.VISIBLE);
					ImageView iv = (ImageView) getView().findViewById(
							R.id.device1_image);
					// FitItProPreference picks the device image resource from the version text.
					iv.setImageResource(pref
							.deviceVersionImage(device_deviceversion1));
					TextView prefDeviceName1 = (TextView) getView()
							.findViewById(R.id.device1_name);
					prefDeviceName1.setText(device_deviceversion1);
					// display image depending on the battery value.
					if (device_battery1.equalsIgnoreCase("Medium")) {
						iv = (ImageView) getView().findViewById(
								R.id.battery1_image);
						iv.setImageResource(R.drawable.battery_med);
					} else if (device_battery1.equalsIgnoreCase("High")) {
						iv = (ImageView) getView().findViewById(
								R.id.battery1_image);
						iv.setImageResource(R.drawable.battery_full);
					} else if (device_battery1.equalsIgnoreCase("Low")) {
						iv = (ImageView) getView().findViewById(
								R.id.battery1_image);
						iv.setImageResource(R.drawable.battery_low);
					} else {
						iv = (ImageView) getView().findViewById(
								R.id.battery1_image);
						iv.setImageResource(R.drawable.battery_empty);
					}
				}
				// Same steps as device 1, using the values of the last row after the first.
				if (!device_deviceversion2.equalsIgnoreCase("∞")) {
					View d2 = getView().findViewById(R.id.device2);
					d2.setVisibility(View.VISIBLE);
					ImageView iv = (ImageView) getView().findViewById(
							R.id.device2_image);
					iv.setImageResource(pref
							.deviceVersionImage(device_deviceversion2));
					TextView prefDeviceName2 = (TextView) getView()
							.findViewById(R.id.device2_name);
					prefDeviceName2.setText(device_deviceversion2);
					// display image depending on the battery value.
					if (device_battery2.equalsIgnoreCase("Medium")) {
						iv = (ImageView) getView().findViewById(
								R.id.battery2_image);
						iv.setImageResource(R.drawable.battery_med);
					} else if (device_battery2.equalsIgnoreCase("High")) {
						iv = (ImageView) getView().findViewById(
								R.id.battery2_image);
						iv.setImageResource(R.drawable.battery_full);
					} else if (device_battery2.equalsIgnoreCase("Low")) {
						iv = (ImageView) getView().findViewById(
								R.id.battery2_image);
						iv.setImageResource(R.drawable.battery_low);
					} else {
						iv = (ImageView) getView().findViewById(
								R.id.battery2_image);
						iv.setImageResource(R.drawable.battery_empty);
					}
				}
				break;
			case CONFIGURE_ACTIVITY_LOADER_ALARMS_ID:

				break;
			case CONFIGURE_ACTIVITY_LOADER_BADGES_ID:
				// Each row with a non-null image50px_blob is decoded and set on the same image1
				// view, so the last such row in cursor order is the one left showing.
				cursor.moveToFirst();
				for (int i = 0; i < cursor.getCount(); i++) {
					byte[] imgByteArray = cursor.getBlob(cursor
							.getColumnIndex("image50px_blob"));
					if (imgByteArray != null) {
						Bitmap badge = getImageFromBLOB(imgByteArray);
						ImageView iv = (ImageView) getView().findViewById(
								R.id.image1);
						iv.setImageBitmap(badge);
					}
					cursor.moveToNext();
				}
				break;
			}
		}

		/**
		 * Nothing to release, since this fragment reads each cursor only inside onLoadFinished and
		 * keeps no reference to it.
		 */
		@Override
		public void onLoaderReset(Loader<Cursor> loader) {

		}

		/**
		 * decodeByteArray returns null for bytes that are not a decodable image, and
		 * setImageBitmap(null) then clears image1. A null array would throw here, which the caller
		 * avoids by checking first.
		 */
		public static Bitmap getImageFromBLOB(byte[] mBlob) {
			return BitmapFactory.decodeByteArray(mBlob, 0, mBlob.length);
		}
	}

}
