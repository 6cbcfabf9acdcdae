/*
 * Shows a row of effect thumbnails in which position 0 means no effect and every other position
 * maps to a FilterFactory effect type. Tapping a thumbnail builds a GPUImageFilter, hands it to
 * the FilterSelectListener, records the position as selected and rebinds every row, so only the
 * selected label is drawn pink. The icons, labels and effects arrays are indexed in parallel by
 * adapter position.
 */
package com.telrania.vehiclephotoframes.adapters;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.telrania.vehiclephotoframes.R;
import com.telrania.vehiclephotoframes.classes.FilterFactory;
import com.telrania.vehiclephotoframes.listeners.FilterSelectListener;

import jp.co.cyberagent.android.gpuimage.GPUImageFilter;

import static com.telrania.vehiclephotoframes.classes.FilterFactory.EffectType.*;

public class EffectsAdapter extends RecyclerView.Adapter<EffectsAdapter.EffectViewHolder> {

    /**
     * 25 drawables, with the no-effect icon at position 0; this array's length sets the item
     * count.
     */
    private int[] icons;
    private String[] labels;
    /**
     * Starts at 0, so "None" is highlighted before any tap.
     */
    private int selectedIndex = 0;
    /**
     * The filter most recently chosen. It starts as, and reverts on position 0 to, a shader pair
     * that copies each texture pixel unchanged.
     */
    private GPUImageFilter filter;
    private LayoutInflater inflater;
    private FilterSelectListener filterView;
    /**
     * Has one entry fewer than icons and labels, because index 0 of those is "None". An adapter
     * position of n maps to effects[n - 1], so 1 selects ACV_AIMEI and 24 selects ACV_ZEEBRA.
     * Keep all three arrays in the same order when adding an effect.
     */
    private FilterFactory.EffectType effects[] = new FilterFactory.EffectType[]{ACV_AIMEI,ACV_DANHUANG,ACV_DANLAN,ACV_FUGU,
            ACV_GAOLENG,ACV_HUAIJIU,ACV_JIAOPIAN,ACV_KEAI,ACV_LOMO,ACV_MORENJIAQIANG,ACV_NUANXIN,
            ACV_QINGXIN,ACV_RIXI,ACV_WENNUAN,ACV_CURVES01,ACV_CURVES02,ACV_CURVES03,ACV_AQUA,ACV_ARROW,
            AV_BERRY,ACV_GREEN,ACV_MIXED,ACV_YELLOW,ACV_ZEEBRA};
    private Context context;

    public EffectsAdapter(LayoutInflater inflater,
                          FilterSelectListener filterView,
                          Context context) {

        this. icons = new int[]{
                R.drawable.ic_btn_noeffect,
                R.drawable.effect1, R.drawable.effect2,R.drawable.effect3,R.drawable.effect4,
                R.drawable.effect5,R.drawable.effect6,R.drawable.effect7,R.drawable.effect8,
                R.drawable.effect9,R.drawable.effect10,R.drawable.effect11,R.drawable.effect12,
                R.drawable.effect13,R.drawable.effect14,R.drawable.effect15,R.drawable.effect16,
                R.drawable.effect17,R.drawable.effect18,R.drawable.effect19,R.drawable.effect20,
                R.drawable.effect21,R.drawable.effect22,R.drawable.effect23,R.drawable.effect24};

        // 25 labels aligned with icons. The "None" entry at index 0 is never seen because the
        // label at position 0 is hidden.
        this. labels = new String[]{
                "None",
                "Aimei", "Danhuang","Danlan","Fugu","Gaoleng","Huijiu","Jiaopian","Keai","Lomo",
                "Moren","NuanXin","Qingxin","Rixi","Wennuan","Curves1","Curves2","Curves3","Aqua","Arrow",
                "Berry","Green","Mixed","Yellow","Zeebra"};
        this.inflater = inflater;
        this.filterView = filterView;
        this.filter = new GPUImageFilter("" +
                "attribute vec4 position;\n" +
                "attribute vec4 inputTextureCoordinate;\n" +
                " \n" +
                "varying vec2 textureCoordinate;\n" +
                " \n" +
                "void main()\n" +
                "{\n" +
                "    gl_Position = position;\n" +
                "    textureCoordinate = inputTextureCoordinate.xy;\n" +
                "}",
                "" +
                        "varying highp vec2 textureCoordinate;\n" +
                        " \n" +
                        "uniform sampler2D inputImageTexture;\n" +
                        " \n" +
                        "void main()\n" +
                        "{\n" +
                        "     gl_FragColor = texture2D(inputImageTexture, textureCoordinate);\n" +
                        "}");
        this.context = context;

    }

