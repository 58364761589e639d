/*
 * Runnable that calls LongImageEntryAdapter.adjustEntryMargins for one entry holder. The adapter
 * posts it to the RecyclerView, so the adjustment runs later from the message queue instead of
 * during binding.
 */
package com.obvador.screenrecorder.easy.main.picture.ui;

class EntryLayoutRunnable implements Runnable {

    final EntryViewHolder holder;
    final LongImageEntryAdapter adapter;

    EntryLayoutRunnable(LongImageEntryAdapter adapter, EntryViewHolder holder) {
        this.adapter = adapter;
        this.holder = holder;
    }

    @Override
    public void run() {
        adapter.adjustEntryMargins(holder);
    }
}
