/*
 * Stand-in for com.flask.colorpicker.ColorPickerView of the colour picker library
 * com.flask.colorpicker (not served by Maven Central). Instead of a wheel it draws a grid of
 * colour cells (hues across, light to dark down, greys in the last column) and, below it, a bar
 * with the chosen colour; a touch on a cell chooses it.
 */
package com.flask.colorpicker;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.MotionEvent;
import android.view.View;

public class ColorPickerView extends View {

    /** The wheel form the app asks for; the grid does not change with it. */
    public enum WHEEL_TYPE {
        CIRCLE
    }

    private final Paint paint = new Paint();
    /** Number of hues, and of rows. */
    private final int density;
    private int selectedColor;

    public ColorPickerView(Context context, int density, int initialColor) {
        super(context);
        this.density = density;
        this.selectedColor = initialColor;
        paint.setStrokeWidth(4f);
    }

    public int getSelectedColor() {
        return selectedColor;
    }

    /**
     * Hues run across the first density columns, the last column is grey. Down a column the
     * colour goes from pale through full to dark; the greys go from white to black.
     */
    private int cellColor(int column, int row) {
        if (column == density) {
            float value = 1f - row / (float) (density - 1);
            return Color.HSVToColor(new float[]{0f, 0f, value});
        }
        float hue = 360f * column / density;
        float saturation = Math.min(1f, 2f * (row + 1) / density);
        float value = Math.min(1f, 2f * (density - row) / density);
        return Color.HSVToColor(new float[]{hue, saturation, value});
    }

    private float cellSize() {
        return getWidth() / (float) (density + 1);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        // density + 1 square columns by density rows, plus one row for the chosen-colour bar.
        setMeasuredDimension(width, resolveSize(width, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float size = cellSize();
        for (int column = 0; column <= density; column++) {
            for (int row = 0; row < density; row++) {
                int color = cellColor(column, row);
                paint.setStyle(Paint.Style.FILL);
                paint.setColor(color);
                canvas.drawRect(column * size, row * size, (column + 1) * size, (row + 1) * size, paint);
                if (color == selectedColor) {
                    paint.setStyle(Paint.Style.STROKE);
                    paint.setColor(Color.BLACK);
                    canvas.drawRect(column * size + 2, row * size + 2, (column + 1) * size - 2, (row + 1) * size - 2, paint);
                }
            }
        }
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(selectedColor);
        canvas.drawRect(0, density * size + size / 4, getWidth(), getHeight(), paint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float size = cellSize();
        int column = (int) (event.getX() / size);
        int row = (int) (event.getY() / size);
        if (column >= 0 && column <= density && row >= 0 && row < density) {
            selectedColor = cellColor(column, row);
            invalidate();
        }
        return true;
    }
}
