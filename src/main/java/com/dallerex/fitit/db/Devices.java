/*
 * Turns a JSON array of device records into a list of MyDevice holders, one per element and in
 * array order. For each element, the constructor copies battery, deviceVersion, lastSyncTime, type
 * and id as text when present and non-blank, and leaves the others null. The list is a public
 * field that the constructor creates, so callers read it directly.
 */
package com.dallerex.fitit.db;

import com.dallerex.fitit.utils.FitItErrorLog;

import java.util.ArrayList;

import org.apache.commons.lang.StringUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Devices {

	private String TAG = "Devices";

	/**
	 * MyDevice is an inner, non-static class, so each instance belongs to the Devices that made
	 * it; its fields are package-visible and are set here only by the Devices constructor.
	 */
	public class MyDevice {
		String mBattery;
		String mDeviceVersion;
		String mLastSyncTime;
		String mType;
		String mId;

		public String getBattery() {
			return mBattery;
		}

		public String getLastSyncTime() {
			return mLastSyncTime;
		}

		public String getDeviceVersion() {
			return mDeviceVersion;
		}

		public String getType() {
			return mType;
		}
		
		public String getId() {
			return mId;
		}
	}
	

	public ArrayList <MyDevice> mDeviceList = null;



	/**
	 * An empty array gives an empty list, not null; an element that is not an object makes
	 * getJSONObject throw and ends construction.
	 */
	public Devices( JSONArray jsonArray ) throws JSONException {
		FitItErrorLog.Log_db( TAG, "Devices jsonObject[" + jsonArray.length() + "] = " + jsonArray.toString());
		mDeviceList = new ArrayList <MyDevice> ();

		for (int i = 0; i < jsonArray.length(); i++) 
		{// battery deviceVersion lastSyncTime type id
			MyDevice mLocalDevice = new MyDevice();
			JSONObject mObject = jsonArray.getJSONObject(i);

			if( StringUtils.isNotBlank(mObject.optString("battery"))) {
				mLocalDevice.mBattery = mObject.getString("battery");
			}
			if( StringUtils.isNotBlank(mObject.optString("deviceVersion"))) {
				mLocalDevice.mDeviceVersion = mObject.getString("deviceVersion");
			}
			if( StringUtils.isNotBlank(mObject.optString("lastSyncTime"))) {
				mLocalDevice.mLastSyncTime = mObject.getString("lastSyncTime");
			}
			if( StringUtils.isNotBlank(mObject.optString("type"))) {
				mLocalDevice.mType = mObject.getString("type");
			}
			if( StringUtils.isNotBlank(mObject.optString("id"))) {
				mLocalDevice.mId = mObject.getString("id");
			}
			// The holder is added even when every field stayed null.
			mDeviceList.add(mLocalDevice);
		}
	}

}
