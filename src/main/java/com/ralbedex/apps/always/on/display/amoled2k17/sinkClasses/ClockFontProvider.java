/*
 * Chooses the clock typeface: id 0 loads the bundled digi_fontclock.ttf from the app's assets, and
 * any other id falls back to the system monospace font.
 */
package com.ralbedex.apps.always.on.display.amoled2k17.sinkClasses;

import android.content.Context;
import android.graphics.Typeface;

public class ClockFontProvider {

    public Typeface loadTypeface(Context context, int id){
        Typeface typeface = null;
        if (id == 0){
            // A new Typeface is read from assets on every call with id 0; nothing is cached here.
            typeface = Typeface.createFromAsset(context.getAssets(), "digi_fontclock.ttf");
        } else {
            typeface = Typeface.MONOSPACE;
        }
        return typeface;
    }
}
