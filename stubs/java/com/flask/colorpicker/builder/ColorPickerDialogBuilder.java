/*
 * Stand-in for com.flask.colorpicker.builder.ColorPickerDialogBuilder of the colour picker
 * library com.flask.colorpicker (not served by Maven Central). Builds an AlertDialog around a
 * ColorPickerView; OK hands the chosen colour to the positive listener.
 */
package com.flask.colorpicker.builder;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.widget.FrameLayout;

import com.flask.colorpicker.ColorPickerView;

public class ColorPickerDialogBuilder {

    private final Context context;
    private String title;
    private int initialColor;
    private ColorPickerView.WHEEL_TYPE wheelType;
    private int density = 8;
    private CharSequence positiveText;
    private ColorPickerClickListener positiveListener;
    private CharSequence negativeText;
    private DialogInterface.OnClickListener negativeListener;

    private ColorPickerDialogBuilder(Context context) {
        this.context = context;
    }

    public static ColorPickerDialogBuilder with(Context context) {
        return new ColorPickerDialogBuilder(context);
    }

    public ColorPickerDialogBuilder setTitle(String title) {
        this.title = title;
        return this;
    }

    public ColorPickerDialogBuilder initialColor(int initialColor) {
        this.initialColor = initialColor;
        return this;
    }

    /**
     * build never reads the stored type, so every dialog shows the same grid; the library draws
     * its wheel in the style asked for.
     */
    public ColorPickerDialogBuilder wheelType(ColorPickerView.WHEEL_TYPE wheelType) {
        this.wheelType = wheelType;
        return this;
    }

    /** The number of hues (and of shades) the picker offers. */
    public ColorPickerDialogBuilder density(int density) {
        this.density = density;
        return this;
    }

    public ColorPickerDialogBuilder setPositiveButton(CharSequence text, ColorPickerClickListener listener) {
        this.positiveText = text;
        this.positiveListener = listener;
        return this;
    }

    public ColorPickerDialogBuilder setNegativeButton(CharSequence text, DialogInterface.OnClickListener listener) {
        this.negativeText = text;
        this.negativeListener = listener;
        return this;
    }

    public AlertDialog build() {
        final ColorPickerView pickerView = new ColorPickerView(context, density, initialColor);
        FrameLayout frame = new FrameLayout(context);
        int padding = (int) (16 * context.getResources().getDisplayMetrics().density);
        frame.setPadding(padding, padding, padding, 0);
        frame.addView(pickerView);
        return new AlertDialog.Builder(context)
                .setTitle(title)
                .setView(frame)
                .setPositiveButton(positiveText, (dialog, which) -> positiveListener.onClick(dialog,
                        pickerView.getSelectedColor(), new Integer[]{pickerView.getSelectedColor()}))
                .setNegativeButton(negativeText, negativeListener)
                .create();
    }
}
