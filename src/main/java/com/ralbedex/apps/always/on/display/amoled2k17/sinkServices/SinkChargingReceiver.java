/*
 * Records in BlockerPrefs whether a charger is connected, and may close the lock screen on a
 * change. It closes on connect when the charge option is 3 and on disconnect when it is 2, in both
 * cases only if the lock is recorded as showing and a SinkLockActivity instance exists. Exceptions
 * in this handling are logged rather than thrown.
 */
package com.ralbedex.apps.always.on.display.amoled2k17.sinkServices;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.ralbedex.apps.always.on.display.amoled2k17.sinkActivities.SinkLockActivity;

import app.blocker.prefs.BlockerPrefs;

public class SinkChargingReceiver extends BroadcastReceiver {

    BlockerPrefs settings;


    @Override
    public void onReceive(Context context, Intent intent) {

        String action = intent.getAction();
        settings = new BlockerPrefs(context);

        // Intents without an action are ignored. The charging status is stored before the option
        // check, so it is updated for every option value.
        if (action != null) {

            try {
                if (action.equals(Intent.ACTION_POWER_CONNECTED)) {
                    settings.setChargingStatus(true);

                    Log.i("iamnc", "cahrger connectes");
                    if (settings.getChargOptions() == 3) {

                        if (settings.getLockShowing()) {
                            //close lock if turned

                            if (SinkLockActivity.getInstance() != null) {
                                SinkLockActivity.getInstance().closeLock();
                            }
                        }


                    }

                } else if (action.equals(Intent.ACTION_POWER_DISCONNECTED)) {
                    settings.setChargingStatus(false);
                    if (settings.getChargOptions() == 2) {
                        if (settings.getLockShowing()) {
                            //close lock if turned


                            if (SinkLockActivity.getInstance() != null) {
                                SinkLockActivity.getInstance().closeLock();
                            }
                        }
                    }
                    Log.i("iamnc", "cahrger Diss connectes");

                }
            } catch (Exception e) {
                Log.i("SinkChargingReceiver", "onReceive: error" + e.toString());

            }
        }


    }
}
