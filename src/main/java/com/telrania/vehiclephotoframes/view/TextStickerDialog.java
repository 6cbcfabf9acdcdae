/*
 * Full-screen dialog for editing the text sticker currently selected in a TextImageSticker view.
 * onCreate fills an EditText with that sticker's text, color and typeface. The toolbar buttons,
 * the color list, the font chooser and a vertical seek bar then change only this EditText preview
 * and a few flags: fontIndex, boldEnabled, italicEnabled, backgroundVisible and shadowMode.
 * Nothing reaches the sticker until the apply button runs applyChanges, which copies the preview
 * state onto the current sticker, redraws the sticker view and dismisses; the close button
 * dismisses without copying. The shadow and opacity buttons share one seek-bar panel, and
 * shadowMode decides which effect the bar drives.
 */
package com.telrania.vehiclephotoframes.view;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.telrania.vehiclephotoframes.R;
import com.telrania.vehiclephotoframes.TextSticker.FontAdapter;
import com.telrania.vehiclephotoframes.TextSticker.FontProvider;
import com.telrania.vehiclephotoframes.TextSticker.TextImageSticker;
import com.telrania.vehiclephotoframes.TextSticker.TextStickerItem;
import com.flask.colorpicker.ColorPickerView;
import com.flask.colorpicker.builder.ColorPickerDialogBuilder;

import java.util.List;
import java.util.Objects;

/**
 * Edits stickerView's current sticker rather than the textSticker argument, except that
 * applyChanges also copies the text onto textSticker.
 */
@SuppressLint("StaticFieldLeak")
public class TextStickerDialog extends Dialog {

    public final String dialogTag = "Dialog";
    private Activity activity;
    private EditText editText;
    /**
     * Editor background flag where 1 means shown and 0 means removed; applyChanges maps 0 to a
     * hidden sticker background and any other value to a visible one.
     */
    private int backgroundVisible = 1;
    private TextImageSticker stickerView;
    private TextStickerItem textSticker;
    /**
     * Position in the font-name list of the font picked in this dialog; -1 means none was picked,
     * so applyChanges keeps the sticker's existing typeface.
     */
    private int fontIndex = -1;
    private boolean boldEnabled = false;
    private boolean italicEnabled = false;
    /**
     * Saved in onCreate before any toggle, so toggleBackground can put the editor's original
     * background back after clearing it.
     */
    private Drawable defaultBackground;
    private TextView fontNameView;
    /**
     * True makes the seek bar set the shadow radius and false makes it set the opacity; it starts
     * in shadow mode.
     */
    private boolean shadowMode = true;
    /**
     * Label colors for the selected row and the other rows of the color list, resolved once in
     * onCreate and read on every bind.
     */
    private int selectedColor;
    private int unselectedColor;
    private int placeholderIndex = 0;
    /**
     * Color resources indexed by color-list position; entry 0 is a placeholder, because position 0
     * is handled as white and never reads this table.
     */
    private final int[] colorSwatches = {
            0,
            R.color.colorBrownThumbnail,
            R.color.colorCoffeeThumbnail,
            R.color.colorMochaThumbnail,
            R.color.colorPeanutThumbnail,
            R.color.colorCarobThumbnail,
            R.color.colorHickoryThumbnail,
            R.color.colorWoodThumbnail,
            R.color.colorPecanThumbnail,
            R.color.colorWalnutThumbnail,
            R.color.colorCaramelThumbnail,
            R.color.colorGingerBreadThumbnail,
            R.color.colorSyrupThumbnail,
            R.color.colorChocolateThumbnail,
            R.color.colorTortillaThumbnail,
            R.color.colorUmberThumbnail,
            R.color.colorTawnyThumbnail,
            R.color.colorBrunetteThumbnail,
            R.color.colorCinnamonThumbnail,
            R.color.colorPennyThumbnail,
            R.color.colorCedarThumbnail
    };

    /**
     * onCreate casts stickerView's current sticker to TextStickerItem without a check, so the
     * dialog must only be opened while a text sticker is selected.
     */
    public TextStickerDialog(Activity activity, TextImageSticker stickerView, TextStickerItem textSticker) {
        super(activity, R.style.full_screen_dialog);
        this.activity = activity;
        this.stickerView = stickerView;
        this.textSticker = textSticker;
    }


