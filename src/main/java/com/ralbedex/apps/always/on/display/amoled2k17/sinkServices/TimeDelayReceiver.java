/*
 * Handles a broadcast by switching the always-on display off if it is on. It clears the enabled
 * flag, records that a restart is pending, stops SinkServiceOverlay and closes the lock activity
 * when one exists.
 */
package com.ralbedex.apps.always.on.display.amoled2k17.sinkServices;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import app.blocker.prefs.BlockerPrefs;
import com.ralbedex.apps.always.on.display.amoled2k17.sinkActivities.SinkLockActivity;

public class TimeDelayReceiver extends BroadcastReceiver {

    // для работы с настройками
    BlockerPrefs settings;

    @Override
    public void onReceive(Context context, Intent intent) {
        settings = new BlockerPrefs(context);
        // When the flag is already off, the broadcast does nothing.
        if (settings.isAmoledEnabled()) {
            Log.d("onReceiver", "time delayed");
            settings.setAmoledEnabled(false);
            settings.setRestartPending(true);
            context.stopService(new Intent(context, SinkServiceOverlay.class));
            if (SinkLockActivity.getInstance() != null) {
                SinkLockActivity.getInstance().closeLock();
            }
        }
    }
}
