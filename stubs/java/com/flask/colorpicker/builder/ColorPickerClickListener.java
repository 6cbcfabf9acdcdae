/*
 * Stand-in for com.flask.colorpicker.builder.ColorPickerClickListener of the colour picker
 * library com.flask.colorpicker (not served by Maven Central). Hears the OK button with the colour
 * chosen.
 */
package com.flask.colorpicker.builder;

import android.content.DialogInterface;

public interface ColorPickerClickListener {

    void onClick(DialogInterface dialog, int lastSelectedColor, Integer[] allColors);
}
