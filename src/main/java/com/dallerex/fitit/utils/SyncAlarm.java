/*
 * Schedules a repeating elapsed-realtime alarm whose broadcast comes back to this same receiver.
 * On each delivery it asks FitItWidgetProvider to refresh when syncing is enabled and a token is
 * stored. Start and cancel use the Context given to SyncAlarm(Context), so they need an instance
 * built that way; the system uses the no-argument constructor for delivery. All four start and
 * cancel methods build an Intent for this class with request code 0, and extras play no part in
 * PendingIntent matching, so they all address the same alarm.
 */
package com.dallerex.fitit.utils;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.SystemClock;

import com.dallerex.fitit.FitItWidgetProvider;
import com.dallerex.fitit.preferences.FitItProPreference;

public class SyncAlarm extends BroadcastReceiver {
    private String TAG = "SyncAlarm";
    private final String SYNCALARM_BUNDLE = "SyncAlarmBundle";
    private Context mContext = null;

    public SyncAlarm() {
    }

    public SyncAlarm(Context ctx) {
        FitItErrorLog.Log_d(TAG, "SyncAlarm ctr");
        if (mContext == null)
            mContext = ctx;
    }

    /**
     * Takes the stored frequency in minutes, raised to at least 30: a setting of 15 becomes
     * 30*60*1000 = 1,800,000 ms, and 60 gives 3,600,000 ms, used both as the first delay and as
     * the interval.
     */
    public void startSyncAlarm(Bundle syncAlarmBundle) {
        FitItProPreference mPref = new FitItProPreference(mContext);
        long syncFreqInMills = (mPref.synFreqency(mContext)*60*1000); // 60 sec /min and 1000 mill/sec
        if (mPref.synFreqency(mContext) < 30) // minimum 30 min sync
            syncFreqInMills = 30*60*1000;
        FitItErrorLog.Log_d(TAG, "startSyncAlarm(Bundle extras) syncFreqInMills = " + syncFreqInMills);
        AlarmManager alarmMgr;
        Intent intent;
        PendingIntent pendingIntent;

        // ELAPSED_REALTIME counts time since boot and does not wake the device, so an alarm that
        // comes due while it sleeps is delivered when it next wakes.
        alarmMgr = (AlarmManager)mContext.getSystemService(Context.ALARM_SERVICE);
        intent = new Intent(mContext, SyncAlarm.class);
        intent.putExtra(SYNCALARM_BUNDLE,syncAlarmBundle);
        // FLAG_UPDATE_CURRENT puts this bundle into the extras of an existing matching
        // PendingIntent.
        pendingIntent = PendingIntent.getBroadcast(mContext,0, intent, PendingIntent.FLAG_UPDATE_CURRENT);

        // Schedule the repeating sync alarm
        alarmMgr.setRepeating(AlarmManager.ELAPSED_REALTIME, SystemClock.elapsedRealtime() + syncFreqInMills, syncFreqInMills, pendingIntent);
    }

    /**
     * Uses the stored frequency as it is, without the 30-minute floor of the Bundle overload, and
     * adds no bundle extra.
     */
    public void startSyncAlarm() {
        FitItProPreference mPref = new FitItProPreference(mContext);
        long syncFreqInMills = (mPref.synFreqency(mContext)*60*1000); // 60 sec /min and 1000 mill/sec
        FitItErrorLog.Log_d(TAG, "startSyncAlarm() syncFreqInMills = " + syncFreqInMills);
        AlarmManager alarmMgr;
        Intent intent;
        PendingIntent pendingIntent;

        alarmMgr = (AlarmManager)mContext.getSystemService(Context.ALARM_SERVICE);
        intent = new Intent(mContext, SyncAlarm.class);
        pendingIntent = PendingIntent.getBroadcast(mContext,0, intent, PendingIntent.FLAG_UPDATE_CURRENT);

        //cancel any existing alarm
        alarmMgr.cancel(pendingIntent);
        // set new alarm
        alarmMgr.setRepeating(AlarmManager.ELAPSED_REALTIME, SystemClock.elapsedRealtime() + syncFreqInMills, syncFreqInMills, pendingIntent);
    }

    public void cancelSyncAlarm(Bundle syncCancelAlarmBundle) {
        FitItErrorLog.Log_d(TAG, "cancelSyncAlarm(Bundle extras)");
        AlarmManager alarmMgr;
        Intent intent;
        PendingIntent pendingIntent;

        alarmMgr = (AlarmManager)mContext.getSystemService(Context.ALARM_SERVICE);
        intent = new Intent(mContext, SyncAlarm.class);
        intent.putExtra(SYNCALARM_BUNDLE,syncCancelAlarmBundle);
        pendingIntent = PendingIntent.getBroadcast(mContext,0, intent, PendingIntent.FLAG_UPDATE_CURRENT);

        // Cancel the sync alarm
        alarmMgr.cancel(pendingIntent);
    }

    public void cancelSyncAlarm() {
        FitItErrorLog.Log_d(TAG, "cancelSyncAlarm()");
        AlarmManager alarmMgr;
        Intent intent;
        PendingIntent pendingIntent;

        alarmMgr = (AlarmManager)mContext.getSystemService(Context.ALARM_SERVICE);
        intent = new Intent(mContext, SyncAlarm.class);
        pendingIntent = PendingIntent.getBroadcast(mContext,0, intent, PendingIntent.FLAG_UPDATE_CURRENT);

        // Cancel the sync alarm
        alarmMgr.cancel(pendingIntent);
    }
    @Override
    public void onReceive(Context context, Intent intent) {
        FitItErrorLog.Log_d(TAG, "onReceive()");
        FitItProPreference mPref = new FitItProPreference(context);
        // The received intent and any bundle extra are not read; the stored preferences alone
        // decide whether a refresh broadcast is sent.
        if (mPref.sync(context) && (!mPref.token(context).isEmpty())) {
            Intent updateIntent = new Intent(context, FitItWidgetProvider.class);
            updateIntent.setAction("com.dallerex.fitit.FORCE_REFRESH_ACTION");
            context.sendBroadcast(updateIntent);
        }
    }
}
