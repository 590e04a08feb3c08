/*
 * At a scheduled start time with scheduling on, starts SinkServiceOverlay as a foreground service
 * and records the overlay as enabled. It does not check whether the overlay was already on.
 */
package com.ralbedex.apps.always.on.display.amoled2k17.sinkServices;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import app.blocker.prefs.BlockerPrefs;

import androidx.core.content.ContextCompat;

public class SetStartScheduleTimeReceiver extends BroadcastReceiver {
    BlockerPrefs settings;

    @Override
    public void onReceive(Context context, Intent intent) {
        Log.d("onReceiver", "this is msg coming");

        settings = new BlockerPrefs(context);

        if (settings.isSchedule()) {
            //  start service
            ContextCompat.startForegroundService(context, new Intent(context, SinkServiceOverlay.class));
            settings.setAmoledEnabled(true);

        }

    }
}
