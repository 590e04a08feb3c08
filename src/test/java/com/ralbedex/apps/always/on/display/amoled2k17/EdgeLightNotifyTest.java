/*
 * Follows a notification from the listener service to the edge light that SinkServiceOverlay
 * draws, and follows phone-state broadcasts to call lights. setUp turns the display on and allows
 * overlays. It installs a package labelled "Mail" and sets a default SMS package. It stores the
 * mail package in the Room table of chosen apps with first colour 0xff00ff00. Lights are announced
 * by starting SinkServiceOverlay with edgeLight, package, message and colour extras, partly from
 * background threads, so tests poll for that start. Overlay tests feed intents to the service
 * directly and count the window roots attached to see a light come and go. Choreographer is paused
 * so animation frames do not run while the looper clock advances.
 */
package com.ralbedex.apps.always.on.display.amoled2k17;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Application;
import android.app.Notification;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.graphics.drawable.Icon;
import android.os.Looper;
import android.os.Process;
import android.service.notification.StatusBarNotification;
import android.telephony.TelephonyManager;
import android.view.WindowManagerGlobal;

import com.ralbedex.apps.always.on.display.amoled2k17.customRoomDatabase.AppSetting;
import com.ralbedex.apps.always.on.display.amoled2k17.customRoomDatabase.SinkAppDatabase;
import com.ralbedex.apps.always.on.display.amoled2k17.sinkEdgeLight.EdgeLightNotifier;
import com.ralbedex.apps.always.on.display.amoled2k17.sinkServices.NotificationCollector;
import com.ralbedex.apps.always.on.display.amoled2k17.sinkServices.SinkGetNotifyService;
import com.ralbedex.apps.always.on.display.amoled2k17.sinkServices.SinkServiceOverlay;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowTelephony;

import java.time.Duration;
import java.util.ArrayList;
import java.util.concurrent.Executors;

import app.blocker.prefs.BlockerPrefs;
import app.clock.ui.ClockInfo;

@RunWith(RobolectricTestRunner.class)
public class EdgeLightNotifyTest {

    /**
     * The one app chosen in the database by setUp.
     */
    private static final String MAIL = "com.example.mail";

