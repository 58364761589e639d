/*
 * Screenshot list screen: a three-column grid of pictures from the screenshot and edit folders, a
 * header for choosing a filter, and share, delete and stitch buttons that act on the selection.
 * loadPictures passes the folder paths to MediaStoreHelper with a PhotoLoadCallback, which fills
 * allPictures and directoryItems and calls filterPictures to build shownPictures; refreshAdapter
 * then chooses the visible state. selectedPictures outlives each reload and is matched to new
 * items by id. Actions that find no files, and finished deletions, end in resetSelection, which
 * empties every list and loads again.
 */
package com.obvador.screenrecorder.easy.main.picture;

import android.content.BroadcastReceiver;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.obvador.screenrecorder.easy.BaseFragment;
import com.obvador.screenrecorder.easy.R;
import com.obvador.screenrecorder.easy.report.analytics.AnalyticsTracker;
import com.obvador.screenrecorder.easy.utils.FileUtils;
import com.obvador.screenrecorder.easy.utils.RecorderUtils;
import com.obvador.screenrecorder.easy.utils.task.TaskExecutor;
import com.obvador.screenrecorder.easy.main.common.StoragePaths;
import com.obvador.screenrecorder.easy.photopicker.entity.Photo;
import com.obvador.screenrecorder.easy.photopicker.entity.PhotoDirectory;
import com.obvador.screenrecorder.easy.photopicker.utils.MediaStoreHelper;
import com.obvador.screenrecorder.easy.ui.DuEmptyView;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

public class PictureListFragment extends BaseFragment implements View.OnClickListener {
    /**
     * loadDimens also takes off four margins, one more than this count, so changing the column
     * count needs that number updated too.
     */
    private static final int COLUMN_COUNT = 3;
    private RecyclerView recyclerView;
    private DuEmptyView emptyView;
    private View loadingView;
    private TextView deleteButton;
    private TextView shareButton;
    private TextView stitchButton;
    private View rootView;
    PictureAdapter adapter;
    /**
     * Gap between cells in pixels; it is also passed to GridSpacingDecoration as its spacing.
     */
    private int itemMargin;
    /**
     * Cell size in pixels, set once by loadDimens.
     */
    int itemWidth;
    int itemHeight;

    /**
     * Every loaded picture regardless of filter, rebuilt by setPictures on each load.
     */
    private ArrayList allPictures = new ArrayList();
    /**
     * After filterPictures has run, index 0 holds a header placeholder and the rest is allPictures
     * filtered by currentFilter, newest first.
     */
    ArrayList shownPictures = new ArrayList();
    /**
     * Final so it can serve as the lock while share, delete and stitch copy paths. It may hold
     * items from an earlier load, so every comparison goes by id.
     */
    final ArrayList selectedPictures = new ArrayList();
    /**
     * After buildDirectoryItems, this holds exactly three entries in the order ALL, ORIGIN, EDIT.
     */
    ArrayList directoryItems = new ArrayList();
    /**
     * Kept across reloads so that PhotoLoadCallback reapplies the filter the user last chose.
     */
    PictureMode currentFilter = PictureMode.ALL;

    private BroadcastReceiver broadcastReceiver = new PictureBroadcastReceiver(this);

