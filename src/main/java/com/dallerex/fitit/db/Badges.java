/*
 * Parses a JSON object's "badges" array into a list of badge records and reads them back by
 * position. The constructor fills the list in array order, copying each field only when its key is
 * present and non-blank. countBadges gives the list size. Each accessor returns null, or 0 for
 * timesAchieved, when the index is at or past the end.
 */
package com.dallerex.fitit.db;

import com.dallerex.fitit.utils.FitItErrorLog;

import java.util.ArrayList;

import org.apache.commons.lang.StringUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Badges {
	
	private String TAG = "Badges";
	
		/**
		 * Package-visible record with one field per JSON key; unset fields stay null, and
		 * mTimesAchieved stays 0.
		 */
		class Badge {
		String mBadgeType = null;
		String mDateTime = null;
		String mImage50px = null;
		String mImage75px = null;
		Integer mTimesAchieved = 0;
		String mValue = null;
	}
	/**
	 * Null until the constructor assigns an empty list, which stays empty if "badges" is missing
	 * or blank.
	 */
	ArrayList<Badge> mbadgeList = null;

	/**
	 * Only indexes at or past the end are guarded; a negative index reaches ArrayList.get and
	 * throws IndexOutOfBoundsException.
	 */
	public String badgeType(int index) {
		if (index >= mbadgeList.size()) {
			return null;
		} else {
			return mbadgeList.get(index).mBadgeType;
		}
	}
	
	public String dateTime(int index) {
		if (index >= mbadgeList.size()) {
			return null;
		} else {
			return mbadgeList.get(index).mDateTime;
		}
	}

	public String image50px(int index) {
		if (index >= mbadgeList.size()) {
			return null;
		} else {
			return mbadgeList.get(index).mImage50px;
		}
	}

	public String image75px(int index) {
		if (index >= mbadgeList.size()) {
			return null;
		} else {
			return mbadgeList.get(index).mImage75px;
		}
	}

	public Integer timesAchieved(int index) {
		if (index >= mbadgeList.size()) {
			return 0;
		} else {
			return mbadgeList.get(index).mTimesAchieved;
		}
	}

	public String value(int index) {
		if (index >= mbadgeList.size()) {
			return null;
		} else {
			return mbadgeList.get(index).mValue;
		}
	}


	public int countBadges(){
		return mbadgeList.size();
	}
	
	public Badges(JSONObject jsonObject) throws JSONException {
		FitItErrorLog.Log_d(TAG, "Badges " + "jsonObject" + "[" + jsonObject.length() + "]" + " = "
				+ jsonObject.toString());

		mbadgeList = new ArrayList<Badge>();

		// The blank check doubles as a presence test, since optString returns an empty string for
		// a missing key.
		if (StringUtils.isNotBlank(jsonObject.optString("badges"))) {
			JSONArray badges = jsonObject.getJSONArray("badges");
			for (int i = 0; i < badges.length(); i++) {
				Badge badgeItem = new Badge();
				JSONObject badge = badges.getJSONObject(i);
				if (StringUtils.isNotBlank(badge.optString("badgeType"))) {
					badgeItem.mBadgeType = badge.getString("badgeType");
				}
				
				if (StringUtils.isNotBlank(badge.optString("dateTime"))) {
					badgeItem.mDateTime = badge.getString("dateTime");
				}
				
				if (StringUtils.isNotBlank(badge.optString("image50px"))) {
					badgeItem.mImage50px = badge.getString("image50px");
				}

				if (StringUtils.isNotBlank(badge.optString("image75px"))) {
					badgeItem.mImage75px = badge.getString("image75px");
				}

				if (StringUtils.isNotBlank(badge.optString("timesAchieved"))) {
					// getInt throws JSONException if timesAchieved is present but not numeric,
					// which abandons the whole list.
					badgeItem.mTimesAchieved = badge.getInt("timesAchieved");
				}

				if (StringUtils.isNotBlank(badge.optString("value"))) {
					badgeItem.mValue = badge.getString("value");
				}

				// Every element is added, even one with no usable fields, so badge positions match
				// array positions.
				mbadgeList.add(badgeItem);
				
			}
			
		}
	}
	
}
