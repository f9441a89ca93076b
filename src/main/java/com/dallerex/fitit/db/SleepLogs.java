/*
 * Builds a list of sleep entries from the optional "sleep" array of a JSON object, one entry per
 * array element and in array order. Every value is read with getString and kept as a string. A key
 * that is absent or blank leaves the matching field null. Callers read the public list and then
 * each entry's getters.
 */
package com.dallerex.fitit.db;

import com.dallerex.fitit.utils.FitItErrorLog;

import java.util.ArrayList;

import org.apache.commons.lang.StringUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SleepLogs
{
	/**
	 * Public and replaced by a fresh list in the constructor; it stays empty when "sleep" is
	 * absent or blank.
	 */
	public ArrayList<mySleepLog> mSleepLogList = null;
	
	private String TAG = "SleepLogs.java";
	
	
	public SleepLogs(JSONObject jsonObject) throws JSONException
	{
		JSONArray logArr;
		mySleepLog mySleepLog;
		
		FitItErrorLog.Log_db(TAG, "SleepLogs jsonObject[" + jsonObject.length() + "] = " + jsonObject.toString());

		mSleepLogList = new ArrayList<mySleepLog>();
		
   		// Serves as a presence test, because optString gives "" for a missing key.
   		if (StringUtils.isNotBlank(jsonObject.optString("sleep")))
   		{
   			logArr = jsonObject.getJSONArray("sleep");

		 	for (int z = 0; z < logArr.length(); z++)
	   		{
		 		// A new entry per element means a key missing from one log never inherits another
		 		// log's value.
		 		mySleepLog = new mySleepLog();
		 		
		 		JSONObject log = logArr.getJSONObject(z);				

		 		if (StringUtils.isNotBlank(log.optString("minutesAsleep")))
		 			mySleepLog.minutesAsleep = log.getString("minutesAsleep");			

		 		if (StringUtils.isNotBlank(log.optString("startTime")))
		 			mySleepLog.startTime = log.getString("startTime");			

		 		if (StringUtils.isNotBlank(log.optString("minutesToFallAsleep")))
		 			mySleepLog.minutesToFallAsleep = log.getString("minutesToFallAsleep");			

		 		if (StringUtils.isNotBlank(log.optString("awakeningsCount")))
		 			mySleepLog.awakeningsCount = log.getString("awakeningsCount");			

		 		if (StringUtils.isNotBlank(log.optString("timeInBed")))
		 			mySleepLog.timeInBed = log.getString("timeInBed");			

		 		if (StringUtils.isNotBlank(log.optString("efficiency")))
		 			mySleepLog.efficiency = log.getString("efficiency");			
		 		
		 		if (StringUtils.isNotBlank(log.optString("duration")))
		 			mySleepLog.duration = log.getString("duration");			
		 		
		 		if (StringUtils.isNotBlank(log.optString("minutesAfterWakeup")))
		 			mySleepLog.minutesAfterWakeup = log.getString("minutesAfterWakeup");			

		 		if (StringUtils.isNotBlank(log.optString("minutesAwake")))
		 			mySleepLog.minutesAwake = log.getString("minutesAwake");			
				
				// Added even if no keys matched, so the list size always equals the array length.
				mSleepLogList.add(mySleepLog);
	   		}	
		}	
	}
	
	
	/**
	 * Inner, non-static class whose package-private fields are set only by the enclosing
	 * constructor; each getter returns null for a key the log lacked.
	 */
	public class mySleepLog
	{
		String  minutesAsleep;
		String  startTime;
		String  minutesToFallAsleep;
		String  awakeningsCount;
		String  timeInBed;
		String  efficiency;
		String  duration;
		String  minutesAfterWakeup;
		String  minutesAwake;

		public String getMinutesAsleep() { return minutesAsleep; }
		public String getStartTime()  { return startTime; }
		public String getMinutesToFallAsleep()  { return minutesToFallAsleep; }
		public String getAwakeningsCount()  { return awakeningsCount; }
		public String getTimeInBed()  { return timeInBed; }
		public String getEfficiency()  { return efficiency; }
		public String getDuration()  { return duration; }
		public String getMinutesAfterWakeup()  { return minutesAfterWakeup; }
		public String getMinutesAwake()  { return minutesAwake; }
	}
}
