/*
 * Drives SinkServiceOverlay through Robolectric to check how it gets started (main switch, boot,
 * schedule receiver) and when a screen-off broadcast opens SinkLockActivity. Each behaviour test
 * calls startService, which first turns the display on in BlockerPrefs, then sends broadcasts and
 * advances the main looper's clock so that delayed work runs. Before each test a sticky battery
 * broadcast at 80 percent, unplugged, is posted, so the service finds a charge level when it
 * registers. After each test the service is destroyed. screenOffShows consumes one recorded
 * activity start per call, so each call judges only its own screen-off.
 */
package com.ralbedex.apps.always.on.display.amoled2k17;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlarmManager;
import android.app.Application;
import android.app.KeyguardManager;
import android.app.Notification;
import android.content.Intent;
import android.os.BatteryManager;
import android.os.Looper;
import android.provider.Settings;

import com.ralbedex.apps.always.on.display.amoled2k17.sinkActivities.SinkFirstMainActivity;
import com.ralbedex.apps.always.on.display.amoled2k17.sinkActivities.SinkLockActivity;
import com.ralbedex.apps.always.on.display.amoled2k17.sinkActivities.TermsConditionActivity;
import com.ralbedex.apps.always.on.display.amoled2k17.sinkServices.SetStartScheduleTimeReceiver;
import com.ralbedex.apps.always.on.display.amoled2k17.sinkServices.SinkServiceOverlay;
import com.ralbedex.apps.always.on.display.amoled2k17.sinkServices.TimeDelayReceiver;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowSettings;

import java.time.Duration;

import app.blocker.prefs.BlockerPrefs;

/** The service that watches the screen: how it starts, and when screen off opens the always-on screen. */
@RunWith(RobolectricTestRunner.class)
public class DisplayServiceTest {

    /**
     * BlockerPrefs wraps the application context, so values set here are the ones the service sees
     * in these tests.
     */
    private final Application app = RuntimeEnvironment.getApplication();
    private final BlockerPrefs prefs = new BlockerPrefs(app);
    /**
     * Null until a test builds the service; destroyService skips tests that never built one.
     */
    private ServiceController<SinkServiceOverlay> service;

    @Before
    public void batteryAt80() {
        // Level 80 of scale 100, plugged 0 meaning not charging.
        battery(80, 0);
    }

    /** Destroyed, so it no longer hears the edge-light events of later tests. */
    @After
    public void destroyService() {
        if (service != null) {
            service.destroy();
        }
    }

    @Test
    public void mainSwitchStartsForegroundServiceThatWatchesScreenAndBattery() {
        // With phone-state and overlay permissions granted, one click on the main switch must both
        // store the enabled flag and start the service.
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        ShadowSettings.setCanDrawOverlays(true);
        SinkFirstMainActivity main = Robolectric.buildActivity(SinkFirstMainActivity.class).setup().get();
        main.findViewById(R.id.switch_button).performClick();

        Intent started = shadowOf(app).getNextStartedService();
        assertEquals(SinkServiceOverlay.class.getName(), started.getComponent().getClassName());
        assertTrue(prefs.isAmoledEnabled());
        // Robolectric only records the start, so the recorded intent is replayed by hand. create
        // and then startCommand with flags 0 and startId 1 run the service's lifecycle.
        service = Robolectric.buildService(SinkServiceOverlay.class, started).create().startCommand(0, 1);

        // The foreground notification must carry this title, and tapping it must open
        // TermsConditionActivity.
        Notification notification = shadowOf(service.get()).getLastForegroundNotification();
        assertEquals("Always On Display", notification.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        assertEquals(TermsConditionActivity.class.getName(),
                shadowOf(notification.contentIntent).getSavedIntent().getComponent().getClassName());
        // registeredFor counts receivers whose class name begins with the service's name, so
        // receivers declared inside the service class count too.
        assertTrue(registeredFor(Intent.ACTION_SCREEN_OFF) && registeredFor(Intent.ACTION_SCREEN_ON));
        assertTrue(registeredFor(Intent.ACTION_BATTERY_CHANGED));
    }

    @Test
    public void bootAndScheduleStartStartTheService() {
        prefs.setAmoledEnabled(true);
        // With the display enabled, a boot broadcast must start the service; idle delivers the
        // broadcast.
        app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(SinkServiceOverlay.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());

        // The schedule receiver starts from a disabled display. It must start the service and also
        // turn the enabled flag back on.
        prefs.setAmoledEnabled(false);
        prefs.setSchedule(true);
        app.sendBroadcast(new Intent(app, SetStartScheduleTimeReceiver.class));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(SinkServiceOverlay.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
        assertTrue(prefs.isAmoledEnabled());
    }

    @Test
    public void screenOffOpensTheAlwaysOnScreenAfterItsWait() {
        startService();
        // Straight after screen off nothing has started yet, because the lock screen opens only
        // after a delay.
        app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(shadowOf(app).peekNextStartedActivity());

        // 500 ms of looper time covers that delay.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        Intent lock = shadowOf(app).getNextStartedActivity();
        assertEquals(SinkLockActivity.class.getName(), lock.getComponent().getClassName());
        int flags = Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS;
        // Masking checks that these three flags are set while allowing any others.
        assertEquals(flags, lock.getFlags() & flags);
        assertTrue(prefs.getLockShowing());
    }

    @Test
    public void chargeOptionsDecideWhetherScreenOffShowsTheDisplay() {
        startService();
        // option 1 always; 2 only while charging; 3 only while not charging
        int[][] optionChargingShown = {{1, 0, 1}, {1, 1, 1}, {2, 0, 0}, {2, 1, 1}, {3, 0, 1}, {3, 1, 0}};
        for (int[] row : optionChargingShown) {
            prefs.setChargOptions(row[0]);
            // Re-sending the sticky broadcast updates the plug state the service holds before the
            // next screen-off.
            battery(80, row[1] == 1 ? BatteryManager.BATTERY_PLUGGED_AC : 0);
            assertEquals("option " + row[0] + " charging " + row[1], row[2] == 1, screenOffShows());
        }
    }

    @Test
    public void lowBatteryCallOrSecureLockWithLockedOffKeepTheDisplayClosed() {
        startService();
        // Level 10 of 100 lies under the stop level. Level 80 is put back so that each later check
        // fails only for its own reason.
        battery(10, 0);
        assertEquals("battery under the stop level", false, screenOffShows());
        battery(80, 0);

        prefs.setInCall(true);
        assertEquals("call in progress", false, screenOffShows());
        prefs.setInCall(false);

        // On a secure keyguard, the display shows only while the locked preference is on.
        shadowOf(app.getSystemService(KeyguardManager.class)).setIsDeviceSecure(true);
        prefs.setLocked(false);
        assertEquals("secure lock, locked off", false, screenOffShows());
        prefs.setLocked(true);
        assertEquals("secure lock, locked on", true, screenOffShows());
    }

    @Test
    public void screenOnBeforeTheLockTimeoutCancelsTheDisplay() {
        shadowOf(app.getSystemService(KeyguardManager.class)).setIsDeviceSecure(true);
        // The device is secure, with a 5000 ms lock timeout. The screen comes back on 2 seconds
        // after going off, inside that timeout, which cancels the pending display. Nothing starts
        // even 10 seconds later.
        Settings.Secure.putInt(app.getContentResolver(), "lock_screen_lock_after_timeout", 5000);
        startService();

        app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_ON));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        assertNull(shadowOf(app).getNextStartedActivity());

        // When the screen is left off for 5500 ms, past the 5000 ms timeout, the display opens.
        assertTrue("left off, it shows after the timeout", screenOffShows(Duration.ofMillis(5500)));
    }

