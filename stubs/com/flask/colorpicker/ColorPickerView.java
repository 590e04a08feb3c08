// Stand-in for the QuadFlask colour picker's ColorPickerView (com.github.QuadFlask:colorpicker),
// which no registry here serves. Instead of a colour wheel it shows a grid of `density` swatches of
// evenly spaced hues; tapping a swatch picks that colour and tells the listeners. WHEEL_TYPE is kept
// for the builder; both types look the same.
package com.flask.colorpicker;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.List;

public class ColorPickerView extends LinearLayout {

    public enum WHEEL_TYPE {
        FLOWER, CIRCLE
    }

    private static final int SWATCHES_PER_ROW = 6;

    private final List<OnColorSelectedListener> listeners = new ArrayList<>();
    private int selectedColor;

    /**
     * There is no AttributeSet constructor, so unlike the library's view this one cannot be
     * inflated from XML.
     */
    public ColorPickerView(Context context, int initialColor, int density) {
        super(context);
        setOrientation(VERTICAL);
        int dp = Math.round(context.getResources().getDisplayMetrics().density);
        setPadding(16 * dp, 8 * dp, 16 * dp, 0);

        LinearLayout row = null;
        for (int i = 0; i < density; i++) {
            if (i % SWATCHES_PER_ROW == 0) {
                row = new LinearLayout(context);
                row.setOrientation(HORIZONTAL);
                LayoutParams rowParams = new LayoutParams(LayoutParams.MATCH_PARENT, 36 * dp);
                rowParams.topMargin = 8 * dp;
                addView(row, rowParams);
            }
            // Saturation and value stay at 1, so only bright, fully saturated hues are offered,
            // whereas the library's wheel also varies saturation.
            final int color = Color.HSVToColor(new float[]{360f * i / density, 1f, 1f});
            View swatch = new View(context);
            swatch.setBackgroundColor(color);
            swatch.setClickable(true);
            swatch.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    pick(color);
                }
            });
            LayoutParams swatchParams = new LayoutParams(0, LayoutParams.MATCH_PARENT, 1f);
            swatchParams.leftMargin = 2 * dp;
            swatchParams.rightMargin = 2 * dp;
            row.addView(swatch, swatchParams);
        }

        selectedColor = initialColor;
    }

    private void pick(int color) {
        selectedColor = color;
        for (OnColorSelectedListener listener : listeners) {
            listener.onColorSelected(color);
        }
    }

    public void addOnColorSelectedListener(OnColorSelectedListener listener) {
        listeners.add(listener);
    }

    public int getSelectedColor() {
        return selectedColor;
    }
}
