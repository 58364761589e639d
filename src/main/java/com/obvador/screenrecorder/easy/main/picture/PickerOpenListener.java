/*
 * Opens the photo pager on a tapped picture: it collects the paths of all shown pictures, skipping
 * null items and empty paths, starts the pager at the tapped item, then logs the preview.
 */
package com.obvador.screenrecorder.easy.main.picture;

import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;

import com.obvador.screenrecorder.easy.main.picture.picker.PhotoPagerIntents;

import java.util.ArrayList;
import java.util.Iterator;

class PickerOpenListener implements View.OnClickListener {
    final PictureViewHolder holder;
    final PictureAdapter owner;


    PickerOpenListener(PictureViewHolder holder, PictureAdapter owner) {
        this.holder = holder;
        this.owner = owner;
    }

    @Override
    public void onClick(View view) {
        int position = this.holder.getAdapterPosition();
        // NO_POSITION means the holder is no longer bound to an adapter row, for example during
        // removal, so the tap is ignored.
        if(position != RecyclerView.NO_POSITION) {
            ArrayList paths = new ArrayList();
            Iterator iterator = this.holder.owner.fragment.shownPictures.iterator();

            while(iterator.hasNext()) {
                PictureItem item = (PictureItem)iterator.next();
                if(item != null && !TextUtils.isEmpty(item.getPath())) {
                    paths.add(item.getPath());
                }
            }

            // the first list position is not a picture, so the index is shifted by one
            if(paths.size() > 0) {
                // Example: a tap at adapter position 3 opens the pager on index 2, and position 0
                // is clamped to 0.
                PhotoPagerIntents.newBuilder().setPhotos(paths).setCurrentItem(position > 0 ? position - 1 : 0).launch(this.holder.owner.fragment.getActivity());
                this.holder.owner.fragment.logPreviewClick();
            }
        }

    }
}