    @Test
    public void autoOffDelayArmsTheTurnOffAlarm() {
        ShadowAlarmManager alarms = shadowOf(app.getSystemService(AlarmManager.class));
        startService();
        assertTrue(screenOffShows());
        // With no delay stored, showing the display arms no alarm.
        assertNull("no delay, no alarm", alarms.getNextScheduledAlarm());

        // 5 * 60 is 300. The alarm checked below must land between 4 and 5 minutes ahead.
        prefs.setDelayTime(5 * 60);
        long now = System.currentTimeMillis();
        assertTrue(screenOffShows());
        ShadowAlarmManager.ScheduledAlarm alarm = alarms.getNextScheduledAlarm();
        assertNotNull(alarm);
        assertEquals(AlarmManager.RTC_WAKEUP, alarm.getType());
        // whole minutes with seconds zeroed: between 4 and 5 minutes from now
        assertTrue(alarm.getTriggerAtMs() > now + 4 * 60_000 - 1000 && alarm.getTriggerAtMs() <= now + 5 * 60_000);
        assertEquals(TimeDelayReceiver.class.getName(),
                shadowOf(alarm.operation).getSavedIntent().getComponent().getClassName());
    }

    private void startService() {
        // The display is enabled before the service is created, because every screen-off test
        // expects it on.
        prefs.setAmoledEnabled(true);
        service = Robolectric.buildService(SinkServiceOverlay.class, new Intent(app, SinkServiceOverlay.class)).create().startCommand(0, 1);
    }

    /** The sticky battery broadcast the system keeps (and sends to the service's receiver). */
    private void battery(int level, int plugged) {
        // Sticky, so a receiver registered later still gets the last state on registration. idle
        // delivers it to receivers that are already live.
        app.sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED)
                .putExtra(BatteryManager.EXTRA_LEVEL, level)
                .putExtra(BatteryManager.EXTRA_SCALE, 100)
                .putExtra(BatteryManager.EXTRA_PLUGGED, plugged));
        shadowOf(Looper.getMainLooper()).idle();
    }

    private boolean screenOffShows() {
        // One second of looper time covers the 500 ms wait before the lock screen starts.
        return screenOffShows(Duration.ofSeconds(1));
    }

    /** Turns the screen off, waits, and says whether the always-on screen was started. */
    private boolean screenOffShows(Duration wait) {
        app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
        shadowOf(Looper.getMainLooper()).idleFor(wait);
        // getNextStartedActivity removes the start it returns from the queue, so a later call
        // cannot see it again.
        Intent started = shadowOf(app).getNextStartedActivity();
        return started != null && started.getComponent().getClassName().equals(SinkLockActivity.class.getName());
    }

    private boolean registeredFor(String action) {
        // Searches every receiver registered on the application for one of the service's own with
        // a filter for the action.
        for (ShadowApplication.Wrapper wrapper : shadowOf(app).getRegisteredReceivers()) {
            if (wrapper.intentFilter.hasAction(action)
                    && wrapper.broadcastReceiver.getClass().getName().startsWith(SinkServiceOverlay.class.getName())) {
                return true;
            }
        }
        return false;
    }
}