    @Override
    public String getEventName() {
        return "本地截图页面";
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle
            savedInstanceState) {
        // The root view survives view recreation, so views, sizes and data are set up only on the
        // first call.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.durec_picture_list, null);
            initViews();
            loadPictures();
        }
        // A kept root may still sit in its previous container, and adding a view that already has
        // a parent throws IllegalStateException.
        ViewGroup parent = (ViewGroup) rootView.getParent();
        if (parent != null) {
            parent.removeView(rootView);
        }
        return rootView;
    }

    private void initViews() {
        shareButton = (TextView) rootView.findViewById(R.id.durec_picture_list_share);
        shareButton.setOnClickListener(this);
        deleteButton = (TextView) rootView.findViewById(R.id.durec_picture_list_delete);
        deleteButton.setOnClickListener(this);
        stitchButton = (TextView) rootView.findViewById(R.id.durec_picture_list_stitch);
        stitchButton.setOnClickListener(this);
        // Runs before any load, so the buttons start unselected and the stitch label shows a count
        // of 0.
        updateButtons();
        loadingView = rootView.findViewById(R.id.durec_loading_vew);
        emptyView = (DuEmptyView) rootView.findViewById(R.id.durec_empty_view);
        emptyView.setMessage(R.string.durec_picture_list_empty);
        emptyView.setIcon(R.drawable.durec_no_screenshots);
        // Must run before the decoration below is added, because the decoration takes itemMargin.
        loadDimens();
        recyclerView = (RecyclerView) rootView.findViewById(R.id.durec_picture_list_recycle_view);
        GridLayoutManager layoutManager = new GridLayoutManager(this.getContext(), COLUMN_COUNT);
        layoutManager.setSpanSizeLookup(new StitchSpanSizeLookup(this));
        recyclerView.setLayoutManager(layoutManager);
        // With no item animator, the notifyDataSetChanged refreshes redraw the cells without
        // animation.
        recyclerView.setItemAnimator(null);
        recyclerView.addItemDecoration(new GridSpacingDecoration(this, itemMargin, COLUMN_COUNT));
    }

    /**
     * Share and delete need at least one selected picture and stitch needs at least two, the same
     * thresholds updateButtons shows. Below them only a toast appears, and share and delete use
     * the same hint string.
     */
    @Override
    public void onClick(View v) {
        if (v == shareButton) {
            if (selectedPictures.size() > 0) {
                shareSelected();
            } else {
                Toast.makeText(getContext(), getString(R.string.durec_picture_share_enable),
                        Toast.LENGTH_SHORT).show();
            }
        } else if (v == deleteButton) {
            if (selectedPictures.size() > 0) {
                confirmDelete();
            } else {
                Toast.makeText(getContext(), getString(R.string.durec_picture_share_enable),
                        Toast.LENGTH_SHORT).show();
            }
        } else if (v == stitchButton) {
            if (selectedPictures.size() > 1) {
                stitchSelected();
            } else {
                Toast.makeText(getContext(), getString(R.string.durec_picture_stitch_enable),
                        Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Only paths whose files still exist are shared. If none remain, the selection is dropped and
     * the list is reloaded; the click is logged in both cases.
     */
    private void shareSelected() {
        ArrayList paths = new ArrayList();
        // The lock is held only while copying paths, and the share activity is started after it is
        // released.
        synchronized (selectedPictures) {
            Iterator iterator = selectedPictures.iterator();
            while (iterator.hasNext()) {
                PictureItem pictureItem = (PictureItem) iterator.next();
                if (FileUtils.fileExists(pictureItem.getPath())) {
                    paths.add(pictureItem.getPath());
                }
            }
        }
        if (paths.size() > 0) {
            PictureDialogs.startShareActivity(getContext(), paths);
        } else {
            Toast.makeText(getContext(), getString(R.string.durec_picture_not_found), Toast.LENGTH_SHORT).show();
            resetSelection();
        }
        logShareClick();
    }


    /**
     * Nothing is deleted here: DeleteConfirmListener calls deleteSelected once the dialog is
     * confirmed. The click is logged when the dialog opens, whether or not the user goes on.
     */
    private void confirmDelete() {
        PictureDialogs.showDeleteDialog(this.getActivity(), new DeleteConfirmListener(this));
        logDeleteClick();
    }

    /**
     * Copies the paths of files that still exist and hands them to DeleteFilesTask through
     * TaskExecutor. The task logs each file's result and, if the fragment is still added, reloads
     * through resetSelection.
     */
    final void deleteSelected() {
        ArrayList pathToDelete = new ArrayList();
        synchronized (selectedPictures) {
            Iterator iterator = selectedPictures.iterator();
            while (iterator.hasNext()) {
                PictureItem pictureItem = (PictureItem) iterator.next();
                if (FileUtils.fileExists(pictureItem.getPath())) {
                    pathToDelete.add(pictureItem.getPath());
                }
            }
        }
        // The selection is emptied before the task starts, whether or not any path was found.
        this.selectedPictures.clear();
        if (pathToDelete.size() > 0) {
            TaskExecutor.execute(new DeleteFilesTask(this, pathToDelete));
        } else {
            Toast.makeText(getContext(), getString(R.string.durec_picture_not_found), Toast.LENGTH_SHORT).show();
            resetSelection();
        }
    }

    private void stitchSelected() {
        ArrayList paths = new ArrayList();
        // At most the first 10 selected pictures are stitched, in selection order. With 14
        // selected, indices 0 to 9 are checked, and missing files shorten the list further; the
        // stitch label uses the same cap.
        int maxItems = selectedPictures.size() >= 10 ? 10 : selectedPictures.size();
        synchronized (selectedPictures) {
            for (int i = 0; i < maxItems; i++) {
                PictureItem pictureItem = (PictureItem) selectedPictures.get(i);
                if (FileUtils.fileExists(pictureItem.getPath())) {
                    paths.add(pictureItem.getPath());
                }
            }
        }
        if (paths.size() > 0) {
            PictureCompositionActivity.start(getContext(), paths);
        } else {
            Toast.makeText(getContext(), getString(R.string.durec_picture_not_found), Toast.LENGTH_SHORT).show();
            resetSelection();
        }
        logStitchClick();
    }

    /**
     * Empties every list, including the selection and the directory entries, then reloads from
     * disk. It runs after an action finds no files and after a deletion finishes.
     */
    void resetSelection() {
        allPictures.clear();
        shownPictures.clear();
        selectedPictures.clear();
        directoryItems.clear();
        loadPictures();
    }

    /**
     * Four margins come off the width, for the two outer edges and the two gaps between three
     * columns, and the rest is split evenly; the height keeps the ratio of the two image dimens.
     * With a 1080 screen and margin 12: (1080 - 48) / 3 = 344, and dimens 100 by 150 give 150 *
     * 344 / 100 = 516.
     */
    private void loadDimens() {
        int screenWidth = RecorderUtils.getScreenWidth();
        int widthPixelSize = getResources().getDimensionPixelSize(R.dimen.durec_picture_list_image_width);
        int heightPixelSize = getResources().getDimensionPixelSize(R.dimen.durec_picture_list_image_height);
        itemMargin = getResources().getDimensionPixelSize(R.dimen.durec_picture_list_image_margin);
        itemWidth = (screenWidth - 4 * itemMargin) / COLUMN_COUNT;
        itemHeight = heightPixelSize * itemWidth / widthPixelSize;
    }

    /**
     * Shows the loading view, then collects screenshot paths followed by edit paths. With no paths
     * at all, the empty state is shown and no load is requested, so the lists keep whatever they
     * held.
     */
    void loadPictures() {
        updateViewState(LoadState.LOADING);
        final ArrayList paths = new ArrayList();

        String[] screenshotPaths = StoragePaths.getScreenshotPaths();
        if (screenshotPaths.length > 0) {
            Collections.addAll(paths, screenshotPaths);
        }
        String[] editPaths = StoragePaths.getEditPaths();
        if (editPaths.length > 0) {
            Collections.addAll(paths, editPaths);
        }
        if (paths.size() <= 0) {
            updateViewState(LoadState.EMPTY);
        } else {
            MediaStoreHelper.loadPhotos(getActivity(), paths, new PhotoLoadCallback(this));
        }
    }

    /**
     * Flattens the photos of every directory into new PictureItem objects with the same id, path
     * and date. The folder name sets the mode, and photos from any other folder get ALL, so they
     * show only under the ALL filter.
     */
    void setPictures(List photoFolders) {
        this.allPictures.clear();
        Iterator folderIterator = photoFolders.iterator();
        while (folderIterator.hasNext()) {
            PhotoDirectory photoFolder = (PhotoDirectory) folderIterator.next();
            Iterator photosIterator = photoFolder.getPhotos().iterator();
            while (photosIterator.hasNext()) {
                Photo photo = (Photo) photosIterator.next();
                PictureItem pictureItem = new PictureItem(this);
                pictureItem.setId(photo.getId());
                pictureItem.setPath(photo.getPath());
                pictureItem.setDate(photo.getDate());
                // A separator is put in front of the folder name so it can be compared with the
                // slash-prefixed literals.
                if (TextUtils.equals(File.separator + photoFolder.getName(), "/RecordMasterScreenshots")) {
                    pictureItem.type = PictureMode.ORIGIN;
                } else if (TextUtils.equals(File.separator + photoFolder.getName(), "/RecordMasterEdit")) {
                    pictureItem.type = PictureMode.EDIT;
                } else {
                    pictureItem.type = PictureMode.ALL;
                }
                this.allPictures.add(pictureItem);
            }
        }
    }

    /**
     * Only the two named folders are counted, and the ALL entry gets their sum, so pictures from
     * other folders show in the ALL grid but not in its count. If a name repeats, the size of the
     * later directory wins. For example, 5 originals and 3 edits give entries of 8, 5 and 3.
     */
    void buildDirectoryItems(List photoFolders) {
        this.directoryItems.clear();
        int editCount = 0;
        int originCount = 0;
        Iterator iterator = photoFolders.iterator();
        while (iterator.hasNext()) {
            PhotoDirectory photoFolder = (PhotoDirectory) iterator.next();
            if (TextUtils.equals(File.separator + photoFolder.getName(), "/RecordMasterScreenshots")) {
                originCount = photoFolder.getPhotos().size();
            } else if (TextUtils.equals(File.separator + photoFolder.getName(), "/RecordMasterEdit")) {
                editCount = photoFolder.getPhotos().size();
            }
        }

        DirectoryItem allItem = new DirectoryItem(this);
        allItem.type = PictureMode.ALL;
        allItem.count = editCount + originCount;
        allItem.sortOrder = 1;
        this.directoryItems.add(allItem);

        DirectoryItem originItem = new DirectoryItem(this);
        originItem.type = PictureMode.ORIGIN;
        originItem.count = originCount;
        originItem.sortOrder = 2;
        this.directoryItems.add(originItem);

        DirectoryItem editItem = new DirectoryItem(this);
        editItem.type = PictureMode.EDIT;
        editItem.count = editCount;
        editItem.sortOrder = 3;
        this.directoryItems.add(editItem);
    }

    /**
     * The placeholder is a fresh PictureItem with no fields set here, and PictureAdapter never
     * binds it as a picture.
     */
    private void addHeaderEntry() {
        // Position 0 is reserved for the directory header row
        PictureItem pictureItem = new PictureItem(this);
        this.shownPictures.add(0, pictureItem);
    }

    /**
     * Keeps, in their original order, only the selected items whose id still occurs in
     * allPictures. The kept objects are the old ones, not the new items from this load, and each
     * selected item scans all of allPictures.
     */
    final void retainSelected() {
        ArrayList retainedSelection = new ArrayList();
        Iterator selectedIterator = this.selectedPictures.iterator();
        while (selectedIterator.hasNext()) {
            PictureItem selectedItem = (PictureItem) selectedIterator.next();
            Iterator allPicturesIterator = this.allPictures.iterator();
            while (allPicturesIterator.hasNext()) {
                PictureItem allItem = (PictureItem) allPicturesIterator.next();
                if (selectedItem.getId() == allItem.getId()) {
                    retainedSelection.add(selectedItem);
                    break;
                }
            }
        }
        this.selectedPictures.clear();
        this.selectedPictures.addAll(retainedSelection);
    }

    /**
     * Rebuilds shownPictures as the header placeholder followed by every picture for ALL, or only
     * the pictures of the given mode, marking those whose id is in the selection. Flags are only
     * ever set to true here; the clear broadcast is what resets them.
     */
    void filterPictures(PictureMode type) {
        this.shownPictures.clear();
        addHeaderEntry();
        this.currentFilter = type;
        Iterator allPicturesIterator = this.allPictures.iterator();
        while (allPicturesIterator.hasNext()) {
            PictureItem pictureItem = (PictureItem) allPicturesIterator.next();
            if (type == PictureMode.ALL) {
                Iterator selectedIterator = this.selectedPictures.iterator();
                while (selectedIterator.hasNext()) {
                    PictureItem selectedItem = (PictureItem) selectedIterator.next();
                    if (pictureItem.getId() == selectedItem.getId()) {
                        pictureItem.selected = true;
                        break;
                    }
                }
                this.shownPictures.add(pictureItem);
            } else if (pictureItem.type == type) {
                Iterator selectedIterator = this.selectedPictures.iterator();
                while (selectedIterator.hasNext()) {
                    PictureItem selectedItem = (PictureItem) selectedIterator.next();
                    if (pictureItem.getId() == selectedItem.getId()) {
                        pictureItem.selected = true;
                        break;
                    }
                }
                this.shownPictures.add(pictureItem);
            }
        }
        // Newest first; the header placeholder stays at index 0.
        Collections.sort(this.shownPictures.subList(1, this.shownPictures.size()), new ModifiedTimeComparator(this));
        refreshAdapter();
    }

    /**
     * Creates and attaches the adapter on the first call and only notifies it afterwards, so
     * recyclerView must already exist.
     */
    final void refreshAdapter() {
        if (this.adapter == null) {
            this.adapter = new PictureAdapter(this);
            this.recyclerView.setAdapter(this.adapter);
        } else {
            this.adapter.notifyDataSetChanged();
        }
        // A size of 1 means only the header placeholder is left. The grid stays visible so the
        // filter can still be changed, and the empty view shows beside it with a message chosen by
        // the filter.
        if (this.shownPictures.size() == 1) {
            updateViewState(LoadState.HALF_EMPTY);
            if (currentFilter == PictureMode.EDIT) {
                emptyView.setMessage(R.string.durec_picture_list_edit_empty);
            } else {
                emptyView.setMessage(R.string.durec_picture_list_empty);
            }
        } else {
            updateViewState(LoadState.NORMAL);
        }
    }

    /**
     * LOADING shows only the loading view, NORMAL only the grid, EMPTY only the empty view, and
     * HALF_EMPTY both the grid and the empty view.
     */
    void updateViewState(LoadState state) {
        loadingView.setVisibility(state == LoadState.LOADING ? View.VISIBLE : View.GONE);
        recyclerView.setVisibility(state == LoadState.NORMAL || state == LoadState.HALF_EMPTY ? View.VISIBLE : View.GONE);
        emptyView.setVisibility(state == LoadState.EMPTY || state == LoadState.HALF_EMPTY ? View.VISIBLE : View.GONE);
    }

    /**
     * The selected state follows the thresholds onClick enforces: one picture for share and
     * delete, two for stitch.
     */
    final void updateButtons() {
        shareButton.setSelected(selectedPictures.size() > 0);
        deleteButton.setSelected(selectedPictures.size() > 0);
        stitchButton.setSelected(selectedPictures.size() > 1);
        updateStitchText();
    }

    /**
     * Shows the selection size capped at 10 together with the cap itself; for example, 14 selected
     * gives the arguments 10 and 10, and 3 gives 3 and 10.
     */
    private void updateStitchText() {
        String size = selectedPictures.size() >= 10 ? String.valueOf(10) : String.valueOf(selectedPictures.size());
        stitchButton.setText(getString(R.string.durec_picture_list_stitch, new Object[]{size,
                Integer.valueOf(10)}));
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Both actions are handled by PictureBroadcastReceiver; onDestroy() undoes this registration.
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.obvador.screenrecorder.easy.action.CLEAR_BTN_STATE");
        filter.addAction("com.obvador.screenrecorder.easy.action.UPDATE_BTN_STATE");
        LocalBroadcastManager.getInstance(getContext()).registerReceiver(broadcastReceiver, filter);
    }

    @Override
    public void onDestroy() {
        LocalBroadcastManager.getInstance(getContext()).unregisterReceiver(broadcastReceiver);
        super.onDestroy();
    }

    /**
     * Every event uses the local_images category. Share, delete, stitch and preview clicks carry
     * the label local, and the others carry none.
     */
    final void logCheckboxClick() {
        AnalyticsTracker.getInstance().reportEvent("local_images",
                "checkbox_click", null);
    }

    final void logCheckboxCancel() {
        AnalyticsTracker.getInstance().reportEvent("local_images",
                "checkbox_cancel", null);
    }

    private void logShareClick() {
        AnalyticsTracker.getInstance().reportEvent("local_images",
                "share_image", "local");
    }

    private void logDeleteClick() {
        AnalyticsTracker.getInstance().reportEvent("local_images",
                "delete_image", "local");
    }

    /**
     * DeleteFilesTask reports once per path, so deleting 3 files produces 3 success or failure
     * events in total.
     */
    final void logDeleteSuccess() {
        AnalyticsTracker.getInstance().reportEvent("local_images",
                "delete_image_success", null);
    }

    final void logDeleteFail() {
        AnalyticsTracker.getInstance().reportEvent("local_images",
                "delete_image_fail", null);
    }

    private void logStitchClick() {
        AnalyticsTracker.getInstance().reportEvent("local_images",
                "stitch_image", "local");
    }

    final void logPreviewClick() {
        AnalyticsTracker.getInstance().reportEvent("local_images",
                "preview_image", "local");
    }

    /**
     * The action name comes from the caller, such as the per-filter actions of the directory
     * popup.
     */
    void logAction(String action) {
        AnalyticsTracker.getInstance().reportEvent("local_images",
                action, null);
    }

}
