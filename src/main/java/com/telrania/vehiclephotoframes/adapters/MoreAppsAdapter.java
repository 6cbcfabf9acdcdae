/*
 * Binds a list of MoreApp entries into rows of the layout passed in, showing each title and
 * loading each icon from its URL with Picasso. Tapping a row hands that entry's URL to the
 * LinkListener, which decides how to open it.
 */
package com.telrania.vehiclephotoframes.adapters;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.telrania.vehiclephotoframes.R;
import com.telrania.vehiclephotoframes.models.MoreApp;
import com.telrania.vehiclephotoframes.listeners.LinkListener;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

public class MoreAppsAdapter extends RecyclerView.Adapter<MoreAppsAdapter.MoreAppsViewHolder> {

    private LayoutInflater inflater;
    private Context context;
    /**
     * Kept by reference, so the number of rows follows the list's size at each getItemCount call.
     */
    private ArrayList<MoreApp> items;
    /**
     * Inflated for every row; it must contain the llExit, ivExit and tvExit views that
     * MoreAppsViewHolder looks up.
     */
    private int layoutRes;
    private LinkListener linkListener;

    public MoreAppsAdapter(LayoutInflater inflater, int layoutRes, ArrayList<MoreApp> items, Context context, LinkListener linkListener) {
        this.inflater = inflater;
        this.layoutRes = layoutRes;
        this.items = items;
        this.context = context;
        this.linkListener = linkListener;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public MoreAppsViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new MoreAppsViewHolder(inflater.inflate(layoutRes, parent, false));
    }

    @Override
    public void onBindViewHolder(final MoreAppsViewHolder holder, int position) {
        if (items.size() > 0) {
            // Picasso loads asynchronously into the ImageView, so the icon can appear after
            // binding returns.
            Picasso.get().load(items.get(position).getIconUrl()).
                    into(holder.icon);

            holder.title.setText(items.get(position).getTitle());

            // Each time a recycled holder is bound, a new listener replaces the previous one.
            holder.container.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The entry is looked up by adapter position when clicked, not by the position
                    // captured at bind time.
                    String link = items.get(holder.getAdapterPosition()).getUrl();
                    linkListener.openUrl(link);
                }
            });
        }
    }

    class MoreAppsViewHolder extends RecyclerView.ViewHolder {

        private LinearLayout container;
        private ImageView icon;
        private TextView title;

        MoreAppsViewHolder(View v) {
            super(v);

            container = (LinearLayout) v.findViewById(R.id.llExit);
            icon = (ImageView) v.findViewById(R.id.ivExit);
            title = (TextView) v.findViewById(R.id.tvExit);
        }
    }
}
