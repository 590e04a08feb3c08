// Stand-in for the QuadFlask colour picker (com.github.QuadFlask:colorpicker), which no registry
// here serves: called each time the user picks a colour in the picker.
package com.flask.colorpicker;

public interface OnColorSelectedListener {

    void onColorSelected(int selectedColor);
}
