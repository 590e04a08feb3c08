/*
 * Exercises the chooser screens: digital, analog and emoji, which show clock pages in a ViewPager,
 * plus the calendar and picture choosers, which are not swiped. It checks what each page shows and
 * how the write and colour tabs update BlockerPrefs and the pages already built. It also checks
 * what the preview and apply buttons store as clock style, and the permission gate shown before
 * apply. Every screen is opened through open, which records its controller so closeScreens can
 * tear it down after each test. Interactions go through helpers that click or swipe and then idle
 * the main looper, so posted work runs before the assertions. The prefs are shared application
 * state, so each test first sets the values it asserts on.
 */
package com.ralbedex.apps.always.on.display.amoled2k17;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Build;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.viewpager.widget.ViewPager;

import com.prolificinteractive.materialcalendarview.CalendarDay;
import com.prolificinteractive.materialcalendarview.MaterialCalendarView;
import com.ralbedex.apps.always.on.display.amoled2k17.sinkActivities.SinkLockActivity;
import com.ralbedex.apps.always.on.display.amoled2k17.sinkClasses.ColorPalette;
import com.ralbedex.apps.always.on.display.amoled2k17.sinkClasses.OverlayPermissionDialog;
import com.ralbedex.apps.always.on.display.amoled2k17.sinkClasses.SinkAnalogClock;
import com.ralbedex.apps.always.on.display.amoled2k17.sinkClasses.SinkCustDigitalClock;
import com.ralbedex.apps.always.on.display.amoled2k17.sinkClasses.SinkLukoS8Clock;
import com.ralbedex.apps.always.on.display.amoled2k17.sinkClasses.SinkNewClockStyle;
import com.ralbedex.apps.always.on.display.amoled2k17.sinkMainClocks.SinkAnalogClockActivity;
import com.ralbedex.apps.always.on.display.amoled2k17.sinkMainClocks.SinkCalendClockActivity;
import com.ralbedex.apps.always.on.display.amoled2k17.sinkMainClocks.SinkDigitalClockActivity;
import com.ralbedex.apps.always.on.display.amoled2k17.sinkMainClocks.SinkEmojisClockActivity;
import com.ralbedex.apps.always.on.display.amoled2k17.sinkMainClocks.SinkPictureClockActivity;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.util.ReflectionHelpers;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import app.blocker.prefs.BlockerPrefs;
import app.overlay.KeyboardHeightListener;
import app.overlay.StatusEvent;

/**
 * The clock choosers the main screen's cards open: digital, analog, emoji and calendar (and the
 * own-photo clock for the shared write and colour tabs).
 */
@RunWith(RobolectricTestRunner.class)
public class ClockChooserTest {

    /**
     * Clock-style ids that preview must store for each digital page, indexed by page position:
     * checkPreviewTable swipes to page i and expects DIGITAL_IDS[i]. The table's length, not the
     * adapter's count, decides how many pages are checked.
     */
    private static final int[] DIGITAL_IDS = {41, 40, 39, 38, 88, 3, 0, 2, 1};
    private static final int[] ANALOG_IDS = {7, 5, 6, 4, 8};
    /**
     * The same per-page table for the emoji chooser; its 14 entries mean pages 0 to 13 are
     * previewed.
     */
    private static final int[] EMOJI_IDS = {46, 45, 44, 43, 42, 19, 18, 17, 16, 15, 14, 13, 12, 11};

    /**
     * Uses the same application-wide prefs as the screens, so values seeded here are what pages
     * display and values the screens store are read back here.
     */
    private final BlockerPrefs prefs = new BlockerPrefs(RuntimeEnvironment.getApplication());
    /**
     * Every controller created by open, kept so closeScreens can destroy each one after the test.
     */
    private final List<ActivityController<?>> opened = new ArrayList<>();

    /**
     * Pause, stop and destroy run in lifecycle order, so each screen goes through its normal
     * teardown.
     */
    @After
    public void closeScreens() {
        // Ends the fragments' EventBus subscriptions before the next test.
        for (ActivityController<?> controller : opened) controller.pause().stop().destroy();
    }

