/*
 * Robolectric tests of the always-on screen. Each test sets BlockerPrefs, opens SinkLockActivity
 * with the service's intent flags, and checks what the settings produce in its views, its window
 * and system services. The screen reads its settings while it is built, so a test that changes a
 * setting calls open again and checks the new screen. A sticky battery broadcast sent before each
 * test gives a known level. Helpers simulate a connected notification listener, installed apps and
 * touch gestures on overlay_ground, idling the main looper so posted work runs before each check.
 */
package com.ralbedex.apps.always.on.display.amoled2k17;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.hardware.camera2.CameraManager;
import android.os.BatteryManager;
import android.os.Looper;
import android.os.PowerManager;
import android.os.SystemClock;
import android.provider.Settings;
import android.util.Base64;
import android.service.notification.StatusBarNotification;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.prolificinteractive.materialcalendarview.MaterialCalendarView;
import com.ralbedex.apps.always.on.display.amoled2k17.sinkActivities.SinkLockActivity;
import com.ralbedex.apps.always.on.display.amoled2k17.sinkClasses.SinkCustTextView;
import com.ralbedex.apps.always.on.display.amoled2k17.sinkServices.SinkGetNotifyService;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowCameraCharacteristics;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowPowerManager;

import java.io.ByteArrayOutputStream;
import java.time.Duration;
import java.util.Arrays;
import java.util.Calendar;

import app.blocker.prefs.BlockerPrefs;
import app.clock.ui.ClockInfo;
import app.ui.adapter.NotificationListAdapter;

/** The always-on screen SinkLockActivity, opened as the service opens it. */
@RunWith(RobolectricTestRunner.class)
public class AlwaysOnScreenTest {

    /**
     * JUnit makes a new instance for each test, so these fields start fresh every time.
     */
    private final Application app = RuntimeEnvironment.getApplication();
    private final BlockerPrefs prefs = new BlockerPrefs(app);
    /**
     * The activity from the latest open call; view, text and the gesture helpers all act on it.
     */
    private SinkLockActivity screen;

