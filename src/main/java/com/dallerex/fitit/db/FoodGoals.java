/*
 * Parses a food-goals JSON object once, in the constructor, into the calories number and the
 * foodPlan strings intensity, estimatedDate and personalized. The accessors only return what was
 * stored. For example, {"goals":{"calories":2000}} gives calories() "2000" and null from the three
 * foodplan getters.
 */
package com.dallerex.fitit.db;

import com.dallerex.fitit.utils.FitItErrorLog;

import org.apache.commons.lang.StringUtils;
import org.json.JSONException;
import org.json.JSONObject;

public class FoodGoals {
private String TAG = "FoodGoals";
/**
 * Defaults to 1, not null, so calories() returns "1" when the input has no goals.calories value.
 */
private Integer mCalories = 1;
private String mIntensity = null;
private String mEstimatedDate = null;
private String mPersonalized = null;
	
public FoodGoals(JSONObject jsonObject) throws JSONException {
	FitItErrorLog.Log_d(TAG, "FoodGoals jsonObject["+jsonObject.length()+"] = "+ jsonObject.toString());
		
	// optString returns an empty string for a missing key, so getJSONObject runs only when goals
	// exists. If goals is present but is not an object, getJSONObject throws JSONException to the
	// caller.
	if(StringUtils.isNotBlank(jsonObject.optString("goals"))){
		JSONObject foodgoals =  jsonObject.getJSONObject("goals");
		FitItErrorLog.Log_d(TAG, "calories = " + foodgoals.optString("calories"));
		if(StringUtils.isNotBlank(foodgoals.optString("calories")))
			mCalories = foodgoals.getInt("calories");
	}
	if(StringUtils.isNotBlank(jsonObject.optString("foodPlan"))){
		JSONObject foodplan =  jsonObject.getJSONObject("foodPlan");
		FitItErrorLog.Log_d(TAG, "intensity = " + foodplan.optString("intensity"));
		if(StringUtils.isNotBlank(foodplan.optString("intensity"))){
			mIntensity = foodplan.getString("intensity");
		}
		if(StringUtils.isNotBlank(foodplan.optString("estimatedDate"))){
			mEstimatedDate = foodplan.getString("estimatedDate");
		}
		if(StringUtils.isNotBlank(foodplan.optString("personalized"))){
			mPersonalized = foodplan.getString("personalized");
		}
	}
}

public String calories(){
	return mCalories.toString();
}

public String foodplanIntensity(){
	return mIntensity;
}

public String foodplanEstimatedDate(){
	return mEstimatedDate;
}

public String foodplanPersonalized(){
	return mPersonalized;
}

}
