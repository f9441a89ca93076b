/*
 * Shows the stored unit and sync settings and saves each change at once through
 * FitItProPreference. The switches are set to their stored values before the activity listens to
 * them. The frequency spinner shows the labels in sync_freq_entries and pairs each position with
 * the number of minutes at the same index of sync_freq_values. Turning sync on, or changing the
 * frequency while sync is on, starts the sync alarm again. Turning sync off cancels it. Both paths
 * pass on the extras of the intent that opened this screen.
 */
package com.dallerex.fitit.preferences;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.CompoundButton;
import android.widget.Spinner;
import android.widget.Switch;

import com.dallerex.fitit.R;
import com.dallerex.fitit.utils.FitItErrorLog;
import com.dallerex.fitit.utils.SyncAlarm;

/**
 * The settings screen: units for distance, volume and weight, sync on/off and its frequency. A
 * change to sync reschedules or cancels the sync alarm.
 */
public class FitItProPreferenceActivity extends Activity implements CompoundButton.OnCheckedChangeListener {
	private static final String TAG = "FitItProPreferenceActivity";
	private FitItProPreference mPref;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.preference);
		mPref = new FitItProPreference(this);
		FitItErrorLog.Log_d(TAG, "onCreate() action = " + getIntent().getAction());

		// Each switch shows its stored value, and showSwitch attaches the listener only after
		// setChecked, so filling the screen neither rewrites the settings nor reschedules the
		// alarm.
		showSwitch(R.id.switch_show_in_kilometer, mPref.distanceInKm(this));
		showSwitch(R.id.switch_show_volume_in_oz, mPref.volumeInOz(this));
		showSwitch(R.id.switch_show_weight_in_kg, mPref.weightInKg(this));
		showSwitch(R.id.switch_update_freq, mPref.sync(this));

		// The values and the entries arrays must have the same length and order, because a spinner
		// position indexes both.
		final String[] values = getResources().getStringArray(R.array.sync_freq_values);
		Spinner freq = (Spinner) findViewById(R.id.spinner_sync_freq);
		ArrayAdapter<CharSequence> adapter = ArrayAdapter.createFromResource(this, R.array.sync_freq_entries,
				android.R.layout.simple_spinner_item);
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		freq.setAdapter(adapter);
		// The loop keeps the last matching index. If no value matches the stored minutes, the
		// spinner stays at entry 0, and its first selection report then stores values[0].
		for (int i = 0; i < values.length; i++) {
			if (Integer.parseInt(values[i]) == mPref.synFreqency(this))
				freq.setSelection(i);
		}
		freq.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
				// Each value must be a plain integer string, or parseInt throws here and in the
				// loop above.
				int minutes = Integer.parseInt(values[position]);
				// the spinner also reports its first selection, which changes nothing
				if (minutes == mPref.synFreqency(FitItProPreferenceActivity.this))
					return;
				// With sync off, the new frequency is only stored; it takes effect when the sync
				// switch is next turned on.
				mPref.synFreqency(FitItProPreferenceActivity.this, minutes);
				if (mPref.sync(FitItProPreferenceActivity.this))
					new SyncAlarm(FitItProPreferenceActivity.this).startSyncAlarm(getIntent().getExtras());
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
			}
		});
	}

	/**
	 * setChecked comes before setOnCheckedChangeListener, so the initial state never reaches
	 * onCheckedChanged.
	 */
	private void showSwitch(int id, boolean checked) {
		Switch setting = (Switch) findViewById(id);
		setting.setChecked(checked);
		setting.setOnCheckedChangeListener(this);
	}

	/**
	 * Saves the setting of the switch that changed; a change to sync also starts or cancels the
	 * sync alarm.
	 */
	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		// A switch whose id isn't listed here changes nothing.
		switch (buttonView.getId()) {
		case R.id.switch_show_in_kilometer:
			mPref.distanceInKm(this, isChecked);
			break;
		case R.id.switch_show_volume_in_oz:
			mPref.volumeInOz(this, isChecked);
			break;
		case R.id.switch_show_weight_in_kg:
			mPref.weightInKg(this, isChecked);
			break;
		case R.id.switch_update_freq:
			mPref.sync(this, isChecked);
			// getExtras() is null when the intent carries none, and the value is passed to the
			// alarm unchanged in both branches.
			SyncAlarm alarm = new SyncAlarm(this);
			if (isChecked)
				alarm.startSyncAlarm(getIntent().getExtras());
			else
				alarm.cancelSyncAlarm(getIntent().getExtras());
			break;
		}
	}
}
