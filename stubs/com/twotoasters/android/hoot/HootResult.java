/*
 * Stand-in for HootResult from Two Toasters' Hoot HTTP library, which no reachable registry
 * serves. It only carries what the AndrOAuth stand-in and FitIt read: status code and body.
 */
package com.twotoasters.android.hoot;

public class HootResult {

	private final int mStatusCode;
	private final String mResponseString;

	public HootResult(int statusCode, String responseString) {
		mStatusCode = statusCode;
		mResponseString = responseString;
	}

	public int getStatusCode() {
		return mStatusCode;
	}

	public String getResponseString() {
		return mResponseString;
	}

	/** True for a 2xx status. */
	public boolean isSuccess() {
		return mStatusCode >= 200 && mStatusCode < 300;
	}

	@Override
	public String toString() {
		return "HootResult{statusCode=" + mStatusCode + ", responseString=" + mResponseString + "}";
	}
}
