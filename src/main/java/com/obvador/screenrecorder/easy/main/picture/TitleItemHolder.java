/*
 * Title row holder for a directory list entry: it keeps the count text view and fills it with text
 * the header holder formats from the item's type and count.
 */
package com.obvador.screenrecorder.easy.main.picture;

import android.view.View;
import android.widget.TextView;

import com.obvador.screenrecorder.easy.R;

class TitleItemHolder {
    final PictureListAdapter listAdapter;
    public TextView countView;

    public TitleItemHolder(PictureListAdapter listAdapter, View itemView) {
        this.listAdapter = listAdapter;
        this.countView = (TextView)itemView.findViewById(R.id.durec_head_item_count);
    }

    public void bind(DirectoryItem item) {
        this.countView.setText(this.listAdapter.headerHolder.formatCountText(item.type, item.count));
    }
}
