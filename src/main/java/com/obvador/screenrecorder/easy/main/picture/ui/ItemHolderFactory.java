/*
 * Contract the entry adapter uses to get the item count, create ItemHolders for a view type, and
 * bind a holder to a position.
 */
package com.obvador.screenrecorder.easy.main.picture.ui;

import android.view.ViewGroup;

public abstract class ItemHolderFactory {

    public abstract int getCount();

    public abstract ItemHolder createItemHolder(ViewGroup parent, int viewType);

    public abstract void bindItemHolder(ItemHolder viewHolder, int position);
}
