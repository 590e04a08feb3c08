/*
 * Plain data object with a separate setter for each value; any field left unset keeps Java's
 * default of 0.
 */
package com.ralbedex.apps.always.on.display.amoled2k17.sinkEdgeLight;

/**
 * Posted on the EventBus while an edge bar is dragged. A zero field means "keep the stored
 * setting" to SinkServiceOverlay.
 */
public class ColorEvent {
    private int opacity;
    private float opacityFloat;
    private int radius;
    private float radiusFloat;
    private int primaryColor;
    private int secondaryColor;

    public int getOpacity() {
        return opacity;
    }

    public void setOpacity(int opacity) {
        this.opacity = opacity;
    }

    public void setOpacityFloat(float opacityFloat) {
        this.opacityFloat = opacityFloat;
    }

    public void setRadius(int radius) {
        this.radius = radius;
    }

    public void setRadiusFloat(float radiusFloat) {
        this.radiusFloat = radiusFloat;
    }

    public int getPrimaryColor() {
        return primaryColor;
    }

    public int getSecondaryColor() {
        return secondaryColor;
    }

    /**
     * The radius as an int; non-zero when the event carries a radius.
     */
    public int getRadius() {
        return radius;
    }

    /**
     * Reads radiusFloat, which only setRadiusFloat sets, while getRadius reads the separate int. A
     * sender must fill both when a receiver may read either.
     */
    public float getCornerRadius() {
        return radiusFloat;
    }
}
