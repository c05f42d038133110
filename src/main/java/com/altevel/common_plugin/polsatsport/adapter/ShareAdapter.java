/*
 * Lists share targets as icon and title rows and passes the tapped ArticleItem with the current
 * share URL to a listener. setData loads items and URL together from a ShareData. One
 * lastClickTime is shared by all rows, so the debounce spans the whole list rather than each row.
 */
package com.altevel.common_plugin.polsatsport.adapter;

import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.altevel.common_plugin.LayoutIds;
import com.altevel.common_plugin.ViewIds;
import com.altevel.common_plugin.polsatsport.data.article.ArticleItem;

import java.util.ArrayList;

public class ShareAdapter extends RecyclerView.Adapter<ShareAdapter.ShareViewHolder> {

    public OnShareClickListener listener;
    /**
     * Starts at construction time, so a tap within 300 ms of creating the adapter is dropped too.
     */
    public long lastClickTime = System.currentTimeMillis();
    public ArrayList<ArticleItem> items = new ArrayList<>();
    /**
     * Read when a click happens, not at bind time, so rows bound before the latest setData still
     * send its URL.
     */
    public String shareUrl = "";


    public ShareAdapter(OnShareClickListener listener) {
        this.listener = listener;
    }

    @Override
    public void onBindViewHolder(ShareViewHolder holder, int position) {
        ArticleItem item = items.get(position);
        holder.icon.setImageDrawable(item.getIcon());
        holder.title.setText(item.getTitle());

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Log.d("Share Click", "Share Click " + shareUrl);
                long now = System.currentTimeMillis();
                // ignore clicks that follow the previous one within 300 ms
                if (now - lastClickTime < 300) {
                    return;
                }
                // Only accepted clicks move the mark: taps at 1000, 1200 and 1350 ms after
                // creation send at 1000 and 1350, since 1200 is within 300 of 1000 and 1350 is
                // not.
                lastClickTime = now;
                listener.onShare(item, shareUrl);

            }
        });
    }

    @Override
    public ShareViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ShareViewHolder(
            LayoutInflater.from(parent.getContext()).inflate(LayoutIds.item_app_share, parent, false));
    }

    public void setData(ShareData shareData) {
        items.clear();
        // addAll throws NullPointerException if getItems returns null.
        items.addAll(shareData.getItems());
        notifyDataSetChanged();
        shareUrl = shareData.getUrl();
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    /**
     * Pairs the URL to share with the targets to show for it.
     */
    public static class ShareData {
        public String url;
        public ArrayList<ArticleItem> items;

        public ShareData(String url, ArrayList<ArticleItem> items) {
            this.url = url;
            this.items = items;
        }

        public ArrayList<ArticleItem> getItems() {
            return items;
        }

        public String getUrl() {
            return url;
        }
    }

    public class ShareViewHolder extends RecyclerView.ViewHolder {

        public ImageView icon;
        public TextView title;

        public ShareViewHolder(View itemView) {
            super(itemView);

            icon = (ImageView) itemView.findViewById(ViewIds.iv_app);
            title = (TextView) itemView.findViewById(ViewIds.tv_app);
        }


    }

    public interface OnShareClickListener {
        void onShare(ArticleItem shareItem, String url);
    }
}