    @Test
    public void everyPageOfTheDigitalAnalogAndEmojiChoosersShowsItsClockWithDateBatteryAndLabel() {
        // Seeded before any screen opens, so every page built afterwards has these values to show;
        // the assertions look for these exact strings.
        prefs.setMemoText("Gym at six");
        prefs.setBatteryLevel(73);
        // The pages must show the short US weekday name, for example "Tue", somewhere among their
        // visible texts.
        String weekday = new SimpleDateFormat("EE", Locale.US).format(new Date());
        for (Class<? extends FragmentActivity> chooser : pagerChoosers()) {
            FragmentActivity screen = open(chooser).get();
            ViewPager pager = screen.findViewById(R.id.container);
            // Walks every page the adapter reports, so a page added to a chooser is checked
            // without changing this loop.
            for (int page = 0; page < pager.getAdapter().getCount(); page++) {
                View shown = swipeTo(screen, page);
                String where = chooser.getSimpleName() + " page " + page;
                // Exactly one visible clock view per page: layouts that hold several clock styles
                // must hide all but the one for that page.
                assertEquals(where, 1, shownClocks(shown));
                String texts = shownTexts(shown);
                assertTrue(where + ": " + texts, texts.contains(weekday));
                assertTrue(where + ": " + texts, texts.contains("73%"));
                assertTrue(where + ": " + texts, texts.contains("Gym at six"));
            }
        }
    }

    @Test
    public void everyPageBuildsWhenAStatusEventIsAlreadyStored() {
        // A sticky event posted before the screens open is handed to sticky subscribers as soon as
        // they register, so pages must apply its label while being created.
        StatusEvent stored = new StatusEvent();
        stored.setLabel("Stored");
        EventBus.getDefault().postSticky(stored);
        try {
            for (Class<? extends FragmentActivity> chooser : allChoosers()) {
                FragmentActivity screen = open(chooser).get();
                ViewPager pager = screen.findViewById(R.id.container);
                // Pages are built lazily, so swiping through each one forces every fragment to be
                // created and receive the stored event; choosers without a container pager only
                // check their single page.
                for (int page = 0; pager != null && page < pager.getAdapter().getCount(); page++) swipeTo(screen, page);
                for (TextView label : shownLabels(screen)) assertEquals(chooser.getSimpleName(), "Stored", label.getText().toString());
            }
        } finally {
            // Sticky events stay in the default bus across tests, so they are cleared in finally
            // to keep later tests from seeing "Stored".
            EventBus.getDefault().removeAllStickyEvents();
        }
    }

    @Test
    public void calendarChooserShowsTheMonthWithItsClock() {
        prefs.setMemoText("Dentist");
        Activity screen = open(SinkCalendClockActivity.class).get();
        View page = screen.findViewById(R.id.viewPager);
        MaterialCalendarView calendar = page.findViewById(R.id.calendarView);
        assertTrue(calendar.isShown());
        // Only the month is compared, so the check holds on any day of the month.
        assertEquals(CalendarDay.today().getMonth(), calendar.getCurrentDate().getMonth());
        assertEquals(Color.WHITE, calendar.getSelectionColor());
        assertEquals(1, shownClocks(page));
        assertTrue(shownTexts(page).contains("Dentist"));
    }

    @Test
    public void writeTabShowsTheLabelOnThePagesAndStoresIt() {
        for (Class<? extends FragmentActivity> chooser : allChoosers()) {
            // Reset for every chooser because the previous iteration stores "Back at 9", while the
            // field must open prefilled with "old".
            prefs.setMemoText("old");
            FragmentActivity screen = open(chooser).get();
            View panel = screen.findViewById(R.id.rel_write);
            EditText field = screen.findViewById(R.id.writeText);

            // ll_clock opens the write panel; cancel closes it without storing anything.
            click(screen, R.id.ll_clock);
            assertTrue(panel.isShown());
            assertEquals("old", field.getText().toString());
            click(screen, R.id.cancelWriteText);
            assertFalse(panel.isShown());

            click(screen, R.id.ll_clock);
            // The keyboard opening lifts the panel above it.
            ((KeyboardHeightListener) screen).onHeightChanged(800, Configuration.ORIENTATION_PORTRAIT);
            // A reported keyboard height of 800 must give the panel a positive bottom margin;
            // reporting 0 at the end of the loop must bring it back to 0.
            assertTrue(((RelativeLayout.LayoutParams) panel.getLayoutParams()).bottomMargin > 0);
            // The spaces around the text check that apply trims it before storing it and setting
            // the labels.
            field.setText("  Back at 9  ");
            click(screen, R.id.applyWriteText);

            assertFalse(panel.isShown());
            assertEquals("Back at 9", prefs.getMemoText());
            List<TextView> labels = shownLabels(screen);
            assertFalse(chooser.getSimpleName(), labels.isEmpty());
            // Every bottomHead label in the window, including those on neighbour pages already
            // built, must show the new text.
            for (TextView label : labels) assertEquals(chooser.getSimpleName(), "Back at 9", label.getText().toString());
            ((KeyboardHeightListener) screen).onHeightChanged(0, Configuration.ORIENTATION_PORTRAIT);
            assertEquals(0, ((RelativeLayout.LayoutParams) panel.getLayoutParams()).bottomMargin);
        }
    }

