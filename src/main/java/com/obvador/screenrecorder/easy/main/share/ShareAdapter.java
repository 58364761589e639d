/*
 * Shows each entry of ShareActivity.shareTargets as an icon-and-label cell, with a click listener
 * tied to that entry. All item data is read from the activity's list at bind time, and the views
 * of each cell are cached in ShareViewHolder.
 */
package com.obvador.screenrecorder.easy.main.share;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.obvador.screenrecorder.easy.R;

/**
 * Grid adapter over the activity's shareTargets. The overrides forward to the typed create and
 * bind methods below.
 */
class ShareAdapter extends RecyclerView.Adapter {

    final ShareActivity activity;

    ShareAdapter(ShareActivity activity) {
        this.activity = activity;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createShareViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindShareViewHolder((ShareViewHolder) holder, position);
    }

    public ShareViewHolder createShareViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because the RecyclerView adds the item view itself.
        return new ShareViewHolder(activity, LayoutInflater.from(parent.getContext()).inflate(R.layout.durec_share_item_layout, parent, false));
    }

    public void bindShareViewHolder(ShareViewHolder holder, int position) {
        ShareTarget target = (ShareTarget) activity.shareTargets.get(position);
        holder.labelView.setText(target.label);
        holder.iconView.setImageDrawable(target.icon);
        // A new listener is set on every bind, so a recycled cell always shares to the target now
        // shown at that position.
        holder.itemLayout.setOnClickListener(new ShareItemClickListener(this, target));
    }

    @Override
    public int getItemCount() {
        // Reads the activity's list on every call, so that list must exist before the adapter is
        // attached.
        return activity.shareTargets.size();
    }

}
