/*
 * Drives Customization, SinkCustomizeClock, SinkMemoActivity, SinkClocksListActivity and the
 * application's onCreate under Robolectric, checking that each control writes BlockerPrefs and
 * that schedule times arm alarms. start returns a fully set-up screen; tap clicks and advances the
 * looper clock by 600 ms so animated panels settle; touch sends a real down and up pair through
 * the window for rows and boxes tested by touch. alarmFor and assertTime read armed alarms back
 * from the AlarmManager shadow and check their local time.
 */
package com.ralbedex.apps.always.on.display.amoled2k17;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Application;
import android.app.Dialog;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Rect;
import android.os.SystemClock;
import android.provider.Settings;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.SeekBar;

import com.ralbedex.apps.always.on.display.amoled2k17.sinkActivities.Customization;
import com.ralbedex.apps.always.on.display.amoled2k17.sinkActivities.SinkApplication;
import com.ralbedex.apps.always.on.display.amoled2k17.sinkActivities.SinkClocksListActivity;
import com.ralbedex.apps.always.on.display.amoled2k17.sinkActivities.SinkCustomizeClock;
import com.ralbedex.apps.always.on.display.amoled2k17.sinkActivities.SinkFirstMainActivity;
import com.ralbedex.apps.always.on.display.amoled2k17.sinkActivities.SinkMemoActivity;
import com.ralbedex.apps.always.on.display.amoled2k17.sinkServices.SetScheduleTimeReceiver;
import com.ralbedex.apps.always.on.display.amoled2k17.sinkServices.SetStartScheduleTimeReceiver;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.time.Duration;
import java.util.Calendar;
import java.util.Locale;

import app.blocker.prefs.BlockerPrefs;

/**
 * Customization, settings (SinkCustomizeClock), memo, the clock list and the Application's start.
 */
