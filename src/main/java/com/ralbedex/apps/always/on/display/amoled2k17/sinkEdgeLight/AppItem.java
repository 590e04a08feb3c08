/*
 * Mutable model of one row in the edge-light list, filled in when the list is built and changed by
 * AppAdapter as the user ticks rows and picks colours. Keeping the choices here lets a recycled
 * row be restored on rebind. It also lets a later tick copy the colours into an AppSetting.
 */
package com.ralbedex.apps.always.on.display.amoled2k17.sinkEdgeLight;

import android.graphics.drawable.Drawable;

/**
 * One row of the edge-light app list. selected is 1 when the app is chosen, else 0; the two
 * values are its edge colours (0 = not set).
 */
public class AppItem {
    private String name;
    private String packageName;
    private Drawable icon;
    /**
     * Stored as an int; AppAdapter writes 1 or 0 and reads only 1 as ticked.
     */
    private int selected;
    private int primaryValue;
    private int secondaryValue;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPackageName() {
        return packageName;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public Drawable getIcon() {
        return icon;
    }

    public void setIcon(Drawable icon) {
        this.icon = icon;
    }

    public int getSelected() {
        return selected;
    }

    public void setSelected(int selected) {
        this.selected = selected;
    }

    public int getPrimaryValue() {
        return primaryValue;
    }

    public void setPrimaryValue(int primaryValue) {
        this.primaryValue = primaryValue;
    }

    public int getSecondaryValue() {
        return secondaryValue;
    }

    public void setSecondaryValue(int secondaryValue) {
        this.secondaryValue = secondaryValue;
    }
}
