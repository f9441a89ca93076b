/*
 * Reads the day's water total from an optional "summary" object. The goal is a fixed 48.0 and is
 * never read from the JSON. Both getters return string forms, e.g. "0.0" when no water value was
 * found.
 */
package com.dallerex.fitit.db;

import com.dallerex.fitit.utils.FitItErrorLog;

import org.apache.commons.lang.StringUtils;
import org.json.JSONException;
import org.json.JSONObject;

public class Water
{
	private String TAG = "Water";
	private Double  mSummary_Water = 0.0;
	private Double  mGoal = 48.0;
	
	public Water(JSONObject jsonObject) throws JSONException
	{
		FitItErrorLog.Log_d(TAG, "Water jsonObject[" + jsonObject.length() + "] = " + jsonObject.toString());
		
		if (StringUtils.isNotBlank(jsonObject.optString("summary")))
		{
			JSONObject loggedWater = jsonObject.getJSONObject("summary");
			
   			FitItErrorLog.Log_d(TAG, "summary = " + jsonObject.optString("summary"));
   			
			// Read as a double, so an integer 32 comes back as "32.0".
			if ( StringUtils.isNotBlank(loggedWater.optString("water")) )
				mSummary_Water = loggedWater.getDouble("water");
				
		}
	}


	public String summary_water()	             {return  mSummary_Water.toString();}
	public String goal()     {return  mGoal.toString();}


		

}
