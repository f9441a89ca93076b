/*
 * Wraps Android's Log behind static switches so callers can log without checking settings. Network
 * and database messages are written at error level only when their own flag is set. General error
 * and debug messages share one flag, which Log_show_in_Pref reports. Each call prefixes the
 * caller's tag with a fixed label.
 */
package com.dallerex.fitit.utils;

import android.util.Log;

public class FitItErrorLog {

    /**
     * All three flags start false and nothing in this class sets them, so every call is dropped
     * until one is changed.
     */
    private static Boolean mShowLog = false;
    private static Boolean mShowLogDb = false;
    private static Boolean mShowLogNet = false;
    private String TAG = "FitItErrorLog";

    /*
    * Log any network related errors
    * */
    public static void Log_net(String TAG, String message){
        if (mShowLogNet)
            Log.e("Log_net "+TAG, message);
    }

    /*
    * Log any database related errors
    * */
    public static void Log_db(String TAG, String message){
        if (mShowLogDb)
            Log.e("Log_db "+TAG, message);
    }

    /*
    * Log any errors
    * */
    public static void Log_e(String TAG, String message){
        if (mShowLog)
            Log.e("Log_db "+TAG, message);
    }

    /*
    * Log debug messages
    * */
    public static void Log_d(String TAG, String message){
        if (mShowLog)
            Log.d("Log_d "+TAG, message);
    }

    public static boolean Log_show_in_Pref(){
        return mShowLog;
    }
}
