package com.dallerex.fitit;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.content.ContentUris;
import android.database.Cursor;

import com.dallerex.fitit.preferences.FitItProPreference;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ProviderDataTest {
	private Application app;
	private AccountFixture account;

	@Before
	public void signIn() throws Exception {
		app = RuntimeEnvironment.getApplication();
		account = new AccountFixture(app);
	}

	@After
	public void stopServer() {
		account.stop();
	}

	private Cursor query(long index) {
		return app.getContentResolver().query(ContentUris.withAppendedId(FitItProDataContentProvider.CONTENT_URI, index),
				null, null, null, null);
	}

	private static String get(Cursor cursor, String column) {
		return cursor.getString(cursor.getColumnIndexOrThrow(column));
	}

	@Test
	public void devicesAreFetchedAndStored() {
		Cursor devices = query(100);
		assertEquals(2, devices.getCount());
		assertEquals("High", get(devices, "battery"));
		assertEquals("Charge HR", get(devices, "deviceversion"));
		assertEquals("T1", new FitItProPreference(app).deviceTrackerID(app));
	}
}
