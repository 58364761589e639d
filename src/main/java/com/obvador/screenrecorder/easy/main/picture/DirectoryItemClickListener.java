/*
 * Applies a filter chosen in the directory popup. The clicked position indexes the fragment's
 * directoryItems, the grid is refiltered to that item's mode, the popup closes, and one analytics
 * action is logged for each mode.
 */
package com.obvador.screenrecorder.easy.main.picture;

import android.view.View;
import android.widget.AdapterView;

class DirectoryItemClickListener implements AdapterView.OnItemClickListener {
    final DirectoryHeaderHolder holder;

    DirectoryItemClickListener(DirectoryHeaderHolder directoryHeaderHolder) {
        this.holder = directoryHeaderHolder;
    }

    @Override
    public void onItemClick(AdapterView parent, View view, int position, long id) {
        PictureMode type = ((DirectoryItem) this.holder.adapter.fragment.directoryItems.get(position)).type;
        // filterPictures also stores the mode as currentFilter, which the header shows when
        // rebound and which later reloads reapply.
        this.holder.adapter.fragment.filterPictures(type);
        this.holder.listPopup.dismiss();
        if (type == PictureMode.ALL) {
            this.holder.adapter.fragment.logAction("allscr_click");
        } else if (type == PictureMode.ORIGIN) {
            this.holder.adapter.fragment.logAction("originalscr_click");
        } else if (type == PictureMode.EDIT) {
            this.holder.adapter.fragment.logAction("editedscr_click");
        }
    }
}
