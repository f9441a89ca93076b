/*
 * Parses a JSON object holding a "trackerAlarms" array into a list of alarm records and exposes
 * their fields by list position. The constructor builds one Alarm per array element, in array
 * order. It copies each field only when present and non-blank, and turns the weekDays text into a
 * bit mask made from the seven day constants. The index-based accessors read from that list. An
 * index at or past the end returns a fixed fallback per field, while a negative index goes to
 * ArrayList.get unchanged.
 */
package com.dallerex.fitit.db;

import com.dallerex.fitit.utils.FitItErrorLog;

import java.util.ArrayList;

import org.apache.commons.lang.StringUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Alarms {
	/**
	 * Log tag used for the constructor's debug dump.
	 */
	private String TAG = "Alarms";

	/**
	 * One parsed alarm. Its fields are package-visible so the outer constructor can fill them
	 * directly, and each keeps the default shown when the JSON lacks that key.
	 */
	public class Alarm {
		Integer mAlarmId = 0;
		Boolean mDeleted = false;
		Boolean mEnabled = false;
		String mLabel = null;
		Boolean mRecurring = true;
		Integer mSnoozeCount = 0;
		Integer mSnoozeLength = 0;
		Boolean mSyncedToDevice = true;
		String mTime = null;
		String mVibe = null;
		/**
		 * Bit mask of days built from the day constants; 0 means no day name was recognised.
		 */
		Integer mWeekdays = 0;

		/**
		 * Per-alarm getters return the boxed fields directly, defaults included.
		 */
		public Integer alarmId() {
			return mAlarmId;
		}

		public Boolean deleted() {
			return mDeleted;
		}

		public Boolean enabled() {
			return mEnabled;
		}

		public String label() {
			return mLabel;
		}

		public Boolean recurring() {
			return mRecurring;
		}

		public Integer snoozeCount() {
			return mSnoozeCount;
		}

		public Integer snoozeLength() {
			return mSnoozeLength;
		}

		public Boolean syncedToDevice() {
			return mSyncedToDevice;
		}

		public String time() {
			return mTime;
		}

		public String vibe() {
			return mVibe;
		}

		public Integer weekDays() {
			return mWeekdays;
		}
	}

	/**
	 * One bit per day, from SUNDAY at bit 0 to SATURDAY at bit 6, so any set of days fits in the
	 * low seven bits; for example MONDAY|FRIDAY is 0x02|0x20 = 0x22.
	 */
	public static final int SUNDAY = 0x0001;
	public static final int MONDAY = 0x0002;
	public static final int TUESDAY = 0x0004;
	public static final int WEDNESDAY = 0x0008;
	public static final int THURSDAY = 0x0010;
	public static final int FRIDAY = 0x0020;
	public static final int SATURDAY = 0x0040;

	/**
	 * Null until the constructor replaces it with an empty list, which stays empty when
	 * "trackerAlarms" is absent or blank.
	 */
	public ArrayList<Alarm> mAlarmList = null;

	public Alarms(JSONObject jsonObject) throws JSONException {
		FitItErrorLog.Log_d(TAG, "Alarms " + "jsonObject" + "[" + jsonObject.length() + "]" + " = "
				+ jsonObject.toString());

		mAlarmList = new ArrayList<Alarm>();

		// optString yields an empty string for a missing key, so this skips the loop instead of
		// letting getJSONArray throw.
		if (StringUtils.isNotBlank(jsonObject.optString("trackerAlarms"))) {
			JSONArray trackerAlarms = jsonObject.getJSONArray("trackerAlarms");

			for (int i = 0; i < trackerAlarms.length(); i++) {

				Alarm alarmItem = new Alarm();
				// getJSONObject throws JSONException if an element is not an object, which aborts
				// the whole constructor.
				JSONObject alarm = trackerAlarms.getJSONObject(i);
				if (StringUtils.isNotBlank(alarm.optString("alarmId"))) {
					alarmItem.mAlarmId = alarm.getInt("alarmId");
				}

				if (StringUtils.isNotBlank(alarm.optString("deleted"))) {
					alarmItem.mDeleted = alarm.getBoolean("deleted");
				}
				if (StringUtils.isNotBlank(alarm.optString("enabled"))) {
					alarmItem.mEnabled = alarm.getBoolean("enabled");
				}
				if (StringUtils.isNotBlank(alarm.optString("label"))) {
					alarmItem.mLabel = alarm.getString("label");

				}

				if (StringUtils.isNotBlank(alarm.optString("recurring"))) {
					alarmItem.mRecurring = alarm.getBoolean("recurring");
				}

				if (StringUtils.isNotBlank(alarm.optString("snoozeCount"))) {
					alarmItem.mSnoozeCount = alarm.getInt("snoozeCount");
				}

				if (StringUtils.isNotBlank(alarm.optString("snoozeLength"))) {
					alarmItem.mSnoozeLength = alarm.getInt("snoozeLength");
				}

				if (StringUtils.isNotBlank(alarm.optString("syncedToDevice"))) {
					alarmItem.mSyncedToDevice = alarm.getBoolean("syncedToDevice");
				}
				if (StringUtils.isNotBlank(alarm.optString("time"))) {
					alarmItem.mTime = alarm.getString("time");
				}
				if (StringUtils.isNotBlank(alarm.optString("vibe"))) {
					alarmItem.mVibe = alarm.getString("vibe");
				}

				// Trace: the text ["MONDAY","FRIDAY"] has its brackets and quotes turned into
				// spaces, splits on the comma into two items, and these trim to MONDAY and FRIDAY,
				// giving mWeekdays 0x22. Matching ignores case; an unknown name adds no bit, and a
				// repeated name leaves the mask unchanged.
				if (StringUtils.isNotBlank(alarm.optString("weekDays"))) {

					//["MONDAY","TUESDAY","WEDNESDAY","THURSDAY","FRIDAY"]
					String weekDays = alarm.getString("weekDays");
					weekDays = weekDays.replace('[',' ');
					weekDays = weekDays.replace(']',' ');
					// Quotes must become spaces before the split so that each trimmed item equals
					// a bare day name.
					weekDays = weekDays.replace('\"',' ');
					String[] weekdayArray = weekDays.split(",");
					for (String weekdayItem : weekdayArray){
						String tempWeekdayItem = weekdayItem.trim();
						if(tempWeekdayItem.equalsIgnoreCase("SUNDAY")){
							alarmItem.mWeekdays |= SUNDAY;
						}
						if(tempWeekdayItem.equalsIgnoreCase("MONDAY")){
							alarmItem.mWeekdays |= MONDAY;
						}
						if(tempWeekdayItem.equalsIgnoreCase("TUESDAY")){
							alarmItem.mWeekdays |= TUESDAY;
						}
						if(tempWeekdayItem.equalsIgnoreCase("WEDNESDAY")){
							alarmItem.mWeekdays |= WEDNESDAY;
						}
						if(tempWeekdayItem.equalsIgnoreCase("THURSDAY")){
							alarmItem.mWeekdays |= THURSDAY;
						}
						if(tempWeekdayItem.equalsIgnoreCase("FRIDAY")){
							alarmItem.mWeekdays |= FRIDAY;
						}
						if(tempWeekdayItem.equalsIgnoreCase("SATURDAY")){
							alarmItem.mWeekdays |= SATURDAY;
						}
					}

				}
				// An alarm is added even when every field was missing, so list positions match
				// array positions.
				mAlarmList.add(alarmItem);
			}

		}
	}

	/**
	 * The index accessors share one pattern: index >= size returns a fallback, here 0. Others fall
	 * back to false, true or null as written, so null alone does not mark a bad index.
	 */
	public Integer alarmId(int index) {

		if (index >= mAlarmList.size()) {
			return 0;
		} else {
			return mAlarmList.get(index).mAlarmId;
		}
	}

	public Boolean deleted(int index) {
		if (index >= mAlarmList.size()) {
			return false;
		} else {
			return mAlarmList.get(index).mDeleted;
		}
	}

	public Boolean enabled(int index) {
		if (index >= mAlarmList.size()) {
			// Unlike deleted, this returns null past the end, so unboxing the result into a
			// boolean throws NullPointerException.
			return null;
		} else {
			return mAlarmList.get(index).mEnabled;
		}
	}

	public String label(int index) {
		if (index >= mAlarmList.size()) {
			return null;
		} else {
			return mAlarmList.get(index).mLabel;
		}
	}

	public Boolean recurring(int index) {
		if (index >= mAlarmList.size()) {
			// The out-of-range fallback here is true, the same as the Alarm default for
			// mRecurring.
			return true;
		} else {
			return mAlarmList.get(index).mRecurring;
		}
	}

	public Integer snoozeCount(int index) {
		if (index >= mAlarmList.size()) {
			return null;
		} else {
			return mAlarmList.get(index).mSnoozeCount;
		}
	}

	public Integer snoozeLength(int index) {
		if (index >= mAlarmList.size()) {
			return null;
		} else {
			return mAlarmList.get(index).mSnoozeLength;
		}
	}

	public Boolean syncToDevice(int index) {
		if (index >= mAlarmList.size()) {
			return true;
		} else {
			return mAlarmList.get(index).mSyncedToDevice;
		}
	}

	public String time(int index) {
		if (index >= mAlarmList.size()) {
			return null;
		} else {
			return mAlarmList.get(index).mTime;
		}
	}

	public String vibe(int index) {
		if (index >= mAlarmList.size()) {
			return null;
		} else {
			return mAlarmList.get(index).mVibe;
		}
	}

	public Integer weekdays(int index) {
		if (index >= mAlarmList.size()) {
			return null;
		} else {
			return mAlarmList.get(index).mWeekdays;
		}
	}

	/**
	 * Tests one bit of the mask. With mWeekdays 0x22, isSunday gives false (0x22 & 0x01 = 0),
	 * while isMonday and isFriday give true; past the end, every day test returns false.
	 */
	public Boolean isSunday(int index) {

		if (index >= mAlarmList.size()) {
			return false;
		} else {
			if ((mAlarmList.get(index).mWeekdays & SUNDAY) == SUNDAY) {
				return true;
			} else {
				return false;
			}
		}
	}

	public Boolean isMonday(int index) {
		if (index >= mAlarmList.size()) {
			return false;
		} else {
			if ((mAlarmList.get(index).mWeekdays & MONDAY) == MONDAY) {
				return true;
			} else {
				return false;
			}
		}
	}

	public Boolean isTuesday(int index) {
		if (index >= mAlarmList.size()) {
			return false;
		} else {
			if ((mAlarmList.get(index).mWeekdays & TUESDAY) == TUESDAY) {
				return true;
			} else {
				return false;
			}
		}
	}

	public Boolean isWednesday(int index) {
		if (index >= mAlarmList.size()) {
			return false;
		} else {
			if ((mAlarmList.get(index).mWeekdays & WEDNESDAY) == WEDNESDAY) {
				return true;
			} else {
				return false;
			}
		}
	}

	public Boolean isThursday(int index) {

		if (index >= mAlarmList.size()) {
			return false;
		} else {
			if ((mAlarmList.get(index).mWeekdays & THURSDAY) == THURSDAY) {
				return true;
			} else {
				return false;
			}
		}
	}

	public Boolean isFriday(int index) {

		if (index >= mAlarmList.size()) {
			return false;
		} else {
			if ((mAlarmList.get(index).mWeekdays & FRIDAY) == FRIDAY) {
				return true;
			} else {
				return false;
			}
		}
	}

	public Boolean isSaturday(int index) {

		if (index >= mAlarmList.size()) {
			return false;
		} else {
			if ((mAlarmList.get(index).mWeekdays & SATURDAY) == SATURDAY) {
				return true;
			} else {
				return false;
			}
		}
	}
}
