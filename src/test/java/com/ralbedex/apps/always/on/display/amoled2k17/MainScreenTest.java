/*
 * Robolectric tests that drive the terms screen and SinkFirstMainActivity through taps on views,
 * dialog views and drawer menu items, then check what was started next. main() builds and drains
 * the screen, grantAll() satisfies all three gates, tap() returns the newest dialog, and
 * started()/startedService() consume the next queued intent as a comparable string. Because those
 * reads consume intents and the latest dialog carries over between taps, the order of steps inside
 * each test matters. Each test gets a fresh Application, and BlockerPrefs over it reads what the
 * screens wrote.
 */
package com.ralbedex.apps.always.on.display.amoled2k17;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.ConnectivityManager;
import android.provider.Settings;
import android.view.View;
import android.widget.TextView;

import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.navigation.NavigationView;
import com.ralbedex.apps.always.on.display.amoled2k17.sinkActivities.Customization;
import com.ralbedex.apps.always.on.display.amoled2k17.sinkActivities.SinkClocksListActivity;
import com.ralbedex.apps.always.on.display.amoled2k17.sinkActivities.SinkCustomizeClock;
import com.ralbedex.apps.always.on.display.amoled2k17.sinkActivities.SinkFaqsActivity;
import com.ralbedex.apps.always.on.display.amoled2k17.sinkActivities.SinkFirstMainActivity;
import com.ralbedex.apps.always.on.display.amoled2k17.sinkActivities.SinkLockActivity;
import com.ralbedex.apps.always.on.display.amoled2k17.sinkActivities.SinkMemoActivity;
import com.ralbedex.apps.always.on.display.amoled2k17.sinkActivities.TermsConditionActivity;
import com.ralbedex.apps.always.on.display.amoled2k17.sinkClasses.GuideDialog;
import com.ralbedex.apps.always.on.display.amoled2k17.sinkClasses.OverlayPermissionDialog;
import com.ralbedex.apps.always.on.display.amoled2k17.sinkEdgeLight.SinkEdgeLightActivity;
import com.ralbedex.apps.always.on.display.amoled2k17.sinkMainClocks.SinkAnalogClockActivity;
import com.ralbedex.apps.always.on.display.amoled2k17.sinkMainClocks.SinkCalendClockActivity;
import com.ralbedex.apps.always.on.display.amoled2k17.sinkMainClocks.SinkDigitalClockActivity;
import com.ralbedex.apps.always.on.display.amoled2k17.sinkMainClocks.SinkEmojisClockActivity;
import com.ralbedex.apps.always.on.display.amoled2k17.sinkMainClocks.SinkPicClockActivity;
import com.ralbedex.apps.always.on.display.amoled2k17.sinkServices.SinkServiceOverlay;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import app.blocker.prefs.BlockerPrefs;
import me.zhanghai.android.materialratingbar.MaterialRatingBar;

/**
 * The terms screen's privacy link and the main screen: clock cards, the permission chain, the
 * on/off switch, help per vendor, the rate and privacy dialogs, the drawer and back.
 */
