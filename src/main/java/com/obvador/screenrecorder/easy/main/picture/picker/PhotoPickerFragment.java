/*
 * Shows the device's photos in a staggered grid, with a popup list for switching between photo
 * directories. onCreate reads the arguments written by newInstance, builds the grid adapter over
 * the shared directories list and starts the directory load; DirectoryLoadListener later fills
 * that list and refreshes both adapters. onCreateView builds the directory adapter, the grid and
 * the popup, and attaches listener classes that hold this fragment and read its package-private
 * fields directly. A camera result adds the new photo at the front of the first directory.
 */
package com.obvador.screenrecorder.easy.main.picture.picker;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.ListPopupWindow;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.obvador.screenrecorder.easy.BaseFragment;
import com.obvador.screenrecorder.easy.R;
import com.obvador.screenrecorder.easy.report.analytics.AnalyticsTracker;
import com.obvador.screenrecorder.easy.photopicker.adapter.DirectoryListAdapter;
import com.obvador.screenrecorder.easy.photopicker.adapter.PhotoGridAdapter;
import com.obvador.screenrecorder.easy.photopicker.entity.Photo;
import com.obvador.screenrecorder.easy.photopicker.entity.PhotoDirectory;
import com.obvador.screenrecorder.easy.photopicker.utils.CameraHelper;
import com.obvador.screenrecorder.easy.photopicker.utils.MediaStoreHelper;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * 图片选择界面 Fragment.
 */
public class PhotoPickerFragment extends BaseFragment implements OnClickListener {
    /**
     * Upper bound on the number of rows that the directory popup's height is sized for.
     */
    public static int maxDirectoryItems = 5;

    int columnCount;
    CameraHelper cameraHelper;
    TextView dirNameView;
    /**
     * Shared list of PhotoDirectory objects read by both adapters and the listeners. It is filled
     * in place rather than replaced, so every holder keeps seeing the same list until onDestroy
     * sets it to null.
     */
    List directories;

    private View dirSelectButton;
    private ArrayList originPaths;
    ListPopupWindow directoryPopup;
    PhotoGridAdapter adapter;
    DirectoryListAdapter directoryAdapter;
    RequestManager glideManager;
    private Context context;

    public PhotoPickerFragment() {
    }

    @Override
    public String getEventName() {
        return PhotoPickerFragment.class.getSimpleName();
    }

    /**
     * 新建实例以开始图片选择流程
     * 
     * @param showCamera 是否显示相机
     * @param showGif 是否显示GIF
     * @param previewEnabled 是否启用预览功能
     * @param column 列数
     * @param maxCount 最大允许数量
     * @param originData 已选中的图片，提供回显能力
     * @return 实例
     */
    public static PhotoPickerFragment newInstance(boolean showCamera, boolean showGif, boolean previewEnabled, int column,
            int maxCount, ArrayList originData) {
        // Keys here must match those read in onCreate(Bundle).
        Bundle args = new Bundle();
        args.putBoolean("camera", showCamera);
        args.putBoolean("gif", showGif);
        args.putBoolean("PREVIEW_ENABLED", previewEnabled);
        args.putInt("column", column);
        args.putInt("count", maxCount);
        args.putStringArrayList("origin", originData);
        PhotoPickerFragment fragment = new PhotoPickerFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Kept for the grid adapter built in onCreate, which runs after onAttach.
        this.context = context;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A retained instance survives activity recreation without onCreate running again, so the
        // loaded directories and the grid adapter are reused.
        setRetainInstance(true);
        glideManager = Glide.with(this);
        directories = new ArrayList();
        // 传入的参数
        originPaths = getArguments().getStringArrayList("origin");
        // Missing keys fall back to 3 columns with camera and preview on; a missing count gives 0
        // and a missing gif flag gives false.
        columnCount = getArguments().getInt("column", 3);
        boolean showCamera = getArguments().getBoolean("camera", true);
        boolean previewEnabled = getArguments().getBoolean("PREVIEW_ENABLED", true);
        int maxCount = getArguments().getInt("count");

        // 图片列表 adapter
        adapter = new PhotoGridAdapter(context, glideManager, directories, originPaths, columnCount,
                maxCount);
        adapter.setShowCamera(showCamera);
        // 是否支持预览图片
        adapter.setPreviewEnabled(previewEnabled);
        // 获取图片集合
        boolean showGif = getArguments().getBoolean("gif");
        // Results go to DirectoryLoadListener, which fills directories and refreshes the grid
        // adapter created above.
        MediaStoreHelper.loadPhotoDirectories(getActivity(), showGif, new DirectoryLoadListener(this));

        cameraHelper = new CameraHelper(getActivity());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.__picker_fragment_photo_picker, container, false);

