/*
 * Caches the icon, the label and the clickable layout of one share grid cell, so ShareAdapter can
 * fill them on each bind without looking the views up again.
 */
package com.obvador.screenrecorder.easy.main.share;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.obvador.screenrecorder.easy.R;

class ShareViewHolder extends RecyclerView.ViewHolder {
    final ShareActivity activity;
    ImageView iconView;
    TextView labelView;
    View itemLayout;

    public ShareViewHolder(ShareActivity activity, View itemView) {
        super(itemView);
        this.activity = activity;
        // itemLayout, not the whole item view, is the view that ShareAdapter gives the click
        // listener.
        itemLayout = itemView.findViewById(R.id.durec_share_item_layout);
        iconView = (ImageView) itemView.findViewById(R.id.durec_share_icon);
        labelView = (TextView) itemView.findViewById(R.id.durec_share_label);
    }
}
