/*
 * Turns stored number strings and time strings into text for the default locale. Most formatters
 * return an empty string for null and pass the infinity placeholder through unchanged. Otherwise
 * they parse the string, optionally scale it (the ounce and millilitre helpers, or distance and
 * weight units chosen from FitItProPreference), and format it with NumberFormat. A number string
 * that does not parse makes parseInt, parseFloat or parseDouble throw NumberFormatException, which
 * none of these methods catch. Stored timestamps go through getDeviceTime to become epoch
 * milliseconds for DateUtils. formatTime and nearestAlarm instead parse clock times with a zone
 * suffix against today's date.
 */
package com.dallerex.fitit.utils;

import android.content.Context;
import android.text.format.DateUtils;
import android.util.Log;

import com.dallerex.fitit.R;
import com.dallerex.fitit.preferences.FitItProPreference;

import java.text.NumberFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

public class FitItFormats {

    private static String TAG = "FitItFormats";

    /**
     * Groups digits for the default locale, so "1234567" becomes "1,234,567" in a US English
     * locale; a decimal or empty string makes Integer.parseInt throw.
     */
    public static String getFormatInt(String number){
        if (number == null)
            return "";
        if (!number.equalsIgnoreCase("\u221e"))  //skip infinity placeholder
            number = NumberFormat.getInstance(Locale.getDefault()).format(Integer.parseInt(number));
        return number;
    }
    /**
     * Uses NumberFormat defaults, which keep at most three fraction digits, so "3.14159" gives
     * "3.142" and "2.5" stays "2.5".
     */
    public static String getFormatDouble(String number){
        if (number == null)
            return "";
        if (!number.equalsIgnoreCase("\u221e"))  //skip infinity placeholder
             number = NumberFormat.getInstance(Locale.getDefault()).format(Double.parseDouble(number));

        return number;
    }

    /**
     * Divides by 0.0295735296875 and then by 1000, about 29.57 in total, so "500" gives about
     * 16.907 and is shown as "16.907" under the default three fraction digits.
     */
    public static String getFormatDoubleForOz(String number){
        if (number == null)
            return "";
        if (!number.equalsIgnoreCase("\u221e")){//skip infinity placeholder
            double num_oz = (Double.parseDouble(number)/0.0295735296875)/1000;
            number = NumberFormat.getInstance(Locale.getDefault()).format(num_oz);
        }

        return number;
    }

    /**
     * Reads the unit choice from preferences on every call; in km mode the string is only
     * reformatted, otherwise it is parsed as a float and scaled, so 10 km with 1 and 2 fraction
     * digits gives 6.214 shown as "6.21".
     */
    public static String getFormatDistanceDouble(Context ctx,String number, int min_fraction, int max_faction){
        if (number == null)
            return "";
        if (!number.equalsIgnoreCase("\u221e")) {//skip infinity placeholder
            FitItProPreference mPref = new FitItProPreference(ctx);
            if (mPref.distanceInKm(ctx))
                number = getFormatDouble(number, min_fraction, max_faction);
            else{
                float distanceInKm = Float.parseFloat(number);
                // Input is kilometres; 10 km gives about 6.214 miles.
                double distanceInMiles = distanceInKm*0.6214;
                FitItErrorLog.Log_d(TAG,"distanceInMiles = "+distanceInMiles);
                NumberFormat nf = NumberFormat.getInstance(Locale.getDefault());
                nf.setMinimumFractionDigits(min_fraction);
                nf.setMaximumFractionDigits(max_faction);
                number = nf.format(distanceInMiles);
            }
        }
        return number;
    }

