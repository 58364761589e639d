/*
 * Handles a tap on a row of the directory popup. It closes the popup, shows the chosen directory's
 * name in the fragment's label and in the activity's title view, and points the photo grid at that
 * directory.
 */
package com.obvador.screenrecorder.easy.main.picture.picker;

import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.obvador.screenrecorder.easy.R;
import com.obvador.screenrecorder.easy.photopicker.entity.PhotoDirectory;

class DirectorySelectListener implements AdapterView.OnItemClickListener {
    final PhotoPickerFragment fragment;

    DirectorySelectListener(final PhotoPickerFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onItemClick(final AdapterView adapterView, final View view, final int index, final long rowId) {
        fragment.directoryPopup.dismiss();

        // The row index is used directly in directories, so popup rows must keep the same order as
        // that list.
        PhotoDirectory directory = (PhotoDirectory) fragment.directories.get(index);
        fragment.dirNameView.setText(directory.getName());
        ((TextView) fragment.getActivity().getWindow().getDecorView().findViewById(R.id.__picker_title)).setText(directory
                .getName());

        fragment.adapter.setCurrentDirectoryIndex(index);
        fragment.adapter.notifyDataSetChanged();
    }
}
