/*
 * Lets the user paint over a bitmap passed in through the static resultBitmap field, and hands the
 * painted image back through that same field. onCreate binds the toolbar icons and labels, fills a
 * horizontal color list and gives resultBitmap to the paint view. Toolbar clicks go through
 * onStickerPaintActivityClick, which highlights the chosen tool and forwards undo, redo, single or
 * multi color mode, or finish to the paint view. The color adapter maps a row position onto
 * parallel tables of names, thumbnail colors and brush colors, and row 0 sets brush color 0.
 */
package com.telrania.vehiclephotoframes.activities;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.telrania.vehiclephotoframes.R;
import com.telrania.vehiclephotoframes.view.CircleImageView;
import com.telrania.vehiclephotoframes.view.KtStickerPaintViews;

public class StickerPaintActivity extends Activity {

    /**
     * Shared in both directions: it must hold the source image before this activity starts,
     * because onCreate passes it to the paint view, and on done it is replaced with a copy of the
     * painted view.
     */
    public static Bitmap resultBitmap;
    private ImageView undoIcon;
    private ImageView redoIcon;
    private ImageView singleModeIcon;
    private ImageView multiModeIcon;
    private ImageView doneIcon;
    private TextView undoText;
    private TextView redoText;
    private TextView singleModeText;
    private TextView multiModeText;
    private TextView doneText;
    private RecyclerView hairColorList;
    private KtStickerPaintViews paintView;

    /**
     * Resolved color values, not resource ids, used for the highlighted tool and the selected
     * color name.
     */
    private int selectedColor;
    private int defaultColor;

