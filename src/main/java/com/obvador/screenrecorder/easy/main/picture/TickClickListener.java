/*
 * Toggles selection of the tapped picture and logs a check or uncheck event, then refreshes the
 * fragment's buttons and redraws the whole list so every order number follows the new selection
 * list.
 */
package com.obvador.screenrecorder.easy.main.picture;

import android.support.v7.widget.RecyclerView;
import android.view.View;

class TickClickListener implements View.OnClickListener {
    final PictureViewHolder holder;
    final PictureAdapter owner;

    TickClickListener(PictureViewHolder holder, PictureAdapter owner) {
        this.holder = holder;
        this.owner = owner;
    }

    @Override
    public void onClick(View view) {
        int position = this.holder.getAdapterPosition();
        // A holder no longer bound to a row skips the toggle, but the refresh below still runs.
        if(position != RecyclerView.NO_POSITION) {
            PictureItem item = (PictureItem)this.holder.owner.fragment.shownPictures.get(position);
            if(item.selected) {
                this.holder.deselect(item);
                this.holder.owner.fragment.logCheckboxCancel();
            } else {
                this.holder.select(item);
                this.holder.owner.fragment.logCheckboxClick();
            }
        }

        this.holder.owner.fragment.updateButtons();
        this.holder.owner.notifyDataSetChanged();
    }
}
