package com.obvador.screenrecorder.easy.main.picture.picker;

class PickerRefreshTask implements Runnable {
    final PhotoPickerActivity activity;

    PickerRefreshTask(final PhotoPickerActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        // Calls c() on f() only when its e() is positive.
        if (activity.f().e() > 0) {
            activity.f().c();
        }
    }
}
