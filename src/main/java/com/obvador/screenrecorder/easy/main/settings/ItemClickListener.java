/*
 * Callback for OptionListDialog rows: it receives the row view, its index and the item at that
 * index.
 */
package com.obvador.screenrecorder.easy.main.settings;

import android.view.View;

public interface ItemClickListener {

    void onItemClick(View itemView, int pos, Object item);
}
