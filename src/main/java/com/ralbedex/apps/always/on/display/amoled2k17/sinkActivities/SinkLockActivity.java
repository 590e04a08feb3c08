/*
 * Activity shown over the keyguard that hosts the always-on fragment and publishes itself through
 * a static field, so other components can reach and close it. onCreate sets the window flags, the
 * layout, the static instance and BlockerPrefs before committing the fragment. closeLock clears
 * the lock-showing preference before finishing. onDestroy clears the static field only if it still
 * points to this screen.
 */
package com.ralbedex.apps.always.on.display.amoled2k17.sinkActivities;

import android.os.Bundle;
import android.view.WindowManager;

import androidx.appcompat.app.AppCompatActivity;

import com.ralbedex.apps.always.on.display.amoled2k17.R;

import app.blocker.prefs.BlockerPrefs;

/**
 * The always-on screen: full screen over the keyguard, it hosts a fresh SinkOverlayFragment on
 * every launch. Started by SinkServiceOverlay when the screen turns off and by the clock
 * choosers' Preview; closed by the gestures, the receivers and the overlay itself.
 */
public class SinkLockActivity extends AppCompatActivity {

    /**
     * Holds the newest screen created until that screen's onDestroy; a screen started later
     * overwrites it before the older one is destroyed.
     */
    private static SinkLockActivity instance;
    BlockerPrefs preferences;

    /**
     * The screen showing now, or null when none is open.
     */
    public static SinkLockActivity getInstance() {
        return instance;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Shown over the lock screen, turns the display on and keeps it on.
        if (getWindow() != null) {
            int changes =
            WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED |
            WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON |
            WindowManager.LayoutParams.FLAG_FULLSCREEN |
            WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON;
            getWindow().addFlags(changes);
        }

        setContentView(R.layout.sink_lock_activity);
        // Set before the fragment transaction, which commit only schedules, so getInstance already
        // returns this screen when the fragment runs.
        instance = this;
        preferences = new BlockerPrefs(this);

        // SinkOverlayFragment is a framework fragment; replace keeps one fragment after a
        // recreation.
        getFragmentManager().beginTransaction()
                .replace(R.id.lock_container, SinkOverlayFragment.newInstance())
                .commit();
    }

    /**
     * The same as SinkOverlayFragment.closeActivity: clears the "opened by the service" flag,
     * then finishes.
     */
    public void closeLock() {
        preferences.setLockShowing(false);
        finish();
    }

    @Override
    protected void onDestroy() {
        // A newer screen may already have replaced this one.
        if (instance == this) {
            instance = null;
        }
        super.onDestroy();
    }
}
