/*
 * On process start, resets two apply-click counters in the saved preferences, turns the saved
 * language name into a locale and applies it to the base context, and, when scheduling is on, sets
 * two exact wake-up alarms from the saved start and end hours and minutes. Both alarm helpers move
 * a time that has already passed today to the next day before handing it to AlarmManager.
 */
package com.ralbedex.apps.always.on.display.amoled2k17.sinkActivities;

import android.app.AlarmManager;
import android.app.Application;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;

import app.blocker.prefs.BlockerPrefs;
import com.ralbedex.apps.always.on.display.amoled2k17.sinkServices.SetScheduleTimeReceiver;
import com.ralbedex.apps.always.on.display.amoled2k17.sinkServices.SetStartScheduleTimeReceiver;

import java.util.Calendar;
import java.util.Locale;

public class SinkApplication extends Application
{

    /**
     * Two-letter language code that other code can read; onCreate overwrites it, so it holds "en"
     * only until then.
     */
    public static String language="en";

    BlockerPrefs settings;


    private void scheduleEndAlarm(Calendar end)
    {
        AlarmManager alarmManager;

        alarmManager = (AlarmManager) getSystemService(Context.ALARM_SERVICE);

        Intent newIntent = new Intent(this, SetScheduleTimeReceiver.class);

        PendingIntent pending=PendingIntent.getBroadcast(this,1,newIntent,PendingIntent.FLAG_IMMUTABLE);
        // Rolls a past time forward one day: at 22:00 with an end of 06:30, 06:30 today is already
        // past, so the alarm fires at 06:30 tomorrow; the caller's Calendar is changed in place.
        if(end.before(Calendar.getInstance()))
            end.add(Calendar.DATE,1);
        alarmManager.setExact(AlarmManager.RTC_WAKEUP, end.getTimeInMillis(), pending);
    }
    private void scheduleStartAlarm(Calendar start)
    {
        AlarmManager alarmManager;

        alarmManager = (AlarmManager) getSystemService(Context.ALARM_SERVICE);

        Intent newIntent = new Intent(this, SetStartScheduleTimeReceiver.class);

        PendingIntent pending=PendingIntent.getBroadcast(this,1,newIntent,PendingIntent.FLAG_IMMUTABLE);
       // Same roll-forward as the end alarm, so a start time that has already passed today fires
       // tomorrow instead of at once.
       if(start.before(Calendar.getInstance()))
           start.add(Calendar.DATE,1);
        alarmManager.setExact(AlarmManager.RTC_WAKEUP, start.getTimeInMillis(), pending);
    }
    @Override
    public void onCreate()
    {
        super.onCreate();

       settings=new BlockerPrefs(this);

       // Both counters go back to zero on every process start.
       settings.setPicsApplyClicked(0);
       settings.setMainApplyClicked(0);

        String lang=settings.getChooseLanguage();

        // The comparison ignores case, and any name other than english, german or persian,
        // including an unknown one, falls through to Arabic.
        if(lang.equalsIgnoreCase("english"))
        {
            language="en";
        }else  if(lang.equalsIgnoreCase("german"))
        {
            language="de";
        }else  if(lang.equalsIgnoreCase("persian"))
        {
            language="fa";
        }else
        {
            language="ar";
        }




        // Sets both the JVM default locale and the base resources' configuration, so resources
        // looked up afterward use the chosen language.
        Locale locale = new Locale(language);
        Locale.setDefault(locale);
        Configuration config = new Configuration();
        config.locale = locale;
        getBaseContext().getResources().updateConfiguration(config, getBaseContext().getResources().getDisplayMetrics());


        if(settings.isSchedule())
        {
            Calendar calendarStart = Calendar.getInstance();
            calendarStart.set(Calendar.HOUR_OF_DAY, settings.getStartHour());
            calendarStart.set(Calendar.MINUTE, settings.getStartMins());
            // Seconds are zeroed so the alarm lands on the minute; milliseconds keep whatever
            // value the current instant had.
            calendarStart.set(Calendar.SECOND, 0);


            scheduleStartAlarm(calendarStart);


            Calendar calendarEnd = Calendar.getInstance();
            calendarEnd.set(Calendar.HOUR_OF_DAY, settings.getEndHour());
            calendarEnd.set(Calendar.MINUTE, settings.getEndMins());
            calendarEnd.set(Calendar.SECOND, 0);


            scheduleEndAlarm(calendarEnd);

        }

    }
}
