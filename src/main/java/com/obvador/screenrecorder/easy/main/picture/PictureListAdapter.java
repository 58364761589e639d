/*
 * List adapter over the fragment's directory items, reached through the header holder's adapter,
 * with one title row per directory. Rows are recycled: a new view gets a TitleItemHolder stored in
 * its tag, a reused view gets its holder back from the tag, and either way the holder is rebound
 * to the item at that position.
 */
package com.obvador.screenrecorder.easy.main.picture;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.obvador.screenrecorder.easy.R;

class PictureListAdapter extends BaseAdapter {
    final DirectoryHeaderHolder headerHolder;

    PictureListAdapter(DirectoryHeaderHolder headerHolder) {
        this.headerHolder = headerHolder;
    }

    @Override
    public int getCount() {
        return this.headerHolder.adapter.fragment.directoryItems.size();
    }

    @Override
    public Object getItem(int position) {
        return this.getDirectoryItem(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids come from the item's hashCode rather than from its position.
        return (long)((DirectoryItem)this.headerHolder.adapter.fragment.directoryItems.get(position)).hashCode();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TitleItemHolder itemHolder;
        // A null convertView means there is nothing to recycle, so a new row is inflated and its
        // holder is tagged onto it.
        if(convertView == null) {
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.durec_picture_list_title_list_item, parent, false);
            itemHolder = new TitleItemHolder(this, convertView);
            convertView.setTag(itemHolder);
        } else {
            itemHolder = (TitleItemHolder)convertView.getTag();
        }

        itemHolder.bind((DirectoryItem)this.headerHolder.adapter.fragment.directoryItems.get(position));
        return convertView;
    }

    public DirectoryItem getDirectoryItem(int position) {
        return (DirectoryItem)this.headerHolder.adapter.fragment.directoryItems.get(position);
    }
}
