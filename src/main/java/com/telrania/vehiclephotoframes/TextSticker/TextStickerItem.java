package com.telrania.vehiclephotoframes.TextSticker;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.util.TypedValue;

/**
 * A text sticker: the text laid out in lines, over an optional background drawable that fills
 * the box. The box is the text's size plus a padding on every side, which leaves room for the
 * slant of italic text and for the shadow.
 */
public class TextStickerItem extends StickerBase {

    private static final float PADDING_DP = 12f;

    private final Context context;
    private final TextPaint textPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
    private String text = "";
    private float textSize = 20f;
    private Layout.Alignment alignment = Layout.Alignment.ALIGN_CENTER;
    private Drawable background;
    private boolean backgroundVisible = true;
    private Typeface typeface;
    private String fontName;
    private int shadowRadius;
    private StaticLayout textLayout;
    private int width;
    private int height;

    public TextStickerItem(Context context) {
        this.context = context;
    }

    /**
     * Lays the text out with the current text size, typeface, bold and skew, and sizes the box to
     * it. The text size is in sp.
     */
    @SuppressWarnings("deprecation")
    public void build() {
        textPaint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, textSize,
                context.getResources().getDisplayMetrics()));
        int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, PADDING_DP,
                context.getResources().getDisplayMetrics());
        // The widest line sets the width, so short text is not wrapped and centred lines stay
        // centred on each other.
        int textWidth = Math.max(1, (int) Math.ceil(Layout.getDesiredWidth(text, textPaint)));
        textLayout = new StaticLayout(text, textPaint, textWidth, alignment, 1.0f, 0f, false);
        width = textWidth + 2 * padding;
        height = textLayout.getHeight() + 2 * padding;
    }

    /**
     * Lays the text out again after a change and moves the box so that its centre stays where it
     * was on the view.
     */
    public void refresh() {
        int oldWidth = width;
        int oldHeight = height;
        build();
        getMatrix().preTranslate((oldWidth - width) / 2f, (oldHeight - height) / 2f);
    }

    /**
     * Setters that change the size of the text lay it out again once the sticker has been built.
     */
    private void refreshIfBuilt() {
        if (textLayout != null) {
            refresh();
        }
    }

    @Override
    public int getWidth() {
        return width;
    }

    @Override
    public int getHeight() {
        return height;
    }

    @Override
    protected void drawContent(Canvas canvas) {
        if (background != null && backgroundVisible) {
            background.setBounds(0, 0, width, height);
            background.draw(canvas);
        }
        if (textLayout != null) {
            canvas.save();
            canvas.translate((width - textLayout.getWidth()) / 2f, (height - textLayout.getHeight()) / 2f);
            textLayout.draw(canvas);
            canvas.restore();
        }
    }

    public String getText() {
        return text;
    }

    /**
     * Takes effect at the next build or refresh.
     */
    public void setText(String text) {
        this.text = text;
    }

    public int getTextColor() {
        return textPaint.getColor();
    }

    public void setTextColor(int color) {
        textPaint.setColor(color);
        // The shadow is drawn in the text colour.
        applyShadow();
    }

    /**
     * Size in sp; takes effect at the next build or refresh.
     */
    public void setTextSize(float size) {
        this.textSize = size;
    }

    public void setAlignment(Layout.Alignment alignment) {
        this.alignment = alignment;
    }

    public void setBackground(Drawable background) {
        this.background = background;
    }

    public void setBackgroundVisible(boolean visible) {
        this.backgroundVisible = visible;
    }

    public Typeface getTypeface() {
        return typeface;
    }

    /**
     * Null until a font is chosen.
     */
    public String getFontName() {
        return fontName;
    }

    public void setTypeface(Typeface typeface, String fontName) {
        this.typeface = typeface;
        this.fontName = fontName;
        textPaint.setTypeface(typeface);
        refreshIfBuilt();
    }

    /**
     * Bold is drawn by thickening the strokes, so it works with every font.
     */
    public void setBold(boolean bold) {
        textPaint.setFakeBoldText(bold);
        refreshIfBuilt();
    }

    /**
     * A negative skew slants the text to the right, as italic.
     */
    public void setTextSkewX(float skewX) {
        textPaint.setTextSkewX(skewX);
        refreshIfBuilt();
    }

    /**
     * 0 draws no shadow.
     */
    public void setShadowRadius(int radius) {
        this.shadowRadius = radius;
        applyShadow();
    }

    private void applyShadow() {
        if (shadowRadius > 0) {
            textPaint.setShadowLayer(shadowRadius, 0, 0, textPaint.getColor());
        } else {
            textPaint.clearShadowLayer();
        }
    }
}