        // Rebuilt with each view but backed by the same directories list, so it shows whatever has
        // already loaded.
        directoryAdapter = new DirectoryListAdapter(glideManager, directories);
        // 图片列表
        RecyclerView photoRecycler = (RecyclerView) root.findViewById(R.id.rv_photos);
        StaggeredGridLayoutManager layoutManager = new StaggeredGridLayoutManager(columnCount,
                StaggeredGridLayoutManager.VERTICAL);
        // This gap strategy lets the layout move items between spans to fill gaps left by items of
        // different heights.
        layoutManager.setGapStrategy(StaggeredGridLayoutManager.GAP_HANDLING_MOVE_ITEMS_BETWEEN_SPANS);
        photoRecycler.setLayoutManager(layoutManager);
        photoRecycler.setAdapter(adapter);
        photoRecycler.setItemAnimator(new DefaultItemAnimator());

        dirSelectButton = root.findViewById(R.id.dir_select_btn);
        dirNameView = (TextView) dirSelectButton.findViewById(R.id.file_dir);

        // 目录选择菜单
        directoryPopup = new ListPopupWindow(getActivity());
        directoryPopup.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        directoryPopup.setAnchorView(dirSelectButton);
        directoryPopup.setAdapter(directoryAdapter);
        directoryPopup.setModal(true);
        directoryPopup.setBackgroundDrawable(new BitmapDrawable());
        directoryPopup.setDropDownGravity(Gravity.BOTTOM);
        directoryPopup.setOnItemClickListener(new DirectorySelectListener(this));

        // Each listener receives this fragment and works on its fields directly.
        adapter.setOnPhotoClickListener(new PhotoItemClickListener(this));
        adapter.setOnAddPhotoClickListener(new AddPhotoClickListener(this));

        dirSelectButton.setOnClickListener(this);

        directoryPopup.setOnDismissListener(new PopupDismissListener(this));

        photoRecycler.addOnScrollListener(new PhotoScrollListener(this));

        return root;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only request code 1 with RESULT_OK is handled; cancelled captures and other codes are
        // ignored.
        if (requestCode == 1 && resultCode == Activity.RESULT_OK) {
            cameraHelper.onCaptureResult();
            // The captured photo is added only once directories have loaded. It goes to index 0 of
            // the first directory and becomes that directory's cover, and the hashCode of its path
            // serves as its id.
            if (directories.size() > 0) {
                String path = cameraHelper.getCurrentPhotoPath();
                PhotoDirectory directory = (PhotoDirectory) directories.get(0);
                directory.getPhotos().add(0,
                        new Photo(path.hashCode(), path, 2, cameraHelper.getCurrentPhotoTime()));
                directory.setCoverPath(path);
                adapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * The activity's listeners call this to read the current selection.
     */
    public PhotoGridAdapter getAdapter() {
        return adapter;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Stores the camera helper's state in outState so onViewStateRestored can restore it.
        cameraHelper.onSaveInstanceState(outState);
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onViewStateRestored(Bundle savedInstanceState) {
        cameraHelper.onRestoreInstanceState(savedInstanceState);
        super.onViewStateRestored(savedInstanceState);
    }

    /**
     * 调整目录框大小
     */
    public void updateDirectoryHeight() {
        // Both fields may still be null here; they are assigned in the view-building
        // onCreateView(LayoutInflater, ...).
        if (directoryAdapter != null) {
            // Example with a limit of 5: eight directories give a count of 5, so the height is
            // five item heights, while three directories give three item heights.
            int count = directoryAdapter.getCount();
            count = count < maxDirectoryItems ? count : maxDirectoryItems;
            if (directoryPopup != null) {
                directoryPopup
                        .setHeight(count * getResources().getDimensionPixelOffset(R.dimen.__picker_item_directory_height));
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The null check means a second call does nothing. Each directory's photo list is emptied
        // and detached before the outer list is cleared and dropped.
        if (directories != null) {
            Iterator iterator = directories.iterator();
            while (iterator.hasNext()) {
                PhotoDirectory directory = (PhotoDirectory) iterator.next();
                directory.getPhotos().clear();
                directory.setPhotos(null);
            }
            directories.clear();
            directories = null;
        }
    }

    public void setCoverVisible(boolean visible) {
        // The cover view is looked up in the activity's layout, not the fragment's, so the
        // activity must contain it.
        getActivity().findViewById(R.id.__picker_cover).setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onClick(View view) {
        if (view == dirSelectButton) {
            // The second branch runs only while the activity is not finishing; the height is set first so
            // it matches the current directory count.
            if (directoryPopup.isShowing()) {
                directoryPopup.dismiss();
            } else if (!getActivity().isFinishing()) {
                updateDirectoryHeight();
                setCoverVisible(true);
                directoryPopup.show(); // 显示文件夹选择弹窗
            }
            // The folder click is reported whether the popup was opened, closed, or left alone
            // because the activity was finishing.
            AnalyticsTracker.getInstance().reportEvent("image_edit", "folder_click", null);
        }
    }
}
