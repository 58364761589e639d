/*
 * Feeds the picture grid from the fragment's shownPictures. Position 0 is always view type 0, the
 * directory header, and every other position is a picture cell. The item count includes the
 * placeholder that filterPictures puts at index 0, so position 5 binds shownPictures.get(5) with
 * no offset.
 */
package com.obvador.screenrecorder.easy.main.picture;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.obvador.screenrecorder.easy.R;

class PictureAdapter extends RecyclerView.Adapter {
    final PictureListFragment fragment;

    PictureAdapter(PictureListFragment pictureListFragment) {
        this.fragment = pictureListFragment;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int type) {
        return type == 0 ? new DirectoryHeaderHolder(this, LayoutInflater.from(this.fragment.getContext()).inflate(R.layout.durec_picture_list_head_item, parent, false)) : new PictureViewHolder(this, LayoutInflater.from(this.fragment.getContext()).inflate(R.layout.durec_picture_list_item, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The header binds from the fragment's filter state, not from the placeholder item at
        // index 0.
        if (getItemViewType(position) == 0) {
            ((DirectoryHeaderHolder) holder).bindSelectedDirectory();
            return;
        }
        ((PictureViewHolder) holder).bind((PictureItem) this.fragment.shownPictures.get(position));
    }

    @Override
    public int getItemCount() {
        return this.fragment.shownPictures.size();
    }

    @Override
    public int getItemViewType(int position) {
        return position == 0 ? 0 : 1;
    }
}