    @Test
    public void colourTabTapStoresTheColourAndTintsThePages() {
        // Palette index 1 is the colour that tapColour(screen, 1) picks below, so the stored
        // colour must equal it.
        int purple = new ColorPalette().getPaletteColor(RuntimeEnvironment.getApplication(), 1);
        for (Class<? extends FragmentActivity> chooser : allChoosers()) {
            // Reset for each chooser so the colour stored afterwards can only come from this tap.
            prefs.setClockColor(-1);
            prefs.setMemoText("Tinted");
            FragmentActivity screen = open(chooser).get();
            // Pager choosers are moved to page 4 so the re-tint is checked away from the first
            // page.
            if (pagerChoosers().contains(chooser)) swipeTo(screen, 4);
            click(screen, R.id.ll_show_popup);
            assertTrue(screen.findViewById(R.id.rel_color).isShown());

            tapColour(screen, 1);

            assertEquals(purple, prefs.getClockColor());
            // The pages built now (the one shown and its neighbours) are re-tinted in place.
            for (Fragment page : screen.getSupportFragmentManager().getFragments()) {
                // Fragments without a view (pages not built or already torn down) are skipped.
                if (page.getView() == null) continue;
                String where = page.getClass().getSimpleName();
                assertEquals(where, 1, shownClocks(page.getView()));
                TextView label = page.getView().findViewById(R.id.bottomHead);
                assertEquals(where, purple, label.getCurrentTextColor());
                assertEquals(where, "Tinted", label.getText().toString());
            }
        }
    }

    @Test
    public void previewStoresEachPagesIdOpensTheAlwaysOnScreenAndComingBackRestoresTheId() {
        // 20 is the starting style: checkPreviewTable expects it back after every return from the
        // preview, and the calendar's one-entry table is also 20.
        prefs.setClockStyle(20);
        checkPreviewTable(SinkDigitalClockActivity.class, DIGITAL_IDS);
        checkPreviewTable(SinkAnalogClockActivity.class, ANALOG_IDS);
        checkPreviewTable(SinkEmojisClockActivity.class, EMOJI_IDS);
        checkPreviewTable(SinkCalendClockActivity.class, new int[]{20});
    }

    @Test
    public void applyAsksForPhoneStateAndOverlayFirstThenDoneStoresThePageAndCloses() {
        ActivityController<SinkDigitalClockActivity> controller = open(SinkDigitalClockActivity.class);
        SinkDigitalClockActivity screen = controller.get();
        // Digital page 4 maps to 88 in DIGITAL_IDS, which is the style Done must store below.
        swipeTo(screen, 4);

        // Without the permissions granted, apply shows the OverlayPermissionDialog gate instead of
        // the apply dialog.
        click(screen, R.id.applyDg);
        Dialog gate = ShadowDialog.getLatestDialog();
        assertTrue(gate instanceof OverlayPermissionDialog);
        // "Allow" for the phone state asks the system (request 234); granted, the overlay is asked next.
        gate.findViewById(R.id.allowReadPhone).performClick();
        assertEquals(Manifest.permission.READ_PHONE_STATE, shadowOf(screen).getLastRequestedPermission().requestedPermissions[0]);
        assertEquals(234, shadowOf(screen).getLastRequestedPermission().requestCode);
        // The grant is recorded before the callback is delivered, so any re-check of the
        // permission inside the callback sees it.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        screen.onRequestPermissionsResult(234, new String[]{Manifest.permission.READ_PHONE_STATE},
                new int[]{PackageManager.PERMISSION_GRANTED});
        // After the grant, the latest dialog must still be a showing gate, now at the overlay
        // step.
        gate = ShadowDialog.getLatestDialog();
        assertTrue(gate instanceof OverlayPermissionDialog);
        assertTrue(gate.isShowing());

