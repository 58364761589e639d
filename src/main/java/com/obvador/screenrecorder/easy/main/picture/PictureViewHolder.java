/*
 * Grid cell for one picture: it sizes the image to the fragment's item dimensions, loads the
 * picture with Glide, and shows its 1-based order in the fragment's selection list when selected.
 * The tick toggles selection through TickClickListener and tapping the image opens the pager
 * through PickerOpenListener; select and deselect keep the item's flag and the fragment's
 * selectedPictures list in step.
 */
package com.obvador.screenrecorder.easy.main.picture;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.obvador.screenrecorder.easy.R;

import java.util.Iterator;

public class PictureViewHolder extends RecyclerView.ViewHolder {
    ImageView imageView;
    TextView orderView;
    View tickView;
    final PictureAdapter owner;

    public PictureViewHolder(PictureAdapter owner, View itemView) {
        super(itemView);
        this.owner = owner;
        this.imageView = (ImageView)itemView.findViewById(R.id.durec_picture_list_image);
        ViewGroup.LayoutParams layoutParams = this.imageView.getLayoutParams();
        layoutParams.width = owner.fragment.itemWidth;
        layoutParams.height = owner.fragment.itemHeight;
        this.imageView.setLayoutParams(layoutParams);
        this.orderView = (TextView)itemView.findViewById(R.id.durec_picture_list_order);
        this.tickView = itemView.findViewById(R.id.durec_picture_list_tick);
        this.tickView.setOnClickListener(new TickClickListener(this, owner));
        this.imageView.setOnClickListener(new PickerOpenListener(this, owner));
    }

    public void bind(PictureItem item) {
        // Glide is only started while the fragment is attached, since it needs the fragment's
        // context.
        if(this.owner.fragment.isAdded()) {
            Glide.with(this.owner.fragment.getContext()).load(item.getPath()).centerCrop().into(this.imageView);
        }

        if(item.selected) {
            this.orderView.setSelected(true);
            // Order numbers follow the selection list: the first picked item shows 1, the third
            // shows 3.
            this.orderView.setText(String.valueOf(this.owner.fragment.selectedPictures.indexOf(item) + 1));
        } else {
            this.orderView.setSelected(false);
            this.orderView.setText("");
        }

    }

    void select(PictureItem item) {
        item.selected = true;
        this.owner.fragment.selectedPictures.add(item);
    }

    final void deselect(PictureItem item) {
        item.selected = false;
        Iterator iterator = this.owner.fragment.selectedPictures.iterator();

        // Removal matches by id rather than identity, so another PictureItem object for the same
        // picture is also removed; only the first match goes.
        PictureItem found = null;
        while(iterator.hasNext()) {
            PictureItem candidate = (PictureItem)iterator.next();
            if(candidate.getId() == item.getId()) {
                found = candidate;
                break;
            }
        }

        if(found != null) {
            this.owner.fragment.selectedPictures.remove(found);
        }

    }
}
