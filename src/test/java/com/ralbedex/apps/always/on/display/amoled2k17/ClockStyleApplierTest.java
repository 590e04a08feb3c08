/*
 * Checks that ClockStyleApplier, given each style id a chooser stores, brings up the matching
 * clock inside the always-on screen's clock area. Every check goes through applied, which inflates
 * a fresh sink_overlay_fragment and sets it as the host activity's content so that isShown
 * reflects real visibility. It then applies the id and drains the main looper. The picture test
 * stores a code in BlockerPrefs before applying id 37, then polls the overlay image until Glide
 * has delivered a drawable.
 */
package com.ralbedex.apps.always.on.display.amoled2k17;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.util.Base64;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.core.content.ContextCompat;

import com.ralbedex.apps.always.on.display.amoled2k17.sinkClasses.ClockStyleApplier;
import com.ralbedex.apps.always.on.display.amoled2k17.sinkClasses.SinkAnalogClock;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.io.ByteArrayOutputStream;

import app.blocker.prefs.BlockerPrefs;

/**
 * ClockStyleApplier on the always-on screen's layout: every id a chooser stores brings up the
 * clock that chooser showed.
 */
@RunWith(RobolectricTestRunner.class)
public class ClockStyleApplierTest {

    /**
     * One Robolectric activity, built once per test instance, hosts every inflated layout. Each
     * applied call replaces its content, so only the latest clock area is attached.
     */
    private final Activity host = Robolectric.buildActivity(Activity.class).setup().get();

    @Test
    public void everyIdTheChoosersStoreShowsItsClock() {
        // Each row pairs a stored id with the digital clock view that must show. Ids 38 to 41 and
        // 2 all land on DigitalClock01, and for every row the analog face R.id.clock must stay
        // hidden.
        int[][] digital = {{41, R.id.DigitalClock01}, {40, R.id.DigitalClock01}, {39, R.id.DigitalClock01},
                {38, R.id.DigitalClock01}, {2, R.id.DigitalClock01}, {88, R.id.new_digital_clockBack},
                {3, R.id.digitalClock_show2}, {0, R.id.new_digital_clock}, {1, R.id.new_digital_S8clock}};
        for (int[] row : digital) {
            LinearLayout clock = applied(row[0]);
            assertTrue("id " + row[0], clock.findViewById(row[1]).isShown());
            assertFalse("id " + row[0], clock.findViewById(R.id.clock).isShown());
        }
        // Analog ids are told apart by the face drawable. Constant states are compared because two
        // getDrawable calls on one resource give separate objects that share a constant state.
        int[][] analog = {{7, R.drawable.sink_flatface}, {5, R.drawable.sink_flatface_red},
                {6, R.drawable.sink_cust_clock}, {4, R.drawable.sink_flatana_simpclock}, {8, R.drawable.sink_dialana5}};
        for (int[] row : analog) {
            SinkAnalogClock face = applied(row[0]).findViewById(R.id.clock);
            assertTrue("id " + row[0], face.isShown());
            // The expected drawable is compared with the one the clock holds in its face field.
            assertEquals("id " + row[0], ContextCompat.getDrawable(host, row[1]).getConstantState(),
                    face.face.getConstantState());
        }
        // Each of these ids must show the emoji view while restClocks stays hidden.
        for (int id : new int[]{46, 45, 44, 43, 42, 19, 18, 17, 16, 15, 14, 13, 12, 11}) {
            LinearLayout clock = applied(id);
            assertTrue("id " + id, clock.findViewById(R.id.EmojiView).isShown());
            assertFalse("id " + id, clock.findViewById(R.id.restClocks).isShown());
        }
        // Each of the last three ids maps to its own container.
        assertTrue(applied(20).findViewById(R.id.calenderViewRel).isShown());
        assertTrue(applied(21).findViewById(R.id.pictureClockView).isShown());
        assertTrue(applied(37).findViewById(R.id.picRelOverlay).isShown());
    }

    @Test
    public void pictureClock37ShowsTheStoredSnapshotElseTheBundledPicture() throws Exception {
        BlockerPrefs prefs = new BlockerPrefs(host);
        // Neither code holds a snapshot, so both must fall back to the bundled picture, stretched
        // with FIT_XY.
        for (String none : new String[]{"", "default"}) {
            prefs.setPictureCode(none);
            ImageView picture = applied(37).findViewById(R.id.pictureImageOverlay);
            waitForPicture(picture);
            assertEquals(ImageView.ScaleType.FIT_XY, picture.getScaleType());
            assertTrue(picture.getDrawable() != null);
        }

        ByteArrayOutputStream png = new ByteArrayOutputStream();
        // A 40x30 bitmap is compressed to PNG and stored Base64-encoded as the picture code, so
        // the applier has real bytes to decode. PNG ignores the quality value of 100.
        Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, png);
        prefs.setPictureCode(Base64.encodeToString(png.toByteArray(), Base64.DEFAULT));
        ImageView picture = applied(37).findViewById(R.id.pictureImageOverlay);
        waitForPicture(picture);
        // The decoded snapshot, cropped to the view as the layout says.
        assertEquals(ImageView.ScaleType.CENTER_CROP, picture.getScaleType());
        assertTrue(picture.getDrawable() instanceof BitmapDrawable);
    }

    /** The always-on screen's clock area, on screen, after applying that id. */
    private LinearLayout applied(int id) {
        // Inflated without a parent, then set as content, so each call starts from an untouched
        // layout.
        View screen = host.getLayoutInflater().inflate(R.layout.sink_overlay_fragment, null);
        host.setContentView(screen);
        LinearLayout clock = screen.findViewById(R.id.linear_clock);
        new ClockStyleApplier().applyClockStyle(id, clock, host);
        // Runs anything the applier posted to the main looper before the caller checks visibility.
        ShadowLooper.idleMainLooper();
        return clock;
    }

    /** Glide decodes off the main thread; its result arrives through the main looper. */
    private static void waitForPicture(ImageView view) throws InterruptedException {
        // Polls up to 250 times at 20 ms, about 5 seconds, draining the main looper each round. It
        // returns quietly on timeout, so the assertion that follows reports the failure.
        for (int i = 0; i < 250 && view.getDrawable() == null; i++) {
            Thread.sleep(20);
            ShadowLooper.idleMainLooper();
        }
    }
}