    @Override
    public int getItemCount() {
        // The icon count drives the list, so labels needs at least as many entries; otherwise
        // binding throws, is caught, and the row keeps its old label text.
        return icons.length;
    }

    @Override
    public EffectViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new EffectViewHolder(inflater.inflate(R.layout.item_effects, parent, false));

    }

    @Override
    public void onBindViewHolder(EffectViewHolder holder, final int position) {
        holder.thumbnail.setImageResource(icons[position]);

        // Exceptions here are only printed, and binding continues with the listener and color
        // below.
        try {
            holder.thumbnail.setImageResource(icons[position]);
            // Both branches are needed because a recycled view keeps whatever visibility it had
            // last; the label is hidden only when the adapter position is 0.
            if (holder.getAdapterPosition() == 0)
                holder.label.setVisibility(View.GONE);
            else
                holder.label.setVisibility(View.VISIBLE);
            holder.label.setText(labels[position]);
        } catch (ArrayIndexOutOfBoundsException e) {
            e.printStackTrace();
        }
        catch (Exception e){
            e.printStackTrace();
        }

        // Each bind replaces the previous listener. The listener reads the adapter position when
        // tapped, not the position bound here.
        holder.thumbnail.setOnClickListener(view -> selectEffect(holder, view));


        // Runs on every bind, so after notifyDataSetChanged the previously selected label turns
        // white again.
        if (selectedIndex == position) {
            holder.label.setTextColor(context.getResources().getColor(R.color.pink));
        } else {
            holder.label.setTextColor(context.getResources().getColor(R.color.white));
        }
    }

    /**
     * For example, tapping position 3 picks effects[2], ACV_DANLAN, passes that filter to the
     * listener and shows the "Danlan" label in pink.
     */
    private void selectEffect(EffectViewHolder holder, View view) {
        // Negative adapter positions are ignored, leaving the filter and the highlight unchanged.
        if (holder.getAdapterPosition() >= 0) {
            // Position 0 is "None": a pass-through filter with the plain shaders
            if (holder.getAdapterPosition() == 0) {
                filter = new GPUImageFilter("" +
                        "attribute vec4 position;\n" +
                        "attribute vec4 inputTextureCoordinate;\n" +
                        " \n" +
                        "varying vec2 textureCoordinate;\n" +
                        " \n" +
                        "void main()\n" +
                        "{\n" +
                        "    gl_Position = position;\n" +
                        "    textureCoordinate = inputTextureCoordinate.xy;\n" +
                        "}",
                        "" +
                                "varying highp vec2 textureCoordinate;\n" +
                                " \n" +
                                "uniform sampler2D inputImageTexture;\n" +
                                " \n" +
                                "void main()\n" +
                                "{\n" +
                                "     gl_FragColor = texture2D(inputImageTexture, textureCoordinate);\n" +
                                "}");
            } else
                filter = FilterFactory.createFilter(context, effects[holder.getAdapterPosition() - 1]);
            filterView.onFilterSelected(filter);
            selectedIndex = holder.getAdapterPosition();
            // A full rebind is used because both the old and the new selected rows change color.
            notifyDataSetChanged();
        }
    }

    /**
     * Caches the thumbnail and label views, looked up once per inflated row.
     */
    class EffectViewHolder extends RecyclerView.ViewHolder {

        private TextView label;
        private ImageView thumbnail;

        EffectViewHolder(View v) {
            super(v);
            thumbnail = (ImageView) v.findViewById(R.id.civ_effects);
            label = (TextView) v.findViewById(R.id.teffect);

        }
    }
}
