package com.obvador.screenrecorder.easy.main.picture;

import android.view.View;

import com.obvador.screenrecorder.easy.main.picture.stitch.RecognizeCallback;
import com.obvador.screenrecorder.easy.main.picture.stitch.RecognizeResult;
import com.obvador.screenrecorder.easy.utils.Logger;
import com.obvador.screenrecorder.easy.utils.task.TaskExecutor;

/**
 * Buttons of the middle row at position p, the boundary between items p and p+1. The first
 * scissors enter cut mode there (item p gets state 1, which enables its bottom slider and the top
 * slider of item p+1) and start the overlap search; the second scissors apply the slider lines as
 * the new crop, cancel restores the lines, and reset shows both pictures whole again at that
 * boundary. The first item's top line and the last item's bottom line move with their boundary.
 */
class MiddleClickListener implements View.OnClickListener, RecognizeCallback {
    final PictureCompositionActivity activity;
    final MiddleItemHolder holder;
    /** Boundary the running recognition belongs to. */
    private int recognizePosition;

    MiddleClickListener(PictureCompositionActivity activity, MiddleItemHolder holder) {
        this.activity = activity;
        this.holder = holder;
    }

    @Override
    public void onClick(View view) {
        int position = this.holder.getPosition();
        StitchItem upper = (StitchItem) this.activity.stitchItems.get(position);
        if (view == this.holder.scissors1Button) {
            // One boundary at a time: a cut left open elsewhere is cancelled first.
            if (this.activity.selectedIndex != -1 && this.activity.selectedIndex != position) {
                endCut(this.activity.selectedIndex, false);
            }
            upper.state = 1;
            this.activity.selectedIndex = position;
            this.activity.reportCutStart();
            StitchItem lower = (StitchItem) this.activity.stitchItems.get(position + 1);
            this.recognizePosition = position;
            this.activity.recognizeTask = this.activity.recognizer.recognize(upper.bitmap, lower.bitmap, this);
            TaskExecutor.execute(this.activity.recognizeTask);
        } else if (view == this.holder.scissors2Button) {
            endCut(position, true);
            upper.cutApplied = true;
            this.activity.reportCutFinish();
        } else if (view == this.holder.cancelButton) {
            endCut(position, false);
            this.activity.reportCutCancel();
        } else if (view == this.holder.resetButton) {
            StitchItem lower = (StitchItem) this.activity.stitchItems.get(position + 1);
            upper.cropBottom = upper.savedBottom = upper.height;
            lower.cropTop = lower.savedTop = 0;
            if (position == 0) {
                upper.cropTop = upper.savedTop = 0;
            }
            if (position + 1 == this.activity.stitchItems.size() - 1) {
                lower.cropBottom = lower.savedBottom = lower.height;
            }
            upper.cutApplied = false;
            this.activity.reportCutReset();
        }
        this.activity.stitchAdapter.notifyDataSetChanged();
    }

    /**
     * Leaves cut mode on boundary position: with apply the lines become the crop, otherwise the
     * lines go back to the crop.
     */
    private void endCut(int position, boolean apply) {
        if (this.activity.recognizeTask != null) {
            this.activity.recognizeTask.cancel();
            this.activity.recognizeTask = null;
        }
        StitchItem upper = (StitchItem) this.activity.stitchItems.get(position);
        StitchItem lower = (StitchItem) this.activity.stitchItems.get(position + 1);
        boolean first = position == 0;
        boolean last = position + 1 == this.activity.stitchItems.size() - 1;
        if (apply) {
            upper.cropBottom = upper.savedBottom;
            lower.cropTop = lower.savedTop;
            if (first) upper.cropTop = upper.savedTop;
            if (last) lower.cropBottom = lower.savedBottom;
        } else {
            upper.savedBottom = upper.cropBottom;
            lower.savedTop = lower.cropTop;
            if (first) upper.savedTop = upper.cropTop;
            if (last) lower.savedBottom = lower.cropBottom;
        }
        upper.state = 0;
        this.activity.selectedIndex = -1;
    }

    /**
     * Moves the two lines of the boundary onto the found overlap, converting bitmap rows to view
     * rows. Ignored when that boundary has left cut mode meanwhile.
     */
    @Override
    public void onResult(RecognizeResult result) {
        int position = this.recognizePosition;
        if (this.activity.selectedIndex != position) {
            return;
        }
        StitchItem upper = (StitchItem) this.activity.stitchItems.get(position);
        StitchItem lower = (StitchItem) this.activity.stitchItems.get(position + 1);
        upper.savedBottom = Math.round(result.posA * upper.scaleRatio);
        lower.savedTop = Math.round(result.posB * lower.scaleRatio);
        this.activity.stitchAdapter.notifyDataSetChanged();
    }

    @Override
    public void onFailure() {
        Logger.log(PictureCompositionActivity.LOG_TAG, "no overlap found");
    }

    @Override
    public void onCancel() {
        Logger.log(PictureCompositionActivity.LOG_TAG, "recognition cancelled");
    }
}
