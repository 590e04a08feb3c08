/*
 * Turns call-state callbacks from PhoneStateReceiver into an in-call flag stored in BlockerPrefs.
 * When a ringing call is answered or missed, it may also send a stop request for the overlay
 * service's edge light. Each callback builds a fresh BlockerPrefs from the context it receives.
 */
package com.ralbedex.apps.always.on.display.amoled2k17.sinkClasses;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

import app.blocker.prefs.BlockerPrefs;
import com.ralbedex.apps.always.on.display.amoled2k17.sinkServices.SinkServiceOverlay;

import java.util.Date;

public class SinkCallReceiver extends PhoneStateReceiver {
    BlockerPrefs prefs;

    /**
     * The stop request travels as an "edgeLight" extra set to "edgeStop" on a startService intent
     * for SinkServiceOverlay.
     */
    private void stopEdgeService(Context context) {
        Intent serviceIntent = new Intent(context,SinkServiceOverlay.class);
        context.startService(serviceIntent.putExtra("edgeLight", "edgeStop"));
    }

    @Override
    protected void onIncomingAnswered(Context context, String number, Date start) {
        Log.i("iaminc"," onCallAnswered ");
        prefs = new BlockerPrefs(context);
        // The edge light is stopped only when both isCallEdgeLight and isEdgeLightEnabled are true.
        if (prefs.isCallEdgeLight()){
        if (prefs.isEdgeLightEnabled()){
            stopEdgeService(context);
        }
    }
    }

    @Override
    protected void onIncomingEnded(Context context, String number, Date start, Date end) {
        Log.i("iaminc"," onIncomingCallEnded ");
        prefs = new BlockerPrefs(context);
        // Ending an answered call only clears the flag and leaves the edge light alone.
        prefs.setInCall(false);
    }

    /**
     * setInCall is true while a call is ringing or outgoing. It is set back to false on
     * answer-end, miss and outgoing end.
     */
    @Override
    protected void onRingingStarted(Context context, String number, Date start) {
        Log.i("iaminc"," onIncomingCallStarted ");
        prefs = new BlockerPrefs(context);
        prefs.setInCall(true);
    }

    @Override
    protected void onMissedCall(Context context, String number, Date start) {
        Log.i("iaminc"," onMissedCall ");
        prefs = new BlockerPrefs(context);
        // The flag is cleared first, so it resets even when the edge-light checks do not pass.
        prefs.setInCall(false);
        if (prefs.isEdgeLightEnabled()){
            if (settings.isCallEdgeLight()){
                stopEdgeService(context);
            }
        }
    }

    @Override
    protected void onOutgoingEnded(Context context, String number, Date start, Date end) {
        Log.i("iaminc"," onOutgoingCallEnded ");
        prefs = new BlockerPrefs(context);
       prefs.setInCall(false);
    }

    @Override
    protected void onOutgoingStarted(Context context, String number, Date start) {
        Log.i("iaminc"," onOutgoingCallStarted ");
        prefs = new BlockerPrefs(context);
       prefs.setInCall(true);

    }
}
