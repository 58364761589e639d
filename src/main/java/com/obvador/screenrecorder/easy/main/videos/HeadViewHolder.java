/*
 * Holds the header row at position 0 of the video list, which shows how many videos follow it. The
 * constructor gives the count text a fixed height and a bottom margin taken from dimension
 * resources. updateCount reads the adapter's item count each time the header is bound.
 */
package com.obvador.screenrecorder.easy.main.videos;

import android.content.res.Resources;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obvador.screenrecorder.easy.R;
import com.obvador.screenrecorder.easy.utils.RecorderUtils;

public class HeadViewHolder extends RecyclerView.ViewHolder {
    final VideoListAdapter adapter;
    TextView countView;

    public HeadViewHolder(VideoListAdapter adapter, View view) {
        super(view);

        this.adapter = adapter;
        countView = (TextView) view.findViewById(R.id.durec_head_item_count);
        Resources resources = adapter.activity.getResources();
        int height = resources.getDimensionPixelSize(R.dimen.durec_head_item_height);
        int margin = resources.getDimensionPixelSize(R.dimen.durec_local_video_item_margin);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, height);
        layoutParams.setMargins(0, 0, 0, margin);
        countView.setLayoutParams(layoutParams);
    }

    public void updateCount() {
        // The header takes one slot, so it is subtracted: 4 items give 3. Counts of 0 and 1 both
        // use the singular string, and larger counts use the plural.
        int count = adapter.getItemCount() - 1;
        String format = RecorderUtils.formatNumber(adapter.getItemCount() - 1);

        if (count <= 1) {
            countView.setText(adapter.activity.getString(R.string.durec_recorded_video_total_count, new Object[]{format}));
        } else {
            countView.setText(adapter.activity.getString(R.string.durec_recorded_video_total_counts, new Object[]{format}));
        }
    }
}
