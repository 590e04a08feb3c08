/*
 * Drives the picture-clock screens under Robolectric and checks what they write to BlockerPrefs:
 * the grid of pictures, the picture set screen reached through the grid's permission gate, and the
 * own-photo clock. Every screen is opened through open, which records its controller for
 * closeScreens and idles the main looper so work posted during start-up has run before any
 * assertion. Picture taps, menu taps and photo picks each idle the looper again, while picked
 * photos are polled with waitFor because their decoding finishes off the main thread. Tests that
 * expect a stored picture share assertSnapshotStored, which checks only that the stored code is
 * real, decodable Base64.
 */
package com.ralbedex.apps.always.on.display.amoled2k17;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.ralbedex.apps.always.on.display.amoled2k17.sinkActivities.SinkLockActivity;
import com.ralbedex.apps.always.on.display.amoled2k17.sinkClasses.OverlayPermissionDialog;
import com.ralbedex.apps.always.on.display.amoled2k17.sinkMainClocks.SinkPicClockActivity;
import com.ralbedex.apps.always.on.display.amoled2k17.sinkMainClocks.SinkPicSetActivity;
import com.ralbedex.apps.always.on.display.amoled2k17.sinkMainClocks.SinkPictureClockActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowSettings;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import app.blocker.prefs.BlockerPrefs;

/**
 * The picture clocks: the grid of seven pictures, the picture set screen with its floating menu,
 * and the own-photo clock.
 */
@RunWith(RobolectricTestRunner.class)
public class PictureClockTest {

    /**
     * Built on the same application context the screens use, so values set here are what the
     * screens read and values read here are what they wrote.
     */
    private final BlockerPrefs prefs = new BlockerPrefs(RuntimeEnvironment.getApplication());
    /**
     * Filled by open in opening order, so that after each test closeScreens can take every screen
     * through the rest of its lifecycle.
     */
    private final List<ActivityController<?>> opened = new ArrayList<>();

    /**
     * Runs before each test; because tasks execute on the calling thread, a test only needs to
     * idle the main looper after a tap to see a task's result delivered.
     */
    @Before
    public void runTasksInline() {
        // The snapshot tasks then run when started; their results still go through the main looper.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
    }

    @After
    public void closeScreens() {
        // Each controller goes through pause, stop and destroy even when its screen has already
        // finished itself.
        for (ActivityController<?> controller : opened) controller.pause().stop().destroy();
    }

