/*
 * Feeds a list widget with one row per PhotoDirectory in the given list, reusing recycled row
 * views and loading each cover image through the Glide request manager it was given.
 */
package com.obvador.screenrecorder.easy.photopicker.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.RequestManager;
import com.obvador.screenrecorder.easy.R;
import com.obvador.screenrecorder.easy.photopicker.entity.PhotoDirectory;

import java.util.List;

/**
 * Rows of the directory popup: cover, name and photo count.
 */
public class DirectoryListAdapter extends BaseAdapter {
    private final RequestManager glide;
    /**
     * Kept as a raw list; getItem casts each element, so every element must be a PhotoDirectory.
     * The list is not copied.
     */
    private final List directories;

    public DirectoryListAdapter(RequestManager glide, List directories) {
        this.glide = glide;
        this.directories = directories;
    }

    @Override
    public int getCount() {
        return directories.size();
    }

    @Override
    public PhotoDirectory getItem(int position) {
        return (PhotoDirectory) directories.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Rows have no stable ids; the id is just the position.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled row is filled again below; only a missing one is inflated.
        if (convertView == null) {
            convertView = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.__picker_item_directory, parent, false);
        }
        // Name and count come from this directory; the count is the size of its photo list.
        PhotoDirectory directory = getItem(position);
        ImageView cover = (ImageView) convertView.findViewById(R.id.iv_dir_cover);
        // With no cover path, no load is started for this row.
        if (directory.getCoverPath() != null) {
            glide.load(directory.getCoverPath()).centerCrop().dontAnimate().into(cover);
        }
        ((TextView) convertView.findViewById(R.id.tv_dir_name)).setText(directory.getName());
        ((TextView) convertView.findViewById(R.id.tv_dir_count))
                .setText(String.valueOf(directory.getPhotos().size()));
        return convertView;
    }
}