@RunWith(RobolectricTestRunner.class)
public class SettingsScreensTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private final BlockerPrefs prefs = new BlockerPrefs(app);

    private static <T extends Activity> T start(Class<T> type) {
        // setup takes the screen to resumed and visible; idling then runs anything it posted.
        T activity = Robolectric.buildActivity(type).setup().get();
        ShadowLooper.idleMainLooper();
        return activity;
    }

    /** Taps the view, then lets its 500 ms panel animations run. */
    private static void tap(Activity activity, int id) {
        activity.findViewById(id).performClick();
        shadowOf(activity.getMainLooper()).idleFor(Duration.ofMillis(600));
    }

    /**
     * Dialog taps only run pending work and do not advance the looper clock.
     */
    private static void tap(Dialog dialog, int id) {
        dialog.findViewById(id).performClick();
        ShadowLooper.idleMainLooper();
    }

    /** Scrolls the view into sight and taps its centre through the window's touch handling. */
    private static void touch(Activity activity, View view) {
        // With immediate set to true the parents scroll at once, so the window location read next
        // is where a touch can reach the view.
        view.requestRectangleOnScreen(new Rect(0, 0, view.getWidth(), view.getHeight()), true);
        int[] at = new int[2];
        view.getLocationInWindow(at);
        // For a view at (0, 200) sized 100 by 40, the touch lands at (50, 220).
        float x = at[0] + view.getWidth() / 2f, y = at[1] + view.getHeight() / 2f;
        long now = SystemClock.uptimeMillis();
        View window = activity.getWindow().getDecorView();
        // A down then an up 50 ms later at the same point, with no meta keys, forms a tap.
        window.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        window.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
        shadowOf(activity.getMainLooper()).idleFor(Duration.ofMillis(600));
    }

    /** The time of the alarm that wakes the receiver, or fails when none is set. */
    private Calendar alarmFor(Class<?> receiver) {
        // Alarms are matched by the class named in the pending intent's saved component; the first
        // match wins.
        for (ShadowAlarmManager.ScheduledAlarm alarm :
                shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE)).getScheduledAlarms()) {
            if (receiver.getName().equals(shadowOf(alarm.operation).getSavedIntent().getComponent().getClassName())) {
                Calendar at = Calendar.getInstance();
                // triggerAtTime is wall-clock milliseconds, read back as local hour and minute.
                at.setTimeInMillis(alarm.triggerAtTime);
                return at;
            }
        }
        throw new AssertionError("no alarm for " + receiver.getSimpleName());
    }

    private static void assertTime(int hour, int minute, Calendar at) {
        assertEquals(hour, at.get(Calendar.HOUR_OF_DAY));
        assertEquals(minute, at.get(Calendar.MINUTE));
        // The alarm must lie in the future: run at 10:00, a 06:30 alarm passes only if set for the
        // next day.
        assertTrue(at.getTimeInMillis() > System.currentTimeMillis());
    }

    private void grantNotificationAccess() {
        // Lists this app's listener component in the secure setting of enabled notification
        // listeners.
        Settings.Secure.putString(app.getContentResolver(), "enabled_notification_listeners",
                app.getPackageName() + "/.sinkServices.SinkGetNotifyService");
    }

    // Job 8: Customization.
    @Test
    public void pocketShortcutsAndChargeLevelAreStoredOnTap() {
        Customization screen = start(Customization.class);
        tap(screen, R.id.pocket_ctrl);
        assertTrue(prefs.isPocketMode());

        tap(screen, R.id.rel_on_screen_shortcuts);
        // Opening the shortcuts row must make the tray visible before its three toggles are
        // tapped.
        assertEquals(View.VISIBLE, screen.findViewById(R.id.rel_show_shortcuts_tray).getVisibility());
        tap(screen, R.id.flash_light);
        tap(screen, R.id.calculator);
        tap(screen, R.id.home_icon);
        assertTrue(prefs.getFlashLight() && prefs.getCalculator() && prefs.getShowHomeIcon());

        // The below-charge row opens its choices; forty_per stores 40.
        tap(screen, R.id.rel_to_stop_onbelow_charge);
        tap(screen, R.id.forty_per);
        assertEquals(40, prefs.getStopBatteryLevel());
    }

    @Test
    public void delaySheetStoresTheChosenDelayAndComesBackWhenTheScreenIsRecreated() {
        ActivityController<Customization> controller = Robolectric.buildActivity(Customization.class).setup();
        tap(controller.get(), R.id.rel_delay_time);
        // The screen is recreated while the delay sheet is open; the fragment manager restores the
        // sheet, so it is found by tag on the new instance.
        controller.recreate();
        ShadowLooper.idleMainLooper();
        View sheet = delaySheet(controller.get());
        assertTrue(sheet.findViewById(R.id.ten_min).isShown());
        sheet.findViewById(R.id.ten_min).performClick();
        // Delays are stored in seconds: ten minutes is 600.
        assertEquals(10 * 60, prefs.getDelayTime());

        Customization screen = start(Customization.class);
        tap(screen, R.id.rel_delay_time);
        sheet = delaySheet(screen);
        // A new screen must show the stored ten-minute choice as checked; fifteen minutes then
        // stores 900.
        assertTrue(((CompoundButton) sheet.findViewById(R.id.ten_min)).isChecked());
        sheet.findViewById(R.id.fifteen_min).performClick();
        assertEquals(15 * 60, prefs.getDelayTime());
    }

    private static View delaySheet(Customization screen) {
        // If the sheet was not restored the lookup returns null and getView throws, failing the
        // test.
        return screen.getSupportFragmentManager().findFragmentByTag("exampleBottomSheet").getView();
    }

    @Test
    public void chargingOptionTouchedOnItsBoxIsStoredOnOk() {
        Customization screen = start(Customization.class);
        tap(screen, R.id.rel_charg_cont);
        assertEquals(View.VISIBLE, screen.findViewById(R.id.rel_charg_opt).getVisibility());
        // The radio box is touched directly instead of clicked.
        touch(screen, screen.findViewById(R.id.btn_charge2));
        tap(screen, R.id.btn_charg_ok);
        assertEquals(2, prefs.getChargOptions());
        assertEquals(View.GONE, screen.findViewById(R.id.rel_charg_opt).getVisibility());

        // On a fresh screen, OK with no touch must keep option 2.
        screen = start(Customization.class);
        tap(screen, R.id.rel_charg_cont);
        tap(screen, R.id.btn_charg_ok);
        assertEquals("OK without a tap keeps the stored option", 2, prefs.getChargOptions());
    }

    @Test
    public void brightnessRowOpensAndAManualLevelIsStored() {
        Customization screen = start(Customization.class);
        touch(screen, screen.findViewById(R.id.rel_bright_cont));
        assertEquals(View.VISIBLE, screen.findViewById(R.id.rel_brightness).getVisibility());
        // The handle turns automatic brightness off and manual brightness on, which must enable
        // the seek bar.
        tap(screen, R.id.auto_brightness_handle);
        assertFalse(prefs.isAutoBrightness());
        assertTrue(prefs.isManualBrightness());

        SeekBar level = screen.findViewById(R.id.seekBar);
        assertTrue(level.isEnabled());
        level.setProgress(40);
        // setProgress does not call onStopTrackingTouch, so the listener is called by hand;
        // progress 40 must be stored and set as a window brightness of 0.4, which is 40 over 100.
        shadowOf(level).getOnSeekBarChangeListener().onStopTrackingTouch(level);
        assertEquals(40, prefs.getBrightness());
        assertEquals(0.4f, screen.getWindow().getAttributes().screenBrightness, 0.001f);
        // A second touch on the row must hide the panel again.
        touch(screen, screen.findViewById(R.id.rel_bright_cont));
        assertEquals(View.GONE, screen.findViewById(R.id.rel_brightness).getVisibility());
    }

    @Test
    public void scheduleTimesAreStoredAndArmTheStartAndEndAlarms() {
        Customization screen = start(Customization.class);
        tap(screen, R.id.rel_set_schedule);
        tap(ShadowDialog.getLatestDialog(), R.id.on_scheduling_time);
        assertTrue(prefs.isSchedule());

        tap(ShadowDialog.getLatestDialog(), R.id.starttime);
        TimePickerDialog picker = (TimePickerDialog) ShadowDialog.getLatestDialog();
        // button1 is the picker's positive button.
        picker.updateTime(6, 30);
        tap(picker, android.R.id.button1);
        assertEquals(6, prefs.getStartHour());
        assertEquals(30, prefs.getStartMins());
        assertTime(6, 30, alarmFor(SetStartScheduleTimeReceiver.class));

        tap(ShadowDialog.getLatestDialog(), R.id.endtime);
        picker = (TimePickerDialog) ShadowDialog.getLatestDialog();
        picker.updateTime(23, 5);
        tap(picker, android.R.id.button1);
        assertEquals(23, prefs.getEndHour());
        assertEquals(5, prefs.getEndMins());
        assertTime(23, 5, alarmFor(SetScheduleTimeReceiver.class));
    }

    // Job 9: settings.
    @Test
    public void languageChoiceIsStoredAndTheMainScreenRelaunchesInIt() {
        // The main screen stays alive under settings so it can be brought back after the language
        // change.
        ActivityController<SinkFirstMainActivity> main = Robolectric.buildActivity(SinkFirstMainActivity.class).setup();
        SinkCustomizeClock settings = start(SinkCustomizeClock.class);
        tap(settings, R.id.rel_set_lang);
        Dialog languages = ShadowDialog.getLatestDialog();
        tap(languages, R.id.german);
        tap(languages, R.id.setlang);
        assertEquals("german", prefs.getChooseLanguage());
        assertTrue(settings.isFinishing());

        // Coming back must make the main screen notice the new language, finish and start itself
        // again.
        main.pause().stop().restart();   // back on the main screen
        assertTrue(main.get().isFinishing());
        Intent again = shadowOf(main.get()).getNextStartedActivity();
        // The relaunch is built from the intent the main screen started and must run in German.
        SinkFirstMainActivity relaunched = Robolectric.buildActivity(SinkFirstMainActivity.class, again).setup().get();
        assertEquals("de", relaunched.getResources().getConfiguration().locale.getLanguage());
        assertFalse(relaunched.isFinishing());
    }

    /**
     * Flags are in the same order as the switch ids below.
     */
    private boolean[] switchFlags() {
        return new boolean[]{prefs.getShowNotifications(), prefs.getMusicControl(), prefs.isSingleTapToClose(), prefs.getDoubleTapToClose(),
                prefs.getSwipeToClose(), prefs.isLocked()};
    }

    @Test
    public void eachSwitchFlipsItsStoredFlag() {
        // Access is granted first; without it the notifications switch stays off, as the next test
        // shows.
        grantNotificationAccess();
        SinkCustomizeClock settings = start(SinkCustomizeClock.class);
        boolean[] before = switchFlags();
        int[] switches = {R.id.btn_noti, R.id.btn_music_controll, R.id.btn_single_tap, R.id.btn_double_tap,
                R.id.btn_filing, R.id.btn_locked};
        for (int i = 0; i < switches.length; i++) {
            tap(settings, switches[i]);
            // Each tap must flip its own stored flag, and the switch must show the stored value.
            assertEquals(!before[i], switchFlags()[i]);
            assertEquals(switchFlags()[i], ((CompoundButton) settings.findViewById(switches[i])).isChecked());
        }
    }

    @Test
    public void notificationsSwitchWithoutAccessStaysOffAndAsksForAccess() {
        SinkCustomizeClock settings = start(SinkCustomizeClock.class);
        // Without listener access the switch stays off, and the dialog's allow button must open
        // the notification listener settings.
        tap(settings, R.id.btn_noti);
        assertFalse(((CompoundButton) settings.findViewById(R.id.btn_noti)).isChecked());
        assertFalse(prefs.getShowNotifications());
        tap(ShadowDialog.getLatestDialog(), R.id.notificationAllow);
        assertEquals("android.settings.ACTION_NOTIFICATION_LISTENER_SETTINGS",
                shadowOf(settings).getNextStartedActivity().getAction());
    }

    // Job 10.
    @Test
    public void memoOnOffTextAndSizeAreStoredWhereTheAlwaysOnScreenReadsThem() {
        SinkMemoActivity memo = start(SinkMemoActivity.class);
        tap(memo, R.id.btn_memo);
        // The tap on btn_memo is expected to leave the memo disabled.
        assertFalse(prefs.isMemoEnabled());

        tap(memo, R.id.rel_Text);
        ((EditText) memo.findViewById(R.id.edt_memo)).setText("buy milk");
        tap(memo, R.id.btn_memo_apply);
        assertEquals("buy milk", prefs.getMemoText());

        tap(memo, R.id.rel_size);
        ((SeekBar) memo.findViewById(R.id.seekBar)).setProgress(55);
        tap(memo, R.id.btn_upd_dok);
        assertEquals(55, prefs.getMemoSize());
    }

    // Job 11.
    @Test
    public void clockTapAndConfirmStoreThatClock() {
        SinkClocksListActivity list = start(SinkClocksListActivity.class);
        ListView clocks = list.findViewById(R.id.lv_clocks);
        // Touches the third row, position 2; the positive button of the dialog must store style 2
        // and finish the list.
        touch(list, clocks.getChildAt(2));
        tap(ShadowDialog.getLatestDialog(), android.R.id.button1);
        assertEquals(2, prefs.getClockStyle());
        assertTrue(list.isFinishing());
    }

    // Job 12, with the language mapping it shares with the main and settings screens.
    @Test
    public void applicationAppliesTheStoredLanguageAndRearmsTheScheduleAlarmsWhenOn() {
        // Each pair maps a stored language name to its language code.
        String[][] names = {{"english", "en"}, {"german", "de"}, {"persian", "fa"}, {"arabic", "ar"}};
        for (String[] name : names) {
            prefs.setChooseLanguage(name[0]);
            // onCreate is called directly on the running application, repeating its start-up for
            // each stored name.
            app.onCreate();
            // The code must appear in SinkApplication.language, in the default Locale and in the
            // application's configuration.
            assertEquals(name[1], SinkApplication.language);
            assertEquals(name[1], Locale.getDefault().getLanguage());
            assertEquals(name[1], app.getResources().getConfiguration().locale.getLanguage());
        }
        AlarmManager alarms = (AlarmManager) app.getSystemService(Context.ALARM_SERVICE);
        // With the schedule off, start-up must arm no alarm.
        assertTrue(shadowOf(alarms).getScheduledAlarms().isEmpty());

        prefs.setSchedule(true);
        prefs.setStartHour(6);
        prefs.setStartMins(0);
        prefs.setEndHour(22);
        prefs.setEndMins(45);
        // With the schedule on, start-up must arm both the start and the end alarm at the stored
        // times.
        app.onCreate();
        assertTime(6, 0, alarmFor(SetStartScheduleTimeReceiver.class));
        assertTime(22, 45, alarmFor(SetScheduleTimeReceiver.class));
    }
}
