/*
 * Screen that lists the recorded videos in a RecyclerView, with a loading view, an empty view and
 * a line showing free and total storage. VideoLoadTask and VideoLoadedTask fill the list once.
 * After that, VideoBroadcastReceiver keeps it current: it adds a video when a recording stops and
 * removes one when a delete is broadcast. The adapter can also remove items through
 * onVideoRemoved. Whenever the list holds videos, index 0 is a blank header entry and the real
 * videos start at index 1.
 */
package com.obvador.screenrecorder.easy.main.videos;

import android.content.BroadcastReceiver;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.obvador.screenrecorder.easy.BaseFragment;
import com.obvador.screenrecorder.easy.R;
import com.obvador.screenrecorder.easy.utils.Logger;
import com.obvador.screenrecorder.easy.utils.task.TaskExecutor;
import com.obvador.screenrecorder.easy.ui.DuEmptyView;
import com.obvador.screenrecorder.easy.ui.FontTextView;

import java.io.File;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

public class LocalVideosFragment extends BaseFragment implements VideoRemovalListener {


    final static String TAG = LocalVideosFragment.class.getSimpleName();
    private View rootView;
    private DuEmptyView emptyView;
    private View loadingView;
    private RecyclerView recyclerView;
    private FontTextView spaceText;


    /**
     * Shared with the adapter, the load tasks and the receiver, which all read or change it in
     * place. The notify calls pass list indexes as adapter positions.
     */
    List videos = new ArrayList();


    VideoListAdapter adapter;


    /**
     * True while index 0 holds the header entry; addVideo uses it to decide whether the header
     * must be created first.
     */
    private boolean hasPlaceholder = false;


    private BroadcastReceiver receiver = new VideoBroadcastReceiver(this);

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.obvador.screenrecorder.easy.action.RECORD_STOPPED");
        intentFilter.addAction("com.obvador.screenrecorder.easy.action.DELETE_VIDEO");
        // The actions must match the strings VideoBroadcastReceiver compares. This registration is
        // paired with the unregister in onDestroy().
        LocalBroadcastManager.getInstance(getContext()).registerReceiver(receiver, intentFilter);
    }

    @Override
    public void onDestroy() {
        LocalBroadcastManager.getInstance(getContext()).unregisterReceiver(receiver);
        super.onDestroy();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The inflated view is kept when the fragment's view is recreated, so views are bound and
        // videos loaded only on the first call.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.durec_local_video_fragment, null);
            initViews();
            loadVideos();
        }
        // A View can have only one parent, so it is detached from its previous container before it
        // is returned again.
        ViewGroup parent = (ViewGroup) rootView.getParent();
        if (parent !=  null) {
            parent.removeView(rootView);
        }
        return rootView;
    }


    private void initViews() {
        emptyView = (DuEmptyView) rootView.findViewById(R.id.durec_local_video_empty_view);
        emptyView.setIcon(R.drawable.durec_no_video_icon);
        emptyView.setMessage(R.string.durec_local_video_empty_prompt);

        loadingView = rootView.findViewById(R.id.durec_local_video_loading_view);

        recyclerView = (RecyclerView) rootView.findViewById(R.id.durec_local_video_recycle_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        adapter = new VideoListAdapter(getActivity(), videos);
        adapter.setListener(this);
        recyclerView.setAdapter(adapter);

        spaceText = (FontTextView)rootView.findViewById(R.id.durec_local_space);
        updateStorageSpace();
    }


    private void loadVideos() {
        showState(ViewState.LOADING);
        // VideoLoadedTask applies the result later and switches to EMPTY or NORMAL.
        TaskExecutor.runInBackground(new VideoLoadTask(this));
    }


    // Index 0 of the list is reserved for the header item.
    final void addPlaceholder() {
        hasPlaceholder = true;
        LocalVideo video = new LocalVideo();
        videos.add(0, video);
    }


    private void removePlaceholder() {
        hasPlaceholder = false;
        videos.remove(0);
    }


    void showState(ViewState state) {
        // Exactly one of the three views is visible for any state.
        loadingView.setVisibility(state == ViewState.LOADING ? View.VISIBLE : View.GONE);
        recyclerView.setVisibility(state == ViewState.NORMAL ? View.VISIBLE : View.GONE);
        emptyView.setVisibility(state == ViewState.EMPTY ? View.VISIBLE : View.GONE);
    }



    void addVideo(LocalVideo video) {
        // With the header present, the new video goes right below it at index 1, so the newest
        // recording is listed first.
        if (hasPlaceholder) {
            insertVideo(1, video);
        } else {

            // Coming from the empty state, the header is added and the adapter refreshed before
            // the insert, and then the list replaces the empty view.
            addPlaceholder();
            adapter.notifyDataSetChanged();
            insertVideo(1, video);
            showState(ViewState.NORMAL);
        }
        updateFirstItem();
        recyclerView.scrollToPosition(0);
        updateStorageSpace();
    }


    private void insertVideo(int position, LocalVideo video) {
        videos.add(position, video);
        adapter.notifyItemInserted(position);
    }


    @Override
    public void onVideoRemoved(String path, int position) {
        removeVideo(position);
    }


    void removeVideo(int position) {
        videos.remove(position);
        adapter.notifyItemRemoved(position);

        // Only the header item is left.
        if (videos.size() == 1) {

            // Going from [header, video] to [header] leaves no videos, so the header is dropped as
            // well and the empty view is shown.
            removePlaceholder();
            adapter.notifyDataSetChanged();
            showState(ViewState.EMPTY);
        } else {

            updateFirstItem();
        }
        updateStorageSpace();
    }


    private void updateFirstItem() {
        // Returns null when the header row has no bound view holder, and then nothing is updated
        // here.
        HeadViewHolder head = (HeadViewHolder) recyclerView.findViewHolderForAdapterPosition(0);
        if (head != null) {
            head.updateCount();
        }
    }


    private void updateStorageSpace() {
        String state = Environment.getExternalStorageState();
        // When external storage is not mounted, the text is left unchanged.
        if (TextUtils.equals(Environment.MEDIA_MOUNTED, state)) {
            File path = Environment.getExternalStorageDirectory();
            double bytes = path.getFreeSpace();
            // Bytes are divided by 1024 three times to get gigabytes. For example, 32212254720
            // free bytes give 30.0, which the "0.00" pattern shows as "30.00".
            double freeSpace = bytes / 1024 / 1024 / 1024;
            double tBytes = path.getTotalSpace();
            double totalSpace = tBytes / 1024 / 1024 / 1024;
            Logger.log(TAG, "free space:" + freeSpace + ",total space:" + totalSpace);
            DecimalFormat df = new DecimalFormat("0.00");
            spaceText.setText(getString(R.string.durec_store_space,
                    new Object[] {df.format(freeSpace), df.format(totalSpace)}));
        }
    }



    @Override
    public String getEventName() {
        return "LocalVideosFragment";
    }


}