    public static String getFormatWeightDouble(Context ctx,String number, int minFraction, int maxFraction){
        if (number == null)
            return "";
        if (!number.equalsIgnoreCase("\u221e")) {//skip infinity placeholder
            FitItProPreference mPref = new FitItProPreference(ctx);
            if (mPref.weightInKg(ctx))
                number = getFormatDouble(number,minFraction,maxFraction);
            else{
                float weightInKg = Float.parseFloat(number);
                double weightInLb = weightInKg*2.20462;
                NumberFormat nf = NumberFormat.getInstance(Locale.getDefault());
                nf.setMinimumFractionDigits(minFraction);
                nf.setMaximumFractionDigits(maxFraction);
                number = nf.format(weightInLb);
            }
        }
        return number;
    }
    /**
     * Shared by the unit formatters for the no-conversion case; the minimum pads and the maximum
     * rounds, so with 2 and 2 "3" becomes "3.00" and "2.346" becomes "2.35".
     */
    public static String getFormatDouble(String number, int min_fraction, int max_faction){
        if (number == null)
            return "";
        if (!number.equalsIgnoreCase("\u221e")) {//skip infinity placeholder
            NumberFormat nf = NumberFormat.getInstance(Locale.getDefault());
            nf.setMinimumFractionDigits(min_fraction);
            nf.setMaximumFractionDigits(max_faction);
            number = nf.format(Double.parseDouble(number));
        }
        return number;
    }

    /**
     * Same scaling as the one-argument overload but with caller-chosen fraction digits: "500" with
     * 0 and 1 gives "16.9".
     */
    public static String getFormatDoubleForOz(String number, int min_fraction, int max_faction){
        if (number == null)
            return "";
        if (!number.equalsIgnoreCase("\u221e")){//skip infinity placeholder
            double num_oz = (Double.parseDouble(number)/0.0295735296875)/1000;
            NumberFormat nf = NumberFormat.getInstance(Locale.getDefault());
            nf.setMinimumFractionDigits(min_fraction);
            nf.setMaximumFractionDigits(max_faction);
            number = nf.format(num_oz);
        }

        return number;
    }

    /**
     * Multiplies by 1000 and by 0.0295735296875, the inverse of the ounce helpers: "1" gives
     * 29.5735296875, shown as "29.57" with at most 2 fraction digits.
     */
    public static String getFormatDoubleToMl(String number, int min_fraction, int max_faction){
        if (number == null)
            return "";

        if (!number.equalsIgnoreCase("\u221e")){//skip infinity placeholder
            double num = Double.parseDouble(number);
            double num_ml = (num*1000)*0.0295735296875;
            NumberFormat nf = NumberFormat.getInstance(Locale.getDefault());
            nf.setMinimumFractionDigits(min_fraction);
            nf.setMaximumFractionDigits(max_faction);
            number = nf.format(num_ml);
        }
        return number;
    }
    /**
     * Applies no scaling, only locale formatting with the given fraction digits.
     */
    public static String getFormatDoubleForMl(String number, int min_fraction, int max_faction){
        if (number == null)
            return "";

        if (!number.equalsIgnoreCase("\u221e")){//skip infinity placeholder
            double num = Double.parseDouble(number);
            NumberFormat nf = NumberFormat.getInstance(Locale.getDefault());
            nf.setMinimumFractionDigits(min_fraction);
            nf.setMaximumFractionDigits(max_faction);
            number = nf.format(num);
        }
        return number;
    }

    // sleep start foramtting
    public static String getSleepStartTime(Context ctx, String startTime) {
        // An empty string is shown as "?"; anything else goes through getDeviceTime, so a string
        // it cannot parse is formatted from 0 milliseconds rather than rejected.
        if (startTime == null)
            return "";
        if (!startTime.equalsIgnoreCase("\u221e")){//skip infinity placeholder
            if (!startTime.isEmpty())
                startTime = DateUtils.formatDateTime(ctx,getDeviceTime(ctx,startTime),DateUtils.FORMAT_SHOW_TIME);
            else
                startTime = "?";
        }
        return startTime;
    }

