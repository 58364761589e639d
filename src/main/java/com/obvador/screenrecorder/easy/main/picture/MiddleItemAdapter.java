/*
 * Builds and binds the rows that sit between stitched images, each holding two scissors groups, a
 * reset and a cancel control. Row creation inflates the middle-item layout and caches its controls
 * on a MiddleItemHolder. Binding gives all four buttons one shared MiddleClickListener, then shows
 * the first or second scissors group according to the state of the stitch item at the same
 * position in the activity's stitchItems list.
 */
package com.obvador.screenrecorder.easy.main.picture;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.obvador.screenrecorder.easy.R;
import com.obvador.screenrecorder.easy.main.picture.ui.ItemHolder;
import com.obvador.screenrecorder.easy.main.picture.ui.ItemHolderFactory;

class MiddleItemAdapter extends ItemHolderFactory {
    final PictureCompositionActivity activity;

    MiddleItemAdapter(PictureCompositionActivity activity) {
        this.activity = activity;
    }

    @Override
    public void bindItemHolder(ItemHolder holder, int position) {
        this.bindView((MiddleItemHolder)holder, position);
    }

    @Override
    public ItemHolder createItemHolder(ViewGroup parent, int viewType) {
        return this.createViewHolder(parent, viewType);
    }

    public MiddleItemHolder createViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.durec_longimage_middle_item, parent, false);
        MiddleItemHolder holder = new MiddleItemHolder(this.activity, itemView);
        holder.scissors1Container = itemView.findViewById(R.id.durec_stitch_scissors1_container);
        holder.scissors1Button = itemView.findViewById(R.id.durec_stitch_scissors1);
        holder.resetButton = itemView.findViewById(R.id.durec_stitch_reset);
        holder.scissors2Container = itemView.findViewById(R.id.durec_stitch_scissors2_container);
        holder.scissors2Button = itemView.findViewById(R.id.durec_stitch_scissors2);
        holder.cancelButton = itemView.findViewById(R.id.durec_stitch_cancel);
        return holder;
    }

    /**
     * A new listener is made on each bind so it refers to the holder being bound; position must be
     * a valid index into the activity's stitchItems.
     */
    public void bindView(MiddleItemHolder holder, int position) {
        MiddleClickListener clickListener = new MiddleClickListener(this.activity, holder);
        holder.scissors1Button.setOnClickListener(clickListener);
        holder.resetButton.setOnClickListener(clickListener);
        holder.scissors2Button.setOnClickListener(clickListener);
        holder.cancelButton.setOnClickListener(clickListener);
        StitchItem item = (StitchItem)this.activity.stitchItems.get(position);
        // State 0 shows the first scissors container and hides the second while keeping its space;
        // state 1 swaps them; any other state leaves the visibilities as the recycled view had
        // them.
        if(item.state == 0) {
            holder.scissors1Container.setVisibility(View.VISIBLE);
            holder.scissors2Container.setVisibility(View.INVISIBLE);
            // Reset appears only once a cut has been applied at this boundary.
            if(item.cutApplied) {
                holder.resetButton.setVisibility(View.VISIBLE);
            } else {
                holder.resetButton.setVisibility(View.INVISIBLE);
            }
        } else if(item.state == 1) {
            holder.scissors1Container.setVisibility(View.INVISIBLE);
            holder.scissors2Container.setVisibility(View.VISIBLE);
        }


    }

    @Override
    public int getCount() {
        return 0;
    }
}
