/*
 * Shows Quality options in a RecyclerView, ticks the selected one and reports taps on other
 * options to a listener. setQualities replaces the list and setSelectedQuality moves the tick,
 * each refreshing every row. A tap does not change selectedQuality itself, so the owner has to
 * call setSelectedQuality for the tick to move.
 */
package com.altevel.common_plugin.polsatsport.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.altevel.common_plugin.LayoutIds;
import com.altevel.common_plugin.ViewIds;
import com.altevel.common_plugin.polsatsport.views.IconCheckRelativeLayout;
import pl.prinodex.flexidata.quality.Quality;

import java.util.ArrayList;
import java.util.List;

public class QualityAdapter extends RecyclerView.Adapter<QualityAdapter.QualityViewHolder> {

    public ArrayList<Quality> qualities = new ArrayList<>();
    public Quality selectedQuality;
    public OnQualitySelectedListener listener;


    public QualityAdapter(Context context, OnQualitySelectedListener listener) {
        this.listener = listener;
    }

    @Override
    public void onBindViewHolder(QualityViewHolder holder, int position) {

        // Guards the get(0) below; getItemCount is 0 in this case, so rows are normally not bound
        // at all.
        if (qualities.isEmpty()) {
            return;
        }

        // With no selection set, the first quality counts as selected, which also keeps the name
        // comparisons below from dereferencing null.
        if (selectedQuality == null) {
            selectedQuality = qualities.get(0);
        }

        final Quality quality = qualities.get(position);
        holder.qualityText.setTextColor(0xFFFFFFFF);
        holder.qualityText.setText(quality.getName());

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Taps on the already selected quality are ignored; names are compared
                // case-sensitively here.
                if (selectedQuality != null && !selectedQuality.getName().equals(quality.getName())) {
                    listener.onQualitySelected(quality);
                }
            }
        });

        // The tick compares names ignoring case, so "HD" and "hd" both show it.
        holder.checkIcon.setVisibility(quality.getName().equalsIgnoreCase(selectedQuality.getName()) ? View.VISIBLE : View.INVISIBLE);
    }

    @Override
    public QualityViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new QualityViewHolder(
            LayoutInflater.from(parent.getContext()).inflate(LayoutIds.item_quality, parent, false));
    }

    public void setQualities(List<Quality> items) {
        qualities.clear();
        qualities.addAll(items);
        notifyDataSetChanged();
    }

    public void setSelectedQuality(Quality quality) {
        selectedQuality = quality;
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return qualities.size();
    }

    public class QualityViewHolder extends RecyclerView.ViewHolder {

        public IconCheckRelativeLayout checkIcon;
        public TextView qualityText;

        public QualityViewHolder(View itemView) {
            super(itemView);

            checkIcon = (IconCheckRelativeLayout) itemView.findViewById(ViewIds.ic_check);
            qualityText = (TextView) itemView.findViewById(ViewIds.tv_videoQuality);
        }

    }

    public interface OnQualitySelectedListener {
        void onQualitySelected(Quality quality);
    }
}