    @Test
    public void gridShowsSevenPicturesWithTheTimeAndATapPassesTheGateToThatPicture() {
        SinkPicClockActivity grid = open(SinkPicClockActivity.class, null).get();
        RecyclerView list = grid.findViewById(R.id.recyclerView);
        // One adapter item per picture; the grid is expected to hold exactly seven.
        assertEquals(7, list.getAdapter().getItemCount());
        TextView time = list.getChildAt(0).findViewById(R.id.pictureHour);
        // The first row's time must be two digits, a newline and two more digits, for example
        // "09\n41", so hours sit above minutes.
        assertTrue(time.getText().toString().matches("\\d\\d\n\\d\\d"));

        // With neither the phone-state permission nor overlay rights granted, the tap is expected
        // to stop at an OverlayPermissionDialog and start no activity.
        tapPicture(list, 2);
        assertTrue(ShadowDialog.getLatestDialog() instanceof OverlayPermissionDialog);
        assertNull(shadowOf(grid).getNextStartedActivity());

        // Once both are granted, the same tap must start SinkPicSetActivity with the tapped
        // position as the "pictureNumber" extra; the -1 default would show the extra missing.
        allowPhoneStateAndOverlay();
        tapPicture(list, 2);
        Intent next = shadowOf(grid).getNextStartedActivity();
        assertEquals(SinkPicSetActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(2, next.getIntExtra("pictureNumber", -1));
    }

    @Test
    public void gridRecreatedWhileAskingShowsThePermissionDialogAgainOnEachAnswer() {
        // A fresh grid holds no permission dialog, as after a recreation while the user was away.
        open(SinkPicClockActivity.class, null).get().onRequestPermissionsResult(234,
                new String[]{Manifest.permission.READ_PHONE_STATE}, new int[]{PackageManager.PERMISSION_GRANTED});
        // Answering a granted phone-state request on a freshly created grid is expected to build
        // and show a new OverlayPermissionDialog.
        Dialog gate = ShadowDialog.getLatestDialog();
        assertTrue(gate instanceof OverlayPermissionDialog && gate.isShowing());

        // A second fresh grid then receives the overlay activity result with drawing allowed; the
        // latest dialog must again be an OverlayPermissionDialog but a different one, so every
        // answer shows the gate anew.
        ShadowSettings.setCanDrawOverlays(true);
        shadowOf(open(SinkPicClockActivity.class, null).get()).callOnActivityResult(549, Activity.RESULT_OK, null);
        assertNotEquals(gate, ShadowDialog.getLatestDialog());
        assertTrue(ShadowDialog.getLatestDialog() instanceof OverlayPermissionDialog);
    }

    @Test
    public void pictureSetApplyStoresTheSnapshotAsClock37AndDoneCloses() {
        // Style 5 is seeded so that reading 37 afterwards proves the Apply path wrote it.
        prefs.setClockStyle(5);
        ActivityController<SinkPicSetActivity> controller = openPictureSet(3);
        SinkPicSetActivity screen = controller.get();

        // Apply is expected to store the snapshot and style 37, then show a dialog holding the
        // applyDone button.
        tapMenu(screen, "Apply");

        assertEquals(37, prefs.getClockStyle());
        assertSnapshotStored();
        Dialog apply = ShadowDialog.getLatestDialog();
        apply.findViewById(R.id.applyDone).performClick();
        // The done tap's work is posted, so the looper has to idle before the dialog and the
        // screen are checked.
        ShadowLooper.idleMainLooper();
        // No vendor autostart screen on this device: the StartupConfigurer offers nothing, so the
        // screen closes.
        assertFalse(apply.isShowing());
        assertTrue(screen.isFinishing());
        // Pausing the finished screen must leave style 37 in place, unlike the preview path, where
        // coming back restores the earlier clock.
        controller.pause();
        assertEquals(37, prefs.getClockStyle());
    }

    @Test
    public void pictureSetPreviewOpensTheAlwaysOnScreenAndComingBackRestoresTheClock() {
        // Both the style and the picture code are seeded so the test can tell whether returning
        // from the preview puts them back.
        prefs.setClockStyle(5);
        prefs.setPictureCode("default");
        ActivityController<SinkPicSetActivity> controller = openPictureSet(0);
        SinkPicSetActivity screen = controller.get();

        // Preview must write style 37 and a snapshot before starting SinkLockActivity, so the
        // always-on screen reads the picture clock.
        tapMenu(screen, "Preview");

        assertEquals(37, prefs.getClockStyle());
        assertSnapshotStored();
        assertEquals(SinkLockActivity.class.getName(),
                shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
        // Walking the controller through pause, stop, restart, start and resume stands for coming
        // back from the always-on screen; style 5 and the "default" code must then be back.
        controller.pause().stop().restart().start().resume();
        assertEquals(5, prefs.getClockStyle());
        assertEquals("default", prefs.getPictureCode());
    }

    @Test
    public void pictureSetChangeColourTintsTheTimeAndExitRestoresTheColour() {
        // A red colour is stored first so Exit can be checked to put it back.
        prefs.setClockColor(0xFFFF0000);
        SinkPicSetActivity screen = openPictureSet(1).get();

        tapMenu(screen, "Change Color");
        assertTrue(screen.findViewById(R.id.rel_color).isShown());
        GridView colours = screen.findViewById(R.id.gv_color);
        // Position 5 in the colour grid is the sixth swatch; its colour must be both stored and
        // applied to the pictureHour text at once.
        colours.getChildAt(5).findViewById(R.id.iv_fontstyle).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(0xFF4CAF50, prefs.getClockColor());
        assertEquals(0xFF4CAF50, ((TextView) screen.findViewById(R.id.pictureHour)).getCurrentTextColor());

        // Exit must restore the colour held when the screen opened and finish the screen.
        tapMenu(screen, "Exit");
        assertEquals(0xFFFF0000, prefs.getClockColor());
        assertTrue(screen.isFinishing());
    }

    @Test
    public void pictureSetAddPhotoOpensThePickerAndShowsThePickedPhoto() throws Exception {
        SinkPicSetActivity screen = openPictureSet(0).get();

        tapMenu(screen, "Add Photo");

        // Add Photo must start an ACTION_PICK for any image type and wait for its result.
        Intent picker = shadowOf(screen).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, picker.getAction());
        assertEquals("image/*", picker.getType());
        // The picked file is 40 pixels wide, so a 40-wide bitmap in the ImageView ties what is
        // shown to that file.
        shadowOf(screen).receiveResult(picker, Activity.RESULT_OK, new Intent().setData(photo()));
        ImageView picture = screen.findViewById(R.id.pictureImageSet);
        waitFor(() -> shows(picture, 40));
        // waitFor returns quietly when it runs out of rounds, so this assertion is what fails the
        // test if the photo never arrives.
        assertTrue(shows(picture, 40));
    }

    @Test
    public void ownPhotoClockAddsAPhotoAppliesItAsClock21AndRemovesIt() throws Exception {
        prefs.setClockStyle(5);
        SinkPictureClockActivity screen = open(SinkPictureClockActivity.class, null).get();
        ImageView photo = screen.findViewById(R.id.photo_view);
        // Before any photo is picked the photo view must be hidden.
        assertFalse(photo.isShown());

        screen.findViewById(R.id.addImage).performClick();
        ShadowLooper.idleMainLooper();
        Intent picker = shadowOf(screen).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, picker.getAction());
        shadowOf(screen).receiveResult(picker, Activity.RESULT_OK, new Intent().setData(photo()));
        // The photo view becomes visible only after the decoded picture arrives, and the cancel
        // button must then show beside it.
        waitFor(photo::isShown);
        assertTrue(photo.isShown());
        assertTrue(screen.findViewById(R.id.cancelPicture).isShown());

        // Apply must store style 21 and a snapshot, then finish the screen.
        screen.findViewById(R.id.applyDg).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(21, prefs.getClockStyle());
        assertSnapshotStored();
        assertTrue(screen.isFinishing());

        // A fresh screen must show the stored photo at once; cancelling it resets the picture code
        // to "default" and brings back the add button.
        screen = open(SinkPictureClockActivity.class, null).get();
        assertTrue(screen.findViewById(R.id.photo_view).isShown());
        screen.findViewById(R.id.cancelPicture).performClick();
        assertEquals("default", prefs.getPictureCode());
        assertTrue(screen.findViewById(R.id.addImage).isShown());
    }

