/*
 * Receives the loaded photo directories and copies them into the fragment's shared directories
 * list, replacing its old contents. It then refreshes both adapters built on that list and resizes
 * the directory popup.
 */
package com.obvador.screenrecorder.easy.main.picture.picker;

import com.obvador.screenrecorder.easy.photopicker.utils.PhotoDirectoriesCallback;

import java.util.List;

class DirectoryLoadListener implements PhotoDirectoriesCallback {
    final PhotoPickerFragment fragment;

    DirectoryLoadListener(final PhotoPickerFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onDirectoriesLoaded(List result) {
        fragment.directories.clear();
        fragment.directories.addAll(result);
        fragment.adapter.notifyDataSetChanged();
        fragment.directoryAdapter.notifyDataSetChanged(); // 刷新目录列表
        fragment.updateDirectoryHeight();
    }
}
