/*
 * Handles the two local broadcasts the fragment registers for, and does nothing unless the
 * fragment is added. The clear action unmarks every shown picture found in the selection, matching
 * by id, empties the selection and refreshes the buttons and grid. The update action removes one
 * selected picture by path and reloads the whole list.
 */
package com.obvador.screenrecorder.easy.main.picture;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import java.util.Iterator;

class PictureBroadcastReceiver extends BroadcastReceiver {
    final PictureListFragment fragment;

    PictureBroadcastReceiver(PictureListFragment pictureListFragment) {
        this.fragment = pictureListFragment;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // updateButtons calls getString, which needs the fragment attached to its activity.
        if (this.fragment.isAdded()) {
            PictureItem found;
            String action = intent.getAction();
            if (TextUtils.equals(action, "com.obvador.screenrecorder.easy.action.CLEAR_BTN_STATE")) {
                // If either list is null, the broadcast is ignored and the buttons are not updated
                // either.
                if (this.fragment.shownPictures != null && this.fragment.selectedPictures != null) {
                    Iterator shownIterator = this.fragment.shownPictures.iterator();
                    while (shownIterator.hasNext()) {
                        PictureItem shownItem = (PictureItem) shownIterator.next();
                        Iterator selectedIterator = this.fragment.selectedPictures.iterator();
                        while (selectedIterator.hasNext()) {
                            // Ids are compared because each load creates new PictureItem objects,
                            // while the selection may still hold items from an earlier load.
                            if (shownItem.getId() == ((PictureItem) selectedIterator.next()).getId()) {
                                shownItem.selected = false;
                                break;
                            }
                        }
                    }
                    // The selection is emptied only after the loop, because the loop needs it to
                    // find the flags to clear.
                    this.fragment.selectedPictures.clear();
                    this.fragment.updateButtons();
                    this.fragment.refreshAdapter();
                }
            } else if (TextUtils.equals(action, "com.obvador.screenrecorder.easy.action.UPDATE_BTN_STATE")) {
                // Only the first selected item whose path equals the extra is removed; a missing
                // extra matches only an item with a null path. The reload then drops the deleted
                // picture and brings the flags and buttons in line with the selection left.
                String path = intent.getStringExtra("path");
                if (this.fragment.selectedPictures != null) {
                    found = null;
                    Iterator selectedIterator = this.fragment.selectedPictures.iterator();
                    while (selectedIterator.hasNext()) {
                        PictureItem candidate = (PictureItem) selectedIterator.next();
                        if (TextUtils.equals(path, candidate.getPath())) {
                            found = candidate;
                            break;
                        }
                    }
                    if (found != null) {
                        this.fragment.selectedPictures.remove(found);
                    }
                    // The reload runs even when no selected item matched the path.
                    this.fragment.loadPictures();
                }
            }
        }
    }
}
