/*
 * Receives phone-state broadcasts and runs a small state machine over them that classifies each
 * change as ringing, answered, outgoing start, missed call, incoming end or outgoing end.
 * onReceive maps the broadcast's state string to a TelephonyManager constant (or captures the
 * dialled number) and hands it to onCallStateChanged, which compares it with the previous state.
 * The last state, its time, the number and the call direction are static, so they persist across
 * receiver instances. Ringing can start the edge-light overlay service, and offhook or idle send
 * it a stop request. Each event hook throws in this class, so a subclass must override the hooks
 * its transitions reach.
 */
package com.ralbedex.apps.always.on.display.amoled2k17.sinkClasses;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import app.blocker.prefs.BlockerPrefs;
import com.ralbedex.apps.always.on.display.amoled2k17.sinkServices.SinkServiceOverlay;

import java.util.Date;
import java.util.Objects;

public class PhoneStateReceiver extends BroadcastReceiver {

    /** The time the call state changed.*/
    private static Date lastStateTime;

    /** The state that was last reported by the phone.*/
    private static int lastState;

    /** Number of the current call.*/
    private static String phoneNumber;

    /** Indicates whether the call is incoming or outgoing.*/
    private static boolean incoming;

    /**
     * Rebuilt on every onCallStateChanged call.
     */
    BlockerPrefs settings;

    /**
     * The stop is a start request to the same overlay service carrying edgeLight=edgeStop.
     */
    private void stopEdgeService(Context context) {
        context.startService(new Intent(context, SinkServiceOverlay.class)
                .putExtra("edgeLight", "edgeStop"));
    }

    /**
     * lastState starts at 0, which equals CALL_STATE_IDLE, so a first IDLE report after the class
     * loads is dropped as a repeat.
     */
    public void onCallStateChanged(Context context, int state, String incomingNumber){

        settings = new BlockerPrefs(context);
        // Ignore repeated reports of the same state.
        if(lastState == state) return;

        // Traces: RINGING then OFFHOOK gives an answered call, and RINGING then IDLE gives a
        // missed call. IDLE then OFFHOOK gives an outgoing start, using the number captured from
        // the earlier outgoing-call broadcast.
        switch(state){
            case TelephonyManager.CALL_STATE_RINGING:
                incoming = true;
                lastStateTime = new Date();
                // Stored because the OFFHOOK and IDLE cases use this saved number, not the number
                // passed with their own broadcast.
                phoneNumber = incomingNumber;
                onRingingStarted(context, incomingNumber, lastStateTime);

                // Both flags must be on; startEdgeLight then also checks isAmoledEnabled and the
                // light type.
                if (settings.isCallEdgeLight() && settings.isEdgeLightEnabled()) {
                    startEdgeLight(context, settings);
                }

                break;

            case TelephonyManager.CALL_STATE_OFFHOOK:

                // The stop is gated by the same two flags that gate the start during ringing.
                if (settings.isCallEdgeLight() && settings.isEdgeLightEnabled()) {
                    stopEdgeService(context);
                }

                //Transition of fromRinging->Offhook are pickups of ringing
                // calls and missed calls happen during Ringing->Idle.
                if(lastState != TelephonyManager.CALL_STATE_RINGING){
                    // Any arrival at OFFHOOK from a state other than RINGING is treated as an
                    // outgoing call.
                    incoming = false;
                    lastStateTime = new Date();
                    onOutgoingStarted(context, phoneNumber, lastStateTime);
                } else{
                    // incoming stays true, so the later IDLE report is routed to onIncomingEnded.
                    incoming = true;
                    lastStateTime = new Date();
                    onIncomingAnswered(context, phoneNumber, lastStateTime);
                }
                break;

            case TelephonyManager.CALL_STATE_IDLE:

                if (settings.isCallEdgeLight() && settings.isEdgeLightEnabled()) {
                    // A stop is sent on every change to idle while both flags are on, whether or
                    // not a light was started.
                    stopEdgeService(context);
                }

                //Went to idle-from ringing or offhook.
                if(lastState==TelephonyManager.CALL_STATE_RINGING){
                    //Ringing but hang up randomly not ended or is a miss call
                    onMissedCall(context, phoneNumber, lastStateTime);

                }else if(incoming){
                    // The start is the time the call went offhook, kept in lastStateTime; the end
                    // is now.
                    onIncomingEnded(context, phoneNumber, lastStateTime, new Date());
                } else {
                    onOutgoingEnded(context, phoneNumber, lastStateTime, new Date());
                }
                break;
        }
        // Recorded only after the switch, so every case above compares against the previous state.
        lastState = state;
    }

