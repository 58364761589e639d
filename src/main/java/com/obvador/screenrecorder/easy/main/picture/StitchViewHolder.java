/*
 * Holds one stitch row's range seek bar, image view and the frame around the image, looked up once
 * when the row is created so StitchAdapter can rebind them without searching the layout again.
 */
package com.obvador.screenrecorder.easy.main.picture;

import android.view.View;
import android.widget.ImageView;

import com.obvador.screenrecorder.easy.R;
import com.obvador.screenrecorder.easy.main.picture.ui.ItemHolder;
import com.obvador.screenrecorder.easy.main.picture.ui.RangeSeekBar;

class StitchViewHolder extends ItemHolder {
    final PictureCompositionActivity activity;
    RangeSeekBar seekBar;
    ImageView imageView;
    View frame;

    StitchViewHolder(PictureCompositionActivity activity, View itemView) {
        super(itemView);
        this.activity = activity;
        this.seekBar = (RangeSeekBar)itemView.findViewById(R.id.snitch_rangeseekbar);
        this.imageView = (ImageView)itemView.findViewById(R.id.snitch_imageview);
        this.frame = itemView.findViewById(R.id.snitch_imageview_frame);
    }
}
