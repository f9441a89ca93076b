package com.dallerex.fitit;

import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.database.ContentObserver;
import android.os.Handler;

import com.dallerex.fitit.utils.FitItErrorLog;

/*
 * Observer to watch for Data Content Provider changes
 */

class FitItProDataContentProviderObserver extends ContentObserver {
	final static private String TAG = "FitItProDataContentProviderObserver";
	private ComponentName mComponentName;
	private AppWidgetManager mAppWidgetManager;

	/**
	 * Creates a content observer.
	 * 
	 * @param h
	 *            The handler to run {@link #onChange} on, or null if none.
	 */

	FitItProDataContentProviderObserver(AppWidgetManager mgr, ComponentName cn, Handler h) {
		super(h);
		// Both mgr and cn are dereferenced for logging, so neither may be null.
		FitItErrorLog.Log_d(TAG, "ctr. mgr = " + mgr.toString() + " cn = " + cn.toShortString());
		mAppWidgetManager = mgr;
		mComponentName = cn;
	}

	@Override
	public void onChange(boolean selfChange) {
		super.onChange(selfChange);
		FitItErrorLog.Log_d(TAG, "onChange() selfChange = " + selfChange + " mgr = " + mAppWidgetManager.toString()
				+ " cn = " + mComponentName.toString());
		// Any change under the observed URI makes every instance of this widget reload its stack
		// view. This runs on the handler given to the constructor.
		mAppWidgetManager.notifyAppWidgetViewDataChanged(mAppWidgetManager.getAppWidgetIds(mComponentName),
				R.id.stack_view);
	}
}