        // "Allow" for the overlay opens its settings page (request 549); coming back allowed opens
        // the apply dialog.
        gate.findViewById(R.id.allow_overlay).performClick();
        Intent settings = shadowOf(screen).getNextStartedActivityForResult().intent;
        assertEquals(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, settings.getAction());
        ShadowSettings.setCanDrawOverlays(true);
        // Replays the result for the settings intent started above, with overlays already allowed,
        // so the screen's re-check passes and the gate closes.
        shadowOf(screen).receiveResult(settings, Activity.RESULT_OK, null);
        assertFalse(gate.isShowing());

        clickDone();
        assertEquals(88, prefs.getClockStyle());
        assertTrue(screen.isFinishing());
        // Pausing after Done leaves the stored style alone, unlike the preview path, where coming
        // back restores the earlier value.
        controller.pause();
        assertEquals(88, prefs.getClockStyle());
    }

    @Test
    public void permissionAnswersReachingARecreatedChooserShowThePermissionDialogAgain() {
        // pagerChoosers returns a fresh list on each call, so adding the calendar here does not
        // affect other callers.
        List<Class<? extends FragmentActivity>> choosers = pagerChoosers();
        choosers.add(SinkCalendClockActivity.class);
        for (Class<? extends FragmentActivity> chooser : choosers) {
            // Fresh screens hold no permission dialog, as after a recreation while the user was away.
            FragmentActivity screen = open(chooser).get();
            // The result reaches a screen that never showed the gate, as after a recreation; the
            // screen must still show the permission dialog.
            screen.onRequestPermissionsResult(234, new String[]{Manifest.permission.READ_PHONE_STATE},
                    new int[]{PackageManager.PERMISSION_GRANTED});
            assertPermissionDialogShown(chooser);

            ShadowSettings.setCanDrawOverlays(true);
            // A second fresh screen gets the overlay-settings result directly and must also show
            // the dialog; overlays are set back to false afterwards so the next chooser starts
            // without the grant.
            shadowOf(open(chooser).get()).callOnActivityResult(549, Activity.RESULT_OK, null);
            assertPermissionDialogShown(chooser);
            ShadowSettings.setCanDrawOverlays(false);
        }
    }

    @Test
    public void calendarApplyOnApi24AsksForTheOverlayAfterThePhoneStateGrant() {
        SinkCalendClockActivity screen = open(SinkCalendClockActivity.class).get();
        click(screen, R.id.applyDg);
        Dialog gate = ShadowDialog.getLatestDialog();
        int sdk = Build.VERSION.SDK_INT;
        // SDK_INT is static and shared with every later test, so it is changed only around the
        // grant callback and restored in finally.
        ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", 24);
        try {
            shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
            screen.onRequestPermissionsResult(234, new String[]{Manifest.permission.READ_PHONE_STATE},
                    new int[]{PackageManager.PERMISSION_GRANTED});
        } finally {
            ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", sdk);
        }
        // Comparing against the dialog that apply showed proves that a new dialog was created
        // after the grant.
        assertNotEquals(gate, ShadowDialog.getLatestDialog());
        assertTrue(ShadowDialog.getLatestDialog() instanceof OverlayPermissionDialog);
    }

    /**
     * The dialog is dismissed after the assertion, so a later check cannot pass on this same
     * dialog, because it would no longer be showing.
     */
    private static void assertPermissionDialogShown(Class<?> chooser) {
        Dialog gate = ShadowDialog.getLatestDialog();
        assertTrue(chooser.getSimpleName(), gate instanceof OverlayPermissionDialog && gate.isShowing());
        gate.dismiss();
    }

    @Test
    public void analogClockIsDrawnAroundTheCentreOfItsMeasuredSize() {
        // Analog page 0 holds several clock views; the loop keeps the last one shown, and clock
        // stays null if none is.
        View page = swipeTo(open(SinkAnalogClockActivity.class).get(), 0);
        SinkAnalogClock clock = null;
        for (int id : new int[]{R.id.clock, R.id.clock5, R.id.clock6, R.id.clock7}) {
            if (page.findViewById(id).isShown()) clock = page.findViewById(id);
        }
        assertTrue(clock.getWidth() < 500);
        // Draws into a bitmap of the clock's own size, after which the face bounds must be centred
        // on half of its width and height; for example, a 300-wide view puts the face centre at
        // x=150.
        clock.draw(new Canvas(Bitmap.createBitmap(clock.getWidth(), clock.getHeight(), Bitmap.Config.ARGB_8888)));
        assertEquals(clock.getWidth() / 2, clock.face.getBounds().centerX());
        assertEquals(clock.getHeight() / 2, clock.face.getBounds().centerY());
    }

    @Test
    public void applyOnEachChooserStoresTheShownClock() {
        // Both permissions are granted up front, so apply goes straight to the apply dialog with
        // no gate.
        allowPhoneStateAndOverlay();
        // Each call pairs a page with its expected id: digital page 8 gives DIGITAL_IDS[8] = 1,
        // analog page 2 gives ANALOG_IDS[2] = 6, emoji page 6 gives EMOJI_IDS[6] = 18, and -1
        // means no swipe, for the calendar, which stores 20.
        checkApply(SinkDigitalClockActivity.class, 8, 1);
        checkApply(SinkAnalogClockActivity.class, 2, 6);
        checkApply(SinkEmojisClockActivity.class, 6, 18);
        checkApply(SinkCalendClockActivity.class, -1, 20);
    }

    @Test
    public void cancelAndBackRestoreTheColourAndLeave() {
        int red = 0xFFFF0000;
        for (Class<? extends FragmentActivity> chooser : allChoosers()) {
            prefs.setClockColor(red);
            Activity screen = open(chooser).get();
            click(screen, R.id.ll_show_popup);
            tapColour(screen, 3);
            // The tap alone already stores a new colour, so cancel has to put the old one back.
            assertNotEquals(red, prefs.getClockColor());
            click(screen, R.id.cancelDigi);
            assertEquals(chooser.getSimpleName(), red, prefs.getClockColor());
            assertTrue(screen.isFinishing());

            screen = open(chooser).get();
            click(screen, R.id.ll_show_popup);
            tapColour(screen, 3);
            // The first Back only closes the open colour panel and keeps the screen; the second
            // restores red and finishes.
            screen.onBackPressed();
            assertFalse(screen.findViewById(R.id.rel_color).isShown());
            assertFalse(screen.isFinishing());
            screen.onBackPressed();
            assertEquals(chooser.getSimpleName(), red, prefs.getClockColor());
            assertTrue(screen.isFinishing());
        }
    }

    // --- helpers ---

    private void checkPreviewTable(Class<? extends FragmentActivity> chooser, int[] ids) {
        ActivityController<? extends FragmentActivity> controller = open(chooser);
        FragmentActivity screen = controller.get();
        for (int page = 0; page < ids.length; page++) {
            // The one-entry table is used for the calendar chooser, which is not swiped.
            if (ids.length > 1) swipeTo(screen, page);
            click(screen, R.id.ll_clockPreview);
            String where = chooser.getSimpleName() + " page " + page;
            assertEquals(where, ids[page], prefs.getClockStyle());
            Intent next = shadowOf(screen).getNextStartedActivity();
            assertEquals(where, SinkLockActivity.class.getName(), next.getComponent().getClassName());
            // While the preview screen is in front the chosen id stays stored; coming back through
            // restart, start and resume must put back 20, the value set before the tables run.
            controller.pause().stop();
            assertEquals(where, ids[page], prefs.getClockStyle());
            controller.restart().start().resume();
            assertEquals(where, 20, prefs.getClockStyle());
        }
    }

    private void checkApply(Class<? extends FragmentActivity> chooser, int page, int id) {
        // Starts from 41, which differs from every expected id (1, 6, 18, 20), so a match can only
        // come from Done.
        prefs.setClockStyle(41);
        FragmentActivity screen = open(chooser).get();
        // A negative page skips swiping, for the calendar chooser.
        if (page >= 0) swipeTo(screen, page);
        click(screen, R.id.applyDg);
        clickDone();
        assertEquals(chooser.getSimpleName(), id, prefs.getClockStyle());
        assertTrue(screen.isFinishing());
    }

    private static void clickDone() {
        Dialog apply = ShadowDialog.getLatestDialog();
        assertTrue(apply.isShowing());
        apply.findViewById(R.id.applyDone).performClick();
        // Idles the main looper so work posted by the click runs before the dialog is checked as
        // closed.
        ShadowLooper.idleMainLooper();
        assertFalse(apply.isShowing());
    }

    private void allowPhoneStateAndOverlay() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        // canDrawOverlays is set on ShadowSettings as a whole, so it stays true for every screen
        // opened later in the test.
        ShadowSettings.setCanDrawOverlays(true);
    }

    private static List<Class<? extends FragmentActivity>> pagerChoosers() {
        List<Class<? extends FragmentActivity>> list = new ArrayList<>();
        list.add(SinkDigitalClockActivity.class);
        list.add(SinkAnalogClockActivity.class);
        list.add(SinkEmojisClockActivity.class);
        return list;
    }

    private static List<Class<? extends FragmentActivity>> allChoosers() {
        // Builds on the fresh list from pagerChoosers, so the three pager choosers come first, in
        // the same order.
        List<Class<? extends FragmentActivity>> list = pagerChoosers();
        list.add(SinkCalendClockActivity.class);
        list.add(SinkPictureClockActivity.class);
        return list;
    }

    private <T extends FragmentActivity> ActivityController<T> open(Class<T> type) {
        // setup() takes the screen through creation to resumed; idling afterwards lets fragment
        // work posted during creation build the first pages.
        ActivityController<T> controller = Robolectric.buildActivity(type).setup();
        opened.add(controller);
        ShadowLooper.idleMainLooper();
        return controller;
    }

    /** Turns the pager to a page and returns that page's view. */
    private static View swipeTo(FragmentActivity screen, int page) {
        ViewPager pager = screen.findViewById(R.id.container);
        // Passing false skips the scroll animation, so the page change completes once the looper
        // idles.
        pager.setCurrentItem(page, false);
        ShadowLooper.idleMainLooper();
        // Relies on the adapter tagging fragments as "android:switcher:<pager id>:<position>"; a
        // page that was never built returns no fragment, and the call then throws.
        return screen.getSupportFragmentManager()
                .findFragmentByTag("android:switcher:" + R.id.container + ":" + page).getView();
    }

    private static void click(Activity screen, int id) {
        screen.findViewById(id).performClick();
        ShadowLooper.idleMainLooper();
    }

    private static void tapColour(Activity screen, int index) {
        GridView grid = screen.findViewById(R.id.gv_color);
        grid.getChildAt(index).findViewById(R.id.iv_fontstyle).performClick();
        ShadowLooper.idleMainLooper();
    }

    private static int shownClocks(View view) {
        // isShown is false for any view inside a hidden parent, so a hidden subtree counts 0.
        if (!view.isShown()) return 0;
        // A clock view counts as one without looking inside it, so nested parts of a clock are
        // never counted twice.
        if (view instanceof SinkCustDigitalClock || view instanceof SinkLukoS8Clock
                || view instanceof SinkNewClockStyle || view instanceof SinkAnalogClock) return 1;
        int clocks = 0;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) clocks += shownClocks(((ViewGroup) view).getChildAt(i));
        }
        return clocks;
    }

    private static String shownTexts(View view) {
        StringBuilder texts = new StringBuilder();
        collectTexts(view, texts);
        return texts.toString();
    }

    private static void collectTexts(View view, StringBuilder texts) {
        if (!view.isShown()) return;
        // Each shown TextView's text is followed by '|'; EditText is a TextView, so field contents
        // are included too.
        if (view instanceof TextView) texts.append(((TextView) view).getText()).append('|');
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) collectTexts(((ViewGroup) view).getChildAt(i), texts);
        }
    }

    /** The bottom labels of every page built so far. */
    private static List<TextView> shownLabels(Activity screen) {
        List<TextView> labels = new ArrayList<>();
        collectLabels(screen.getWindow().getDecorView(), labels);
        return labels;
    }

    private static void collectLabels(View view, List<TextView> labels) {
        // Unlike collectTexts, visibility is ignored here, so labels on built pages that are
        // off-screen are collected as well.
        if (view.getId() == R.id.bottomHead) labels.add((TextView) view);
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) collectLabels(((ViewGroup) view).getChildAt(i), labels);
        }
    }
}
