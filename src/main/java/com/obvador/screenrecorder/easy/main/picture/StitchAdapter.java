/*
 * Binds each stitch row: a range seek bar whose scope is the item's crop span, the item's bitmap
 * clipped by negative margins to that span, and a frame and margins chosen by whether the row is
 * first, last or in between. Slider enabling depends on the state of this item and of the one
 * above, so state 1 at a boundary unlocks the lines on both sides of it. When an item's view size
 * is not yet known, measuring is deferred to LayoutMeasureRunnable, which fills width, height and
 * the bottom lines for later binds.
 */
package com.obvador.screenrecorder.easy.main.picture;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.obvador.screenrecorder.easy.R;
import com.obvador.screenrecorder.easy.utils.Logger;
import com.obvador.screenrecorder.easy.main.picture.ui.ItemHolder;
import com.obvador.screenrecorder.easy.main.picture.ui.ItemHolderFactory;
import com.obvador.screenrecorder.easy.main.picture.ui.RangeSeekBar;

/**
 * Rows of the stitch screen, one per stitchItems entry.
 */
class StitchAdapter extends ItemHolderFactory {
    final PictureCompositionActivity activity;
    /**
     * Pixel size of 2 dp, computed on first use and then cached.
     */
    private int markerMargin = 0;

    StitchAdapter(PictureCompositionActivity activity) {
        this.activity = activity;
    }

    @Override
    public void bindItemHolder(ItemHolder holder, int position) {
        this.bindView((StitchViewHolder)holder, position);
    }

    @Override
    public ItemHolder createItemHolder(ViewGroup parent, int viewType) {
        return this.createViewHolder(parent, viewType);
    }

    public StitchViewHolder createViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.durec_snitch_item, parent, false);
        return new StitchViewHolder(this.activity, itemView);
    }

    public void bindView(StitchViewHolder holder, int position) {
        final StitchItem item = (StitchItem)this.activity.stitchItems.get(position);
        RangeSeekBar seekBar = holder.seekBar;
        seekBar.setOnSeekBarChangeListener(new SeekBarListener(this, item));
        // Scope is the visible crop height and line positions are made relative to cropTop, e.g.
        // cropTop 100, cropBottom 900 and savedTop 150 give scope 800 and a top line at 50.
        seekBar.setScopeHeight(item.cropBottom - item.cropTop);
        seekBar.setLinePositions(item.savedTop - item.cropTop, item.savedBottom - item.cropTop);
        this.bindSeekBar(seekBar, position);
        this.setFrameBackground(holder.frame, position);
        this.setMargins(seekBar, position);
        ImageView imageView = holder.imageView;
        imageView.setAdjustViewBounds(true);
        imageView.setImageBitmap(item.bitmap);
        // Width and height stay 0 until LayoutMeasureRunnable has run, so the first bind of an
        // item posts it instead of clipping.
        boolean measured = item.width != 0 && item.height != 0;
        if(measured) {
            ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams)imageView.getLayoutParams();
            // Negative margins pull the image up by cropTop and let it overflow below by the
            // cut-off height, e.g. height 1000 and cropBottom 900 give a bottom margin of -100.
            layoutParams.topMargin = -item.cropTop;
            layoutParams.bottomMargin = -(item.height - item.cropBottom);
            Logger.log(PictureCompositionActivity.LOG_TAG, "position:" + position);
            Logger.log(PictureCompositionActivity.LOG_TAG, "ivLp.topMargin:" + layoutParams.topMargin);
            Logger.log(PictureCompositionActivity.LOG_TAG, "ivLp.bottomMargin:" + layoutParams.bottomMargin);
            imageView.setLayoutParams(layoutParams);
        } else {
            imageView.post(new LayoutMeasureRunnable(this, item, imageView, position));
        }

    }

    /**
     * Row 0 follows only its own state, the last row only its predecessor's, and a middle row
     * splits: its bottom slider follows its own state and its top slider the previous row's.
     */
    private void bindSeekBar(RangeSeekBar seekBar, int position) {
        StitchItem item = (StitchItem)this.activity.stitchItems.get(position);
        StitchItem previous = null;
        if(position - 1 >= 0) {
            previous = (StitchItem)this.activity.stitchItems.get(position - 1);
        }

        if(position == 0) {
            if(item.state == 1) {
                seekBar.setTopSliderEnable(true);
                seekBar.setBottomSliderEnable(true);
            } else {
                seekBar.setTopSliderEnable(false);
                seekBar.setBottomSliderEnable(false);
            }
        } else if(position == this.activity.stitchItems.size() - 1) {
            if(previous != null && previous.state == 1) {
                seekBar.setTopSliderEnable(true);
                seekBar.setBottomSliderEnable(true);
            } else {
                seekBar.setTopSliderEnable(false);
                seekBar.setBottomSliderEnable(false);
            }
        } else {
            if(item.state == 1) {
                seekBar.setBottomSliderEnable(true);
            } else {
                seekBar.setBottomSliderEnable(false);
            }

            if(previous != null && previous.state == 1) {
                seekBar.setTopSliderEnable(true);
            } else {
                seekBar.setTopSliderEnable(false);
            }
        }

    }

    /**
     * Frame drawable by row place; a one-row list gets the top frame.
     */
    private void setFrameBackground(View frame, int position) {
        if(position == 0) {
            frame.setBackgroundResource(R.drawable.durec_stitch_item_top_frame);
        } else if(position == this.activity.stitchItems.size() - 1) {
            frame.setBackgroundResource(R.drawable.durec_stitch_item_bottom_frame);
        } else {
            frame.setBackgroundResource(R.drawable.durec_stitch_item_middle_frame);
        }

    }

    /**
     * Outer rows get a 2 dp gap on their outer edge only and inner rows get none, so neighbouring
     * rows meet.
     */
    private void setMargins(View view, int position) {
        ViewGroup.MarginLayoutParams layoutParams;
        if(this.markerMargin == 0) {
            this.markerMargin = RangeSeekBar.dpToPx(2);
        }

        if(position == 0) {
            layoutParams = (ViewGroup.MarginLayoutParams)view.getLayoutParams();
            layoutParams.bottomMargin = 0;
            layoutParams.topMargin = this.markerMargin;
            view.setLayoutParams(layoutParams);
        } else if(position == this.activity.stitchItems.size() - 1) {
            layoutParams = (ViewGroup.MarginLayoutParams)view.getLayoutParams();
            layoutParams.topMargin = 0;
            layoutParams.bottomMargin = this.markerMargin;
            view.setLayoutParams(layoutParams);
        } else {
            layoutParams = (ViewGroup.MarginLayoutParams)view.getLayoutParams();
            layoutParams.topMargin = 0;
            layoutParams.bottomMargin = 0;
            view.setLayoutParams(layoutParams);
        }

    }

    @Override
    public int getCount() {
        return this.activity.stitchItems.size();
    }
}
