/*
 * Fills a RecyclerView of cards from a list of MoreGame entries, where each entry is either a
 * ready-made ad view or an app described by an icon, a name and a developer. For ad entries, the
 * card's contents are replaced with the ad view. For app entries, the card's image and text fields
 * are filled, and tapping the card opens the entry's link through AppManager. getItemViewType
 * keeps the two kinds of entry in separate holder pools.
 */
package com.zalletor.smartphone.ramoptimize.rambooster.master.adapter;

import android.content.Context;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.zalletor.smartphone.ramoptimize.rambooster.master.R;
import com.zalletor.smartphone.ramoptimize.rambooster.master.model.MoreGame;
import com.zalletor.smartphone.ramoptimize.rambooster.master.util.AppManager;

import java.util.ArrayList;

public class RVMoreAppsAdapter extends RecyclerView.Adapter<RVMoreAppsAdapter.ContentViewHolder>{

    private Context context;
    /**
     * Held by reference, not copied, so later changes the caller makes to it only show after a
     * notify call on this adapter.
     */
    private ArrayList<MoreGame> list;

    public RVMoreAppsAdapter(Context context, ArrayList<MoreGame> list) {
        this.context = context;
        this.list = list;
    }

    @Override
    public ContentViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.rv_more_apps_layout, parent, false);
        return new ContentViewHolder(v);
    }

    @Override
    public void onBindViewHolder(ContentViewHolder holder, int position) {

        if (list.get(position).getAdView() != null) {
            // Removes the card's own icon and text views so that only the ad view is shown inside
            // it.
            holder.cvApp.removeAllViews();
            holder.cvApp.addView(list.get(position).getAdView());
        }else {
            holder.ivIcon.setImageResource(list.get(position).getIcon());
            holder.tvName.setText(list.get(position).getName());
            holder.tvDev.setText(list.get(position).getDev());
            // The rating and price labels are the same fixed strings for every app entry.
            holder.tvRate.setText(context.getString(R.string.five_stars));
            holder.tvFree.setText(context.getString(R.string.free));

            // A new listener is set on each bind, replacing the one from the row's previous item,
            // and it opens the link for the position of this bind.
            holder.cvApp.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    AppManager.onClickApp(context, list.get(position).getLink());
                }
            });
        }
    }

    /**
     * Ad entries empty their card, so they get holders of their own that app entries never reuse.
     */
    @Override
    public int getItemViewType(int position) {
        return list.get(position).getAdView() != null ? 1 : 0;
    }

    @Override
    public int getItemCount() {
        // There is no null guard, so the list passed to the constructor must not be null.
        return list.size();
    }

    /**
     * Holder that only caches child views and is filled from outside; on ad rows the cached
     * children are no longer inside the card after the first bind.
     */
    public static class ContentViewHolder extends RecyclerView.ViewHolder {

        public ImageView ivIcon;
        public TextView tvName;
        public TextView tvDev;
        public TextView tvRate;
        public TextView tvFree;
        public CardView cvApp;

        public ContentViewHolder(View v) {
            super(v);
            ivIcon = (ImageView) v.findViewById(R.id.ivIcon);
            tvName = (TextView) v.findViewById(R.id.tvName);
            tvDev = (TextView) v.findViewById(R.id.tvDev);
            tvRate = (TextView) v.findViewById(R.id.tvRate);
            tvFree = (TextView) v.findViewById(R.id.tvFree);
            cvApp = (CardView) v.findViewById(R.id.cvApp);
        }
    }
}
