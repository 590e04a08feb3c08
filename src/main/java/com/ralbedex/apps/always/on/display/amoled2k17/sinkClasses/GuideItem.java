/*
 * Immutable holder for one guide page: an image resource id plus its title and description, set
 * only in the constructor.
 */
package com.ralbedex.apps.always.on.display.amoled2k17.sinkClasses;

/**
 * One page of the guide: a picture, a title and a description.
 */
public class GuideItem {
    private int imageResId;
    private String title;
    private String description;

    public GuideItem(int imageResId, String title, String description) {
        this.imageResId = imageResId;
        this.title = title;
        this.description = description;
    }

    public int getImageResId() {
        return imageResId;
    }

    public String getTitle() {
        return title;
    }

    public String getDescription() {
        return description;
    }
}
