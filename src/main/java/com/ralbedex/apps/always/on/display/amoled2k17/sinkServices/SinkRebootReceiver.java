/*
 * After the device finishes booting, restarts SinkServiceOverlay if the overlay was enabled
 * before, so the always-on display continues after a reboot.
 */
package com.ralbedex.apps.always.on.display.amoled2k17.sinkServices;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.util.Log;

import app.blocker.prefs.BlockerPrefs;

public class SinkRebootReceiver extends BroadcastReceiver {


    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent != null && intent.getAction().equals(Intent.ACTION_BOOT_COMPLETED)) {

            BlockerPrefs bootPrefs = new BlockerPrefs(context);
            try {
                // isAmoledEnabled returns a Boolean object. Checking for null first keeps the
                // unboxing on the next line from throwing when it is null.
                if (bootPrefs.isAmoledEnabled() != null) {
                    if (bootPrefs.isAmoledEnabled()) {
                        // From Android O, a background app may not start a service with
                        // startService, so the foreground variant is used there.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {

                            context.startForegroundService(new Intent(context,
                                    SinkServiceOverlay.class));
                        } else {
                            context.startService(new Intent(context, SinkServiceOverlay.class));
                        }

                    }
                }
            } catch (Exception e) {
                Log.i("reboot", "onReceive: " + e.toString());
            }

        }
    }

}
