/*
 * Maps a small integer color choice to an ARGB color int, using fixed hex strings passed through
 * Color.parseColor. Choice 0 and any value outside 1–13 give white, so a stored index that is out
 * of range still yields a usable color.
 */
package com.ralbedex.apps.always.on.display.amoled2k17.sinkClasses;

import android.content.Context;
import android.graphics.Color;

public class ColorPalette {

    /**
     * Each of 1–13 picks one code, for example 3 gives "#0984ed". The context parameter is not
     * read.
     */
    public int getPaletteColor(Context context, int colorType) {
        String colorCode = null;

        if (colorType == 0) {
            return Color.parseColor("#ffffff");
        } else if (colorType == 1) {
            colorCode = "#df14ed";
        } else if (colorType == 2) {
            colorCode = "#FF4081";
        } else if (colorType == 3) {
            colorCode = "#0984ed";
        } else if (colorType == 4) {
            // This is the only eight-digit code. Color.parseColor reads eight digits as alpha
            // followed by RGB, so this color is partly transparent.
            colorCode = "#d6acabab";
        } else if (colorType == 5) {
            colorCode = "#4caf50";
        } else if (colorType == 6) {
            colorCode = "#0dca8b";
        } else if (colorType == 7) {
            colorCode = "#ca0d5f";
        } else if (colorType == 8) {
            colorCode = "#17dade";
        } else if (colorType == 9) {
            colorCode = "#694cf1";
        } else if (colorType == 10) {
            colorCode = "#ecf14c";
        } else if (colorType == 11) {
            colorCode = "#7f8307";
        } else if (colorType == 12) {
            colorCode = "#df7b5d";
        } else if (colorType == 13) {
            colorCode = "#8c2608";
        } else {
            return Color.parseColor("#ffffff");
        }
        return Color.parseColor(colorCode);
    }
}
