package app.clock.ui;

/**
 * Delivers one int value.
 */
public interface ValueCallback {
    void onValue(int value);
}
