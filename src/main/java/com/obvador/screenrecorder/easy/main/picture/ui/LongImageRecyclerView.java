/*
 * A RecyclerView whose layout manager and adapter can only be installed through setupAdapter. That
 * method wires a vertical LinearLayoutManager and a LongImageEntryAdapter built from two holder
 * factories, while the public setters are overridden to do nothing.
 */
package com.obvador.screenrecorder.easy.main.picture.ui;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;

import java.util.List;

public class LongImageRecyclerView extends RecyclerView {

    public LongImageRecyclerView(Context context) {
        this(context, null);
    }

    public LongImageRecyclerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LongImageRecyclerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Ignores outside calls; setupAdapter reaches the superclass version directly.
     */
    @Override
    @Deprecated
    public void setLayoutManager(RecyclerView.LayoutManager layout) {

    }

    @Override
    @Deprecated
    public void setAdapter(RecyclerView.Adapter adapter) {

    }

    public LongImageEntryAdapter setupAdapter(ItemHolderFactory itemHolderFactory,
                                              ItemHolderFactory middleHolderFactory, List datas) {
        super.setLayoutManager(new LinearLayoutManager(getContext()));
        LongImageEntryAdapter adapter = new LongImageEntryAdapter(this, itemHolderFactory, middleHolderFactory);
        super.setAdapter(adapter);
        // A null animator turns off item change animations for this list.
        setItemAnimator(null);
        return adapter;
    }
}
