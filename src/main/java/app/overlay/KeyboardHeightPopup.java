package app.overlay;

import android.app.Activity;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.PopupWindow;

import com.ralbedex.apps.always.on.display.amoled2k17.R;

/**
 * Zero-width, full-height popup whose layout passes show how much of the window the soft keyboard
 * covers.
 */
public class KeyboardHeightPopup extends PopupWindow {
    private Activity activity;
    private KeyboardHeightListener listener;
    private int portraitKeyboardHeight;
    private int landscapeKeyboardHeight;
    private View rootView;
    private View contentContainer;

    public KeyboardHeightPopup(Activity context) {
        super(context);
        this.activity = context;
        this.rootView = ((LayoutInflater)context.getSystemService("layout_inflater")).inflate(R.layout.sink_popwindow, null, false);
        this.setContentView(this.rootView);
        this.setSoftInputMode(21);
        this.setInputMethodMode(1);
        this.contentContainer = context.findViewById(16908290);
        // With zero width the popup has no visible area, and only its height follows the window.
        this.setWidth(0);
        this.setHeight(-1);
        // Runs on every layout pass, so the listener can get the same height many times in a row.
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
        Point appDisplay = new Point();
        this.activity.getWindowManager().getDefaultDisplay().getSize(appDisplay);
        Rect r = new Rect();
        this.rootView.getWindowVisibleDisplayFrame(r);
        int orientation = this.getOrientation();
        // Part of the screen below the visible frame, covered by the soft keyboard
        int keyboardHeight = appDisplay.y - r.bottom;
        // For example, display height 2000 and frame bottom 1200 give 800. A zero height leaves
        // both stored per-orientation heights unchanged.
        if (keyboardHeight == 0) {
            keyboardHeight = 0;
        } else if (orientation == 1) {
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

    /**
     * The listener is cleared first so layout passes during dismissal report nothing.
     */
    public void dismissPopup() {
        this.listener = null;
        this.dismiss();
    }

    public void setListener(KeyboardHeightListener listener) {
        this.listener = listener;
    }

    public void showPopup() {
        // showAtLocation needs the content view attached to a window. Until then this does
        // nothing, so call it again later.
        if (!this.isShowing() && this.contentContainer.getWindowToken() != null) {
            // Colour 0 is fully transparent.
            this.setBackgroundDrawable(new ColorDrawable(0));
            this.showAtLocation(this.contentContainer, 0, 0, 0);
        }
    }
}
