// Stand-in for IndicatorSeekBar (com.github.warkiz.widget:indicatorseekbar), which no registry here
// serves: a platform SeekBar with the tick texts written under it. From the layout it reads
// app:isb_min, app:isb_max (default 0 to 100), app:isb_ticks_count and
// app:isb_tick_texts_array (a string-array), declared in res/values/stubs_attrs.xml. With two or
// more ticks the thumb stops on the ticks only. Only the members the app calls: setProgress(float),
// setOnSeekChangeListener, setEnabled.
package com.warkiz.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.ralbedex.apps.always.on.display.amoled2k17.R;

public class IndicatorSeekBar extends LinearLayout {

    /** Without ticks, the bar moves in steps of a tenth. */
    private static final int STEPS_PER_UNIT = 10;

    private final SeekBar seekBar;
    private final float min;
    private final float max;
    private final int ticksCount;
    private final CharSequence[] tickTexts;
    private OnSeekChangeListener listener;

    public IndicatorSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.IndicatorSeekBar);
        float lo = a.getFloat(R.styleable.IndicatorSeekBar_isb_min, 0f);
        float hi = a.getFloat(R.styleable.IndicatorSeekBar_isb_max, 100f);
        CharSequence[] texts = a.getTextArray(R.styleable.IndicatorSeekBar_isb_tick_texts_array);
        int ticks = a.getInt(R.styleable.IndicatorSeekBar_isb_ticks_count, texts != null ? texts.length : 0);
        a.recycle();
        min = lo;
        max = hi;
        tickTexts = texts;
        ticksCount = ticks;

        seekBar = new SeekBar(context);
        seekBar.setMax(ticksCount >= 2 ? ticksCount - 1 : Math.round((max - min) * STEPS_PER_UNIT));
        addView(seekBar, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        if (tickTexts != null && tickTexts.length > 0) {
            LinearLayout labels = new LinearLayout(context);
            labels.setOrientation(HORIZONTAL);
            for (CharSequence text : tickTexts) {
                TextView label = new TextView(context);
                label.setText(text);
                label.setTextSize(12);
                label.setGravity(Gravity.CENTER_HORIZONTAL);
                labels.addView(label, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f));
            }
            addView(labels, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        }

        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar bar, int position, boolean fromUser) {
                // Only user moves reach onSeeking here, and the params carry no fromUser flag as
                // the library's do.
                if (fromUser && listener != null) {
                    listener.onSeeking(collectParams());
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar bar) {
                if (listener != null) {
                    listener.onStartTrackingTouch(IndicatorSeekBar.this);
                }
            }

            @Override
            public void onStopTrackingTouch(SeekBar bar) {
                if (listener != null) {
                    listener.onStopTrackingTouch(IndicatorSeekBar.this);
                }
            }
        });
    }

    /** Moves the thumb to the value (kept within min and max; onto the nearest tick when ticked). */
    public void setProgress(float progress) {
        float value = Math.max(min, Math.min(max, progress));
        seekBar.setProgress(Math.round((value - min) / (max - min) * seekBar.getMax()));
    }

    public void setOnSeekChangeListener(OnSeekChangeListener listener) {
        this.listener = listener;
    }

    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        seekBar.setEnabled(enabled);
    }

    private SeekParams collectParams() {
        float value = min + (max - min) * seekBar.getProgress() / seekBar.getMax();
        SeekParams params = new SeekParams();
        params.progress = Math.round(value);
        params.progressFloat = Math.round(value * 10f) / 10f;
        if (tickTexts != null && tickTexts.length > 0) {
            int positions = ticksCount >= 2 ? ticksCount : tickTexts.length;
            int index = Math.round((value - min) / (max - min) * (positions - 1));
            params.tickText = String.valueOf(tickTexts[Math.min(index, tickTexts.length - 1)]);
        } else {
            params.tickText = String.valueOf(params.progress);
        }
        return params;
    }
}
