/*
 * RecyclerView adapter base that interleaves native ad rows with a subclass's content rows.
 * Subclasses supply the content count, view types, holders and binding, all in content positions.
 * The final overrides translate adapter positions and insert an ad after every adInterval content
 * items. Ads apply only when the network was available at construction, the adsAllowed argument
 * was true and the config is enabled. Ad rows are inflated from item_admob_native_ad and filled by
 * NativeAdManager.
 */
package com.drabevik.photoframe.controller.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.drabevik.photoframe.controller.ads.NativeAdManager;
import com.drabevik.photoframe.util.AppUtil;
import com.rsnapp.garden_frame_photo.R;

public abstract class BaseNativeAdAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private AdConfig adConfig;
    private Context context;
    public final int defaultSpan = 5;
    // 333 marks a staggered grid, whose ad rows span all columns
    public int layoutMode = 111;
    protected RecyclerView.LayoutManager layoutManager;
    private boolean adsEnabled = false;
    private int displayMode = 1;

    public BaseNativeAdAdapter(Context context) {
        this(context, false);
    }

    public BaseNativeAdAdapter(Context context, boolean adsAllowed) {
        // The network is checked once, at construction, so later connectivity changes do not alter
        // the row layout.
        this.adsEnabled = AppUtil.isNetworkAvailable(context);
        this.context = context;
        this.adConfig = new AdConfig();
        this.adConfig.enabled = true;
        this.adConfig.adsAllowed = adsAllowed;
        // The default interval is 5; setAdInterval switches it to 8, and every count and position
        // mapping derives from it.
        this.adConfig.adInterval = 5;
        this.adConfig.owner = this;
    }

    public final void setAdInterval() {
        adConfig.adInterval = 8;
    }

    private int toContentPosition(int position) {
        // Subtracts the ad rows before a position: with interval 5, position 12 minus 13/6 = 2
        // gives content index 10.
        return adsEnabled && adConfig.adsAllowed && adConfig.enabled ? position - (position + 1) / (adConfig.adInterval + 1) : position;
    }

    private boolean isAdPosition(int position) {
        // With interval 5, ads sit at positions 5, 11, 17 and so on, one every sixth row.
        return (position + 1) % (adConfig.adInterval + 1) == 0;
    }

    @Override
    public final int getItemCount() {
        if (adsEnabled & adConfig.adsAllowed && adConfig.enabled) {
            int itemCount = getContentItemCount();
            // Adds one ad per full interval: 12 items with interval 5 give 14 rows with ads at 5
            // and 11, so a trailing partial interval gets no ad.
            return itemCount + (itemCount / adConfig.adInterval);
        } else {
            return getContentItemCount();
        }
    }


    protected abstract int getContentItemCount();


    protected abstract int getContentItemViewType(int position);


    // 900 is the view type of ad rows
    @Override
    public final int getItemViewType(int position) {
        if (adsEnabled && adConfig.adsAllowed && adConfig.enabled && isAdPosition(position)) {
            return 900;
        }
        return getContentItemViewType(toContentPosition(position));
    }


    protected abstract RecyclerView.ViewHolder createContentViewHolder(ViewGroup parent, int viewType);


    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Uses the same gating as getItemViewType, so type 900 inflates an ad layout only when ads
        // apply.
        if (adsEnabled && viewType == 900 && adConfig.adsAllowed && adConfig.enabled) {
            View view = LayoutInflater.from(context).inflate(R.layout.item_admob_native_ad, parent, false);
            return new AdViewHolder(view);
        }
        return createContentViewHolder(parent, viewType);
    }


    protected abstract void bindContentViewHolder(RecyclerView.ViewHolder viewHolder, int position);

    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        // Binding happens only while displayMode is 1.
        if (displayMode == 1) {
            if (adsEnabled && adConfig.adsAllowed && adConfig.enabled && getItemViewType(position) == 900) {
                if ((layoutMode == 333)) {
                    StaggeredGridLayoutManager.LayoutParams lp = (StaggeredGridLayoutManager.LayoutParams) viewHolder.itemView.getLayoutParams();
                    lp.setFullSpan(true);
                }
                AdViewHolder holder = (AdViewHolder) viewHolder;
                NativeAdManager adManager = NativeAdManager.getInstance();
                adManager.showNativeAd(context, holder.container, adManager.templateType);
            } else {
                // Content rows are bound with their ad-free index.
                bindContentViewHolder(viewHolder, toContentPosition(position));
            }
        }
    }

    @Override
    public final void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        // The layout manager is captured at attach time for subclasses to use.
        layoutManager = recyclerView.getLayoutManager();
    }


    static final class AdViewHolder extends RecyclerView.ViewHolder {
        LinearLayout container;

        AdViewHolder(View itemView) {
            super(itemView);
            // Container into which NativeAdManager places the ad view.
            container = itemView.findViewById(R.id.container);
        }
    }

    /**
     * Ad settings read on every position lookup; the constructor sets enabled to true.
     */
    static final class AdConfig {
        int adInterval;
        boolean adsAllowed;
        boolean enabled;
        RecyclerView.Adapter owner;

        private AdConfig() {
        }
    }


}