    @Before
    public void batteryAt57() {
        // Sent sticky, so a battery receiver the screen registers later gets it at once. Only
        // EXTRA_LEVEL is set, and the first test expects it shown as 57% followed by a space.
        app.sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra(BatteryManager.EXTRA_LEVEL, 57));
    }

    @Test
    public void showsTheChosenClockWithDateBatteryMemoAndShortcuts() {
        // With style 20 the test expects calenderViewRel, together with the date, calendar and
        // battery views checked below.
        prefs.setClockStyle(20);
        prefs.setMemoEnabled(true);
        prefs.setMemoText("Gym at 7");
        prefs.setMemoSize(85);
        prefs.setCalculator(true);
        prefs.setFlashLight(true);
        open();

        assertVisible(R.id.calenderViewRel);
        String year = String.valueOf(Calendar.getInstance().get(Calendar.YEAR));
        // The year comes from the running clock, so the check holds on any date.
        assertTrue(text(R.id.tv_dateCal), text(R.id.tv_dateCal).endsWith(year));
        assertTrue(view(R.id.tv_dateCal) instanceof SinkCustTextView);
        assertEquals(0xFFFFFFFF, ((MaterialCalendarView) view(R.id.calendarViewCal)).getSelectionColor());
        assertEquals("57% ", text(R.id.txt_batteryCal));
        assertEquals("Gym at 7", text(R.id.txt_memo));
        // Memo size 85 is expected to come out as 70, with half a unit of tolerance.
        assertEquals("memo size capped at 70", 70f, ((TextView) view(R.id.txt_memo)).getTextSize(), 0.5f);
        assertVisible(R.id.on_lock_cal);
        assertVisible(R.id.on_flash_light);
        // The home icon was not switched on, so it is expected to be INVISIBLE rather than GONE.
        assertEquals(View.INVISIBLE, view(R.id.on_lock_home).getVisibility());

        // Reopening after the memo is switched off must leave the memo text empty instead of
        // keeping the earlier memo.
        prefs.setMemoEnabled(false);
        open();
        assertEquals("memo off", "", text(R.id.txt_memo));
    }

    @Test
    public void pictureClock37ShowsTheHourItsTickerWrites() {
        prefs.setClockStyle(37);
        open();
        assertTrue(view(R.id.picRelOverlay).isShown());
        assertTrue(view(R.id.pictureHour).isShown());
        // The hour text must be two digits, a line break, then two more digits.
        assertTrue(text(R.id.pictureHour).matches("\\d\\d\n\\d\\d"));
    }

    @Test
    public void pictureClockShowsLiveTimeOverTheStoredPhotoOrTheDefaultPicture() {
        prefs.setClockStyle(21);
        // The picture code default must still give the picture view a drawable.
        prefs.setPictureCode("default");
        open();
        assertTrue(view(R.id.pictureClockView).isShown());
        assertTrue(view(R.id.liveTimePic).isShown());
        assertNotNull(((ImageView) view(R.id.emojiImageViewPic)).getDrawable());

        // A 30 by 20 PNG is stored as Base64 with DEFAULT line breaks; the reopened screen must
        // show it, which is checked by its width of 30.
        Bitmap photo = Bitmap.createBitmap(30, 20, Bitmap.Config.ARGB_8888);
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        photo.compress(Bitmap.CompressFormat.PNG, 100, png);
        prefs.setPictureCode(Base64.encodeToString(png.toByteArray(), Base64.DEFAULT));
        open();
        assertEquals(30, ((ImageView) view(R.id.emojiImageViewPic)).getDrawable().getIntrinsicWidth());
    }

    @Test
    public void brightnessAndPocketModeSettingsApply() {
        // Manual brightness 40 is expected as a window screenBrightness of 0.4, that is 40 divided
        // by 100.
        prefs.setManualBrightness(true);
        prefs.setBrightness(40);
        prefs.setPocketMode(true);
        PowerManager power = app.getSystemService(PowerManager.class);
        // The proximity wake-lock level is marked supported so pocket mode can take that lock;
        // getLatestWakeLock returns the last lock created.
        shadowOf(power).setIsWakeLockLevelSupported(PowerManager.PROXIMITY_SCREEN_OFF_WAKE_LOCK, true);
        ActivityController<SinkLockActivity> controller = open();

        assertEquals(0.4f, screen.getWindow().getAttributes().screenBrightness, 0.001f);
        PowerManager.WakeLock proximity = ShadowPowerManager.getLatestWakeLock();
        assertTrue(proximity.isHeld());
        // Driving the screen through to destroy must release the wake lock.
        controller.pause().stop().destroy();
        assertFalse("released on close", proximity.isHeld());
    }

    @Test
    public void tapDoubleTapAndFlingCloseOnlyWhenTheirSettingIsOn() {
        // With all three switches off, none of the gestures may finish the screen.
        prefs.setSingleTapToClose(false);
        prefs.setDoubleTapToClose(false);
        prefs.setSwipeToClose(false);
        open();
        tap();
        doubleTap();
        fling();
        assertFalse("all gestures off", screen.isFinishing());

        prefs.setSingleTapToClose(true);
        // The lock-showing flag is set to true first, so the check after the tap proves that
        // closing cleared it.
        prefs.setLockShowing(true);
        open();
        tap();
        assertTrue("single tap", screen.isFinishing());
        assertFalse(prefs.getLockShowing());

        prefs.setSingleTapToClose(false);
        // Each case switches off the previous gesture, so only the gesture under test can close
        // the new screen.
        prefs.setDoubleTapToClose(true);
        open();
        doubleTap();
        assertTrue("double tap", screen.isFinishing());

        prefs.setDoubleTapToClose(false);
        prefs.setSwipeToClose(true);
        open();
        fling();
        assertTrue("fling", screen.isFinishing());
    }

    @Test
    public void homeIconClosesTheScreen() {
        prefs.setShowHomeIcon(true);
        prefs.setLockShowing(true);
        open();
        assertVisible(R.id.on_lock_home);
        view(R.id.on_lock_home).performClick();
        assertTrue(screen.isFinishing());
        assertFalse(prefs.getLockShowing());
    }

    @Test
    public void torchIconTogglesTheTorch() {
        // The flash feature and a camera with id 0 give the torch something to switch.
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_CAMERA_FLASH, true);
        CameraManager cameras = app.getSystemService(CameraManager.class);
        shadowOf(cameras).addCamera("0", ShadowCameraCharacteristics.newCameraCharacteristics());
        prefs.setFlashLight(true);
        open();

        view(R.id.on_flash_light).performClick();
        // An idle follows the first click so any work it posted runs before the torch state is
        // read.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(shadowOf(cameras).getTorchMode("0"));
        view(R.id.on_flash_light).performClick();
        assertFalse(shadowOf(cameras).getTorchMode("0"));
    }

    @Test
    public void calculatorPanelComputesAndClosesAgain() {
        prefs.setCalculator(true);
        open();
        view(R.id.on_lock_cal).performClick();
        assertVisible(R.id.calculator_layout);

        // 1, 2, plus, 3, equals gives 12 + 3 = 15.
        press(R.id.button1, R.id.button2, R.id.button_add, R.id.button3, R.id.button_equal);
        assertEquals("15", text(R.id.output));
        // Multiply followed by two clears comes before the next sum, and 7 divided by 2 is
        // expected as 3.5.
        press(R.id.button_multi, R.id.button_clear, R.id.button_clear);
        press(R.id.button7, R.id.button_divide, R.id.button2, R.id.button_equal);
        assertEquals("3.5", text(R.id.output));

        // A second click on the calculator icon returns to display_layout and hides the calculator
        // with GONE.
        view(R.id.on_lock_cal).performClick();
        assertVisible(R.id.display_layout);
        assertEquals(View.GONE, view(R.id.calculator_layout).getVisibility());
    }

    @Test
    public void calculatorAppliesEachOperatorToTheNextNumberAndTakesDotsAndEmptyNegate() {
        prefs.setCalculator(true);
        open();
        view(R.id.on_lock_cal).performClick();

        // Each operator settles the pending one first, so 2 plus 3 followed by minus shows 5-.
        press(R.id.button2, R.id.button_add, R.id.button3, R.id.button_sub);
        assertEquals("2 + 3 -", "5-", text(R.id.output));
        // Then 9 and minus give 5 - 9 = -4 with minus pending, and 1 and plus give -4 - 1 = -5,
        // shown as -5+.
        press(R.id.button9, R.id.button_sub, R.id.button1, R.id.button_add);
        assertEquals("a negative result goes on negative", "-5+", text(R.id.output));
        // Negate with no number typed must show Error.
        press(R.id.button_para2);
        assertEquals("negate with nothing typed", "Error", text(R.id.output));

        press(R.id.button_clear);
        // A lone dot before the plus and a second dot inside .5.5 must still give 0.55.
        press(R.id.button_dot, R.id.button_add, R.id.button_dot, R.id.button5, R.id.button_dot, R.id.button5, R.id.button_equal);
        assertEquals("0.55", text(R.id.output));
    }

    @Test
    public void notificationsFromTheListenerShowAndOpenTheirApp() {
        prefs.setShowNotifications(true);
        // The listener is connected before the screen opens, and the list must start empty.
        SinkGetNotifyService listener = connectedListener();
        open();
        ListView list = (ListView) view(R.id.grv_noti);
        assertEquals(0, list.getAdapter().getCount());

        // a notification of an installed app arrives while the screen is showing
        IntentFilter launcher = new IntentFilter(Intent.ACTION_MAIN);
        launcher.addCategory(Intent.CATEGORY_LAUNCHER);
        // A MAIN/LAUNCHER filter gives the package a launch activity, which the final click
        // starts.
        installApp("com.chat.app", launcher);
        listener.onNotificationPosted(post(listener, "com.chat.app", "Ann: on my way"));
        // One second of idling lets the posted notification reach the list.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));

        assertTrue(list.isShown());
        assertEquals(1, list.getAdapter().getCount());
        // Clicking the row must show the notification's ticker text in the detail view.
        list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
        assertEquals("Ann: on my way", text(R.id.txt_select_data));

        // Clicking the detail must start the notifying app and finish the screen.
        view(R.id.relative_notidata).performClick();
        assertEquals("com.chat.app", shadowOf(app).getNextStartedActivity().getComponent().getPackageName());
        assertTrue(screen.isFinishing());
    }

    @Test
    public void aReusedNotificationRowWithoutAnImageShowsNoImage() {
        // Binding an item without an image into a reused row that showed one must leave no
        // picture.
        ClockInfo withImage = new ClockInfo();
        withImage.setImage(Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888));
        open();
        ListView list = (ListView) view(R.id.grv_noti);
        NotificationListAdapter adapter = new NotificationListAdapter(Arrays.asList(withImage, new ClockInfo()), screen);
        View row = adapter.getView(0, null, list);
        ImageView image = row.findViewById(R.id.img_noti);
        // the first item's picture, as its load leaves it in the row
        image.setImageBitmap(withImage.getImage());

        assertNull(((ImageView) adapter.getView(1, row, list).findViewById(R.id.img_noti)).getDrawable());
    }

    @Test
    public void notificationsSwitchGatesTheListsAndMusicSwitchTheMusicTitle() throws Exception {
        // A VIEW filter for file audio makes the package count as a player, so its notification
        // title feeds the music view.
        IntentFilter playsAudio = new IntentFilter(Intent.ACTION_VIEW);
        playsAudio.addDataScheme("file");
        playsAudio.addDataType("audio/*");
        installApp("com.player.app", playsAudio);
        // Posted before the screen opens, so it is already among the listener's active
        // notifications.
        post(connectedListener(), "com.player.app", "Song One");

        prefs.setShowNotifications(true);
        prefs.setMusicControl(false);
        open();
        assertTrue("notifications on", view(R.id.grv_noti).isShown());
        assertEquals(1, ((ListView) view(R.id.grv_noti)).getAdapter().getCount());
        assertFalse(view(R.id.ll_music).isShown());

        // Both switches are flipped together: the list must hide, and the music view must show the
        // posted ticker.
        prefs.setShowNotifications(false);
        prefs.setMusicControl(true);
        open();
        assertFalse("notifications off", view(R.id.grv_noti).isShown());
        assertTrue("music on", view(R.id.ll_music).isShown());
        assertEquals("Song One", text(R.id.tv_music));
    }

    /** The listener as the system runs it once notification access is on. */
    private SinkGetNotifyService connectedListener() {
        // AsyncTasks run inline, so any background work the listener starts finishes before the
        // call returns.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        // Listing the component in enabled_notification_listeners is how granted notification
        // access appears to the app.
        Settings.Secure.putString(app.getContentResolver(), "enabled_notification_listeners",
                new ComponentName(app, SinkGetNotifyService.class).flattenToString());
        SinkGetNotifyService listener = Robolectric.buildService(SinkGetNotifyService.class).create().get();
        listener.onListenerConnected();
        return listener;
    }

    private StatusBarNotification post(SinkGetNotifyService listener, String packageName, String ticker) {
        Notification notification = new Notification.Builder(app, "channel")
                .setSmallIcon(android.R.drawable.ic_dialog_info).setTicker(ticker).build();
        // Added with id 1; index 0 is read because each listener gets only one notification.
        shadowOf(listener).addActiveNotification(packageName, 1, notification);
        return listener.getActiveNotifications()[0];
    }

    private void installApp(String packageName, IntentFilter filter) {
        ComponentName activity = new ComponentName(packageName, packageName + ".Main");
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(activity);
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(activity, filter);
    }

    /** Opens the screen with the intent flags the service uses. */
    private ActivityController<SinkLockActivity> open() {
        Intent intent = new Intent(app, SinkLockActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
        // setup drives the activity through create, start, resume and visible; the idle then runs
        // any tasks posted meanwhile.
        ActivityController<SinkLockActivity> controller = Robolectric.buildActivity(SinkLockActivity.class, intent).setup();
        shadowOf(Looper.getMainLooper()).idle();
        screen = controller.get();
        return controller;
    }

    private View view(int id) {
        return screen.findViewById(id);
    }

    private String text(int id) {
        return ((TextView) view(id)).getText().toString();
    }

    private void assertVisible(int id) {
        // The view's resource entry name is the failure message, so a failed check names the view.
        assertTrue(screen.getResources().getResourceEntryName(id), view(id).isShown());
    }

    private void press(int... buttons) {
        for (int id : buttons) view(id).performClick();
    }

    private void touch(int action, long downTime, float x, float y) {
        View overlay = view(R.id.overlay_ground);
        // All events of one gesture share its downTime, and metaState is 0.
        overlay.dispatchTouchEvent(MotionEvent.obtain(downTime, SystemClock.uptimeMillis(), action, x, y, 0));
    }

    /**
     * Down and up 50 ms apart, then 400 ms of idling so any delayed single-tap handling runs
     * before the check.
     */
    private void tap() {
        long down = SystemClock.uptimeMillis();
        touch(MotionEvent.ACTION_DOWN, down, 500, 500);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        touch(MotionEvent.ACTION_UP, down, 500, 500);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
    }

    /**
     * Two taps 100 ms apart, then 400 ms of idling.
     */
    private void doubleTap() {
        long down = SystemClock.uptimeMillis();
        touch(MotionEvent.ACTION_DOWN, down, 500, 500);
        touch(MotionEvent.ACTION_UP, down, 500, 500);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        down = SystemClock.uptimeMillis();
        touch(MotionEvent.ACTION_DOWN, down, 500, 500);
        touch(MotionEvent.ACTION_UP, down, 500, 500);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
    }

    /**
     * Moves from x 100 to x 900 at y 500 in eight 100-pixel steps, one every 10 ms: 800 pixels in
     * 80 ms, about 10,000 pixels per second.
     */
    private void fling() {
        long down = SystemClock.uptimeMillis();
        touch(MotionEvent.ACTION_DOWN, down, 100, 500);
        for (int x = 200; x <= 900; x += 100) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            touch(MotionEvent.ACTION_MOVE, down, x, 500);
        }
        touch(MotionEvent.ACTION_UP, down, 900, 500);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
    }
}
