/*
 * Supplies font-chooser rows from a list of names, each shown in its own typeface fetched from
 * FontProvider by that name. Positions index the given list directly.
 */
package com.telrania.vehiclephotoframes.TextSticker;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.List;

/**
 * Rows of the font chooser: each font name written in its own font.
 */
public class FontAdapter extends BaseAdapter {

    private final LayoutInflater inflater;
    private final List<String> fontNames;
    private final FontProvider fontProvider;

    public FontAdapter(Context context, List<String> fontNames, FontProvider fontProvider) {
        this.inflater = LayoutInflater.from(context);
        this.fontNames = fontNames;
        this.fontProvider = fontProvider;
    }

    @Override
    public int getCount() {
        return fontNames.size();
    }

    @Override
    public String getItem(int position) {
        return fontNames.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position serves as the id, so an id names the same font only while the list keeps
        // its order.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // The platform one-line layout has a TextView as its root, which makes the cast hold for
        // fresh and recycled rows.
        TextView row = (TextView) (convertView != null ? convertView
                : inflater.inflate(android.R.layout.simple_list_item_1, parent, false));
        String name = getItem(position);
        row.setText(name);
        // FontProvider loads each typeface from assets once and keeps it, so rows shown again
        // reuse it.
        row.setTypeface(fontProvider.getTypeface(name));
        return row;
    }
}
