/*
 * Checks which broadcasts close the always-on screen or turn the display off, and how phone-state
 * broadcasts set the in-call flag, all read back through BlockerPrefs. openScreen marks the lock
 * screen as showing before creating it, and send and battery deliver a broadcast then idle the
 * main looper so receivers have run before the assertions. Tests that create SinkServiceOverlay
 * keep its controller in service so destroyService can end it after the test.
 */
package com.ralbedex.apps.always.on.display.amoled2k17;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.BatteryManager;
import android.os.Looper;
import android.telephony.TelephonyManager;

import com.ralbedex.apps.always.on.display.amoled2k17.sinkActivities.SinkFirstMainActivity;
import com.ralbedex.apps.always.on.display.amoled2k17.sinkActivities.SinkLockActivity;
import com.ralbedex.apps.always.on.display.amoled2k17.sinkServices.SetScheduleTimeReceiver;
import com.ralbedex.apps.always.on.display.amoled2k17.sinkServices.SinkServiceOverlay;
import com.ralbedex.apps.always.on.display.amoled2k17.sinkServices.TimeDelayReceiver;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowDialog;

import app.blocker.prefs.BlockerPrefs;

/** What closes the always-on screen or turns the display off, and the call state it waits for. */
@RunWith(RobolectricTestRunner.class)
public class ReceiversTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private final BlockerPrefs prefs = new BlockerPrefs(app);
    /**
     * Stays null in tests that never create the service; destroyService checks for that.
     */
    private ServiceController<SinkServiceOverlay> service;

    /** Destroyed, so it no longer hears the edge-light events of later tests. */
    @After
    public void destroyService() {
        if (service != null) {
            service.destroy();
        }
    }

    @Test
    public void chargerPlugAndUnplugCloseTheScreenAsTheChargeOptionSays() {
        // since Android 8 these broadcasts reach only receivers registered at run time: the service's
        assertTrue(app.getPackageManager().queryBroadcastReceivers(new Intent(Intent.ACTION_POWER_CONNECTED), 0).isEmpty());
        service = Robolectric.buildService(SinkServiceOverlay.class).create();
        // option 3 shows only while not charging, option 2 only while charging, option 1 always
        Object[][] optionActionClosed = {
                {3, Intent.ACTION_POWER_CONNECTED, true}, {3, Intent.ACTION_POWER_DISCONNECTED, false},
                {2, Intent.ACTION_POWER_DISCONNECTED, true}, {2, Intent.ACTION_POWER_CONNECTED, false},
                {1, Intent.ACTION_POWER_CONNECTED, false}, {1, Intent.ACTION_POWER_DISCONNECTED, false}};
        for (Object[] row : optionActionClosed) {
            prefs.setChargOptions((Integer) row[0]);
            // A fresh screen per row keeps an earlier row's finish from carrying over.
            SinkLockActivity screen = openScreen();
            send(new Intent((String) row[1]));
            // The message names the option and action to identify a failing row; the charging flag
            // must follow the broadcast whatever the option.
            assertEquals(row[0] + " " + row[1], row[2], screen.isFinishing());
            assertEquals(Intent.ACTION_POWER_CONNECTED.equals(row[1]), prefs.getChargingStatus());
        }
    }

    @Test
    public void serviceBatteryReceiverClosesOnUnplugOnlyForTheChargingOnlyOption() {
        prefs.setAmoledEnabled(true);
        service = Robolectric.buildService(SinkServiceOverlay.class).create();
        // A nonzero EXTRA_PLUGGED value means plugged in and 0 means unplugged; the service's
        // receiver must record charging as true.
        battery(BatteryManager.BATTERY_PLUGGED_USB);
        assertTrue(prefs.getChargingStatus());

        prefs.setChargOptions(3);
        SinkLockActivity screen = openScreen();
        // Unplugging under option 3 must leave the screen open and clear the charging flag.
        battery(0);
        assertFalse("option 3 shows while not charging", screen.isFinishing());
        assertFalse(prefs.getChargingStatus());

        prefs.setChargOptions(2);
        // Plugging in first makes the following unplug a change from charging under option 2.
        battery(BatteryManager.BATTERY_PLUGGED_AC);
        screen = openScreen();
        battery(0);
        assertTrue("option 2 shows only while charging", screen.isFinishing());
        // Finishing must also clear the showing flag that openScreen set.
        assertFalse(prefs.getLockShowing());
    }

    @Test
    public void delayAlarmTurnsTheDisplayOff() {
        prefs.setAmoledEnabled(true);
        SinkLockActivity screen = openScreen();
        // An explicit intent reaches the receiver declared for TimeDelayReceiver.
        send(new Intent(app, TimeDelayReceiver.class));
        assertDisplayTurnedOff(screen);
    }

    @Test
    public void scheduleEndTurnsTheDisplayOffOnlyWithTheScheduleOn() {
        prefs.setAmoledEnabled(true);
        SinkLockActivity screen = openScreen();
        // With the schedule off, the end-of-schedule broadcast must change nothing.
        send(new Intent(app, SetScheduleTimeReceiver.class));
        assertTrue(prefs.isAmoledEnabled());
        assertFalse(screen.isFinishing());

        prefs.setSchedule(true);
        send(new Intent(app, SetScheduleTimeReceiver.class));
        assertDisplayTurnedOff(screen);
    }

    @Test
    public void stopCommandFromTheMainSwitchEndsTheService() {
        prefs.setAmoledEnabled(true);
        service = Robolectric.buildService(SinkServiceOverlay.class).create();
        SinkFirstMainActivity main = Robolectric.buildActivity(SinkFirstMainActivity.class).setup().get();
        shadowOf(app).clearStartedServices(); // the screen's own restart (it cannot see the running service)
        // The switch opens a confirm dialog; allowOff must turn the feature off and start the
        // service with a stop extra.
        main.findViewById(R.id.switch_button).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.allowOff).performClick();

        assertFalse(prefs.isAmoledEnabled());
        Intent stop = shadowOf(app).getNextStartedService();
        assertEquals("serviceOff", stop.getStringExtra("serviceOff"));
        // Handing that intent to the running service must make it stop itself.
        service.withIntent(stop).startCommand(0, 2);
        assertTrue(shadowOf(service.get()).isStoppedBySelf());
    }

    @Test
    public void ringingOrDialingMarksACallAndIdleClearsIt() {
        // Ringing or off-hook sets the flag and idle clears it; the three sequences cover a missed
        // call, an answered call and an outgoing call.
        call(TelephonyManager.EXTRA_STATE_RINGING);
        assertTrue("ringing", prefs.isInCall());
        call(TelephonyManager.EXTRA_STATE_IDLE);
        assertFalse("missed", prefs.isInCall());

        call(TelephonyManager.EXTRA_STATE_RINGING);
        call(TelephonyManager.EXTRA_STATE_OFFHOOK);
        assertTrue("answered", prefs.isInCall());
        call(TelephonyManager.EXTRA_STATE_IDLE);
        assertFalse("answered call ended", prefs.isInCall());

        call(TelephonyManager.EXTRA_STATE_OFFHOOK);
        assertTrue("dialing", prefs.isInCall());
        call(TelephonyManager.EXTRA_STATE_IDLE);
        assertFalse("outgoing call ended", prefs.isInCall());
    }

    /** The always-on screen as the service opens it (the service marks it as its own). */
    private SinkLockActivity openScreen() {
        prefs.setLockShowing(true);
        // NEW_TASK is set as for a start from outside an activity.
        SinkLockActivity screen = Robolectric.buildActivity(SinkLockActivity.class,
                new Intent(app, SinkLockActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return screen;
    }

    private void assertDisplayTurnedOff(SinkLockActivity screen) {
        // Turning the display off means the feature disabled, a restart pending, the screen
        // finishing and a stop recorded for SinkServiceOverlay.
        assertFalse(prefs.isAmoledEnabled());
        assertTrue(prefs.isRestartPending());
        assertTrue(screen.isFinishing());
        assertEquals(SinkServiceOverlay.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());
    }

    private void battery(int plugged) {
        // Sticky delivery keeps the last battery state for later registrations; the level is fixed
        // at 80, only the plug type varies.
        app.sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED)
                .putExtra(BatteryManager.EXTRA_LEVEL, 80).putExtra(BatteryManager.EXTRA_PLUGGED, plugged));
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void call(String state) {
        send(new Intent(TelephonyManager.ACTION_PHONE_STATE_CHANGED).putExtra(TelephonyManager.EXTRA_STATE, state));
    }

    private void send(Intent intent) {
        app.sendBroadcast(intent);
        shadowOf(Looper.getMainLooper()).idle();
    }
}
