package com.obvador.screenrecorder.easy.main.picture;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import java.util.Iterator;

/**
 * Handles two actions: clearing the whole selection, or dropping one selected picture by its path.
 */
class PictureBroadcastReceiver extends BroadcastReceiver {
    final PictureListFragment fragment;

    PictureBroadcastReceiver(PictureListFragment pictureListFragment) {
        this.fragment = pictureListFragment;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (this.fragment.isAdded()) {
            PictureItem pictureItem;
            String action = intent.getAction();
            if (TextUtils.equals(action, "com.obvador.screenrecorder.easy.action.CLEAR_BTN_STATE")) {
                // Flags are reset before the selection is cleared, because the loop matches shown
                // items by id against the selection.
                if (this.fragment.shownPictures != null && this.fragment.selectedPictures != null) {
                    Iterator it = this.fragment.shownPictures.iterator();
                    while (it.hasNext()) {
                        PictureItem pictureItem2 = (PictureItem) it.next();
                        Iterator it2 = this.fragment.selectedPictures.iterator();
                        while (it2.hasNext()) {
                            if (pictureItem2.getId() == ((PictureItem) it2.next()).getId()) {
                                pictureItem2.selected = false;
                                break;
                            }
                        }
                    }
                    this.fragment.selectedPictures.clear();
                    this.fragment.updateButtons();
                    // Redraws the unflagged items and reapplies the empty or normal state.
                    this.fragment.refreshAdapter();
                }
            } else if (TextUtils.equals(action, "com.obvador.screenrecorder.easy.action.UPDATE_BTN_STATE")) {
                // Only the first selected item whose path equals the extra is removed; a missing
                // extra matches only an item with a null path. The reload then drops the deleted
                // picture and brings the flags and buttons in line with the selection left.
                String stringExtra = intent.getStringExtra("path");
                if (this.fragment.selectedPictures != null) {
                    pictureItem = null;
                    Iterator it3 = this.fragment.selectedPictures.iterator();
                    while (it3.hasNext()) {
                        PictureItem candidate = (PictureItem) it3.next();
                        if (TextUtils.equals(stringExtra, candidate.getPath())) {
                            pictureItem = candidate;
                            break;
                        }
                    }
                    if (pictureItem != null) {
                        this.fragment.selectedPictures.remove(pictureItem);
                    }
                    this.fragment.loadPictures();
                }
            }
        }
    }
}
