/*
 * Builds a list of weight entries from the optional "weight" array of a JSON object, one entry per
 * array element and in array order. Each of the six keys is read with getString and kept as a
 * string. A key that is absent or blank leaves the matching field null. Callers read the public
 * list and then each entry's getters.
 */
package com.dallerex.fitit.db;

import com.dallerex.fitit.utils.FitItErrorLog;

import java.util.ArrayList;

import org.apache.commons.lang.StringUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class WeightLogs
{
	private String TAG = "WeightLogs.java";
	
	/**
	 * Public and set to a new list by the constructor; it stays empty when "weight" is absent or
	 * blank.
	 */
	public  ArrayList<myWeightLog> mWeightLogList = null;

	
	public WeightLogs(JSONObject jsonObject) throws JSONException
	{
		JSONArray logArr;
		myWeightLog myWeightLog;
		
		FitItErrorLog.Log_db(TAG, "WeightLogs jsonObject[" + jsonObject.length() + "] = " + jsonObject.toString());

		mWeightLogList = new ArrayList<myWeightLog>();
		
   		// Serves as a presence test, because optString gives "" for a missing key; a present value
   		// that is not an array makes getJSONArray throw.
   		if (StringUtils.isNotBlank(jsonObject.optString("weight")))
   		{
   			logArr = jsonObject.getJSONArray("weight");

		 	for (int z = 0; z < logArr.length(); z++)
	   		{
		 		// A fresh entry per element keeps values from leaking between logs.
		 		myWeightLog = new myWeightLog();
		 		
		 		JSONObject log = logArr.getJSONObject(z);				

		 		if (StringUtils.isNotBlank(log.optString("bmi")))
		 			myWeightLog.bmi = log.getString("bmi");			

		 		if (StringUtils.isNotBlank(log.optString("date")))
		 			myWeightLog.date = log.getString("date");			

		 		if (StringUtils.isNotBlank(log.optString("logId")))
		 			myWeightLog.logId = log.getString("logId");			

		 		if (StringUtils.isNotBlank(log.optString("time")))
		 			myWeightLog.time = log.getString("time");			

		 		if (StringUtils.isNotBlank(log.optString("weight")))
		 			myWeightLog.weight = log.getString("weight");			

		 		if (StringUtils.isNotBlank(log.optString("source")))
		 			myWeightLog.source = log.getString("source");			

				// Added regardless of how many keys matched, so the list size always equals the
				// array length.
				mWeightLogList.add(myWeightLog);
	   		}	
		}
	}
	
	/**
	 * Inner, non-static class holding one log's values as strings; each getter returns null for a
	 * key the log lacked.
	 */
	public class myWeightLog
	{
		String  bmi;
		String  date;
		String  logId;
		String  time;
		String  weight;
		String  source;

		public String getBMI()  { return bmi; }
		public String getDate()  { return date; }
		public String getLogId()  { return logId; }
		public String getTime()  { return time; }
		public String getWeight()  { return weight; }
		public String getSource()    { return source; }
	}
}
