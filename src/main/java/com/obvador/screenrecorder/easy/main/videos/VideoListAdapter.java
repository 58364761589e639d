/*
 * Backs the local video list, where position 0 is a count header and every later position is a
 * video row. It holds the actions that rows start: delete confirmation, renaming through one
 * reused dialog, sharing, and analytics events. The removal itself is left to the
 * VideoRemovalListener given to setListener. Renaming changes the file first, then the in-memory
 * item, and then refreshes that row.
 */
package com.obvador.screenrecorder.easy.main.videos;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.obvador.screenrecorder.easy.R;
import com.obvador.screenrecorder.easy.report.analytics.AnalyticsTracker;
import com.obvador.screenrecorder.easy.main.common.VideoFileManager;
import com.obvador.screenrecorder.easy.utils.Logger;

import java.io.File;
import java.text.DecimalFormat;
import java.util.Iterator;
import java.util.List;

public class VideoListAdapter extends RecyclerView.Adapter {
    private static final String TAG = VideoListAdapter.class.getSimpleName();

    Activity activity;
    /**
     * Index 0 lines up with the header row, so the header and the video rows share one index
     * space.
     */
    private List videos;
    /**
     * May be null; DeleteConfirmListener then does nothing for a found video.
     */
    VideoRemovalListener listener;
    /**
     * Created on first use and reused; each showRenameDialog call replaces its name and listener.
     */
    RenameVideoDialog renameDialog;


    public VideoListAdapter(Activity activity, List videos) {
        this.activity = activity;
        this.videos = videos;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // -95 is the header type, used only for position 0 (see getItemViewType below).
        if (viewType == -95) {
            return new HeadViewHolder(this, LayoutInflater.from(activity).inflate(R.layout.durec_head_item, parent, false));
        } else {
            return new VideoViewHolder(this, LayoutInflater.from(activity).inflate(R.layout.durec_local_video_item, parent, false));
        }
    }

    @SuppressLint("SimpleDateFormat")
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder rawHolder, int position) {
        // The item is fetched even for the header, which does not use it.
        LocalVideo video = (LocalVideo) videos.get(position);
        if (getItemViewType(position) == -95) {
            ((HeadViewHolder) rawHolder).updateCount();
        } else {
            ((VideoViewHolder) rawHolder).bind(video);
        }
    }

    public String formatDuration(long duration) {

        // Example: 3,723,000 ms gives hour 1, minute 2, second 3 and "01:02:03"; 65,000 ms gives
        // "01:05" with no hour part. The -1 unknown marker divides to 0 and prints "00:00".
        long hour = (int) (duration / 1000 / 60 / 60);
        long minute = duration / 1000 / 60 % 60;
        long second = duration / 1000 % 60;

        StringBuilder builder = new StringBuilder();

        if (hour > 0) {
            builder.append(String.format("%02d:", hour));
        }

        builder.append(String.format("%02d:", minute));

        builder.append(String.format("%02d", second));

        return builder.toString();
    }

    public String formatSize(long size) {
        // Converts bytes to megabytes with two decimals: 1,572,864 gives "1.50". DecimalFormat
        // rounds half-even by default.
        DecimalFormat df = new DecimalFormat("0.00");

        return df.format((double) size / 1024 / 1024);

    }

    @Override
    public int getItemCount() {
        return videos.size();
    }

    @Override
    public int getItemViewType(int position) {
        return position == 0 ? -95 : -96;
    }

    void confirmDelete(String videoPath) {
        // "local_details" tags where the dialog was opened from; no dismiss callback is given.
        LocalVideoActions.showDeleteDialog(activity, videoPath, "local_details", new DeleteConfirmListener(this, videoPath), null);
    }

    void showRenameDialog(String videoName, String videoPath) {
        if (renameDialog == null) {
            renameDialog = new RenameVideoDialog(activity);
        }
        renameDialog.setName(videoName);
        renameDialog.setRenameListener(new RenameConfirmListener(this, videoPath));
        renameDialog.show();
    }

    /**
     * Returns 0 on success or an unchanged name, 1 on failure, and 2 when another item already has
     * the title. The method is synchronized on the adapter instance.
     */
    public synchronized int renameVideo(String filePath, String newName, int position) {
        Logger.log(TAG, "renameVideo " + filePath + " position=" + position);
        if (position >= 0 && position < videos.size()) {
            File file = new File(filePath);
            // Checked before the duplicate test, so confirming the current file name returns 0
            // without touching the file.
            if (TextUtils.equals(file.getName(), newName + ".mp4")) {
                return 0;
            }
            if (hasVideoNamed(newName)) {
                return 2;
            }
            // The file stays in the same directory and always gets .mp4: /dir/a.mp4 renamed to b
            // becomes /dir/b.mp4.
            String newPath = file.getParent() + "/" + newName + ".mp4";
            if (VideoFileManager.renameVideo(filePath, newPath)) {
                LocalVideo video = (LocalVideo) videos.get(position);
                // The item and row are updated only after the file rename succeeds; a failed
                // rename or a null item returns 1.
                if (video != null) {
                    video.setSimpleTitle(newName);
                    video.setLocalPath(newPath);
                    notifyItemChanged(position);
                    return 0;
                }
            }
            return 1;
        } else {
            return 1;
        }
    }

    private boolean hasVideoNamed(String videoName) {
        // Compares the new name exactly, case included, against each item's simpleTitle; an empty
        // or null list has no duplicates.
        if (videos != null && videos.size() != 0) {
            Iterator iterator = videos.iterator();
            while (iterator.hasNext()) {
                LocalVideo video = (LocalVideo) iterator.next();
                if (videoName.equals(video.getSimpleTitle())) {
                    return true;
                }
            }
        }
        return false;
    }

    int indexOfVideoPath(String videoPath) {
        // Linear scan that returns the first exact path match, or -1.
        for (int i = 0; i < videos.size(); i++) {
            if (TextUtils.equals(videoPath, ((LocalVideo) videos.get(i)).getLocalPath())) {
                return i;
            }
        }
        return -1;
    }

    void shareVideo(String videoPath) {
        LocalVideoActions.shareVideo(activity, videoPath);
    }

    public void setListener(VideoRemovalListener listener) {
        this.listener = listener;
    }

    /**
     * Each track method reports one event under the "local_details" category with no extra data.
     */
    final void trackVideoClick() {
        AnalyticsTracker.getInstance().reportEvent("local_details", "video_click", null);
    }

    final void trackShare() {
        AnalyticsTracker.getInstance().reportEvent("local_details", "share", null);
    }

    final void trackDelete() {
        AnalyticsTracker.getInstance().reportEvent("local_details", "local_delete", null);
    }

    final void trackRename() {
        AnalyticsTracker.getInstance().reportEvent("local_details", "rename", null);
    }

    final void trackRenameConfirm() {
        AnalyticsTracker.getInstance().reportEvent("local_details", "rename_confirm", null);
    }

}