@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {

    private static final String PHONE = Manifest.permission.READ_PHONE_STATE;
    /**
     * An implicit settings action with no data, so started() renders it with " null" appended.
     */
    private static final String ACCESS_SETTINGS = "android.settings.ACTION_NOTIFICATION_LISTENER_SETTINGS";

    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Wraps the same Application the activities use, so assertions see the flags and counts they
     * store.
     */
    private final BlockerPrefs prefs = new BlockerPrefs(app);

    /** The main screen as the terms screen starts it. */
    private static SinkFirstMainActivity main() {
        SinkFirstMainActivity main = Robolectric.buildActivity(SinkFirstMainActivity.class).setup().get();
        // Drains work posted while resuming, such as the first-run or rate dialogs, before the
        // caller looks for them.
        ShadowLooper.idleMainLooper();
        return main;
    }

    private void grantAll() {
        // Satisfies the phone-state gate; the next two lines satisfy the overlay gate and the
        // notification-listener gate.
        shadowOf(app).grantPermissions(PHONE);
        ShadowSettings.setCanDrawOverlays(true);
        // The listener is listed as package plus a class name relative to it in the secure
        // setting.
        Settings.Secure.putString(app.getContentResolver(), "enabled_notification_listeners",
                app.getPackageName() + "/.sinkServices.SinkGetNotifyService");
    }

    /** Taps the view and returns the dialog shown last. */
    private static Dialog tap(View view) {
        view.performClick();
        // Drains posted work so a dialog shown from a post is already the latest. If the tap
        // showed nothing, the previous dialog comes back, so callers check its type or identity.
        ShadowLooper.idleMainLooper();
        return ShadowDialog.getLatestDialog();
    }

    private static Dialog tap(Activity activity, int id) {
        // The id must be in the activity's view tree, or tap() throws on the null view.
        return tap(activity.findViewById(id));
    }

    private static Dialog tap(Dialog dialog, int id) {
        return tap(dialog.findViewById(id));
    }

    /** The next started activity as its class name, or as "action data" when it is implicit. */
    private static String started(Activity activity) {
        // Consumes the intent, so two calls in a row return the action once and then null.
        Intent next = shadowOf(activity).getNextStartedActivity();
        if (next == null) return null;
        // For example, a view link yields "android.intent.action.VIEW <data>" and a chooser yields
        // "android.intent.action.CHOOSER null".
        return next.getComponent() != null ? next.getComponent().getClassName() : next.getAction() + " " + next.getDataString();
    }

    private static String startedService(Activity activity) {
        Intent next = shadowOf(activity).getNextStartedService();
        // Assumes any started service intent is explicit.
        return next == null ? null : next.getComponent().getClassName();
    }

    private static int guidePages(Dialog guide) {
        assertTrue(guide instanceof GuideDialog);
        // The page count comes from the guide's pager adapter.
        return ((ViewPager) guide.findViewById(R.id.pager)).getAdapter().getCount();
    }

    // Job 1 (accepting and the later launch: AppStartTest).
    @Test
    public void termsPrivacyTextOpensLinkWhenOnlineElseToast() {
        // Nothing is granted here; the emulated network starts online, so the first tap opens the
        // link.
        Activity terms = Robolectric.buildActivity(TermsConditionActivity.class).setup().get();
        tap(terms, R.id.privacyPolicyText);
        assertEquals(Intent.ACTION_VIEW + " " + terms.getString(R.string.privacy_link), started(terms));

        // A null active network makes the screen treat the device as offline.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        tap(terms, R.id.privacyPolicyText);
        assertNull(started(terms));
        assertEquals(terms.getString(R.string.no_internet), ShadowToast.getTextOfLatestToast());
    }

    // Job 2.
    @Test
    public void clockCardsOpenTheirChoosersAndPreviewOpensAlwaysOnScreen() {
        grantAll();
        SinkFirstMainActivity main = main();
        // Parallel arrays: the view at index i must start the screen at the same index.
        int[] views = {R.id.cardDg, R.id.cardAI, R.id.cardCl, R.id.cardPt, R.id.cardEj, R.id.preview};
        Class<?>[] screens = {SinkDigitalClockActivity.class, SinkAnalogClockActivity.class, SinkCalendClockActivity.class,
                SinkPicClockActivity.class, SinkEmojisClockActivity.class, SinkLockActivity.class};
        for (int i = 0; i < views.length; i++) {
            tap(main, views[i]);
            assertEquals(screens[i].getName(), started(main));
        }
    }

    // Job 2, the permission chain: phone state, then overlay, then notification access.
    @Test
    public void edgeCardAsksForEachMissingPermissionInTurnThenOpensEdgeLight() {
        // With nothing granted, main() shows the first-run prompt, which is dismissed below so the
        // next latest dialog comes from the tap.
        SinkFirstMainActivity main = main();
        ShadowDialog.getLatestDialog().dismiss();   // the first-run prompt
        assertTrue(tap(main, R.id.cardEd) instanceof OverlayPermissionDialog);
        ShadowDialog.getLatestDialog().dismiss();

        shadowOf(app).grantPermissions(PHONE);
        // Phone state is granted but overlay is still missing, so the same overlay dialog class
        // appears.
        assertTrue(tap(main, R.id.cardEd) instanceof OverlayPermissionDialog);
        ShadowDialog.getLatestDialog().dismiss();

        ShadowSettings.setCanDrawOverlays(true);
        // With phone and overlay granted, only notification access is missing and a different
        // dialog comes up.
        Dialog access = tap(main, R.id.cardEd);
        tap(access, R.id.notificationAllow);
        assertEquals(ACCESS_SETTINGS + " null", started(main));
        // Opening the access settings also closes that dialog.
        assertFalse(access.isShowing());

        // Adds the listener setting, the one gate still missing.
        grantAll();
        tap(main, R.id.cardEd);
        assertEquals(SinkEdgeLightActivity.class.getName(), started(main));
    }

    // Job 3.
    @Test
    public void switchOnStartsServiceAndStoresFlagThenOffAsksAndSendsStop() {
        grantAll();
        SinkFirstMainActivity main = main();
        // With all gates passed, the first switch tap starts the overlay service and stores the on
        // flag.
        tap(main, R.id.switch_button);
        assertEquals(SinkServiceOverlay.class.getName(), startedService(main));
        assertTrue(prefs.isAmoledEnabled());

        // A second tap only shows a confirmation; nothing is started until allowOff.
        Dialog confirm = tap(main, R.id.switch_button);
        assertNull(startedService(main));
        tap(confirm, R.id.allowOff);
        // Stopping is a service start whose "serviceOff" extra has that same value; it is read
        // directly because startedService() only returns the class.
        assertEquals("serviceOff", shadowOf(main).getNextStartedService().getStringExtra("serviceOff"));
        assertFalse(prefs.isAmoledEnabled());
        assertFalse(confirm.isShowing());
    }

    @Test
    public void resumeStartsServiceAgainWhenFlagIsOn() {
        grantAll();
        // The flag is set before the screen is built, so resuming alone starts the service.
        prefs.setAmoledEnabled(true);
        assertEquals(SinkServiceOverlay.class.getName(), startedService(main()));
    }

    @Test
    public void switchWithAPermissionMissingShowsThePermissionDialogInstead() {
        SinkFirstMainActivity main = main();
        ShadowDialog.getLatestDialog().dismiss();   // the first-run prompt
        assertTrue(tap(main, R.id.switch_button) instanceof OverlayPermissionDialog);
        ShadowDialog.getLatestDialog().dismiss();
        shadowOf(app).grantPermissions(PHONE);
        assertTrue(tap(main, R.id.switch_button) instanceof OverlayPermissionDialog);
        // Without the overlay gate, the switch neither starts the service nor sets the flag.
        assertNull(startedService(main));
        assertFalse(prefs.isAmoledEnabled());
    }

    // Job 4: the first-run permission dialog, phone state then overlay, then the service starts.
    @Test
    public void permissionDialogAsksPhone234ThenOverlay549AndTheGrantsStartTheService() {
        SinkFirstMainActivity main = main();
        Dialog first = ShadowDialog.getLatestDialog();
        tap(first, R.id.allowReadPhone);
        ShadowActivity.PermissionsRequest request = shadowOf(main).getLastRequestedPermission();
        // Phone state is requested with code 234.
        assertEquals(234, request.requestCode);
        assertEquals(PHONE, request.requestedPermissions[0]);
        shadowOf(app).grantPermissions(PHONE);
        // Robolectric does not answer permission requests, so the result is delivered by hand
        // after the grant so that a permission check agrees with it.
        main.onRequestPermissionsResult(234, new String[]{PHONE}, new int[]{PackageManager.PERMISSION_GRANTED});
        // Overlay is still missing, so no service starts yet.
        assertNull(startedService(main));

        Dialog second = ShadowDialog.getLatestDialog();   // shown again for the overlay
        // A new dialog instance is shown for the overlay step, not the first one again.
        assertTrue(second instanceof OverlayPermissionDialog && second != first && second.isShowing());
        tap(second, R.id.allow_overlay);
        ShadowActivity.IntentForResult overlay = shadowOf(main).getNextStartedActivityForResult();
        // The overlay settings screen is started for a result with code 549.
        assertEquals(549, overlay.requestCode);
        assertEquals(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, overlay.intent.getAction());
        ShadowSettings.setCanDrawOverlays(true);
        // receiveResult routes the result to onActivityResult with the request code of the
        // matching started intent.
        shadowOf(main).receiveResult(overlay.intent, Activity.RESULT_OK, null);
        assertEquals(SinkServiceOverlay.class.getName(), startedService(main));
        assertTrue(prefs.isAmoledEnabled());
        assertFalse(second.isShowing());
    }

    @Test
    public void phoneGrantWithOverlayAlreadyAllowedStartsTheService() {
        // Overlay is allowed before the build, so the phone grant is the only missing gate.
        ShadowSettings.setCanDrawOverlays(true);
        SinkFirstMainActivity main = main();
        shadowOf(app).grantPermissions(PHONE);
        main.onRequestPermissionsResult(234, new String[]{PHONE}, new int[]{PackageManager.PERMISSION_GRANTED});
        assertEquals(SinkServiceOverlay.class.getName(), startedService(main));
    }

    // Job 5.
    @Test
    public void helpShowsEachVendorsGuide() {
        grantAll();
        SinkFirstMainActivity main = main();
        // The manufacturer is read when help is tapped; for this one the guide is reached through
        // the help dialog's autostart row.
        ShadowBuild.setManufacturer("Xiaomi");
        assertEquals(4, guidePages(tap(tap(main, R.id.help), R.id.layout_autostart)));
        ShadowBuild.setManufacturer("INFINIX MOBILITY LIMITED");
        // For these two manufacturers help opens the guide directly, with 4 and 3 pages.
        assertEquals(4, guidePages(tap(main, R.id.help)));
        ShadowBuild.setManufacturer("OPPO");
        assertEquals(3, guidePages(tap(main, R.id.help)));

        // A manufacturer with no guide of its own gets a general web page from the allow row.
        ShadowBuild.setManufacturer("Google");
        tap(tap(main, R.id.help), R.id.huaweiallow);
        assertEquals(Intent.ACTION_VIEW + " https://dontkillmyapp.com/general", started(main));
    }

    @Test
    public void huaweiAllowOffersTheAutostartScreenOrSaysItIsNotNeeded() {
        grantAll();
        SinkFirstMainActivity main = main();
        // With no startup screen resolvable for this manufacturer, the screen shows a toast
        // instead.
        ShadowBuild.setManufacturer("HUAWEI");
        tap(tap(main, R.id.help), R.id.huaweiallow);
        assertEquals("This is not needed in HUAWEI devices", ShadowToast.getTextOfLatestToast());

        ResolveInfo startup = new ResolveInfo();
        startup.activityInfo = new ActivityInfo();
        startup.activityInfo.packageName = "com.huawei.systemmanager";
        startup.activityInfo.name = "com.huawei.systemmanager.startupmgr.ui.StartupNormalAppListActivity";
        // Registers the startup activity so the package manager resolves the explicit intent,
        // which switches the tap to the autostart dialog.
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(new Intent().setComponent(
                new ComponentName(startup.activityInfo.packageName, startup.activityInfo.name)), startup);
        Dialog autostart = tap(tap(main, R.id.help), R.id.huaweiallow);
        assertEquals("HUAWEI Protected Apps", ((TextView) autostart.findViewById(R.id.titleProtect)).getText().toString());
        tap(autostart, R.id.settingsProtect);
        // The dialog's settings button starts that registered component.
        assertEquals(startup.activityInfo.name, started(main));
    }

    // Job 6, and the launch count it rests on: only the second launch asks.
    @Test
    public void rateDialogComesOnTheSecondLaunchOnly() {
        grantAll();
        main();
        // First launch: all gates granted, so no dialog at all.
        assertNull(ShadowDialog.getLatestDialog());
        main();
        // Second launch shows the rate dialog.
        Dialog rate = ShadowDialog.getLatestDialog();
        assertNotNull(rate.findViewById(R.id.rateStars));
        main();
        // The same instance is still latest, so the third launch showed no new dialog.
        assertSame(rate, ShadowDialog.getLatestDialog());
    }

    @Test
    public void ratingAboveThreeOpensTheStoreElseFeedbackOpensMail() throws Exception {
        grantAll();
        // A stored count of 1 makes this build the second launch, which shows the rate dialog.
        prefs.setLaunchCount(1);
        SinkFirstMainActivity main = main();
        Dialog rate = ShadowDialog.getLatestDialog();
        MaterialRatingBar stars = rate.findViewById(R.id.rateStars);
        // Real sleeps plus virtual-clock steps, bounded at 100 rounds, wait for the stars to
        // appear after their animation.
        for (int i = 0; i < 100 && stars.getVisibility() != View.VISIBLE; i++) {   // after the star animation
            Thread.sleep(20);
            shadowOf(main.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
        assertEquals(View.VISIBLE, stars.getVisibility());
        // A rating above 3 labels the button "Rate Us" and opens the store listing for this
        // package.
        stars.setRating(4);
        assertEquals("Rate Us", ((TextView) rate.findViewById(R.id.rateUsAllow)).getText().toString());
        tap(rate, R.id.rateUsAllow);
        assertEquals(Intent.ACTION_VIEW + " https://play.google.com/store/apps/details?id=" + app.getPackageName(), started(main));
        // The tap also stores that rating was chosen.
        assertTrue(prefs.isRateUsClicked());

        ((NavigationView) main.findViewById(R.id.nav_view)).getMenu().performIdentifierAction(R.id.nav_gallery, 0);
        // The drawer's gallery item reopens the rate dialog.
        rate = ShadowDialog.getLatestDialog();
        ((MaterialRatingBar) rate.findViewById(R.id.rateStars)).setRating(3);
        // A rating of 3 labels the button "Feedback" and starts a mail intent.
        assertEquals("Feedback", ((TextView) rate.findViewById(R.id.rateUsAllow)).getText().toString());
        tap(rate, R.id.rateUsAllow);
        assertEquals(Intent.ACTION_SENDTO, shadowOf(main).getNextStartedActivity().getAction());

        // no mail app: the feedback tap closes the dialog all the same
        shadowOf(app).checkActivities(true);
        ((NavigationView) main.findViewById(R.id.nav_view)).getMenu().performIdentifierAction(R.id.nav_gallery, 0);
        rate = ShadowDialog.getLatestDialog();
        ((MaterialRatingBar) rate.findViewById(R.id.rateStars)).setRating(2);
        // Robolectric now fails starts that nothing resolves; only the dialog's closing is
        // checked.
        tap(rate, R.id.rateUsAllow);
        assertFalse(rate.isShowing());
    }

    @Test
    public void privacyDialogShowsThePrivacyTextAndBackClosesIt() throws Exception {
        grantAll();
        SinkFirstMainActivity main = main();
        Dialog privacy = tap(main, R.id.privacyIco);
        TextView text = privacy.findViewById(R.id.privacyData);
        // The text is filled from a worker thread, so real sleeps alternate with draining the main
        // looper, at most 100 rounds.
        for (int i = 0; i < 100 && text.getText().length() == 0; i++) {   // read on a worker thread
            Thread.sleep(20);
            ShadowLooper.idleMainLooper();
        }
        assertTrue(text.getText().toString().startsWith("Privacy policy"));
        // Back closes the privacy dialog.
        main.onBackPressed();
        assertFalse(privacy.isShowing());
    }

    // Job 7.
    @Test
    public void drawerItemsOpenTheirScreens() {
        grantAll();
        SinkFirstMainActivity main = main();
        NavigationView nav = main.findViewById(R.id.nav_view);
        // Parallel arrays; share starts a chooser with no data and send opens a web page.
        int[] items = {R.id.nav_customization, R.id.settings_amoled, R.id.faqs_drawer, R.id.nav_memo,
                R.id.nav_clocks_list, R.id.nav_share, R.id.nav_send};
        String[] screens = {Customization.class.getName(), SinkCustomizeClock.class.getName(),
                SinkFaqsActivity.class.getName(), SinkMemoActivity.class.getName(), SinkClocksListActivity.class.getName(),
                Intent.ACTION_CHOOSER + " null", Intent.ACTION_VIEW + " https://apps.example/2022/12/privacypolicy.html"};
        for (int i = 0; i < items.length; i++) {
            nav.getMenu().performIdentifierAction(items[i], 0);
            assertEquals(screens[i], started(main));
        }
    }

    @Test
    public void backClosesTheDrawerFirstThenTogglesTheExitDialog() {
        grantAll();
        SinkFirstMainActivity main = main();
        DrawerLayout drawer = main.findViewById(R.id.drawer_layout);
        // Opened without animation, but back closes it with the sliding animation.
        drawer.openDrawer(GravityCompat.START, false);
        main.onBackPressed();
        // 60 frames of 16 ms, about 960 ms of virtual time; computeScroll advances the settle step
        // on each frame.
        for (int i = 0; i < 60; i++) {   // frames of the closing slide
            shadowOf(main.getMainLooper()).idleFor(Duration.ofMillis(16));
            drawer.computeScroll();
        }
        assertFalse(drawer.isDrawerOpen(GravityCompat.START));
        // The first back only closes the drawer and shows no dialog.
        assertNull(ShadowDialog.getLatestDialog());

        // With the drawer closed, back shows the exit dialog and a second back closes it.
        main.onBackPressed();
        Dialog exit = ShadowDialog.getLatestDialog();
        assertTrue(exit.isShowing());
        main.onBackPressed();
        assertFalse(exit.isShowing());
    }

    @Test
    public void exitDialogAdSlotsKeepTheirDefaultsAndExitFinishes() {
        grantAll();
        SinkFirstMainActivity main = main();
        ((NavigationView) main.findViewById(R.id.nav_view)).getMenu().performIdentifierAction(R.id.nav_slideshow, 0);
        // The drawer's slideshow item shows the exit dialog.
        Dialog exit = ShadowDialog.getLatestDialog();
        // Parallel arrays: each ad slot opens the store listing of its default app id.
        int[] slots = {R.id.adOneRel, R.id.adTwoRel, R.id.adThreeRel, R.id.adForthRel};
        String[] apps = {"one", "two", "three", "four"};
        for (int i = 0; i < slots.length; i++) {
            tap(exit, slots[i]);
            assertEquals(Intent.ACTION_VIEW + " https://play.google.com/store/apps/details?id=com.example.app." + apps[i], started(main));
        }
        // Cancel closes the dialog but does not finish the activity.
        tap(exit, R.id.cancelTextView);
        assertFalse(exit.isShowing());
        assertFalse(main.isFinishing());
        // Back shows the exit dialog again before its exit button finishes the activity.
        main.onBackPressed();
        tap(exit, R.id.exitTextView);
        assertTrue(main.isFinishing());
    }
}