    @Test
    public void ownPhotoClockPreviewStoresClock21AndOpensTheAlwaysOnScreen() {
        prefs.setClockStyle(5);
        // Memo text is stored so the bottom heading can be checked after returning from the
        // preview.
        prefs.setMemoText("Me");
        ActivityController<SinkPictureClockActivity> controller = open(SinkPictureClockActivity.class, null);
        controller.get().findViewById(R.id.ll_clockPreview).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(21, prefs.getClockStyle());
        assertEquals(SinkLockActivity.class.getName(),
                shadowOf(controller.get()).getNextStartedActivity().getComponent().getClassName());
        // Returning from the always-on screen must restore style 5 and show the stored memo text
        // in bottomHead.
        controller.pause().stop().restart().start().resume();
        assertEquals(5, prefs.getClockStyle());
        assertEquals("Me", ((TextView) controller.get().findViewById(R.id.bottomHead)).getText().toString());
    }

    // --- helpers ---

    /** The picture set screen as the grid starts it, after the gate let the tap through. */
    private ActivityController<SinkPicSetActivity> openPictureSet(int picture) {
        // The gate must already be open, or the grid starts nothing and getNextStartedActivity
        // below returns null.
        allowPhoneStateAndOverlay();
        SinkPicClockActivity grid = open(SinkPicClockActivity.class, null).get();
        tapPicture(grid.findViewById(R.id.recyclerView), picture);
        // The grid's own started intent is reused, so the set screen receives the same
        // pictureNumber extra as in the app.
        return open(SinkPicSetActivity.class, shadowOf(grid).getNextStartedActivity());
    }