    //start finish formatting using time in total minutes in bed
    public static String getSleepFinishTime(Context ctx, String startTime, String totalTimeInBedMin) {
        if (startTime == null)
            return "";
        if (!startTime.equalsIgnoreCase("\u221e")){//skip infinity placeholder
            // Adds the minutes in bed as milliseconds: a 22:30 start with "480" adds 480*60*1000 =
            // 28,800,000 ms and is shown as 06:30.
            if (!startTime.isEmpty()) {
                // Both log calls build their text even when debug logging is off, so a null or
                // non-numeric totalTimeInBedMin throws NumberFormatException here, before the
                // format step.
                FitItErrorLog.Log_d(TAG,"getDeviceTime(startTime) = "+getDeviceTime(ctx,startTime)+" Integer.parseInt(totalTimeInBedMin) = " + Integer.parseInt(totalTimeInBedMin));
                FitItErrorLog.Log_d(TAG,"getDeviceTime(startTime) + Integer.parseInt(totalTimeInBedMin) * 60000 = " + getDeviceTime(ctx,startTime) + Integer.parseInt(totalTimeInBedMin)*1000);
                startTime = DateUtils.formatDateTime(ctx, getDeviceTime(ctx, startTime) + (Integer.parseInt(totalTimeInBedMin) * 60 * 1000), DateUtils.FORMAT_SHOW_TIME);
            }else
                startTime = "?";
        }
        return startTime;
    }

    // sleep time foramtting by dividing time into hrs and min
    public static String formatSleepTime(Context ctx, String sleep_time){
        if (sleep_time == null)
            return "";
        if (!sleep_time.equalsIgnoreCase("\u221e")) {//skip infinity placeholder
            if (!sleep_time.isEmpty()) {
                // Splits total minutes into whole hours and the rest: "450" gives hrs 7 and min
                // 30, passed as the two arguments of the format_sleep_time resource.
                int hrs = Integer.parseInt(sleep_time) / 60;
                int min = Integer.parseInt(sleep_time) - hrs*60;

                sleep_time = String.format(ctx.getString(R.string.format_sleep_time), hrs, min);
            }
            else
                sleep_time = "?";
        }
        return sleep_time;
    }

    public static long getDeviceTime(Context context, String synctime) {
        if (synctime == null)
            return 0;
        // Null, the infinity placeholder and an unparseable string all give 0.
        long dateTime = 0;
        if (!synctime.equalsIgnoreCase("\u221e")) {//skip infinity placeholder
            Date dateSync = null;
            FitItProPreference mPref = new FitItProPreference(context);
            int offsetUTCMills = mPref.offsetFromUTCMillis(context);
            int gmtOffset = TimeZone.getDefault().getRawOffset();
            int gmtOffsetDSTSaving = TimeZone.getDefault().getDSTSavings();
            boolean inDST = TimeZone.getDefault().inDaylightTime(new Date());
            // The pattern has no zone field and the formatter keeps the device's default time
            // zone, so the stored time is read as local wall-clock time.
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS");
            try {
                dateSync = sdf.parse(synctime);
            } catch (ParseException e) {
                // A time in another form gives 0, as a null time does.
                Log.e(TAG,e.getMessage());
                return dateTime;
            }
            dateTime = dateSync.getTime();
            FitItErrorLog.Log_d(TAG,"timezone = "+mPref.timezone(context)+" offsetUTCMills = "+offsetUTCMills+" gmtOffset = "+gmtOffset);
            FitItErrorLog.Log_d(TAG,"gmtOffsetDSTSaving = "+gmtOffsetDSTSaving+" inDST = "+inDST);
        }

        return dateTime;
    }
    public static String formatTime(Context ctx,String time) {
        // Unlike the other formatters, a null time gives null here, not an empty string.
        if (time == null)
            return null;
        Calendar calendar = Calendar.getInstance(Locale.getDefault());
        Date date = null;
        // %tF renders the calendar as yyyy-MM-dd, so the clock time is parsed as a moment on
        // today's date.
        String yyyymmdd = String.format("%tF", calendar);
        // The pattern needs a zone suffix on the time, for example "07:30+0000", combined with
        // today's date. Without it parse fails and the time is shown as given.
        SimpleDateFormat sdf =new SimpleDateFormat("yyyy-MM-dd'T'HH:mmZ");
        try {
            date = sdf.parse(yyyymmdd + "T" + time);
        } catch (ParseException e) {
            Log.e(TAG,e.getMessage());
            return time;
        }
        FitItErrorLog.Log_d(TAG,"formatTime() date = "+date);
        time = DateUtils.formatDateTime(ctx,date.getTime(),DateUtils.FORMAT_SHOW_TIME);
        return  time;
    }

