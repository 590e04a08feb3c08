/*
 * Drives SinkEdgeLightActivity, the edge-light settings screen. It covers: the cards it shows with
 * and without overlay permission; the master switch, held off while the always-on display is off;
 * the style, colour and bar controls, which store into BlockerPrefs and restart the preview by
 * starting SinkServiceOverlay with an edgeLight extra; and the app list, which loads on a
 * background thread and writes chosen apps to the Room table. nextLight consumes one recorded
 * service start at a time, and drainStarted clears the starts made while opening. Screens built by
 * open are destroyed after each test. Colour choices go through pickColour on the latest dialog,
 * and bar moves go through drag.
 */
package com.ralbedex.apps.always.on.display.amoled2k17;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.RecyclerView;

import com.flask.colorpicker.ColorPickerView;
import com.kyleduo.switchbutton.SwitchButton;
import com.ralbedex.apps.always.on.display.amoled2k17.customRoomDatabase.AppSetting;
import com.ralbedex.apps.always.on.display.amoled2k17.customRoomDatabase.ClockViewModel;
import com.ralbedex.apps.always.on.display.amoled2k17.customRoomDatabase.SinkAppDatabase;
import com.ralbedex.apps.always.on.display.amoled2k17.sinkActivities.SinkFirstMainActivity;
import com.ralbedex.apps.always.on.display.amoled2k17.sinkEdgeLight.ColorEvent;
import com.ralbedex.apps.always.on.display.amoled2k17.sinkEdgeLight.SinkEdgeLightActivity;
import com.ralbedex.apps.always.on.display.amoled2k17.sinkEdgeLight.sink_achievement.SinkSinkAchievementView;
import com.warkiz.widget.IndicatorSeekBar;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowTelephony;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.Executors;

import app.blocker.prefs.BlockerPrefs;

@RunWith(RobolectricTestRunner.class)
public class EdgeLightScreenTest {