    private Application app;
    private BlockerPrefs prefs;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        prefs = new BlockerPrefs(app);
        prefs.setAmoledEnabled(true);
        ShadowSettings.setCanDrawOverlays(true);
        PackageInfo info = new PackageInfo();
        info.packageName = MAIL;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = MAIL;
        info.applicationInfo.nonLocalizedLabel = "Mail";
        Shadows.shadowOf(app.getPackageManager()).installPackage(info);
        // As on a phone, there is a default SMS app (the listener's package list starts with it).
        ShadowTelephony.ShadowSms.setDefaultSmsPackage("com.google.android.apps.messaging");
        // Runs after the package is installed, so the chosen row refers to a known app with the
        // label "Mail".
        choose(MAIL, 0xff00ff00, 0);
    }

    @Test
    public void notificationOfAChosenAppLightsTheEdgeForItsDuration() throws Exception {
        // A light duration of 3000 ms. The overlay adds two seconds to it, giving 5000 ms on
        // screen.
        prefs.setEdgeCornerTime(3000);
        SinkGetNotifyService listener = Robolectric.buildService(SinkGetNotifyService.class).create().get();
        listener.onNotificationPosted(notification(MAIL, "Hello"));
        Intent light = waitForStartedService();
        assertEquals("edgeCorner", light.getStringExtra("edgeLight"));
        assertEquals(MAIL, light.getStringExtra("package"));
        assertEquals("Mail", light.getStringExtra("pName"));
        assertEquals("Hello", light.getStringExtra("message"));
        assertEquals(0xff00ff00, light.getIntExtra("color1", 0));
        // The second colour comes from the stored edge-corner setting.
        assertEquals(prefs.getEdgeCornerColor2(), light.getIntExtra("color2", 0));

        // The overlay service lights the edge and takes it down after the duration plus two seconds
        // (with animation frames run only as the test moves the clock).
        ShadowChoreographer.setPaused(true);
        ServiceController<SinkServiceOverlay> overlay = Robolectric.buildService(SinkServiceOverlay.class).create();
        overlay.get().onStartCommand(light, 0, 1);
        // Exactly one root means the edge view was added as a window.
        assertEquals(1, WindowManagerGlobal.getInstance().getViewRootNames().length);
        // 4900 ms is still under 3000 + 2000, so the light stays. 200 ms more passes 5000 and the
        // view is removed.
        Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(4900));
        assertEquals(1, WindowManagerGlobal.getInstance().getViewRootNames().length);
        Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        assertEquals(0, WindowManagerGlobal.getInstance().getViewRootNames().length);
        // Destroyed so this service instance does not outlive the test.
        overlay.destroy();
    }

    @Test
    public void withoutADefaultSmsAppAChosenAppStillLights() throws Exception {
        // With no default SMS app, the package list the listener builds still contains the chosen
        // app.
        ShadowTelephony.ShadowSms.setDefaultSmsPackage(null);
        SinkGetNotifyService listener = Robolectric.buildService(SinkGetNotifyService.class).create().get();
        listener.onNotificationPosted(notification(MAIL, "Hello"));
        assertEquals(MAIL, waitForStartedService().getStringExtra("package"));
    }

    @Test
    public void callFlashStaysUntilStoppedAndALaterNotificationFlashTimesOut() {
        prefs.setEdgeCornerTime(3000);
        ShadowChoreographer.setPaused(true);
        ServiceController<SinkServiceOverlay> overlay = Robolectric.buildService(SinkServiceOverlay.class).create();
        // callTrue 1 marks a call light. It has no timeout: after 10 seconds it is still up, and
        // only edgeStop removes it.
        overlay.get().onStartCommand(light("edgeFlash").putExtra("callTrue", 1), 0, 1);
        Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        assertEquals("a call's light has no timeout", 1, WindowManagerGlobal.getInstance().getViewRootNames().length);
        overlay.get().onStartCommand(light("edgeStop"), 0, 2);
        assertEquals(0, WindowManagerGlobal.getInstance().getViewRootNames().length);

        // A flash that is not marked as a call times out at 3000 + 2000 = 5000 ms, which 5100 ms
        // passes.
        overlay.get().onStartCommand(light("edgeFlash"), 0, 3);
        assertEquals(1, WindowManagerGlobal.getInstance().getViewRootNames().length);
        Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(5100));
        assertEquals(0, WindowManagerGlobal.getInstance().getViewRootNames().length);
        overlay.destroy();
    }

    @Test
    public void aStoppedLightsTimeoutSparesTheNextLightAndDestroyTakesItDown() {
        prefs.setEdgeCornerTime(3000);
        ShadowChoreographer.setPaused(true);
        ServiceController<SinkServiceOverlay> overlay = Robolectric.buildService(SinkServiceOverlay.class).create();
        // The corner light's timeout, still pending after edgeStop, must not remove the call flash
        // started after it. The 10 seconds run well past that 5000 ms timeout.
        overlay.get().onStartCommand(light("edgeCorner"), 0, 1);
        overlay.get().onStartCommand(light("edgeStop"), 0, 2);
        overlay.get().onStartCommand(light("edgeFlash").putExtra("callTrue", 1), 0, 3);
        Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        assertEquals(1, WindowManagerGlobal.getInstance().getViewRootNames().length);

        // Destroying the service removes the call light, which has no timeout of its own.
        overlay.destroy();
        assertEquals(0, WindowManagerGlobal.getInstance().getViewRootNames().length);
    }

    @Test
    public void aNotificationWithABitmapSmallIconIsCollectedWithItsLargeIcon() {
        // The small icon is a 4x4 bitmap. The collector must store the 8x8 large icon as the
        // entry's image.
        Notification notification = new Notification.Builder(app, "c")
                .setSmallIcon(Icon.createWithBitmap(Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888))).build();
        notification.largeIcon = Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888);
        ArrayList<ClockInfo> collected = new ArrayList<>();
        // The arguments are package, op package, id 1, no tag, uid 0, pid 0, the notification,
        // this process's user, no override group key, and the post time.
        new NotificationCollector().collectNotification(app, new StatusBarNotification(MAIL, MAIL, 1, null, 0, 0,
                notification, Process.myUserHandle(), null, System.currentTimeMillis()), collected);
        assertEquals(1, collected.size());
        assertEquals(notification.largeIcon, collected.get(0).getImage());
    }

    @Test
    public void notifierLightsOnlyChosenAppsWithEdgeLightOnAndOverlayAllowed() throws Exception {
        EdgeLightNotifier notifier = new EdgeLightNotifier();
        // Three calls that must light nothing: edge light switched off, overlay permission denied,
        // and an app that was never chosen.
        prefs.setEdgeLightEnabled(false);
        notifier.showEdgeLight(app, notification(MAIL, "a"), prefs, 0, null);
        prefs.setEdgeLightEnabled(true);
        ShadowSettings.setCanDrawOverlays(false);
        notifier.showEdgeLight(app, notification(MAIL, "b"), prefs, 0, null);
        ShadowSettings.setCanDrawOverlays(true);
        notifier.showEdgeLight(app, notification("com.example.other", "c"), prefs, 0, null);

        // Only this one lights: a chosen app, here in the flash style.
        prefs.setEdgeLightType(1);
        // The fourth argument comes back in the status extra, and edge type 1 selects the flash
        // style.
        notifier.showEdgeLight(app, notification(MAIL, "d"), prefs, 1, null);
        Intent light = waitForStartedService();
        assertEquals("d", light.getStringExtra("message"));
        assertEquals("edgeFlash", light.getStringExtra("edgeLight"));
        assertEquals(1, light.getIntExtra("status", 0));
        // waitForStartedService returned "d" first, so the earlier three started nothing before
        // it. A further 200 ms with no start shows none started after it either.
        Thread.sleep(200);
        assertNull(Shadows.shadowOf(app).getNextStartedService());
    }

    @Test
    public void incomingCallLightsTheEdgeUntilAnsweredOrEnded() {
        // The receiver keeps the last state, so it is first settled at idle. The ringing that
        // follows then counts as a new call.
        call(TelephonyManager.EXTRA_STATE_IDLE); // the receiver keeps the last call state
        prefs.setCallEdgeLight(true);
        // Ringing gives a corner light marked as a call. Answering (off-hook) stops it, and so
        // does the idle that follows.
        Intent ringing = call(TelephonyManager.EXTRA_STATE_RINGING);
        assertEquals("edgeCorner", ringing.getStringExtra("edgeLight"));
        assertEquals(1, ringing.getIntExtra("callTrue", 0));
        assertEquals("edgeStop", call(TelephonyManager.EXTRA_STATE_OFFHOOK).getStringExtra("edgeLight"));
        assertEquals("edgeStop", call(TelephonyManager.EXTRA_STATE_IDLE).getStringExtra("edgeLight"));

        // A call that is never answered: the light goes when it stops ringing.
        assertEquals("edgeCorner", call(TelephonyManager.EXTRA_STATE_RINGING).getStringExtra("edgeLight"));
        assertEquals("edgeStop", call(TelephonyManager.EXTRA_STATE_IDLE).getStringExtra("edgeLight"));

        // With the Phone Calls row unticked, a call lights nothing.
        prefs.setCallEdgeLight(false);
        // With the call-light preference off, neither ringing nor idle starts the service.
        assertNull(call(TelephonyManager.EXTRA_STATE_RINGING));
        assertNull(call(TelephonyManager.EXTRA_STATE_IDLE));
    }

    private Intent light(String mode) {
        return new Intent(app, SinkServiceOverlay.class).putExtra("edgeLight", mode);
    }

    /** Delivers the phone-state broadcast; returns the last service start it made, or null. */
    private Intent call(String state) {
        // After delivery every queued service start is drained and the last one kept, so starts
        // from one call never leak into the next.
        app.sendBroadcast(new Intent(TelephonyManager.ACTION_PHONE_STATE_CHANGED)
                .putExtra(TelephonyManager.EXTRA_STATE, state));
        ShadowLooper.idleMainLooper();
        Intent last = null;
        for (Intent started; (started = Shadows.shadowOf(app).getNextStartedService()) != null; ) {
            last = started;
        }
        return last;
    }

    /** Chooses the app in the edge-light list's database, off the main thread as Room requires. */
    private void choose(String packageName, int colour1, int colour2) throws Exception {
        AppSetting setting = new AppSetting();
        setting.packageName = packageName;
        setting.primaryValue = colour1;
        setting.secondaryValue = colour2;
        // The insert runs on a fresh executor, and get blocks until it finishes, so the row exists
        // before any test body runs. Room refuses database work on the main thread by default.
        Executors.newSingleThreadExecutor().submit(
                () -> SinkAppDatabase.getDatabase(app).clockDao().insert(setting)).get();
    }

    private StatusBarNotification notification(String packageName, String text) {
        Notification notification = new Notification.Builder(app, "c")
                .setContentTitle("t").setContentText(text).build();
        // The notification is posted as if from packageName, with id 1, uid 0 and this process's
        // user.
        return new StatusBarNotification(packageName, packageName, 1, null, 0, 0, notification,
                Process.myUserHandle(), null, System.currentTimeMillis());
    }

    /** Idles the main looper while background threads run until a service is started (10 s at most). */
    private Intent waitForStartedService() throws Exception {
        // Up to 500 rounds of 20 ms. The main looper is drained each round, so work that
        // background threads post to it also runs.
        for (int i = 0; i < 500; i++) {
            ShadowLooper.idleMainLooper();
            Intent started = Shadows.shadowOf(app).getNextStartedService();
            if (started != null) {
                return started;
            }
            Thread.sleep(20);
        }
        throw new AssertionError("no service started");
    }
}