    /**
     * Starts the overlay service with edgeFlash for type 1 or edgeCorner for type 2, with callTrue
     * set to 1. Any other type, a false isAmoledEnabled or null settings starts nothing.
     */
    public void startEdgeLight(Context context, BlockerPrefs settings) {
        if (settings != null && settings.isAmoledEnabled()) {
            if (settings.getEdgeLightType() == 1) {

                // Before Android M no overlay permission check exists, so the service is started
                // directly.
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
                    context.startService(new Intent(context, SinkServiceOverlay.class)
                            .putExtra("edgeLight", "edgeFlash").putExtra("callTrue", 1));
                } else {
                    // Without the draw-over-apps permission the method returns and no light is
                    // started.
                    if (!Settings.canDrawOverlays(context)) {
                        return;
                    }

                    // From Android O a background start must use startForegroundService, and the
                    // started service is then expected to call startForeground promptly.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                        context.startForegroundService(new Intent(context, SinkServiceOverlay.class)
                                .putExtra("edgeLight", "edgeFlash").putExtra("callTrue", 1));
                    } else {
                        context.startService(new Intent(context, SinkServiceOverlay.class)
                                .putExtra("edgeLight", "edgeFlash").putExtra("callTrue", 1));
                    }
                }
            } else if (settings.getEdgeLightType() == 2) {

                // Same branching as type 1, with edgeCorner as the edgeLight extra.
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
                    context.startService(new Intent(context, SinkServiceOverlay.class)
                            .putExtra("edgeLight", "edgeCorner").putExtra("callTrue", 1));
                } else {
                    if (!Settings.canDrawOverlays(context)) {
                        return;
                    }
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                        context.startForegroundService(new Intent(context, SinkServiceOverlay.class)
                                .putExtra("edgeLight", "edgeCorner").putExtra("callTrue", 1));
                    } else {
                        context.startService(new Intent(context, SinkServiceOverlay.class)
                                .putExtra("edgeLight", "edgeCorner").putExtra("callTrue", 1));
                    }
                }
            }
        }
    }

    //Derived classes should override these to respond to specific events of interest
    protected void onRingingStarted(Context context, String number, Date start) {
        // Throwing null raises a NullPointerException, so every hook here fails unless a subclass
        // overrides it.
        throw null;
    }

    protected void onIncomingAnswered(Context context, String number, Date start) {
        throw null;
    }

    protected void onOutgoingEnded(Context context, String number, Date start, Date end){
        throw null;
    }

    protected void onMissedCall(Context context, String number, Date start){
        throw null;
    }

    protected void onIncomingEnded(Context context, String number, Date start, Date end){
        throw null;
    }

    protected void onOutgoingStarted(Context context, String number, Date start){
        throw null;
    }



    @Override
    //Deals with actual events
    public void onReceive(Context context, Intent intent) {
        //We listen to two intents.  The new outgoing call only tells us of an outgoing call.  We use it to get the number.
        if (Objects.requireNonNull(intent.getAction()).equals(Intent.ACTION_NEW_OUTGOING_CALL)){
            // Only the number is saved; the OFFHOOK state broadcast that follows drives the
            // outgoing-call transition.
            phoneNumber = Objects.requireNonNull(intent.getExtras()).getString(Intent.EXTRA_PHONE_NUMBER);
        }
        else{
            String stateStr = Objects.requireNonNull(intent.getExtras()).getString(TelephonyManager.EXTRA_STATE);
            // Used only as the ringing number; OFFHOOK and IDLE ignore it in favour of the stored
            // one.
            String number = intent.getExtras().getString(TelephonyManager.EXTRA_INCOMING_NUMBER);
            // Defaults to CALL_STATE_IDLE (0), so a missing or unrecognised state string is
            // handled as idle.
            int state = 0;

            if(stateStr!=null){

                if(stateStr.equals(TelephonyManager.EXTRA_STATE_IDLE)){
                    state = TelephonyManager.CALL_STATE_IDLE;


                }
                else if(stateStr.equals(TelephonyManager.EXTRA_STATE_OFFHOOK)){
                    state = TelephonyManager.CALL_STATE_OFFHOOK;

                }
                else if(stateStr.equals(TelephonyManager.EXTRA_STATE_RINGING)){
                    state = TelephonyManager.CALL_STATE_RINGING;


                }
            }


            onCallStateChanged(context, state, number);
        }
    }
}
