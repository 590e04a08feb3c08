/*
 * Drives the app headlessly under Robolectric with native rendering. launch() resolves the
 * package's launch intent, start() builds an activity for an intent and drains the main looper,
 * and show() prints visible texts through printTexts() and draws the window into a fixed 1080x1920
 * bitmap. Each named tap may replace the current activity with the one it started, and screens are
 * numbered in order so every picture gets its own file.
 */
package com.ralbedex.apps.always.on.display.amoled2k17;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;


import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import java.io.FileOutputStream;

/**
 * Starts the app as a phone does: the Application, then the manifest's LAUNCHER activity. Prints the
 * texts on screen and writes a picture of it to target/launch-N.png. Not a test of the suite (its name
 * keeps surefire from picking it up); run it with: mvn -q clean test -Dtest=Launch
 * -Dlaunch.clicks=id1,id2 taps those views in turn, following each activity that a tap starts.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Launch {

    @Test
    public void launch() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // The package manager resolves the manifest's launcher activity, and start() relies on
        // this intent carrying an explicit component.
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        Activity activity = start(intent);
        show(activity, 0);
        // With no property the empty string splits to a single empty name, which is skipped, so
        // only screen 0 is produced; empty entries such as in "a,,b" are skipped the same way.
        String clicks = System.getProperty("launch.clicks", "");
        int step = 1;
        for (String name : clicks.split(",")) {
            if (name.isEmpty()) continue;
            // Names are looked up as id resources in the app's own package.
            int id = context.getResources().getIdentifier(name, "id", context.getPackageName());
            View view = activity.findViewById(id);
            System.out.println("== tap " + name + (view == null ? " (not on screen)" : ""));
            if (view == null) continue;
            // performClick runs the listener at once, and idling flushes work it posted so any
            // started activity is queued before it is read.
            view.performClick();
            ShadowLooper.idleMainLooper();
            // This consumes the queued intent. Only explicit intents are followed; an implicit one
            // leaves the current activity in place, though it is still shown again under the new
            // step.
            Intent next = Shadows.shadowOf(activity).getNextStartedActivity();
            if (next != null && next.getComponent() != null) {
                System.out.println("== started " + next.getComponent().getClassName());
                activity = start(next);
            }
            // The step advances only for views that were found, so skipped names use no picture
            // number.
            show(activity, step++);
        }
    }

    private static Activity start(Intent intent) throws Exception {
        // The component class must be on the test classpath; asSubclass throws if it is not an
        // Activity.
        Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        // The intent is passed to the builder so the started activity sees the extras the tap put
        // on it.
        Activity activity = Robolectric.buildActivity(type, intent).setup().get();
        ShadowLooper.idleMainLooper();
        return activity;
    }

    private static void show(Activity activity, int step) throws Exception {
        System.out.println("== screen " + step + ": " + activity.getClass().getSimpleName());
        View root = activity.getWindow().getDecorView();
        printTexts(root);
        // A fixed exact size lays the window out the same way on every run, independent of the
        // emulated display.
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 1080, 1920);
        Bitmap bitmap = Bitmap.createBitmap(1080, 1920, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        // The path is relative to the working directory, the module root under Maven; a rerun
        // overwrites the file with the same step number.
        String file = "target/launch-" + step + ".png";
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("== picture " + file);
    }

    private static void printTexts(View view) {
        // A view that is invisible or gone skips its whole subtree; texts print depth-first in
        // child order.
        if (view.getVisibility() != View.VISIBLE) return;
        if (view instanceof TextView) {
            CharSequence text = ((TextView) view).getText();
            if (text != null && text.length() > 0) System.out.println("  " + text);
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) printTexts(group.getChildAt(i));
        }
    }
}
