/*
 * Turns gestures reported by a GestureDetector into closing the lock screen. A double tap, a fling
 * or a confirmed single tap each close the current SinkLockActivity instance, but only when its
 * own preference is switched on. The other callbacks only log or do nothing. Every boolean
 * callback returns true, so each event is reported as consumed whatever the preferences say.
 */
package com.ralbedex.apps.always.on.display.amoled2k17.sinkClasses;

import android.content.Context;
import android.util.Log;
import android.view.GestureDetector;
import android.view.MotionEvent;

import app.blocker.prefs.BlockerPrefs;
import com.ralbedex.apps.always.on.display.amoled2k17.sinkActivities.SinkLockActivity;

public class GestureLockListener implements GestureDetector.OnGestureListener, GestureDetector.OnDoubleTapListener {

    /**
     * Created once per listener; each close gesture asks it whether that gesture is enabled.
     */
    BlockerPrefs settings;

    public GestureLockListener(Context context) {
        settings = new BlockerPrefs(context);
    }


    @Override
    public boolean onDoubleTap(MotionEvent e) {
        Log.i("iaming", "  onDoubleTap");

        try {
            // A null instance means there is no lock activity to close, so the gesture is consumed
            // without effect.
            if (SinkLockActivity.getInstance() != null) {

                if (settings.getDoubleTapToClose()) {
                    SinkLockActivity.getInstance().closeLock();

                }
            }
        } catch (Exception e1) {
            e1.printStackTrace();
        }
        return true;
    }

    @Override
    public boolean onDoubleTapEvent(MotionEvent e) {
        Log.i("iaming", "  onDoubleTapEvent");
        return true;
    }

    @Override
    public boolean onDown(MotionEvent e) {
        Log.i("iaming", "  onDown");
        return true;
    }

    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {

        try {
            if (SinkLockActivity.getInstance() != null) {


                // Direction and velocity are ignored: when enabled, a fling in any direction
                // closes the lock.
                if (settings.getSwipeToClose()) {
                    SinkLockActivity.getInstance().closeLock();

                }

            }
            Log.i("iaming", "  onFilling");
        } catch (Exception e) {
            e.printStackTrace();

        }
        return true;
    }

    /**
     * Long presses are ignored.
     */
    @Override
    public void onLongPress(MotionEvent e) {
    }

    @Override
    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {

        Log.i("iaming", "  onScroll");

        return true;
    }

    @Override
    public void onShowPress(MotionEvent e) {
        Log.i("iaming", "  onShowPress");
    }

    @Override
    public boolean onSingleTapConfirmed(MotionEvent e) {

        // This callback fires only after the detector has ruled out a second tap, so the
        // single-tap and double-tap settings do not both act on one double tap.
        try {
            if (SinkLockActivity.getInstance() != null) {
                if (settings.isSingleTapToClose()) {

                    SinkLockActivity.getInstance().closeLock();
                }
            }else{
                Log.i("iaming", "  onSingleTapConfirmed nullllllll");
            }
        } catch (Exception e1) {
            e1.printStackTrace();

        }
        return true;
    }

    @Override
    public boolean onSingleTapUp(MotionEvent e) {
        Log.i("iaming", "  onSingleTapUp");
        return true;
    }
}
