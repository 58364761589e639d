/*
 * RecyclerView adapter that builds each entry from two ItemHolderFactory instances: a required
 * main factory and an optional middle factory. onCreateViewHolder inflates the entry layout and
 * places one holder from each factory into its container. onBindViewHolder records the position on
 * each holder, lets each factory bind it, and hides the last entry's middle view. It then posts an
 * EntryLayoutRunnable that uses the middle container's height to make entries overlap. The item
 * count comes only from the main factory, so the middle factory is bound at the same positions.
 */
package com.obvador.screenrecorder.easy.main.picture.ui;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.obvador.screenrecorder.easy.R;

public class LongImageEntryAdapter extends RecyclerView.Adapter {

    private ItemHolderFactory itemHolderFactory;
    /**
     * May be null; creation and binding then skip the middle holder completely.
     */
    private ItemHolderFactory middleHolderFactory;
    final LongImageRecyclerView recyclerView;

    LongImageEntryAdapter(LongImageRecyclerView recyclerView, ItemHolderFactory itemHolderFactory, ItemHolderFactory middleHolderFactory) {
        this.recyclerView = recyclerView;
        this.itemHolderFactory = itemHolderFactory;
        this.middleHolderFactory = middleHolderFactory;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createEntryHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindEntryHolder((EntryViewHolder) holder, position);
    }

    public EntryViewHolder createEntryHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.durec_longimage_entry_item, parent, false);
        EntryViewHolder entryHolder = new EntryViewHolder(recyclerView, v);
        entryHolder.containerView = (ViewGroup) v.findViewById(R.id.longimage_entry_container);
        entryHolder.itemContainer = (ViewGroup) v.findViewById(R.id.longimage_entry_item_container);
        entryHolder.middleContainer = (ViewGroup) v.findViewById(R.id.longimage_entry_middle_container);
        entryHolder.emptySpace = v.findViewById(R.id.longimage_entry_empty_space);

        // A null holder from either factory raises a NullPointerException here, so a faulty
        // factory fails when the holder is created rather than later when it is bound.
        ItemHolder itemHolder = itemHolderFactory.createItemHolder(parent, viewType);
        if (itemHolder == null) {
            throw new NullPointerException("itemViewHolder is null");
        }
        entryHolder.itemHolder = itemHolder;
        entryHolder.itemContainer.addView(itemHolder.itemView);

        // Without a middle factory the middle container is left empty, so its height is normally
        // zero and adjustEntryMargins sets both the margin and the spacer to 0.
        if (middleHolderFactory != null) {
            ItemHolder middleHolder = middleHolderFactory.createItemHolder(parent, viewType);
            if (middleHolder == null) {
                throw new NullPointerException("middleHolder is null");
            }
            entryHolder.middleHolder = middleHolder;
            entryHolder.middleContainer.addView(middleHolder.itemView);
        }
        return entryHolder;
    }

    public void bindEntryHolder(final EntryViewHolder holder, final int position) {
        holder.itemHolder.setPosition(position);
        itemHolderFactory.bindItemHolder(holder.itemHolder, position);

        if (middleHolderFactory != null) {
            holder.middleHolder.setPosition(position);
            middleHolderFactory.bindItemHolder(holder.middleHolder, position);

            // Only the last position hides the middle view. For example, with 5 items position 4
            // gets INVISIBLE and positions 0 to 3 get VISIBLE. INVISIBLE keeps the view's space in
            // the layout. The else branch is needed because a reused holder may still carry
            // INVISIBLE from an earlier bind.
            if (position == itemHolderFactory.getCount() - 1) {
                holder.middleHolder.itemView.setVisibility(View.INVISIBLE);
            } else {
                holder.middleHolder.itemView.setVisibility(View.VISIBLE);
            }
        }


        // A new runnable is posted on every bind. It reads the middle container's height later
        // from the message queue, not during binding.
        recyclerView.post(new EntryLayoutRunnable(this, holder));
    }

    // Lets the middle view overlap the next entry by half its height.
    void adjustEntryMargins(EntryViewHolder holder) {
        // With a 40 px middle container, the container's bottom margin becomes -20 and the spacer
        // 20 px high. The following entry is then pulled up by half the middle view. Division
        // truncates: 41 px gives -20 and 20.
        int height = holder.middleContainer.getHeight();
        ViewGroup.MarginLayoutParams containerParams = (ViewGroup.MarginLayoutParams) holder.containerView.getLayoutParams();
        containerParams.bottomMargin = -height / 2;
        holder.containerView.setLayoutParams(containerParams);

        ViewGroup.LayoutParams spaceParams = holder.emptySpace.getLayoutParams();
        spaceParams.height = height / 2;
        holder.emptySpace.setLayoutParams(spaceParams);
    }

    @Override
    public int getItemCount() {
        // The count comes from the main factory only. The middle factory's getCount is never
        // consulted.
        return itemHolderFactory.getCount();
    }
}
