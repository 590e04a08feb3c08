/*
 * At a scheduled stop time, turns the always-on overlay off when it is both enabled and scheduled.
 * It clears the enabled flag, marks a restart as pending, stops SinkServiceOverlay and closes the
 * SinkLockActivity instance if one exists.
 */
package com.ralbedex.apps.always.on.display.amoled2k17.sinkServices;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.ralbedex.apps.always.on.display.amoled2k17.sinkActivities.SinkLockActivity;

import app.blocker.prefs.BlockerPrefs;

public class SetScheduleTimeReceiver extends BroadcastReceiver {
    BlockerPrefs settings;

    @Override
    public void onReceive(Context context, Intent intent) {

        settings = new BlockerPrefs(context);

        // Nothing happens when the overlay is already disabled or scheduling is off, so repeated
        // alarms have no further effect.
        if (settings.isAmoledEnabled()) {
            if (settings.isSchedule()) {

                Log.d("onReceiver", "should off amoled");

                settings.setAmoledEnabled(false);
                settings.setRestartPending(true);


                context.stopService(new Intent(context, SinkServiceOverlay.class));

                //close lock if any
                if (SinkLockActivity.getInstance() != null) {
                    SinkLockActivity.getInstance().closeLock();
                }


            }
        }


    }
}
