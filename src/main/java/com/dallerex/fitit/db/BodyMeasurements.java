/*
 * Reads body measurements and a weight goal from a JSON object into Double fields and returns each
 * as text. The constructor fills the measurement fields from the "body" object and the goal from
 * the "goals" object. Each key is copied only when present and non-blank; otherwise the default
 * stays. Getters return Double.toString of the field, so an unset measurement reads "0.0" and an
 * unset goal weight reads "75.0".
 */
package com.dallerex.fitit.db;

import com.dallerex.fitit.utils.FitItErrorLog;

import org.apache.commons.lang.StringUtils;
import org.json.JSONException;
import org.json.JSONObject;

public class BodyMeasurements {
	
	private String TAG = "BodyMeasurements";
	
		private Double mBicep = 0.0;
		private Double mBMI = 0.0;
		private Double mCalf = 0.0;
		private Double mChest = 0.0;
		private Double mFat = 0.0;
		private Double mForearm = 0.0;
		private Double mHips = 0.0;
		private Double mNeck = 0.0;
		private Double mThigh = 0.0;
		private Double mWaist = 0.0;
		private Double mWeight = 0.0;
		/**
		 * The only field with a non-zero default; it stays 75.0 unless "goals" holds a non-blank
		 * weight.
		 */
		private Double mGoals_Weight = 75.0;

		
		/**
		 * Every getter returns text; a parsed bicep of 32.5 reads back as "32.5".
		 */
		public String bicep() {
			return mBicep.toString();
		}

		public String bmi() {
			return mBMI.toString();
		}

		public String calf() {
			return mCalf.toString();
		}

		public String chest() {
			return mChest.toString();
		}

		public String fat() {
			return mFat.toString();
		}

		public String forearm() {
			return mForearm.toString();
		}

		public String hips() {
			return mHips.toString();
		}

		public String neck() {
			return mNeck.toString();
		}

		public String thigh() {
			return mThigh.toString();
		}

		public String waist() {
			return mWaist.toString();
		}
		
		public String weight() {
			return mWeight.toString();
		}
		
		public String goals_weight() {
			return mGoals_Weight.toString();
		}
		
		/**
		 * Throws JSONException if "body" or "goals" is present but not an object, or if a
		 * measurement is present but not numeric.
		 */
		public BodyMeasurements(JSONObject jsonObject) throws JSONException {
			FitItErrorLog.Log_d(TAG, "BodyMeasurements " + "jsonObject" + "[" + jsonObject.length() + "]" + " = "
					+ jsonObject.toString());

			if (StringUtils.isNotBlank(jsonObject.optString("body"))) {
				JSONObject body = jsonObject.getJSONObject("body");
				// Logs the raw "body" text again, separately from the full dump above.
				FitItErrorLog.Log_d(TAG, "body = " + jsonObject.optString("body"));
					if (StringUtils.isNotBlank(body.optString("bicep"))) {
						mBicep = body.getDouble("bicep");
					}

					if (StringUtils.isNotBlank(body.optString("bmi"))) {
						mBMI = body.getDouble("bmi");
					}

					if (StringUtils.isNotBlank(body.optString("calf"))) {
						mCalf = body.getDouble("calf");
					}

					if (StringUtils.isNotBlank(body.optString("chest"))) {
						mChest = body.getDouble("chest");
					}

					if (StringUtils.isNotBlank(body.optString("fat"))) {
						mFat = body.getDouble("fat");
					}

					if (StringUtils.isNotBlank(body.optString("forearm"))) {
						mForearm = body.getDouble("forearm");
					}
					if (StringUtils.isNotBlank(body.optString("hips"))) {
						mHips = body.getDouble("hips");
					}

					if (StringUtils.isNotBlank(body.optString("neck"))) {
						mNeck = body.getDouble("neck");
					}

					if (StringUtils.isNotBlank(body.optString("thigh"))) {
						mThigh = body.getDouble("thigh");
					}

					if (StringUtils.isNotBlank(body.optString("waist"))) {
						mWaist = body.getDouble("waist");
					}

					if (StringUtils.isNotBlank(body.optString("weight"))) {
						// Body weight lands in mWeight, apart from the goal weight read below.
						// Both JSON keys are named "weight" but sit under different parents.
						mWeight = body.getDouble("weight");
					}

			} // if (StringUtils.isNotBlank(jsonObject.optString("body")))

			// Goals are read independently of body, so an object holding only "goals" sets the
			// goal weight and leaves every measurement at 0.0.
			if (StringUtils.isNotBlank(jsonObject.optString("goals"))) {
				JSONObject goals = jsonObject.getJSONObject("goals");
				FitItErrorLog.Log_d(TAG, "goals = " + jsonObject.optString("goals"));
					if (StringUtils.isNotBlank(goals.optString("weight"))) {
						mGoals_Weight = goals.getDouble("weight");
					}

			} // if (StringUtils.isNotBlank(jsonObject.optString("goals")))

		}

}