    // find nearest alarm when 2 are present
    public static String nearestAlarm(Context ctx, String curAlarmTime, String newAlarmTime, String alarm_weekDays) {
        // With no current alarm the new time is returned without parsing either value.
        if (curAlarmTime == null)
            return newAlarmTime;
        Calendar calendar = Calendar.getInstance(Locale.getDefault());
        Date dateNow = calendar.getTime();
        Date nextAlarmDate = calendar.getTime();
        Date newAlarmDate = calendar.getTime();
        String yyyymmdd = String.format("%tF", calendar);
        SimpleDateFormat sdf =new SimpleDateFormat("yyyy-MM-dd'T'HH:mmZ");
        // An alarm time that does not parse is passed over, and the other one is kept.
        try {
            FitItErrorLog.Log_d(TAG,"yyyymmdd+T+new_alarm_time = "+yyyymmdd + "T" + newAlarmTime);
            FitItErrorLog.Log_d(TAG,"yyyymmdd+T+alarmNext = "+yyyymmdd + "T" + curAlarmTime);
            newAlarmDate = sdf.parse(yyyymmdd + "T" + newAlarmTime);
        } catch (ParseException e) {
            Log.e(TAG,e.getMessage());
            return curAlarmTime;
        }
        try {
            nextAlarmDate = sdf.parse(yyyymmdd + "T" + curAlarmTime);
        } catch (ParseException e) {
            Log.e(TAG,e.getMessage());
            return newAlarmTime;
        }
        FitItErrorLog.Log_d(TAG,"now = "+dateNow+" nextAlarmDate = "+nextAlarmDate+" newAlarmDate = "+newAlarmDate);
        // Sorts now and both alarm times, then takes the entry just after now, wrapping to the
        // first when now is last. At 08:00 with current 07:00 and new 09:00 the order is [07:00,
        // 08:00, 09:00], now is index 1 and index 2 is the new alarm. At 23:00 with 07:00 and
        // 06:00 now is index 2, so the pick wraps to 06:00, again the new one.
        ArrayList<Date> arrayDate = new ArrayList<Date>();
        arrayDate.add(dateNow);
        arrayDate.add(nextAlarmDate);
        arrayDate.add(newAlarmDate);
        Collections.sort(arrayDate);
        int index_ref = 0;
        int index_now = arrayDate.indexOf(dateNow);
        switch (index_now){
            case 0:
                index_ref = 1;
                break;
            case 1:
                index_ref= 2;
                break;
            case 2:
                index_ref = 0;
                break;
        }
        Date relArray = arrayDate.get(index_ref);
        // Returns one of the two strings as passed in, not reformatted; if both alarms parse to
        // the same instant the pick equals newAlarmDate and the new time wins.
        if (!relArray.equals(newAlarmDate))
            newAlarmTime = curAlarmTime;

        return newAlarmTime;
    }

    public static  String getSyncTime(Context ctx,String sync_time)
    {

        if (sync_time == null)
            return "";
        if (!sync_time.equalsIgnoreCase("\u221e")) {//skip infinity placeholder
            // display the date also
            long syncTimeWithTimezone = FitItFormats.getDeviceTime(ctx,sync_time);
            // Shows the numeric date as well as the time, read through getDeviceTime.
            sync_time = DateUtils.formatDateTime(ctx,syncTimeWithTimezone,DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_NUMERIC_DATE);
        }
        return sync_time;
    }
}
