/*
 * Robolectric tests of the widget configure screen, driven by the account that AccountFixture
 * serves. Each test gets a new fixture and server. AsyncTasks run on the thread that starts them,
 * and start() builds the activity and then drains the main looper so that loaded data reaches the
 * views before any assertion. The tests cover leaving without a widget id, the date, drawer,
 * profile, device and badge views, battery and device pictures, choosing and preselecting
 * categories, the refresh broadcast, the settings popup, and handing the widget id back with a
 * result. TITLES and IMAGES repeat the category order of FitItProPreference.
 */
package com.dallerex.fitit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.appwidget.AppWidgetManager;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.Menu;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupMenu;
import android.widget.TextView;

import com.dallerex.fitit.configure.FitItWidgetConfigureActivity;
import com.dallerex.fitit.preferences.FitItProPreferenceActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowPopupMenu;

import java.util.Calendar;
import java.util.Locale;

@RunWith(RobolectricTestRunner.class)
public class ConfigureScreenTest {
	/**
	 * These English titles must match categories() position by position; the stairs category shows
	 * as "Floors".
	 */
	private static final String[] TITLES = { "Device", "Steps", "Distance", "Calories", "Sleep", "Food", "Water",
			"Active minutes", "Weight", "Floors" };
	/**
	 * The same drawables, in the same order as categoriesImages().
	 */
	private static final int[] IMAGES = { R.drawable.fitit, R.drawable.steps, R.drawable.distance,
			R.drawable.calories, R.drawable.sleep, R.drawable.food, R.drawable.water, R.drawable.active,
			R.drawable.weight, R.drawable.stairs };
	private Application app;
	private AccountFixture account;

	@Before
	public void signIn() throws Exception {
		app = RuntimeEnvironment.getApplication();
		account = new AccountFixture(app);
		// the loaders' tasks query on the thread that starts them; results still come through the main looper
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
	}

	@After
	public void stopServer() {
		// Stops the server and clears api.base, so that the next test's fixture starts from
		// nothing.
		account.stop();
	}

