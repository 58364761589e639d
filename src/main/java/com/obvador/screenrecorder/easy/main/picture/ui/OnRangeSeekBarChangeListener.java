/*
 * Receives RangeSeekBar slider press and release and clamped line positions. RangeSeekBar passes
 * fromUser as true in every call.
 */
package com.obvador.screenrecorder.easy.main.picture.ui;

public interface OnRangeSeekBarChangeListener {

    void onSliderTouched(boolean onTopSliderTouched, boolean touched);

    void onTopLineChanged(RangeSeekBar seekBar, int pos, boolean fromUser);

    void onBottomLineChanged(RangeSeekBar seekBar, int pos, boolean fromUser);
}
