package com.obvador.screenrecorder.easy.main.picture.picker;

class PickerRefreshTask implements Runnable {
    final PhotoPickerActivity activity;

    PickerRefreshTask(final PhotoPickerActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        // Pops the back stack only when it holds an entry.
        if (activity.getSupportFragmentManager().getBackStackEntryCount() > 0) {
            activity.getSupportFragmentManager().popBackStack();
        }
    }
}
