/*
 * Decides what happens when a photo in the grid is checked or unchecked, based on the activity's
 * maxCount. When maxCount is above one, it updates the done button's enabled state and count text
 * and rejects selections over the limit. Otherwise the first check returns the selection and
 * finishes the activity.
 */
package com.obvador.screenrecorder.easy.main.picture.picker;

import android.widget.Toast;

import com.obvador.screenrecorder.easy.R;
import com.obvador.screenrecorder.easy.report.analytics.AnalyticsTracker;
import com.obvador.screenrecorder.easy.photopicker.entity.Photo;
import com.obvador.screenrecorder.easy.photopicker.listener.OnPhotoCheckListener;

import java.util.ArrayList;

class PickerSelectionListener implements OnPhotoCheckListener {
    final PhotoPickerActivity activity;

    PickerSelectionListener(final PhotoPickerActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onItemCheck(final int index, Photo photo, boolean remove, int selectCount) {
        if (activity.maxCount > 1) {
            // 多选
            activity.onSelectionChanged(remove);
            // selectCount arrives as the count before this change. For example, with 2 selected, a
            // new check gives 3 and an uncheck gives 1.
            selectCount = (selectCount + ((remove) ? -1 : 1));

            // 如果当前选中图片只有一张，则 disable 完成按钮
            activity.doneButton.setEnabled(selectCount > 1);

            if (selectCount > activity.maxCount) {
                Toast.makeText(activity.getContext(), activity.getString(R.string.__picker_over_max_count_tips, activity
                        .maxCount), Toast.LENGTH_LONG).show();
                // Returning false tells the caller to refuse the check, and the count text keeps
                // its previous value.
                return false;
            }
            activity.doneButton.setText(activity.getString(R.string.__picker_done_with_count, selectCount, activity
                    .maxCount));
        } else {
            // 单选.
            final ArrayList result = activity.pickerFragment.getAdapter().getSelectedPhotos();
            PhotoPickerActivity.returnSelectedPhotos(activity, result);
            activity.finish();

            AnalyticsTracker.getInstance().reportEvent("image_edit", "image_click", null);
        }
        return true;
    }
}