	/** The host's configure intent for widget 7. */
	private static Intent configure() {
		// The widget id 7 is checked again in the result that
		// aSetupResultIsHandedBackWithTheWidgetId reads back.
		return new Intent(AppWidgetManager.ACTION_APPWIDGET_CONFIGURE).putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, 7);
	}

	private static Activity start(Intent intent) {
		// setup() runs the activity through create, start and resume. Idling the main looper then
		// delivers the results that the loaders posted.
		Activity activity = Robolectric.buildActivity(FitItWidgetConfigureActivity.class, intent).setup().get();
		shadowOf(Looper.getMainLooper()).idle();
		return activity;
	}

	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	private static int image(View parent, int id) {
		// Robolectric records the resource id that a drawable was created from, so an ImageView
		// can be compared with an R.drawable id.
		return shadowOf(((ImageView) parent.findViewById(id)).getDrawable()).getCreatedFromResId();
	}

	private static int image(Activity a, int id) {
		// Searches the whole window through its decor view, using the same helper as for drawer
		// rows.
		return image(a.getWindow().getDecorView(), id);
	}

	private static void assertCategory(Activity a, int position) {
		assertEquals(TITLES[position], a.getActionBar().getTitle());
		assertEquals(IMAGES[position], image(a, R.id.image));
	}

	@Test
	public void withoutAWidgetIdItFinishes() {
		// Without EXTRA_APPWIDGET_ID, the screen finishes at once.
		assertTrue(start(new Intent(AppWidgetManager.ACTION_APPWIDGET_CONFIGURE)).isFinishing());
	}

	@Test
	public void showsTodayTheCategoriesAndTheProfileWithDevicesAndBadge() {
		Activity a = start(configure());
		assertFalse(a.isFinishing());
		// "%tB %<te" gives the full month name in US English and the day without padding; "<"
		// reuses the same Calendar for the day.
		assertEquals(String.format(Locale.US, "%tB %<te", Calendar.getInstance()), text(a, R.id.date));

		ListView drawer = a.findViewById(R.id.left_drawer);
		assertEquals(10, drawer.getCount());
		for (int i = 0; i < 10; i++) {
			// A null convertView makes the adapter inflate a new row for each position.
			View row = drawer.getAdapter().getView(i, null, drawer);
			assertEquals(TITLES[i], ((TextView) row.findViewById(R.id.category_text)).getText().toString());
			assertEquals(IMAGES[i], image(row, R.id.category_image));
		}

		assertEquals("Device", a.getActionBar().getTitle());
		assertEquals("Ada Walker", text(a, R.id.name_text));
		assertEquals("Ada", text(a, R.id.displayname_text));
		assertEquals("Walks every day", text(a, R.id.aboutme_text));
		assertEquals("Europe/London", text(a, R.id.timezone_text));

		assertEquals(View.VISIBLE, a.findViewById(R.id.device1).getVisibility());
		assertEquals("Charge HR", text(a, R.id.device1_name));
		// The fixture's "Charge HR" is normalised to chargehr, and a battery of "High" shows as
		// full.
		assertEquals(R.drawable.image_chargehr, image(a, R.id.device1_image));
		assertEquals(R.drawable.battery_full, image(a, R.id.battery1_image));
		assertEquals(View.VISIBLE, a.findViewById(R.id.device2).getVisibility());
		assertEquals("Aria", text(a, R.id.device2_name));
		assertEquals(R.drawable.image_aria, image(a, R.id.device2_image));
		// A battery of "Low" shows the low picture.
		assertEquals(R.drawable.battery_low, image(a, R.id.battery2_image));

		// The badge picture is the PNG that the server returns for the image50px URL; its 48-pixel
		// width shows it was loaded.
		BitmapDrawable badge = (BitmapDrawable) ((ImageView) a.findViewById(R.id.image1)).getDrawable();
		assertEquals(48, badge.getBitmap().getWidth());
	}

	@Test
	public void aMissingDeviceOrBadgeImageStaysEmpty() throws Exception {
		// A lastSyncTime of "x" still lets the device show, and "Medium" maps to battery_med.
		account.write("devices.json", "[{\"battery\":\"Medium\",\"deviceVersion\":\"Aria\",\"id\":\"S1\","
				+ "\"lastSyncTime\":\"x\",\"type\":\"SCALE\"}]");
		// A badge without image50px gives no picture.
		account.write("badges.json", "{\"badges\":[{\"badgeType\":\"DAILY_STEPS\",\"dateTime\":\"2026-12-01\"}]}");
		Activity a = start(configure());
		assertEquals("Aria", text(a, R.id.device1_name));
		assertEquals(R.drawable.battery_med, image(a, R.id.battery1_image));
		// With the scale as the only device, the second slot is hidden and no placeholder is
		// added.
		assertEquals(View.GONE, a.findViewById(R.id.device2).getVisibility());
		assertNull(((ImageView) a.findViewById(R.id.image1)).getDrawable());
	}

	@Test
	public void anUnknownBatteryShowsEmptyAndATrackerAloneGetsThePlaceholderScale() throws Exception {
		// An unknown battery word shows battery_empty. With only a tracker, an Aria scale fills
		// the second slot, and its battery also shows as empty.
		account.write("devices.json", "[{\"battery\":\"Empty\",\"deviceVersion\":\"Charge\",\"id\":\"T1\","
				+ "\"lastSyncTime\":\"x\",\"type\":\"TRACKER\"}]");
		Activity a = start(configure());
		assertEquals(R.drawable.image_charge, image(a, R.id.device1_image));
		assertEquals(R.drawable.battery_empty, image(a, R.id.battery1_image));
		assertEquals("Aria", text(a, R.id.device2_name));
		assertEquals(R.drawable.battery_empty, image(a, R.id.battery2_image));
	}

	@Test
	public void choosingACategoryInTheDrawerShowsItAndClosesTheDrawer() {
		Activity a = start(configure());
		ListView drawer = a.findViewById(R.id.left_drawer);
		// The home button opens the drawer, and while it is open both the refresh and the settings
		// actions are hidden.
		assertTrue(shadowOf(a).clickMenuItem(android.R.id.home));
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(View.VISIBLE, drawer.getVisibility());
		Menu menu = shadowOf(a).getOptionsMenu();
		assertFalse(menu.findItem(R.id.action_refresh).isVisible());
		assertFalse(menu.findItem(R.id.action_settings).isVisible());

		// Position 3 is Calories. Choosing it closes the drawer and shows the settings action
		// again.
		shadowOf(drawer).performItemClick(3);
		shadowOf(Looper.getMainLooper()).idle();
		assertCategory(a, 3);
		assertEquals(View.GONE, drawer.getVisibility());
		assertTrue(menu.findItem(R.id.action_settings).isVisible());
	}

	@Test
	public void theConfigureItemExtraPreselectsThatCategory() {
		// The extra selects category 5, Food, and also checks that row in the drawer.
		Activity a = start(configure().putExtra("com.dallerex.fitit.CONFIGURE_ITEM", 5));
		assertCategory(a, 5);
		assertEquals(5, ((ListView) a.findViewById(R.id.left_drawer)).getCheckedItemPosition());
	}

	@Test
	public void refreshAsksTheWidgetProviderForAForcedRefresh() {
		Activity a = start(configure());
		assertTrue(shadowOf(a).clickMenuItem(R.id.action_refresh));
		// The first broadcast must be the forced refresh, sent explicitly to FitItWidgetProvider.
		Intent sent = shadowOf(app).getBroadcastIntents().get(0);
		assertEquals(FitItWidgetProvider.FORCE_REFRESH_ACTION, sent.getAction());
		assertEquals(FitItWidgetProvider.class.getName(), sent.getComponent().getClassName());
	}

	@Test
	public void theSettingsPopupOffersSettingsAndHelpAndSettingsOpensTheSettingsScreen() {
		Activity a = start(configure());
		assertTrue(shadowOf(a).clickMenuItem(R.id.action_settings));
		PopupMenu popup = ShadowPopupMenu.getLatestPopupMenu();
		assertTrue(shadowOf(popup).isShowing());
		Menu menu = popup.getMenu();
		assertEquals(2, menu.size());
		assertEquals("Settings", menu.getItem(0).getTitle());
		assertEquals("Help", menu.getItem(1).getTitle());

		// Help starts no activity; Settings starts the settings screen, which is then built to
		// check that its sync switch is shown.
		menu.performIdentifierAction(menu.getItem(1).getItemId(), 0);
		assertNull(shadowOf(a).getNextStartedActivity());
		menu.performIdentifierAction(menu.getItem(0).getItemId(), 0);
		Intent started = shadowOf(a).getNextStartedActivity();
		assertEquals(FitItProPreferenceActivity.class.getName(), started.getComponent().getClassName());
		Activity settings = Robolectric.buildActivity(FitItProPreferenceActivity.class, started).setup().get();
		assertTrue(settings.findViewById(R.id.switch_update_freq).isShown());
	}

	@Test
	public void aSetupResultIsHandedBackWithTheWidgetId() {
		// Runs for both result codes: request code 2 leaves the screen open, while request code 1
		// finishes it and returns that code with widget id 7.
		for (int resultCode : new int[] { Activity.RESULT_OK, Activity.RESULT_CANCELED }) {
			Activity a = start(configure());
			shadowOf(a).callOnActivityResult(2, resultCode, null);
			assertFalse(a.isFinishing());
			shadowOf(a).callOnActivityResult(1, resultCode, null);
			assertTrue(a.isFinishing());
			assertEquals(resultCode, shadowOf(a).getResultCode());
			assertEquals(7, shadowOf(a).getResultIntent().getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, 0));
		}
	}
}
