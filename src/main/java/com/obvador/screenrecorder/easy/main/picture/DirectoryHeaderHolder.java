/*
 * Header row at position 0 of the picture grid: it shows the current filter with its picture count
 * and opens a drop-down list of filters. The constructor finds the views, hides the divider,
 * builds the popup once and lets the select-dir view toggle it through DirectoryToggleListener.
 * bindSelectedDirectory reads the fragment's directoryItems and currentFilter, so real counts
 * appear only after buildDirectoryItems has run. A choice in the list goes to
 * DirectoryItemClickListener, which refilters the fragment.
 */
package com.obvador.screenrecorder.easy.main.picture;

import android.graphics.drawable.BitmapDrawable;
import android.support.v7.widget.ListPopupWindow;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.obvador.screenrecorder.easy.R;
import com.obvador.screenrecorder.easy.utils.RecorderUtils;

import java.util.Iterator;

public class DirectoryHeaderHolder extends RecyclerView.ViewHolder {
    final PictureAdapter adapter;
    View dividerView;
    ListPopupWindow listPopup;
    PictureListAdapter popupAdapter;
    View selectDirView;
    TextView selectDirNameView;

    public DirectoryHeaderHolder(PictureAdapter adapter, View view) {
        super(view);
        this.adapter = adapter;
        this.selectDirView = view.findViewById(R.id.durec_picture_list_select_dir);
        this.selectDirNameView = (TextView) view.findViewById(R.id.durec_picture_list_select_dir_name);
        this.dividerView = view.findViewById(R.id.durec_picture_list_divider);
        // The divider is visible only while the popup is open: the toggle listener raises it to 1
        // and the dismiss listener drops it back to 0.
        this.dividerView.setAlpha(0.0f);
        setupPopup();
        this.selectDirView.setOnClickListener(new DirectoryToggleListener(this, adapter));
    }

    public void bindSelectedDirectory() {
        // Stays 0 when no directory item has the current filter, for example while directoryItems
        // is still empty before the first load.
        int count = 0;
        Iterator iterator = this.adapter.fragment.directoryItems.iterator();
        while (iterator.hasNext()) {
            DirectoryItem directoryItem = (DirectoryItem) iterator.next();
            if (directoryItem.type == this.adapter.fragment.currentFilter) {
                count = directoryItem.count;
                break;
            }
        }
        this.selectDirNameView.setText(formatCountText(this.adapter.fragment.currentFilter, count));
    }

    /**
     * For ALL and ORIGIN, a count of 0 or 1 picks the singular string and anything higher picks
     * the plural one. EDIT always uses its plural string, and any other mode yields an empty
     * string.
     */
    String formatCountText(PictureMode type, int count) {
        String formattedString = "";
        String countStr = RecorderUtils.formatNumber(count);
        if (type == PictureMode.ALL) {
            return count <= 1 ? this.adapter.fragment.getString(R.string.durec_picture_list_count, new Object[]{countStr}) : this.adapter.fragment.getString(R.string.durec_picture_list_counts, new Object[]{countStr});
        } else {
            if (type == PictureMode.ORIGIN) {
                if (count <= 1) {
                    formattedString = this.adapter.fragment.getString(R.string.durec_picture_list_origin_count, new Object[]{countStr});
                } else {
                    formattedString = this.adapter.fragment.getString(R.string.durec_picture_list_origin_counts, new Object[]{countStr});
                }
            } else if (type == PictureMode.EDIT) {
                formattedString = this.adapter.fragment.getString(R.string.durec_picture_list_edit_counts, new Object[]{countStr});
            }
            return formattedString;
        }
    }

    /**
     * The null check keeps this to one popup per holder. The popup spans the full width and is
     * anchored to the divider, so the list opens right under the header row.
     */
    private void setupPopup() {
        if (this.listPopup == null) {
            this.popupAdapter = new PictureListAdapter(this);
            this.listPopup = new ListPopupWindow(this.adapter.fragment.getActivity());
            this.listPopup.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
            this.listPopup.setAnchorView(this.dividerView);
            this.listPopup.setAdapter(this.popupAdapter);
            this.listPopup.setModal(true);
            this.listPopup.setBackgroundDrawable(new BitmapDrawable());
            this.listPopup.setDropDownGravity(Gravity.BOTTOM);
            this.listPopup.setOnItemClickListener(new DirectoryItemClickListener(this));
            this.listPopup.setOnDismissListener(new DirectoryDismissListener(this));
        }
    }
}
