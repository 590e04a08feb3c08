// Stand-in for IndicatorSeekBar's listener (com.github.warkiz.widget:indicatorseekbar), which no
// registry here serves: onSeeking while the user moves the thumb, and the start and end of a touch.
package com.warkiz.widget;

public interface OnSeekChangeListener {

    void onSeeking(SeekParams seekParams);

    void onStartTrackingTouch(IndicatorSeekBar seekBar);

    void onStopTrackingTouch(IndicatorSeekBar seekBar);
}