    /**
     * Indexed by adapter position, in step with colorIds and the text_color_names array, so all
     * three must keep the same order and length; entry 0 is a placeholder, because row 0 is tinted
     * with color 0 in bindColor.
     */
    private final int[] thumbnailColorIds = {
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
     * Brush colors used when a row is clicked; row 3, for example, resolves R.color.colorMocha,
     * while row 0 bypasses this table and sets brush color 0.
     */
    private final int[] colorIds = {
            0,
            R.color.colorBrown,
            R.color.colorCoffee,
            R.color.colorMocha,
            R.color.colorPeanut,

            R.color.colorCarob,
            R.color.colorHickory,
            R.color.colorWood,
            R.color.colorPecan,
            R.color.colorWalnut,

            R.color.colorCaramel,
            R.color.colorGingerBread,
            R.color.colorSyrup,
            R.color.colorChocolate,
            R.color.colorTortilla,

            R.color.colorUmber,
            R.color.colorTawny,
            R.color.colorBrunette,
            R.color.colorCinnamon,
            R.color.colorPenny,

            R.color.colorCedar
    };

    /**
     * Resets all five tools to defaultColor before tinting only the one whose container id
     * matches; any other id leaves every tool black.
     */
    private void highlightMode(int which) {
        undoIcon.setColorFilter(defaultColor);
        redoIcon.setColorFilter(defaultColor);
        singleModeIcon.setColorFilter(defaultColor);
        multiModeIcon.setColorFilter(defaultColor);
        doneIcon.setColorFilter(defaultColor);
        undoText.setTextColor(defaultColor);
        redoText.setTextColor(defaultColor);
        singleModeText.setTextColor(defaultColor);
        multiModeText.setTextColor(defaultColor);
        doneText.setTextColor(defaultColor);
        switch (which) {
            case R.id.ll_undo:
                undoIcon.setColorFilter(selectedColor);
                undoText.setTextColor(selectedColor);
                break;
            case R.id.ll_redo:
                redoIcon.setColorFilter(selectedColor);
                redoText.setTextColor(selectedColor);
                break;
            case R.id.ll_single_mode:
                singleModeIcon.setColorFilter(selectedColor);
                singleModeText.setTextColor(selectedColor);
                break;
            case R.id.ll_multi_mode:
                multiModeIcon.setColorFilter(selectedColor);
                multiModeText.setTextColor(selectedColor);
                break;
            case R.id.ll_done:
                doneIcon.setColorFilter(selectedColor);
                doneText.setTextColor(selectedColor);
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sticker_paint);
        // These must be resolved before highlightMode runs below, or the icons would be tinted
        // with 0.
        selectedColor = ContextCompat.getColor(this, R.color.pink);
        defaultColor = ContextCompat.getColor(this, R.color.black);

        undoIcon = (ImageView) findViewById(R.id.image_undo);
        redoIcon = (ImageView) findViewById(R.id.image_redo);
        singleModeIcon = (ImageView) findViewById(R.id.image_single_mode);
        multiModeIcon = (ImageView) findViewById(R.id.image_multi_mode);
        doneIcon = (ImageView) findViewById(R.id.image_done);

        undoText = (TextView) findViewById(R.id.text_undo);
        redoText = (TextView) findViewById(R.id.text_redo);
        singleModeText = (TextView) findViewById(R.id.text_single_mode);
        multiModeText = (TextView) findViewById(R.id.text_multi_mode);
        doneText = (TextView) findViewById(R.id.text_done);
        // Single mode is shown as active on start, before any click.
        highlightMode(R.id.ll_single_mode);

        hairColorList = (RecyclerView) findViewById(R.id.rv_hair_colors);
        hairColorList.setLayoutManager(new LinearLayoutManager(StickerPaintActivity.this, LinearLayoutManager.HORIZONTAL, false));
        hairColorList.setAdapter(new HairColorAdapter());

        paintView = (KtStickerPaintViews) findViewById(R.id.sticker_paint_view);
        // Passes whatever the caller stored in the static field; the paint view draws over this
        // bitmap.
        paintView.setBitmap(resultBitmap);
    }

    @Override
    protected void onDestroy() {
        // Detaching the adapter lets the RecyclerView release its bound rows before the activity
        // goes away.
        hairColorList.setAdapter(null);
        super.onDestroy();
    }

    /**
     * Dispatches by the clicked view's id; the ids are the toolbar containers, the same ids
     * highlightMode switches on.
     */
    public void onStickerPaintActivityClick(View v) {

        switch (v.getId()) {

            case R.id.ll_undo:
                highlightMode(R.id.ll_undo);
                paintView.undo();
                break;

            case R.id.ll_redo:
                highlightMode(R.id.ll_redo);
                paintView.redo();
                break;

            case R.id.ll_single_mode:
                highlightMode(R.id.ll_single_mode);
                paintView.setMultiColorMode(false);
                break;

            case R.id.ll_multi_mode:
                highlightMode(R.id.ll_multi_mode);
                paintView.setMultiColorMode(true);
                break;

            case R.id.ll_done:
                highlightMode(R.id.ll_done);
                // The brush is hidden before capture so its cursor does not end up in the saved
                // image.
                paintView.setBrushVisibility(false);
                paintView.setDrawingCacheEnabled(true);
                // createBitmap copies the drawing cache, because the cache is dropped when caching
                // is switched off on the next line.
                resultBitmap = Bitmap.createBitmap(paintView.getDrawingCache());
                paintView.setDrawingCacheEnabled(false);
                // No result Intent is sent; the caller reads the image from resultBitmap.
                setResult(RESULT_OK);
                finish();

                break;
        }

    }

    /**
     * Builds one row per color name; the row count comes from the string array, not from the two
     * color tables.
     */
    private class HairColorAdapter extends RecyclerView.Adapter {

        /**
         * Row 0, the no-color entry, is highlighted until the user picks another.
         */
        private int selectedPosition = 0;
        private final String[] colorNames;

        HairColorAdapter() {
            colorNames = StickerPaintActivity.this.getResources().getStringArray(R.array.text_color_names);
        }

        @Override
        public int getItemCount() {
            return colorNames.length;
        }

        public ColorViewHolder createColorHolder(ViewGroup parent, int viewType) {
            return new ColorViewHolder(getLayoutInflater().inflate(R.layout.item_rv_text_colors, parent, false));
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return createColorHolder(parent, viewType);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            bindColor((ColorViewHolder) holder, position);
        }

        public void bindColor(ColorViewHolder holder, int position) {

            try {
                // The first entry stands for "no color"
                if (holder.getAdapterPosition() == 0) {
                    // Color value 0 is fully transparent, so this filter leaves the thumbnail as
                    // drawn.
                    holder.colorCircle.setColorFilter(0);
                } else {
                    // SCREEN blending lightens the circle toward the thumbnail color instead of
                    // replacing it.
                    holder.colorCircle.setColorFilter(ContextCompat.getColor(StickerPaintActivity.this, thumbnailColorIds[position]), PorterDuff.Mode.SCREEN);
                }

                holder.colorName.setText(colorNames[position]);
            } catch (ArrayIndexOutOfBoundsException e) {
                e.printStackTrace();
            }

            // The listener is set again on every bind so it always uses the holder's current
            // adapter position.
            holder.container.setOnClickListener((v) -> onColorClicked(holder, v));

            // Only the name of the selected row uses the highlight color; every other row is
            // reset, since holders are reused.
            holder.colorName.setTextColor(selectedPosition == position ? selectedColor : defaultColor);

        }

        /**
         * Uses the holder's live adapter position; if the row is no longer placed
         * (RecyclerView.NO_POSITION, -1), colorIds[-1] throws, the exception is caught, and the
         * selection does not change.
         */
        private void onColorClicked(ColorViewHolder holder, View v) {
            try {
                if (holder.getAdapterPosition() == 0) {
                    paintView.setBrushColor(0);
                } else {
                    paintView.setBrushColor(ContextCompat.getColor(StickerPaintActivity.this, colorIds[holder.getAdapterPosition()]));
                }

                // Set only after the brush color succeeds, so a failed lookup never moves the
                // highlight.
                selectedPosition = holder.getAdapterPosition();
                // Rebinds every row so the old selection loses its highlight and the new one gains
                // it.
                notifyDataSetChanged();
            } catch (ArrayIndexOutOfBoundsException e) {
                e.printStackTrace();
            }
        }

        class ColorViewHolder extends RecyclerView.ViewHolder {
            private final RelativeLayout container;
            private final CircleImageView colorCircle;
            private final TextView colorName;

            ColorViewHolder(View itemView) {
                super(itemView);
                // The views are looked up once per holder and reused across binds.
                container = (RelativeLayout) itemView.findViewById(R.id.ll);
                colorCircle = (CircleImageView) itemView.findViewById(R.id.civ_hair_color);
                colorName = (TextView) itemView.findViewById(R.id.text_name);
            }
        }
    }
}
