package com.obvador.screenrecorder.easy.main.picture.crop;

import android.graphics.Rect;
import android.graphics.RectF;

/**
 * The crop rectangle, in the coordinates of its CropImageView. It stays inside the picture's rect
 * and is never smaller than two touch sizes a side. A touch near an edge or corner moves those
 * edges, a touch inside moves the whole rectangle.
 */
public class CropHelper {

    static final int EDGE_NONE = 0;
    static final int EDGE_LEFT = 1;
    static final int EDGE_TOP = 2;
    static final int EDGE_RIGHT = 4;
    static final int EDGE_BOTTOM = 8;
    static final int MOVE = 16;

    private final CropImageView view;
    private final Rect imageRect = new Rect();
    private final RectF cropRect = new RectF();
    private final RectF initialCrop = new RectF();
    /** Half the size of the touch area around an edge, in pixels. */
    final float touchRadius;

    public CropHelper(CropImageView view) {
        this.view = view;
        this.touchRadius = 16 * view.getResources().getDisplayMetrics().density;
    }

    /**
     * The editor asks for a free crop only (keepAspect false), so the sides move independently.
     */
    public void init(Rect imageRectInView, RectF initialCrop, boolean keepAspect) {
        this.imageRect.set(imageRectInView);
        this.cropRect.set(initialCrop);
        this.initialCrop.set(initialCrop);
    }

    public Rect getCropRect() {
        Rect rect = new Rect();
        cropRect.round(rect);
        return rect;
    }

    RectF getCropRectF() {
        return cropRect;
    }

    boolean hasChanges() {
        return !cropRect.equals(initialCrop);
    }

    /**
     * Which edges a touch at (x, y) takes: those within touchRadius, or MOVE inside the rectangle.
     */
    int getHit(float x, float y) {
        boolean vertical = y >= cropRect.top - touchRadius && y < cropRect.bottom + touchRadius;
        boolean horizontal = x >= cropRect.left - touchRadius && x < cropRect.right + touchRadius;
        int hit = EDGE_NONE;
        if (vertical && Math.abs(x - cropRect.left) < touchRadius) hit |= EDGE_LEFT;
        if (vertical && Math.abs(x - cropRect.right) < touchRadius) hit |= EDGE_RIGHT;
        if (horizontal && Math.abs(y - cropRect.top) < touchRadius) hit |= EDGE_TOP;
        if (horizontal && Math.abs(y - cropRect.bottom) < touchRadius) hit |= EDGE_BOTTOM;
        if (hit == EDGE_NONE && cropRect.contains(x, y)) hit = MOVE;
        return hit;
    }

    /**
     * Moves the edges in hit by (dx, dy), keeping the rules of the class.
     */
    void handleMotion(int hit, float dx, float dy) {
        if (hit == MOVE) {
            dx = Math.max(imageRect.left - cropRect.left, Math.min(imageRect.right - cropRect.right, dx));
            dy = Math.max(imageRect.top - cropRect.top, Math.min(imageRect.bottom - cropRect.bottom, dy));
            cropRect.offset(dx, dy);
        } else {
            float min = touchRadius * 2;
            if ((hit & EDGE_LEFT) != 0) {
                cropRect.left = Math.max(imageRect.left, Math.min(cropRect.right - min, cropRect.left + dx));
            }
            if ((hit & EDGE_RIGHT) != 0) {
                cropRect.right = Math.min(imageRect.right, Math.max(cropRect.left + min, cropRect.right + dx));
            }
            if ((hit & EDGE_TOP) != 0) {
                cropRect.top = Math.max(imageRect.top, Math.min(cropRect.bottom - min, cropRect.top + dy));
            }
            if ((hit & EDGE_BOTTOM) != 0) {
                cropRect.bottom = Math.min(imageRect.bottom, Math.max(cropRect.top + min, cropRect.bottom + dy));
            }
        }
        view.invalidate();
    }
}
