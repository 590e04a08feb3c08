package app.clock.ui;

/**
 * Delivers one int value named color.
 */
public interface ValueCallback {
    void onValue(int color);
}
