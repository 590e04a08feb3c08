/*
 * Holds the display data for one content item: icon, label, colours, background, label size,
 * position and a generic tag. Boxed and object fields stay null until assigned, and position stays
 * -1. The setters here cover the icon resource id, label, position and tag, and each returns this
 * so calls chain, e.g. new ContentItem<String>().setLabel(...).setPosition(2).
 */
package com.wangjie.rapidfloatingactionbutton.content.item;

import android.graphics.drawable.Drawable;

import java.io.Serializable;

public class ContentItem<T> implements Serializable {

    // icon drawable
    private Drawable icon;
    // icon res id
    private Integer iconResId;
    // icon color
    private Integer iconColor;
    // item label
    private String label;
    // item background
    private Drawable background;
    // item label color
    private Integer labelColor;
    // item label size
    private Integer labelSize;

    // this item's position
    private int position = -1;

    // arbitrary data attached to this item
    private T tag;

    /**
     * Starts true, and nothing in this class changes it.
     */
    private boolean enabled = true;

    public Drawable getIcon() {
        return icon;
    }

    public Integer getIconResId() {
        return iconResId;
    }

    public Integer getIconColor() {
        return iconColor;
    }

    public String getLabel() {
        return label;
    }

    public Drawable getBackground() {
        return background;
    }

    public Integer getLabelColor() {
        return labelColor;
    }

    public Integer getLabelSize() {
        return labelSize;
    }

    public int getPosition() {
        return position;
    }

    public boolean isEnabled() {
        return enabled;
    }

    /**
     * Takes an Integer, so passing null clears a resource id set earlier.
     */
    public ContentItem<T> setIconResId(Integer iconResId) {
        this.iconResId = iconResId;
        return this;
    }

    public ContentItem<T> setLabel(String label) {
        this.label = label;
        return this;
    }

    /**
     * Sets {@link #position}, this item's position.
     */
    public ContentItem<T> setPosition(int position) {
        this.position = position;
        return this;
    }

    public ContentItem<T> setTag(T tag) {
        this.tag = tag;
        return this;
    }
}
