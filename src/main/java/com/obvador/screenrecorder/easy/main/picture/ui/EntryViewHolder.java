/*
 * Holds the views of one list entry: an outer container, a slot for the main item view, a slot for
 * the optional middle view, and a spacer view. It also keeps the ItemHolders placed in those
 * slots. LongImageEntryAdapter.createEntryHolder fills every public field after construction.
 */
package com.obvador.screenrecorder.easy.main.picture.ui;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

public class EntryViewHolder extends RecyclerView.ViewHolder {

    final LongImageRecyclerView recyclerView;

    public ViewGroup containerView;
    public ViewGroup itemContainer;
    public ViewGroup middleContainer;
    public View emptySpace;

    /**
     * middleHolder stays null when the adapter has no middle factory.
     */
    public ItemHolder itemHolder;
    public ItemHolder middleHolder;

    public EntryViewHolder(LongImageRecyclerView recyclerView, View itemView) {
        super(itemView);
        this.recyclerView = recyclerView;
    }
}
