/*
 * Maps the two floating-button sizes to a stored integer code and a dimension value.
 */
package com.wangjie.rapidfloatingactionbutton.size;

public enum ButtonSize {

    /**
     * Normal size FAB
     */
    NORMAL(0, 56),

    /**
     * Mini size FAB
     */
    MINI(1, 40);

    int value;
    int dimension;

    ButtonSize(int value, int dimension) {
        this.value = value;
        this.dimension = dimension;
    }

    /**
     * Searches the constants in order; an unmatched code, e.g. 7, falls back to NORMAL rather than
     * failing.
     */
    public static ButtonSize fromValue(int value) {
        for (ButtonSize v : values()) {
            if (value == v.value) {
                return v;
            }
        }
        return NORMAL;
    }

    public int getValue() {
        return value;
    }

    public int getDimension() {
        return dimension;
    }
}
