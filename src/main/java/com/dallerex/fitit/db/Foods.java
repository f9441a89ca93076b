/*
 * Parses a food-log JSON object into one flat set of values that callers read back as strings
 * through getters. The constructor reads the optional "summary" and "goals" objects into day
 * totals. It then walks the required "foods" array and copies each record's "loggedFood" and
 * "nutritionalValues" objects into the same single set of fields. When several records are
 * present, a later record's value for a key replaces the earlier one. All parsing happens in the
 * constructor; the getters only read the fields afterwards, turning nulls into "" or 0.
 */
package com.dallerex.fitit.db;

import com.dallerex.fitit.utils.FitItErrorLog;

import org.apache.commons.lang.StringUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Foods
{
	/**
	 * Tag passed to FitItErrorLog so that log lines from this class can be told apart.
	 */
	private String TAG = "Foods";
	/**
	 * These defaults stay in place whenever a key is absent or blank, so the getters then report
	 * values such as "false", "0" or "0.0" rather than failing.
	 */
	private Boolean mIsFavorite = false;
	private String mlogDate = null;
	private Integer mlogID = 0;
	private String  mloggedFood_AccessLevel = null;
	private Double  mloggedFood_Amount = 0.0;
	private String  mloggedFood_Brand = null;
	private Integer mloggedFood_Calories = 0;
	private Integer mloggedFood_FoodID  = 0;
	private Integer mloggedFood_MealTypeId  = 0;
	private String mloggedFood_Locale  = null;
	private String mloggedFood_Name  = null;
	
	/**
	 * Unlike the other groups, these start as null, so their getters supply "" or 0 themselves.
	 */
	private Integer mfoodID_Calories  = null;
	private String mfoodID_Brand  = null;
	private String mfoodID_Name  = null;
	private Integer mfoodID_MealTypeId  = null;
	private String mfoodID_AccessLevel  = null;
	
	/**
	 * Carbs, fiber and protein are read with getDouble, while calories, fat and sodium are read
	 * with getInt, matching the field types declared here.
	 */
	private Integer mNutritionalValues_Calories  = 0;
	private Double mNutritionalValues_Carbs  = 0.0;
	private Integer mNutritionalValues_Fat  = 0;
	private Double mNutritionalValues_Fiber  = 0.0;
	private Double mNutritionalValues_Protein  = 0.0;
	private Integer mNutritionalValues_Sodium  = 0;
	
	/**
	 * Day totals, all read with getInt.
	 */
	private Integer mSummary_Calories  = 0;
	private Integer mSummary_Carbs  = 0;
	private Integer mSummary_Fat  = 0;
	private Integer mSummary_Fiber  = 0;
	private Integer mSummary_Protein  = 0;
	private Integer mSummary_Sodium  = 0;
	private Integer mSummary_Water  = 0;
	
	/**
	 * Calorie targets, filled only when a "goals" object is present.
	 */
	private Integer mGoals_Calories  = 0;
	private Integer mGoals_EstimatedCaloriesOut  = 0;

	
	/**
	 * Throws JSONException when "foods" is missing or is not an array, or when a present key holds
	 * a value its typed getter cannot convert, for example "calories": "abc".
	 */
	public Foods(JSONObject jsonObject) throws JSONException
	{
		JSONObject summary;
		JSONObject goals;
		JSONArray foods;
		JSONObject food;
		
		FitItErrorLog.Log_d(TAG, "Foods jsonObject[" + jsonObject.length() + "] = " + jsonObject.toString());
		
		// optString returns "" for an absent key and the text form of any value otherwise, so
		// isNotBlank acts as a presence test here and below; a "summary" that is present but not
		// an object still makes getJSONObject throw.
		if (StringUtils.isNotBlank(jsonObject.optString("summary")))
		{
			summary = jsonObject.getJSONObject("summary");
			if (StringUtils.isNotBlank(summary.optString("calories")))
				mSummary_Calories = summary.getInt("calories");
			if (StringUtils.isNotBlank(summary.optString("carbs")))
				mSummary_Carbs = summary.getInt("carbs");				
			if (StringUtils.isNotBlank(summary.optString("fat")))
				mSummary_Fat = summary.getInt("fat");				
			if (StringUtils.isNotBlank(summary.optString("fiber")))
				mSummary_Fiber = summary.getInt("fiber");				
			if (StringUtils.isNotBlank(summary.optString("protein")))
				mSummary_Protein = summary.getInt("protein");				
			if (StringUtils.isNotBlank(summary.optString("sodium")))
				mSummary_Sodium= summary.getInt("sodium");				
			if (StringUtils.isNotBlank(summary.optString("water")))
				mSummary_Water = summary.getInt("water");
		}
		
		// Same presence test as for "summary"; without "goals", both goal fields keep 0.
		if (StringUtils.isNotBlank(jsonObject.optString("goals")))
		{
			goals = jsonObject.getJSONObject("goals");
			if (StringUtils.isNotBlank(goals.optString("calories")))
				mGoals_Calories = goals.getInt("calories");
			if (StringUtils.isNotBlank(goals.optString("estimatedCaloriesOut")))
				mGoals_EstimatedCaloriesOut = goals.getInt("estimatedCaloriesOut");
		}
		
   		// Unlike "summary" and "goals", this key has no presence check, so a missing "foods"
   		// aborts construction; an empty array leaves every per-food field at its default.
   		foods = jsonObject.getJSONArray("foods");
		
   		// the foods array may have more than one record
   		for (int x=0; x<foods.length();x++)
   		{
   			// Each element must be an object, or getJSONObject throws and construction fails.
   			food = foods.getJSONObject(x);	
   			
   			if (StringUtils.isNotBlank(food.optString("loggedFood")))
   			{
   				JSONObject loggedFood = food.getJSONObject("loggedFood");
				if (StringUtils.isNotBlank(loggedFood.optString("isFavorite")))
					mIsFavorite = loggedFood.getBoolean("isFavorite");
   				// Keys are checked one by one, so a record that lacks a key keeps the earlier
   				// record's value for it. For example, with records {logId 5, brand "A"} then
   				// {logId 9}, the result is mlogID 9 with brand "A".
   				if ( StringUtils.isNotBlank(loggedFood.optString("logDate")) )
				{
					    mlogDate = loggedFood.getString("logDate");
				}
				
   				if ( StringUtils.isNotBlank(loggedFood.optString("logId")) )
					mlogID = loggedFood.getInt("logId");
				
   				if ( StringUtils.isNotBlank(loggedFood.optString("accessLevel")) )
					mloggedFood_AccessLevel = loggedFood.getString("accessLevel");
				
   				// Amount is kept as a Double, so a value of 1.5 comes back from
   				// loggedFood_Amount() as "1.5".
   				if ( StringUtils.isNotBlank(loggedFood.optString("amount")) )
					mloggedFood_Amount = loggedFood.getDouble("amount");
								
   				if ( StringUtils.isNotBlank(loggedFood.optString("brand")) )
					mloggedFood_Brand = loggedFood.getString("brand");
								
   				if ( StringUtils.isNotBlank(loggedFood.optString("calories")) )
					mloggedFood_Calories = loggedFood.getInt("calories");
								
   				if ( StringUtils.isNotBlank(loggedFood.optString("foodId")) )
					mloggedFood_FoodID = loggedFood.getInt("foodId");
   			}
   			
   			// Handled independently of "loggedFood", so a record may supply either object, both,
   			// or neither.
   			if (StringUtils.isNotBlank(food.optString("nutritionalValues")))
   			{
   				JSONObject nutritionalValues = food.getJSONObject("nutritionalValues");

				if ( StringUtils.isNotBlank(nutritionalValues.optString("calories")) )
					mNutritionalValues_Calories = nutritionalValues.getInt("calories");
				
				if ( StringUtils.isNotBlank(nutritionalValues.optString("carbs")) )
					mNutritionalValues_Carbs = nutritionalValues.getDouble("carbs");
				
				if ( StringUtils.isNotBlank(nutritionalValues.optString("fat")) )
					mNutritionalValues_Fat = nutritionalValues.getInt("fat");
				
				if ( StringUtils.isNotBlank(nutritionalValues.optString("fiber")) )
					mNutritionalValues_Fiber = nutritionalValues.getDouble("fiber");
				
				if ( StringUtils.isNotBlank(nutritionalValues.optString("protein")) )
					mNutritionalValues_Protein = nutritionalValues.getDouble("protein");
				
				if ( StringUtils.isNotBlank(nutritionalValues.optString("sodium")) )
					mNutritionalValues_Sodium = nutritionalValues.getInt("sodium");
   			}
   		}	
	}

	/**
	 * Boxed values are returned through toString, e.g. "true" or "0"; strings that are null come
	 * back as "".
	 */
	public String isFavorite()           {return mIsFavorite.toString();}
	public String logDate()	             {return  (mlogDate != null) ? mlogDate : "";}
	public String logID()                {return mlogID.toString();}
	public String loggedFood_AccessLevel()          {return  (mloggedFood_AccessLevel != null) ? mloggedFood_AccessLevel : "";}
	public String loggedFood_Amount()    {return mloggedFood_Amount.toString();}
	public String loggedFood_Brand()	              {return  (mloggedFood_Brand != null) ? mloggedFood_Brand : "";}
	public String loggedFood_Calories()  {return mloggedFood_Calories.toString();}
	public String loggedFood_FoodID()	  {return mloggedFood_FoodID.toString();}
	public String loggedFood_MealTypeId()  {return mloggedFood_MealTypeId.toString();}
	public String loggedFood_Locale() {return  (mloggedFood_Locale != null) ? mloggedFood_Locale : "";}
	public String loggedFood_Name()      {return (mloggedFood_Name != null) ? mloggedFood_Name : "";}

	/**
	 * This getter alone returns an Integer rather than a String, giving 0 when the field is null.
	 */
	public Integer foodID_Calories()          {return (mfoodID_Calories != null) ? mfoodID_Calories.intValue() : 0;}
	public String foodID_Brand()             {return (mfoodID_Brand != null) ? mfoodID_Brand : "";}
	public String foodID_Name()              {return (mfoodID_Name != null) ? mfoodID_Name : "";}
	public String foodID_MealTypeId()              {return (mfoodID_MealTypeId != null) ? mfoodID_MealTypeId.toString() : "";}
	public String foodID_AccessLevel()              {return (mfoodID_AccessLevel != null) ? mfoodID_AccessLevel : "";}

	public String nutritionalValues_Calories()              {return mNutritionalValues_Calories.toString();}
	public String nutritionalValues_Carbs()              {return mNutritionalValues_Carbs.toString();}
	public String nutritionalValues_Fat()              {return  mNutritionalValues_Fat.toString();}
	public String nutritionalValues_Fiber()              {return mNutritionalValues_Fiber.toString();}
	public String nutritionalValues_Protein()              {return  mNutritionalValues_Protein.toString();}
	public String nutritionalValues_Sodium()              {return mNutritionalValues_Sodium.toString();}
	
	public String summary_Calories()              {return mSummary_Calories.toString();}
	public String summary_Carbs()              {return mSummary_Carbs.toString();}
	public String summary_Fat()              {return  mSummary_Fat.toString();}
	public String summary_Fiber()              {return mSummary_Fiber.toString();}
	public String summary_Protein()              {return  mSummary_Protein.toString();}
	public String summary_Sodium()              {return mSummary_Sodium.toString();}
	public String summary_Water()              {return mSummary_Water.toString();}
	
	/**
	 * Goal getters report "0" when no "goals" object was parsed.
	 */
	public String Goals_Calories()              {return mGoals_Calories.toString();}
	public String goals_EstimatedCaloriesOut()              {return mGoals_EstimatedCaloriesOut.toString();}
	
}
