/*
 * Measures the soft keyboard height with an invisible popup window. The popup is zero pixels wide
 * and full height and resizes with the keyboard, so on each global layout of its root the visible
 * frame's bottom marks where the keyboard starts. updateKeyboardHeight subtracts that from the
 * display height, keeps the last non-zero value per orientation and passes every reading to the
 * listener. showPopup must run once the activity's content view has a window token, and
 * dismissPopup drops the listener before closing.
 */
package app.overlay;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.widget.PopupWindow;

import com.ralbedex.apps.always.on.display.amoled2k17.R;

public class KeyboardHeightPopup extends PopupWindow {
    private Activity activity;
    private KeyboardHeightListener listener;
    /**
     * Last non-zero height seen in portrait. Zero readings leave it unchanged.
     */
    private int portraitKeyboardHeight;
    private int landscapeKeyboardHeight;
    private View rootView;
    private View contentContainer;

    public KeyboardHeightPopup(Activity activity) {
        super(activity);
        this.activity = activity;
        this.rootView = ((LayoutInflater)activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.sink_popwindow, null, false);
        this.setContentView(this.rootView);
        // ADJUST_RESIZE makes the popup window shrink when the keyboard opens, which is what moves
        // visibleFrame.bottom.
        this.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE | WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
        this.setInputMethodMode(PopupWindow.INPUT_METHOD_NEEDED);
        this.contentContainer = activity.findViewById(android.R.id.content);
        // Zero width leaves nothing visible. Full height makes the frame span the display, so its
        // bottom tracks the keyboard.
        this.setWidth(0);
        this.setHeight(WindowManager.LayoutParams.MATCH_PARENT);
        this.rootView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                if (KeyboardHeightPopup.this.rootView != null) {
                    KeyboardHeightPopup.this.updateKeyboardHeight();
                }

            }
        });
    }

    private int getOrientation() {
        return this.activity.getResources().getConfiguration().orientation;
    }

    private void updateKeyboardHeight() {
        Point displaySize = new Point();
        this.activity.getWindowManager().getDefaultDisplay().getSize(displaySize);
        Rect visibleFrame = new Rect();
        this.rootView.getWindowVisibleDisplayFrame(visibleFrame);
        int orientation = this.getOrientation();
        // Part of the screen below the visible frame, covered by the soft keyboard
        int keyboardHeight = displaySize.y - visibleFrame.bottom;
        // A zero reading is still reported to the listener but does not overwrite the stored
        // per-orientation heights.
        if (keyboardHeight == 0) {
            keyboardHeight = 0;
        } else if (orientation == Configuration.ORIENTATION_PORTRAIT) {
            this.portraitKeyboardHeight = keyboardHeight;
        } else {
            this.landscapeKeyboardHeight = keyboardHeight;
        }

        this.notifyListener(keyboardHeight, orientation);
    }

    private void notifyListener(int keyboardHeight, int orientation) {
        if (this.listener != null) {
            this.listener.onHeightChanged(keyboardHeight, orientation);
        }

    }

    public void dismissPopup() {
        // Cleared first so that no layout pass during dismissal reaches the listener.
        this.listener = null;
        this.dismiss();
    }

    public void setListener(KeyboardHeightListener listener) {
        this.listener = listener;
    }

    public void showPopup() {
        // Before the content view is attached, its window token is null and showAtLocation would
        // fail, so the call is skipped. It is also skipped while the popup is already showing.
        if (!this.isShowing() && this.contentContainer.getWindowToken() != null) {
            this.setBackgroundDrawable(new ColorDrawable(0));
            this.showAtLocation(this.contentContainer, Gravity.NO_GRAVITY, 0, 0);
        }
    }
}
