/*
 * Text view that renders with one font loaded from assets on first construction and shared through
 * a static field by every later instance.
 */
package com.ralbedex.apps.always.on.display.amoled2k17.sinkClasses;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

public class SinkCustTextView extends AppCompatTextView {
    private static Typeface fontTypeface;

    public SinkCustTextView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SinkCustTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        if (fontTypeface == null) {
            fontTypeface = Typeface.createFromAsset(context.getAssets(), "font_date.otf");
        }
        setTypeface(fontTypeface);
    }
}
