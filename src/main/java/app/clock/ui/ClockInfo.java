/*
 * A plain holder for one image and three strings, with getters and setters that store and return
 * values without checks, so any field stays null until it is set; only the image field is private,
 * while the strings can be reached from the package.
 */
package app.clock.ui;

import android.graphics.Bitmap;

public class ClockInfo {

    private Bitmap image;
    String label, caption, footer;

    public Bitmap getImage() {
        return image;
    }

    public String getLabel() {
        return label;
    }

    public String getCaption() {
        return caption;
    }
    public String getFooter() {
        return footer;
    }

    public void setImage(Bitmap image) {
        this.image = image;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public void setCaption(String caption) {
        this.caption = caption;
    }

    public void setFooter(String footer) {
        this.footer = footer;
    }
}
