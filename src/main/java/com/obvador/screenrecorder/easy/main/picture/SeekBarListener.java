/*
 * Connects one row's range seek bar to its stitch item: line moves are stored as savedTop and
 * savedBottom, and releasing a slider reports a line-move event.
 */
package com.obvador.screenrecorder.easy.main.picture;

import com.obvador.screenrecorder.easy.main.picture.ui.OnRangeSeekBarChangeListener;
import com.obvador.screenrecorder.easy.main.picture.ui.RangeSeekBar;

class SeekBarListener implements OnRangeSeekBarChangeListener {
    final StitchItem item;
    final StitchAdapter adapter;

    SeekBarListener(StitchAdapter adapter, StitchItem item) {
        this.adapter = adapter;
        this.item = item;
    }

    @Override
    public void onSliderTouched(boolean topSlider, boolean touching) {
        // Releasing either slider reports a line move.
        if(!touching) {
            this.adapter.activity.reportLineMove();
        }

    }

    @Override
    public void onTopLineChanged(RangeSeekBar seekBar, int value, boolean fromUser) {
        // The bar reports values relative to the crop top, so cropTop is added back; StitchAdapter
        // subtracts it again when binding.
        this.item.savedTop = this.item.cropTop + value;
    }

    @Override
    public void onBottomLineChanged(RangeSeekBar seekBar, int value, boolean fromUser) {
        this.item.savedBottom = this.item.cropTop + value;
    }
}