    @SuppressLint("SetTextI18n")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dailog_stickertext_view);
        // requireNonNull fails at once if the dialog has no window; otherwise the window is
        // stretched to both screen dimensions.
        Objects.requireNonNull(getWindow()).setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
        // Asks for the soft keyboard to be shown whenever the window gets focus, so typing can
        // start right away.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
        editText = findViewById(R.id.dialogEditText);
        ImageView applyButton = findViewById(R.id.performok);
        ImageView closeButton = findViewById(R.id.canceldilog);
        ImageView boldButton = findViewById(R.id.boldtext);
        ImageView italicButton = findViewById(R.id.italictext);
        ImageView backgroundButton = findViewById(R.id.underlinetext);
        ImageView fontButton = findViewById(R.id.fontbtn);
        ImageView shadowButton = findViewById(R.id.sahdowbtn);
        ImageView opacityButton = findViewById(R.id.opacitybtn);
        ImageView alignButton = findViewById(R.id.alignText);
        RelativeLayout customColorButton = findViewById(R.id.customcolor);


        FKVerticalSeekbar fkVerticalSeekbar = findViewById(R.id.seekbar);
        LinearLayout layout = findViewById(R.id.alphalayout);


        defaultBackground = editText.getBackground();
        fontNameView = findViewById(R.id.changefont);
        final FontProvider fontLoader = new FontProvider(activity.getResources());
        // Font names without extension; each handler appends ".ttf" to a name to get the asset
        // file it loads.
        final List fontsList = fontLoader.getFontNames();
        // The assert runs only when assertions are enabled, so otherwise a null current sticker
        // shows up as a NullPointerException in the casts below.
        assert stickerView.getCurrentSticker() != null;
        editText.setTextColor(((TextStickerItem) stickerView.getCurrentSticker()).getTextColor());
        editText.setText(((TextStickerItem) stickerView.getCurrentSticker()).getText());
        // Puts the cursor after the existing text so typing appends to it.
        editText.setSelection(editText.getText().length());
        editText.setTypeface(((TextStickerItem) stickerView.getCurrentSticker()).getTypeface());
        // The label shows "Normal" when the sticker has no stored font name.
        if (((TextStickerItem) stickerView.getCurrentSticker()).getFontName() != null) {
            fontNameView.setText(((TextStickerItem) stickerView.getCurrentSticker()).getFontName());
        } else {
            fontNameView.setText("Normal");
        }


        applyButton.setOnClickListener(v -> applyChanges(fontsList, v));


        closeButton.setOnClickListener(v -> closeDialog(v));

        selectedColor = ContextCompat.getColor(activity, R.color.pink);
        unselectedColor = ContextCompat.getColor(activity, R.color.colorSecondaryText);

        RecyclerView rvColors = findViewById(R.id.rv_text_colors);
        rvColors.setLayoutManager(new LinearLayoutManager(activity, LinearLayoutManager.HORIZONTAL, false));
        rvColors.setAdapter(new ColorAdapter());

        fontNameView.setOnClickListener(v -> cycleFont(layout, fontsList, v));

        boldButton.setOnClickListener(v -> toggleBold(layout, v));

        italicButton.setOnClickListener(v -> toggleItalic(layout, v));

        backgroundButton.setOnClickListener(v -> toggleBackground(layout, v));


        fontButton.setOnClickListener(v -> showFontChooser(layout, fontLoader, fontsList, v));


        shadowButton.setOnClickListener(v -> showShadowPanel(layout, v));


        opacityButton.setOnClickListener(v -> showOpacityPanel(layout, v));

        // The seek bar drives either the shadow radius or the text opacity, depending on the open panel
        fkVerticalSeekbar.setOnSeekBarChangeListener(
                new SeekBar.OnSeekBarChangeListener() {
                    @Override
                    public void onProgressChanged(SeekBar seekBar, int i, boolean b) {
                        // Shadow example: progress 20 gives radius 20 / 8 = 2 by integer division,
                        // a zero-offset shadow in the current text color. Opacity example:
                        // progress 5 gives alpha 0.5; progress of 100 or more is ignored.
                        if (shadowMode) {
                            editText.setShadowLayer(i / 8, 0, 0, editText.getCurrentTextColor());
                        } else {
                            if (i < 100) {
                                editText.setAlpha((float) (i * 0.1));
                            }
                        }

                    }

                    @Override
                    public void onStartTrackingTouch(SeekBar seekBar) {


                    }

                    @Override
                    public void onStopTrackingTouch(SeekBar seekBar) {


                    }
                }
        );

        // The align button is wired to a handler that does nothing.
        alignButton.setOnClickListener(v -> doNothingView(v));


        customColorButton.setOnClickListener(v -> showColorPicker(v));

    }

    private static void doNothingView(View view) {
    }

    /**
     * toggleSoftInput hides the keyboard if it is showing and shows it otherwise; the bar is then
     * switched to shadow mode and the panel shown.
     */
    private void showShadowPanel(LinearLayout layout, View v) {
        InputMethodManager imm =
                (InputMethodManager) activity.getSystemService(
                        Context.INPUT_METHOD_SERVICE);
        imm.toggleSoftInput(InputMethodManager.SHOW_IMPLICIT, 0);
        shadowMode = true;
        layout.setVisibility(View.VISIBLE);
    }


    private static void doNothing(DialogInterface dialogInterface, int i) {
    }

    /**
     * Only the picked color is used, and only on the preview; the sticker gets it when
     * applyChanges reads the editor's current text color.
     */
    private void setTextColorFromPicker(DialogInterface dialog, int color, Integer[] allColors) {
        editText.setTextColor(color);
    }

    /**
     * The picker always opens at white rather than at the current text color; cancel closes it
     * with no change.
     */
    private void showColorPicker(View view) {
        ColorPickerDialogBuilder.with(activity)
                .setTitle("select color")
                .initialColor(Color.WHITE)
                .wheelType(ColorPickerView.WHEEL_TYPE.CIRCLE)
                .density(8)
                .setPositiveButton("ok", (dialog, pickedColor, allColors) -> setTextColorFromPicker(dialog, pickedColor, allColors))
                .setNegativeButton("cancel", (dialog, which) -> doNothing(dialog, which))
                .build()
                .show();
    }

    private void closeDialog( View v) {
        dismiss();
    }

    /**
     * Switches the shared seek bar to opacity and shows the panel.
     */
    private void showOpacityPanel( LinearLayout l, View v) {
        shadowMode = false;
        l.setVisibility(View.VISIBLE);
    }

    /**
     * Hides the panel and advances to the next font, wrapping at the end. From the starting -1 the
     * first press selects 0; with three fonts, index 2 steps to 3, which equals the size and
     * resets to 0.
     */
    private void cycleFont(LinearLayout layout, final List sAssets, View v) {
        layout.setVisibility(View.GONE);
        fontIndex++;
        if (fontIndex == sAssets.size()) {
            fontIndex = 0;
        }
        fontNameView.setText((String) sAssets.get(fontIndex));
        String mFontName = sAssets.get(fontIndex) + ".ttf";
        Typeface mTypeFace = Typeface.createFromAsset(activity.getAssets(), mFontName);
        editText.setTypeface(mTypeFace);
    }

    /**
     * Copies the preview onto the sticker in this order: text, color, font, background, bold, skew
     * and shadow radius, invalidating the view so it redraws. If any step throws, the trace is
     * printed and the dialog still dismisses, leaving the earlier steps applied.
     */
    private void applyChanges(List sAssets, View v) {
        try {
            assert stickerView.getCurrentSticker() != null;
            ((TextStickerItem) stickerView.getCurrentSticker()).setText("" + editText.getText().toString());
            ((TextStickerItem) stickerView.getCurrentSticker()).refresh();
            stickerView.invalidate();
            // Also puts the text on the item handed to the constructor, which may be a different
            // object from the current sticker.
            textSticker.setText("" + editText.getText().toString());
            assert stickerView.getCurrentSticker() != null;
            ((TextStickerItem) stickerView.getCurrentSticker()).setTextColor(editText.getCurrentTextColor());

            // A font is applied only if one was picked in this dialog; the asset name is rebuilt
            // from fontIndex and stored with the typeface.
            if (fontIndex != -1) {
                String mFontName = sAssets.get(fontIndex) + ".ttf";
                Typeface mTypeFace = Typeface.createFromAsset(activity.getAssets(), mFontName);
                ((TextStickerItem) stickerView.getCurrentSticker()).setTypeface(mTypeFace, mFontName);
                ((TextStickerItem) stickerView.getCurrentSticker()).refresh();
            }
            if (backgroundVisible == 0) {
                ((TextStickerItem) stickerView.getCurrentSticker()).setBackgroundVisible(false);
                stickerView.invalidate();
            } else {
                ((TextStickerItem) stickerView.getCurrentSticker()).setBackgroundVisible(true);
                stickerView.invalidate();
            }


            // Bold is always written, so the sticker follows the flag both ways.
            if (boldEnabled) {
                if (stickerView.getCurrentSticker() instanceof TextStickerItem) {

                    ((TextStickerItem) stickerView.getCurrentSticker()).setBold(Boolean.valueOf(true));
                    stickerView.invalidate();
                }
            } else {
                if (stickerView.getCurrentSticker() instanceof TextStickerItem) {
                    ((TextStickerItem) stickerView.getCurrentSticker()).setBold(Boolean.valueOf(false));
                    stickerView.invalidate();
                }
            }
            // A negative horizontal skew draws the sticker text slanted
            if (italicEnabled) {
                if (stickerView.getCurrentSticker() instanceof TextStickerItem) {
                    ((TextStickerItem) stickerView.getCurrentSticker()).setTextSkewX(-0.25f);
                    stickerView.invalidate();
                }
            } else {
                if (stickerView.getCurrentSticker() instanceof TextStickerItem) {
                    ((TextStickerItem) stickerView.getCurrentSticker()).setTextSkewX(0.0f);
                    stickerView.invalidate();
                }
            }


            // The editor's float shadow radius is truncated to int, so 2.0 from progress 20
            // becomes 2.
            if (stickerView.getCurrentSticker() instanceof TextStickerItem) {
                ((TextStickerItem) stickerView.getCurrentSticker()).setShadowRadius((int) editText.getShadowRadius());
            }
            stickerView.invalidate();
            dismiss();
            // Returning here skips the dismiss below, which runs only after a caught exception.
            return;
        } catch (NullPointerException nullPointerException) {
            nullPointerException.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        dismiss();
    }

    /**
     * Hides the panel and flips bold while keeping italic: turning bold on asks for BOLD_ITALIC if
     * italic is set and BOLD otherwise; turning it off asks for ITALIC or NORMAL.
     */
    private void toggleBold(LinearLayout layout, View v) {
        layout.setVisibility(View.GONE);
        if (!boldEnabled) {
            boldEnabled = true;
            editText.setTypeface(editText.getTypeface(), italicEnabled ? Typeface.BOLD_ITALIC : Typeface.BOLD);
        } else {
            boldEnabled = false;
            editText.setTypeface(Typeface.create(editText.getTypeface(), italicEnabled ? Typeface.ITALIC : Typeface.NORMAL));
        }
    }

    /**
     * Mirrors toggleBold: italic is flipped while the bold flag picks BOLD_ITALIC or ITALIC when
     * turning on, and BOLD or NORMAL when turning off.
     */
    private void toggleItalic(LinearLayout layout, View v) {
        layout.setVisibility(View.GONE);
        if (!italicEnabled) {
            italicEnabled = true;
            editText.setTypeface(editText.getTypeface(), boldEnabled ? Typeface.BOLD_ITALIC : Typeface.ITALIC);
        } else {
            italicEnabled = false;
            editText.setTypeface(Typeface.create(editText.getTypeface(), boldEnabled ? Typeface.BOLD : Typeface.NORMAL));
        }
    }


    /**
     * Hides the panel and flips the flag; 0 removes the editor background through resource 0, and
     * switching back restores the drawable saved in onCreate.
     */
    private void toggleBackground(LinearLayout layout, View v) {
        layout.setVisibility(View.GONE);
        if (backgroundVisible == 0) {
            backgroundVisible = 1;
            editText.setBackgroundDrawable(defaultBackground);
        } else {
            backgroundVisible = 0;
            editText.setBackgroundResource(0);
        }
    }

    /**
     * Opens a font list only when the current sticker is a TextStickerItem. The chooser's row
     * index is then used as an index into both name lists.
     */
    private void showFontChooser(LinearLayout layout, final FontProvider fontProvider, final List sAssets, View v) {
        layout.setVisibility(View.GONE);
        if (stickerView.getCurrentSticker() instanceof TextStickerItem) {
            final List list = fontProvider.getFontNames();
            FontAdapter adapter = new FontAdapter(activity, list, fontProvider);
            new AlertDialog.Builder(activity)
                    .setTitle("SELECT FONT").setAdapter(adapter, (dialog, which) -> selectFont(list, sAssets, dialog, which)).show();
        }
    }

    /**
     * which is the tapped row; it sets the preview typeface and label, and stores fontIndex so
     * applyChanges and cycleFont continue from this font.
     */
    private void selectFont(List sAssets, List list, DialogInterface dialog, int which) {
        String mFontName = sAssets.get(which) + ".ttf";
        Typeface mTypeFace = Typeface.createFromAsset(activity.getAssets(), mFontName);
        editText.setTypeface(mTypeFace);
        fontNameView.setText((String) list.get(which));
        fontIndex = which;
    }


    /**
     * Adapter for the horizontal list of text colors. The row count comes from the
     * text_color_names string array, and each row position also indexes colorSwatches.
     */
    private class ColorAdapter extends RecyclerView.Adapter<ColorAdapter.ColorViewHolder> {
        private final String[] colorNames;
        /**
         * Row whose label is drawn in selectedColor; it starts at 0, the white row.
         */
        private int selectedPosition = 0;

        public ColorAdapter() {
            colorNames = activity.getResources().getStringArray(R.array.text_color_names);
        }

        @Override
        public int getItemCount() {
            return colorNames.length;
        }

        @Override
        public ColorViewHolder onCreateViewHolder(ViewGroup parent, int i) {
            return new ColorViewHolder(getLayoutInflater().inflate(R.layout.item_rv_text_colors, parent, false));
        }

        @Override
        public void onBindViewHolder(ColorViewHolder holder, int position) {
            bindColor(holder, position);
        }

        /**
         * Row 0 clears the tint; other rows tint the circle with their swatch in SCREEN mode. A
         * position with no swatch or name throws ArrayIndexOutOfBoundsException, which is caught
         * and printed, and the click listener and label color are still set. The row-0 check uses
         * the adapter position, while the lookups use the bound position.
         */
        public void bindColor(final ColorViewHolder holder, final int position) {
            try {
                if (holder.getAdapterPosition() == 0) {
                    holder.colorCircle.setColorFilter(0);
                } else {
                    holder.colorCircle.setColorFilter(ContextCompat.getColor(activity, colorSwatches[position]), PorterDuff.Mode.SCREEN);

                }
                holder.colorName.setText(colorNames[position]);
            } catch (ArrayIndexOutOfBoundsException exception) {
                exception.printStackTrace();
            }
            holder.itemLayout.setOnClickListener(v -> onColorClick(holder, v));
            holder.colorName.setTextColor(selectedPosition == position ? selectedColor : unselectedColor);
        }

        /**
         * Row 0 sets the preview to white and other rows set it to their swatch.
         * notifyDataSetChanged rebinds every row, so the old selection's label goes back to
         * unselectedColor and only the new one is highlighted.
         */
        private void onColorClick(ColorViewHolder holder, View v) {


            try {
                if (holder.getAdapterPosition() == 0) {
                    editText.setTextColor(Color.WHITE);
                } else {
                    editText.setTextColor(ContextCompat.getColor(activity, colorSwatches[holder.getAdapterPosition()]));

                }

                selectedPosition = holder.getAdapterPosition();
                notifyDataSetChanged();
            } catch (ArrayIndexOutOfBoundsException exception) {
                exception.printStackTrace();
            }
        }

        /**
         * Caches the three views of a color row so each bind avoids new lookups.
         */
        class ColorViewHolder extends RecyclerView.ViewHolder {
            private final RelativeLayout itemLayout;
            private final CircleImageView colorCircle;
            private final TextView colorName;

            ColorViewHolder(View view) {
                super(view);
                itemLayout = view.findViewById(R.id.ll);
                colorCircle = view.findViewById(R.id.civ_hair_color);
                colorName = view.findViewById(R.id.text_name);
            }
        }
    }


}
