// Stand-in for IndicatorSeekBar's SeekParams (com.github.warkiz.widget:indicatorseekbar), which no
// registry here serves: the position reported to OnSeekChangeListener.onSeeking.
package com.warkiz.widget;

/**
 * Lacks the library's seekBar, fromUser and thumbPosition fields.
 */
public class SeekParams {

    /** The progress rounded to a whole number. */
    public int progress;
    /** The progress to one decimal place. */
    public float progressFloat;
    /** The tick text nearest the progress (the progress as text when the bar has no tick texts). */
    public String tickText;

    SeekParams() {
    }
}