    private <T extends Activity> ActivityController<T> open(Class<T> type, Intent intent) {
        // setup runs create, start, postCreate, resume and visible, so the returned screen is laid
        // out and can take clicks.
        ActivityController<T> controller = Robolectric.buildActivity(type, intent).setup();
        opened.add(controller);
        ShadowLooper.idleMainLooper();
        return controller;
    }

    private static void tapPicture(RecyclerView list, int position) {
        // findViewHolderForAdapterPosition returns null for rows the RecyclerView has not bound,
        // so position must be one already on screen; the click goes to picRel inside that row.
        list.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.picRel).performClick();
        ShadowLooper.idleMainLooper();
    }

    /** Opens the floating menu and taps the icon of the item with that label. */
    private static void tapMenu(Activity screen, String label) {
        // Idling after opening the floating menu lets its items be added before the label search
        // below.
        screen.findViewById(R.id.activity_main_rfab).performClick();
        ShadowLooper.idleMainLooper();
        // The label is searched across the whole decor view, and the click goes to the icon in the
        // same row; an unknown label makes findText return null and getParent throw.
        TextView item = findText(screen.getWindow().getDecorView(), label);
        ((View) item.getParent())
                .findViewById(com.wangjie.rapidfloatingactionbutton.R.id.rfab__content_label_list_icon_iv)
                .performClick();
        ShadowLooper.idleMainLooper();
    }

    private static TextView findText(View view, String text) {
        // contentEquals compares characters with any CharSequence, spanned text included; the
        // search is depth-first and returns the first match in child order, or null.
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) return (TextView) view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                TextView found = findText(((ViewGroup) view).getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }

    private void assertSnapshotStored() {
        String code = prefs.getPictureCode();
        // The stored code must be neither empty nor the "default" marker, and decoding must give
        // at least one byte; malformed Base64 makes decode throw.
        assertNotEquals("", code);
        assertNotEquals("default", code);
        byte[] png = android.util.Base64.decode(code, android.util.Base64.DEFAULT);
        assertTrue(png.length > 0);
    }

    private void allowPhoneStateAndOverlay() {
        // Granting on the application makes permission checks report granted, and the settings
        // shadow makes canDrawOverlays return true.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        ShadowSettings.setCanDrawOverlays(true);
    }

    /** A 40x30 photo file, as a picker would hand it back. */
    private static Uri photo() throws Exception {
        // The same cache file is rewritten each call; PNG is lossless, so the quality of 100 is
        // ignored.
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), "photo.png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return Uri.fromFile(file);
    }

    private static boolean shows(ImageView view, int width) {
        // Only a BitmapDrawable of the given width counts; a null or any other drawable type reads
        // as not shown.
        return view.getDrawable() instanceof BitmapDrawable
                && ((BitmapDrawable) view.getDrawable()).getBitmap().getWidth() == width;
    }

    /** Glide decodes off the main thread; its result arrives through the main looper. */
    private static void waitFor(BooleanSupplier condition) throws InterruptedException {
        // Polls up to 250 rounds of 20 ms, about five seconds, idling the looper each round so
        // results posted from the background reach the view.
        for (int i = 0; i < 250 && !condition.getAsBoolean(); i++) {
            Thread.sleep(20);
            ShadowLooper.idleMainLooper();
        }
    }
}
