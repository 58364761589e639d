/*
 * Shows the photos of one directory of the shared list, chosen by currentDirectoryIndex, and maps
 * grid positions to photos with an offset of one whenever the camera tile occupies position 0.
 * Binding reads the selection for each check mark. A tap goes either to toggle, which changes the
 * selection, asks the check listener and rebinds the cell, or to the photo click listener when
 * preview is on. Changing the directory or the camera flag does not notify the grid here, so the
 * caller has to refresh it.
 */
package com.obvador.screenrecorder.easy.photopicker.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.RequestManager;
import com.obvador.screenrecorder.easy.R;
import com.obvador.screenrecorder.easy.photopicker.entity.Photo;
import com.obvador.screenrecorder.easy.photopicker.entity.PhotoDirectory;
import com.obvador.screenrecorder.easy.photopicker.event.PhotoItemCallback;
import com.obvador.screenrecorder.easy.photopicker.listener.OnPhotoCheckListener;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Square cells of the current directory's photos, each with a check box; the "all photos"
 * directory may start with a camera tile. The selection is kept as paths, in the order checked.
 */
public class PhotoGridAdapter extends RecyclerView.Adapter<PhotoGridAdapter.PhotoViewHolder> {
    private static final int TYPE_CAMERA = 100;
    private static final int TYPE_PHOTO = 101;

    private final RequestManager glide;
    private final List directories;
    /**
     * Starts as a copy of originPhotos; getSelectedPhotos hands out this list itself, so changes
     * made through it change what the grid shows as checked.
     */
    private final ArrayList<String> selectedPhotos = new ArrayList<>();
    private final int cellSize;
    private int currentDirectoryIndex;
    private boolean showCamera = true;
    private boolean previewEnabled = true;
    private PhotoItemCallback photoClickListener;
    private View.OnClickListener addPhotoClickListener;
    private OnPhotoCheckListener checkListener;

    public PhotoGridAdapter(Context context, RequestManager glide, List directories,
                            ArrayList<String> originPhotos, int columns, int maxCount) {
        this.glide = glide;
        this.directories = directories;
        // Each cell is a square of the screen width split by columns: 1080 pixels over 4 columns
        // gives 270, and the remainder of an uneven split is dropped.
        this.cellSize = context.getResources().getDisplayMetrics().widthPixels / columns;
        if (originPhotos != null) {
            selectedPhotos.addAll(originPhotos);
        }
    }

    public void setShowCamera(boolean showCamera) {
        this.showCamera = showCamera;
    }

    public void setPreviewEnabled(boolean previewEnabled) {
        this.previewEnabled = previewEnabled;
    }

    public void setOnPhotoClickListener(PhotoItemCallback listener) {
        this.photoClickListener = listener;
    }

    public void setOnAddPhotoClickListener(View.OnClickListener listener) {
        this.addPhotoClickListener = listener;
    }

    public void setOnPhotoCheckListener(OnPhotoCheckListener listener) {
        this.checkListener = listener;
    }

    public void setCurrentDirectoryIndex(int index) {
        this.currentDirectoryIndex = index;
    }

    /**
     * The camera tile is shown only over the "all photos" directory, where a new shot is added.
     */
    public boolean showCamera() {
        return showCamera && currentDirectoryIndex == 0;
    }

    public ArrayList<String> getSelectedPhotos() {
        return selectedPhotos;
    }

    /**
     * Paths of the photos of the directory now shown, in grid order.
     */
    public ArrayList<String> getCurrentPhotoPaths() {
        ArrayList<String> paths = new ArrayList<>();
        for (Photo photo : currentPhotos()) {
            paths.add(photo.getPath());
        }
        return paths;
    }

    private List<Photo> currentPhotos() {
        // An index past the end of the list gives an empty grid instead of an exception.
        if (currentDirectoryIndex < directories.size()) {
            return ((PhotoDirectory) directories.get(currentDirectoryIndex)).getPhotos();
        }
        return new ArrayList<>();
    }

    @Override
    public int getItemViewType(int position) {
        return showCamera() && position == 0 ? TYPE_CAMERA : TYPE_PHOTO;
    }

    @Override
    public int getItemCount() {
        // With 30 photos and the camera tile, the grid has 31 items.
        return currentPhotos().size() + (showCamera() ? 1 : 0);
    }

    @Override
    public PhotoViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.__picker_item_photo, parent, false);
        ViewGroup.LayoutParams params = view.getLayoutParams();
        params.width = cellSize;
        params.height = cellSize;
        PhotoViewHolder holder = new PhotoViewHolder(view);
        // Camera styling is done once here: view types keep camera and photo holders in separate
        // pools, so a camera holder is never bound to a photo and onBindViewHolder can skip it.
        if (viewType == TYPE_CAMERA) {
            holder.checkView.setVisibility(View.GONE);
            holder.photoView.setScaleType(ImageView.ScaleType.CENTER);
            holder.photoView.setImageResource(R.drawable.__picker_camera);
            holder.photoView.setOnClickListener(addPhotoClickListener);
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(final PhotoViewHolder holder, int position) {
        if (getItemViewType(position) == TYPE_CAMERA) {
            return;
        }
        // With the camera tile shown, position 5 is photo 4 of the directory.
        final Photo photo = currentPhotos().get(showCamera() ? position - 1 : position);
        glide.load(new File(photo.getPath())).centerCrop().dontAnimate().into(holder.photoView);
        // Check state is set on every bind because a recycled holder still shows the previous
        // photo's state.
        holder.checkView.setSelected(selectedPhotos.contains(photo.getPath()));
        holder.checkView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toggle(holder, photo);
            }
        });
        holder.photoView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Without preview a tap on the photo checks it, as the check box does.
                if (!previewEnabled) {
                    toggle(holder, photo);
                } else if (photoClickListener != null) {
                    // The position is read at click time, so it follows moves made since binding.
                    photoClickListener.onItemClick(v, holder.getAdapterPosition(), showCamera());
                }
            }
        });
    }

    /**
     * The change is made first, so that the listener sees it in getSelectedPhotos() (single mode
     * returns the selection at once), and undone when the listener refuses it.
     */
    private void toggle(PhotoViewHolder holder, Photo photo) {
        int position = holder.getAdapterPosition();
        boolean remove = selectedPhotos.contains(photo.getPath());
        int countBefore = selectedPhotos.size();
        setSelected(photo, !remove);
        // Checking a third photo with 2 selected: remove is false and countBefore is 2. The path
        // is added, making 3, and if the listener returns false it is removed again, leaving 2.
        if (checkListener != null && !checkListener.onItemCheck(position, photo, remove, countBefore)) {
            setSelected(photo, remove);
        }
        // The cell is rebound either way, so its check mark shows the final state.
        notifyItemChanged(position);
    }

    private void setSelected(Photo photo, boolean selected) {
        // toggle passes true only when the path is absent, so the list holds no duplicates; remove
        // drops the first match.
        if (selected) {
            selectedPhotos.add(photo.getPath());
        } else {
            selectedPhotos.remove(photo.getPath());
        }
    }

    /**
     * Looks up the photo and check views once per inflated cell, so binding does not search the
     * view tree.
     */
    public static class PhotoViewHolder extends RecyclerView.ViewHolder {
        final ImageView photoView;
        final View checkView;

        PhotoViewHolder(View itemView) {
            super(itemView);
            photoView = (ImageView) itemView.findViewById(R.id.iv_photo);
            checkView = itemView.findViewById(R.id.v_selected);
        }
    }
}