    private Application app;
    private BlockerPrefs prefs;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        prefs = new BlockerPrefs(app);
        ShadowSettings.setCanDrawOverlays(true);
    }

    /**
     * Every screen built through open, kept so closeScreens can end each one after the test.
     */
    private final List<ActivityController<SinkEdgeLightActivity>> opened = new ArrayList<>();

    /**
     * A screen left open lets its app-list load finish in the next test, where the adapter it builds
     * rebinds BlockerPrefs to this test's context. Destroying the screen cancels the load.
     */
    @After
    public void closeScreens() {
        for (ActivityController<SinkEdgeLightActivity> screen : opened) {
            // Each screen is walked through pause, stop and destroy in lifecycle order.
            screen.pause().stop().destroy();
        }
    }

    @Test
    public void edgeCardOpensTheSettingsAndTheAppList() {
        // The phone-state permission is granted and this app's listener is listed as enabled.
        // Clicking the edge card must then open the edge screen.
        Shadows.shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        Settings.Secure.putString(app.getContentResolver(), "enabled_notification_listeners",
                app.getPackageName() + "/.sinkServices.SinkGetNotifyService");
        Activity main = Robolectric.buildActivity(SinkFirstMainActivity.class).setup().get();
        main.findViewById(R.id.cardEd).performClick();
        Intent next = Shadows.shadowOf(main).getNextStartedActivity();
        assertEquals(SinkEdgeLightActivity.class.getName(), next.getComponent().getClassName());

        ActivityController<SinkEdgeLightActivity> screen = Robolectric.buildActivity(SinkEdgeLightActivity.class, next).setup();
        opened.add(screen);
        Activity edge = screen.get();
        // With overlays allowed, the three settings cards show, the permission card cardTop is
        // hidden, and the app list shows.
        assertTrue(shown(edge, R.id.card_main) && shown(edge, R.id.card_settings) && shown(edge, R.id.cardColor));
        assertFalse(shown(edge, R.id.cardTop));
        assertTrue(shown(edge, R.id.recycler_view));
    }

    @Test
    public void withoutOverlayPermissionOnlyThePermissionCardShowsAndItsSwitchOpensTheSetting() {
        ShadowSettings.setCanDrawOverlays(false);
        Activity edge = open();
        assertTrue(shown(edge, R.id.cardTop));
        assertFalse(shown(edge, R.id.card_main) || shown(edge, R.id.card_settings) || shown(edge, R.id.cardColor));

        // The switch on the permission card must open the overlay settings screen for this
        // package.
        edge.findViewById(R.id.check_button_settings_enable).performClick();
        Intent settings = Shadows.shadowOf(edge).getNextStartedActivity();
        assertEquals(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, settings.getAction());
        assertEquals("package:" + app.getPackageName(), settings.getDataString());

        // Back from the setting with the permission given: the settings cards show.
        ShadowSettings.setCanDrawOverlays(true);
        // Delivering the result makes the screen check the permission again and swap to the
        // settings cards.
        Shadows.shadowOf(edge).receiveResult(settings, Activity.RESULT_OK, null);
        assertTrue(shown(edge, R.id.card_main) && shown(edge, R.id.card_settings));
        assertFalse(shown(edge, R.id.cardTop));
    }

    @Test
    public void masterSwitchStaysOffWhileTheDisplayIsOff() {
        Activity edge = open();
        CompoundButton master = edge.findViewById(R.id.switch_enable_edge);
        assertFalse(master.isChecked());
        // In the off state the switch's back colour has equal red, green and blue, which makes it
        // grey.
        int off = ((SwitchButton) master).getBackColor().getDefaultColor();
        assertTrue("the off state is grey", Color.red(off) == Color.green(off) && Color.green(off) == Color.blue(off));
        assertFalse(edge.findViewById(R.id.galaxy_radio).isEnabled());

        // While the display is disabled, a click leaves the switch unchecked, shows the toast and
        // starts no preview.
        master.performClick();
        assertFalse(master.isChecked());
        assertEquals("Enable Amoled first", ShadowToast.getTextOfLatestToast());
        assertNull(Shadows.shadowOf(app).getNextStartedService());
    }

    @Test
    public void masterSwitchTurnsTheControlsAndThePreviewOnAndOff() {
        prefs.setAmoledEnabled(true);
        Activity edge = open();
        CompoundButton master = edge.findViewById(R.id.switch_enable_edge);
        assertTrue(master.isChecked());
        // With the display on, opening the screen starts a corner preview straight away.
        assertEquals("edgeCorner", nextLight());

        // Switching off stores the flag and disables the style radio and the opacity bar.
        // Switching back on enables them again and restarts the preview.
        master.performClick();
        assertFalse(prefs.isEdgeLightEnabled());
        assertFalse(edge.findViewById(R.id.galaxy_radio).isEnabled());
        assertFalse(edge.findViewById(R.id.seekbar_oapcity).isEnabled());

        master.performClick();
        assertTrue(prefs.isEdgeLightEnabled());
        assertTrue(edge.findViewById(R.id.galaxy_radio).isEnabled());
        assertTrue(edge.findViewById(R.id.seekbar_oapcity).isEnabled());
        assertEquals("edgeCorner", nextLight());
    }

    @Test
    public void styleColoursAndGradientAreStoredAndRestartThePreview() {
        prefs.setAmoledEnabled(true);
        Activity edge = open();
        // Discards the starts made while opening, so each nextLight below reads only the start
        // made by the control just used.
        drainStarted();

        // The flashing radio stores type 1 and hides the colour card. The galaxy radio stores type
        // 2 and shows it again.
        edge.findViewById(R.id.flashing_radio).performClick();
        assertEquals(1, prefs.getEdgeLightType());
        assertEquals("edgeFlash", nextLight());
        assertFalse(shown(edge, R.id.cardColor));
        edge.findViewById(R.id.galaxy_radio).performClick();
        assertEquals(2, prefs.getEdgeLightType());
        assertEquals("edgeCorner", nextLight());
        assertTrue(shown(edge, R.id.cardColor));

        // Swatch 4 is row 0, column 4 of the picker, and swatch 8 is row 1, column 2.
        edge.findViewById(R.id.img_pick1).performClick();
        assertEquals(pickColour(4), prefs.getEdgeCornerColor1());
        assertEquals("edgeCorner", nextLight());
        edge.findViewById(R.id.img_pick2).performClick();
        assertEquals(pickColour(8), prefs.getEdgeCornerColor2());
        assertEquals("edgeCorner", nextLight());

        // After one click the gradient is stored as off and color_rel_4 hides.
        edge.findViewById(R.id.switch_button_gradient).performClick();
        assertFalse(prefs.isGradEnabled());
        assertFalse(shown(edge, R.id.color_rel_4));
        assertEquals("edgeCorner", nextLight());
    }

    @Test
    public void barsAreStoredAndOpacityAndRadiusRestyleTheLightWhileDragging() {
        prefs.setAmoledEnabled(true);
        Activity edge = open();
        drainStarted();
        // EventCatcher records the last ColorEvent posted on the default EventBus while the bars
        // are dragged. It is unregistered in finally so no later test feeds it.
        EventCatcher catcher = new EventCatcher();
        EventBus.getDefault().register(catcher);
        try {
            drag(edge, R.id.seekbar_oapcity, 50);
            assertEquals(50f, prefs.getEdgeCornerOpacity(), 0f);
            // Opacity 50 is stored as 50f and also posted in the event.
            assertEquals(50, catcher.last.getOpacity());
            assertEquals("edgeCorner", nextLight());

            // Radius 45 sets both the radius and the corner radius of the posted event.
            drag(edge, R.id.seekbar_round, 45);
            assertEquals(45f, prefs.getEdgeCornerRadius(), 0f);
            assertEquals(45, catcher.last.getRadius());
            assertEquals(45f, catcher.last.getCornerRadius(), 0f);
            assertEquals("edgeCorner", nextLight());
        } finally {
            EventBus.getDefault().unregister(catcher);
        }
        // These bars are checked only through prefs. Duration 6 stores 6000 ms, speed 100 stores
        // 1000 ms, and thickness 50 stores 50.
        drag(edge, R.id.seek_custom_duration, 6);
        assertEquals(6000L, prefs.getEdgeCornerTime());
        assertEquals("edgeCorner", nextLight());
        drag(edge, R.id.seek_custom_speed, 100);
        assertEquals(1000L, prefs.getEdgeCornerSpeed());
        assertEquals("edgeCorner", nextLight());
        drag(edge, R.id.seek_custom_thickness, 50);
        assertEquals(50, prefs.getEdgeCornerWidth());
        assertEquals("edgeCorner", nextLight());

        // Reopened, the radius bar stands where it was released (45.0, in tenth steps).
        assertEquals(450, innerBar(open(), R.id.seekbar_round).getProgress());
    }

    @Test
    public void speedTicksMapToDurationsAndThicknessIsClampedOnRelease() {
        prefs.setAmoledEnabled(true);
        Activity edge = open();
        // The speed bar's four ticks, 0, 33, 67 and 100, store 5000, 3000, 2000 and 1000 ms. On a
        // reopened screen the inner bar's progress is the tick index, 0 to 3.
        float[] ticks = {0, 33, 67, 100};
        long[] millis = {5000, 3000, 2000, 1000};
        for (int i = 0; i < ticks.length; i++) {
            drag(edge, R.id.seek_custom_speed, ticks[i]);
            assertEquals(millis[i], prefs.getEdgeCornerSpeed());
            // Reopened, the bar stands on the tick of the stored speed.
            assertEquals(i, innerBar(open(), R.id.seek_custom_speed).getProgress());
        }
        // Thickness pairs: 75 and 71 are stored as 63, 70 and 38 are kept, and 37 and 30 are
        // stored as 40.
        int[] dragged = {75, 71, 70, 38, 37, 30};
        int[] stored = {63, 63, 70, 38, 40, 40};
        for (int i = 0; i < dragged.length; i++) {
            drag(edge, R.id.seek_custom_thickness, dragged[i]);
            assertEquals(stored[i], prefs.getEdgeCornerWidth());
        }
    }

    @Test
    @Config(qualifiers = "w360dp-h640dp-xxhdpi")
    public void appListChoosesAppsIntoTheDatabaseAndSetsTheCallLight() throws Exception {
        install("com.example.chat", "Chat", 0);
        install("com.example.notes", "Notes", 0);
        // The default SMS app is installed as a system app. The list must put it at row 1 and the
        // Phone Calls row at row 2.
        install("com.google.android.apps.messaging", "Messages", ApplicationInfo.FLAG_SYSTEM);
        ShadowTelephony.ShadowSms.setDefaultSmsPackage("com.google.android.apps.messaging");
        ActivityController<SinkEdgeLightActivity> screen = Robolectric.buildActivity(SinkEdgeLightActivity.class).setup();
        View chat = row(screen.get(), "Chat");
        assertEquals("Messages", nameAt(screen.get(), 1));
        assertEquals("Phone Calls", nameAt(screen.get(), 2));
        RecyclerView list = screen.get().findViewById(R.id.recycler_view);
        assertEquals("at phone size every row is laid out", list.getAdapter().getItemCount(), rows(screen.get()).size());

        chat.findViewById(R.id.app_check).performClick();
        // Ticking writes the row off the main thread, so the test polls chosen until it appears.
        waitFor(() -> chosen("com.example.chat") != null);
        chat.findViewById(R.id.app_color1).performClick();
        // Swatch 2 becomes the first colour and swatch 6 (row 1, column 0) the second. Both are
        // checked as the row's primary and secondary values.
        int colour1 = pickColour(2);
        chat.findViewById(R.id.app_color2).performClick();
        int colour2 = pickColour(6);
        waitFor(() -> chosen("com.example.chat").primaryValue == colour1
                && chosen("com.example.chat").secondaryValue == colour2);

        row(screen.get(), "Phone Calls").findViewById(R.id.app_check).performClick();
        // The Phone Calls row's box stores the call-light preference.
        assertTrue(prefs.isCallEdgeLight());

        // Reopened, the chosen app is still ticked; unticking it deletes its row.
        screen.pause().stop().destroy();
        ActivityController<SinkEdgeLightActivity> again = Robolectric.buildActivity(SinkEdgeLightActivity.class).setup();
        CheckBox chatAgain = row(again.get(), "Chat").findViewById(R.id.app_check);
        assertTrue(chatAgain.isChecked());
        chatAgain.performClick();
        waitFor(() -> chosen("com.example.chat") == null);
        again.pause().stop().destroy(); // else its window is laid out again at the next test's size
    }

    @Test
    @Config(qualifiers = "w360dp-h640dp-xxhdpi")
    public void aUserInstalledDefaultSmsAppIsListedOnce() throws Exception {
        // A user-installed app set as default SMS must appear in only one row of the list.
        install("com.example.sms", "Texts", 0);
        ShadowTelephony.ShadowSms.setDefaultSmsPackage("com.example.sms");
        ActivityController<SinkEdgeLightActivity> screen = Robolectric.buildActivity(SinkEdgeLightActivity.class).setup();
        int texts = 0;
        for (View row : rows(screen.get())) {
            if ("Texts".equals(((TextView) row.findViewById(R.id.app_name)).getText().toString())) {
                texts++;
            }
        }
        assertEquals(1, texts);
        screen.pause().stop().destroy();
    }

    @Test
    public void appListLetsGoOfTheDatabaseWhenItsViewGoes() throws Exception {
        SinkEdgeLightActivity edge = (SinkEdgeLightActivity) open();
        // The app list fragment sits in edge_apps_container. While its view exists, the settings
        // LiveData of its ClockViewModel has an observer.
        Fragment apps = edge.getSupportFragmentManager().findFragmentById(R.id.edge_apps_container);
        LiveData<List<AppSetting>> clocks = new ViewModelProvider(apps).get(ClockViewModel.class).getSettings();
        assertTrue(clocks.hasObservers());

        // Detaching removes the fragment's view and with it the observer. Attaching again must
        // rebuild the rows.
        edge.getSupportFragmentManager().beginTransaction().detach(apps).commitNow();
        assertFalse(clocks.hasObservers());
        edge.getSupportFragmentManager().beginTransaction().attach(apps).commitNow();
        assertTrue(rows(edge).size() > 0);
    }

    @Test
    public void achievementBadgeWithoutAColourAttributeIsThePrimaryColour() {
        // A badge built from an empty attribute set must fall back to colorPrimary for the leftRel
        // background.
        SinkSinkAchievementView badge = new SinkSinkAchievementView(app, Robolectric.buildAttributeSet().build());
        GradientDrawable background = (GradientDrawable) badge.findViewById(R.id.leftRel).getBackground();
        assertEquals(app.getColor(R.color.colorPrimary), background.getColor().getDefaultColor());
    }

    private Activity open() {
        ActivityController<SinkEdgeLightActivity> screen = Robolectric.buildActivity(SinkEdgeLightActivity.class).setup();
        opened.add(screen);
        // Runs what setup posted to the main looper before the test reads the views.
        ShadowLooper.idleMainLooper();
        return screen.get();
    }

    private static boolean shown(Activity activity, int id) {
        return activity.findViewById(id).isShown();
    }

    /** The edgeLight extra of the next service start, or null when none was started. */
    private String nextLight() {
        Intent started = Shadows.shadowOf(app).getNextStartedService();
        // Each call removes the start it reads, so calls see starts in the order they were made.
        return started == null ? null : started.getStringExtra("edgeLight");
    }

    private void drainStarted() {
        // The condition itself removes one recorded start per pass, so the empty body loops until
        // none remain.
        while (Shadows.shadowOf(app).getNextStartedService() != null) {
        }
    }

    private static SeekBar innerBar(Activity activity, int id) {
        // The IndicatorSeekBar's first child is the inner SeekBar that carries the listener and
        // the progress the tests read.
        return (SeekBar) ((IndicatorSeekBar) activity.findViewById(id)).getChildAt(0);
    }

    /** Drags the bar to the value as a finger does: touch, move, release. */
    private static void drag(Activity activity, int id, float value) {
        SeekBar bar = innerBar(activity, id);
        SeekBar.OnSeekBarChangeListener listener = Shadows.shadowOf(bar).getOnSeekBarChangeListener();
        // The listener is called in a finger's order, so code that acts on user changes or only on
        // release runs. The change is reported with the inner bar's new progress and fromUser
        // true.
        listener.onStartTrackingTouch(bar);
        ((IndicatorSeekBar) activity.findViewById(id)).setProgress(value);
        listener.onProgressChanged(bar, bar.getProgress(), true);
        listener.onStopTrackingTouch(bar);
    }

    /** Taps the swatch at the index in the open colour picker, confirms, and returns its colour. */
    private static int pickColour(int swatch) {
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        ColorPickerView picker = find(dialog.getWindow().getDecorView(), ColorPickerView.class);
        // The picker's children are rows of six swatches: index / 6 picks the row and index % 6
        // the column.
        View tapped = ((ViewGroup) picker.getChildAt(swatch / 6)).getChildAt(swatch % 6);
        tapped.performClick();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        // The swatch's ColorDrawable colour is the value the tests expect in prefs or in the
        // database row.
        return ((ColorDrawable) tapped.getBackground()).getColor();
    }

    /**
     * Depth-first search from the given view; it returns the first match or null.
     */
    private static <T extends View> T find(View view, Class<T> type) {
        if (type.isInstance(view)) {
            return type.cast(view);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                T found = find(((ViewGroup) view).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /**
     * FLAG_SYSTEM passed here marks the package as a system app. Passing 0 marks it as
     * user-installed.
     */
    private void install(String packageName, String label, int flags) {
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = packageName;
        info.applicationInfo.nonLocalizedLabel = label;
        info.applicationInfo.flags = flags;
        Shadows.shadowOf(app.getPackageManager()).installPackage(info);
    }

    /** The app list's rows, once the background load has filled it. */
    private List<View> rows(Activity activity) throws Exception {
        ViewGroup list = activity.findViewById(R.id.recycler_view);
        // Only laid-out rows are children of the RecyclerView, which is why the list tests use a
        // phone-size configuration.
        waitFor(() -> list.getChildCount() > 0);
        List<View> rows = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            rows.add(list.getChildAt(i));
        }
        return rows;
    }

    private String nameAt(Activity activity, int index) throws Exception {
        return ((TextView) rows(activity).get(index).findViewById(R.id.app_name)).getText().toString();
    }

    private View row(Activity activity, String name) throws Exception {
        for (View row : rows(activity)) {
            if (name.equals(((TextView) row.findViewById(R.id.app_name)).getText().toString())) {
                return row;
            }
        }
        throw new AssertionError("no row " + name);
    }

    /** The app's Room row, read off the main thread as Room requires. */
    private AppSetting chosen(String packageName) throws Exception {
        // A fresh executor runs the query and get blocks for its result. The result is null when
        // no row exists.
        return Executors.newSingleThreadExecutor().submit(
                () -> SinkAppDatabase.getDatabase(app).clockDao().getByName(packageName)).get();
    }

    /** Lets the main looper and the background threads run until the condition holds (10 s at most). */
    private static void waitFor(Callable<Boolean> condition) throws Exception {
        // 500 rounds of 20 ms, about 10 seconds, with the main looper drained before each check.
        for (int i = 0; i < 500; i++) {
            ShadowLooper.idleMainLooper();
            if (condition.call()) {
                return;
            }
            Thread.sleep(20);
        }
        throw new AssertionError("timed out");
    }

    /**
     * Its subscriber method is public, as EventBus requires.
     */
    public static class EventCatcher {
        /**
         * Null until a ColorEvent is posted while registered.
         */
        ColorEvent last;

        @Subscribe
        public void onEvent(ColorEvent event) {
            last = event;
        }
    }
}
