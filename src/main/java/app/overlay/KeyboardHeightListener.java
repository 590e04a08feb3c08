/*
 * Receives a keyboard height in pixels and the Configuration orientation it was measured in.
 */
package app.overlay;

public interface KeyboardHeightListener {
    void onHeightChanged(int height, int orientation);
}
