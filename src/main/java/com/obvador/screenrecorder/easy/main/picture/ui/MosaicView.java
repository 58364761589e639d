package com.obvador.screenrecorder.easy.main.picture.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * Shows a picture fitted into the view and paints grid mosaic over it along the finger's path.
 * Two fingers zoom and move the picture. The strokes go into a copy of the picture at its decoded
 * size, so getMosaicBitmap returns the result at that size. The display rect is the fitted,
 * unzoomed place of the picture in this view.
 */
public class MosaicView extends View {

    private ZoomState zoomState = ZoomState.NONE;

    /** The picture with the strokes applied. */
    private Bitmap resultBitmap;
    private Rect displayRect;
    private RectListener rectListener;
    private boolean changed = false;

    private final Matrix fitMatrix = new Matrix();
    private final Matrix zoomMatrix = new Matrix();
    private final Matrix startZoomMatrix = new Matrix();
    private final Matrix drawMatrix = new Matrix();
    private final Paint bitmapPaint = new Paint(Paint.FILTER_BITMAP_FLAG);
    private final Paint strokePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path strokePath = new Path();
    private float lastX;
    private float lastY;
    private float startDistance;
    private float startMidX;
    private float startMidY;

    public MosaicView(Context context) {
        this(context, null);
    }

    public MosaicView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MosaicView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        strokePaint.setStyle(Paint.Style.STROKE);
        strokePaint.setStrokeCap(Paint.Cap.ROUND);
        strokePaint.setStrokeJoin(Paint.Join.ROUND);
    }

    /**
     * May be called off the main thread: builds the mosaic layer there and then has the view laid
     * out again on its own thread.
     */
    public void setImageBitmap(Bitmap bitmap) {
        Bitmap layer = createMosaicLayer(bitmap);
        Bitmap result = bitmap.copy(Bitmap.Config.ARGB_8888, true);
        synchronized (this) {
            resultBitmap = result;
            // The strokes copy the mosaic layer through this shader.
            strokePaint.setShader(new BitmapShader(layer, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
        }
        post(new MosaicRefreshRunnable(this));
    }

    /** Cells of about 1/40 of the longer side, each one colour. */
    private Bitmap createMosaicLayer(Bitmap bitmap) {
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        int cell = Math.max(2, Math.max(width, height) / 40);
        Bitmap small = Bitmap.createScaledBitmap(bitmap, Math.max(1, width / cell),
                Math.max(1, height / cell), true);
        return Bitmap.createScaledBitmap(small, width, height, false);
    }

    public void setOnImageDisplayRectChangedListener(RectListener listener) {
        this.rectListener = listener;
    }

    /**
     * Null until a picture has been laid out.
     */
    public Rect getImageDisplayRect() {
        return displayRect == null ? null : new Rect(displayRect);
    }

    /**
     * A new bitmap each call, so the caller may recycle it.
     */
    public synchronized Bitmap getMosaicBitmap() {
        return resultBitmap == null ? null : resultBitmap.copy(Bitmap.Config.ARGB_8888, false);
    }

    public boolean hasChanges() {
        return changed;
    }

    /**
     * Drops the zoom, so that the picture lies on its display rect again; the strokes stay.
     */
    public void clear() {
        zoomMatrix.reset();
        zoomState = ZoomState.NONE;
        invalidate();
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        if (resultBitmap == null || getWidth() == 0 || getHeight() == 0) {
            return;
        }
        RectF fitted = new RectF();
        RectF picture = new RectF(0, 0, resultBitmap.getWidth(), resultBitmap.getHeight());
        fitMatrix.setRectToRect(picture, new RectF(0, 0, getWidth(), getHeight()), Matrix.ScaleToFit.CENTER);
        fitMatrix.mapRect(fitted, picture);
        Rect rect = new Rect();
        fitted.round(rect);
        if (!rect.equals(displayRect)) {
            displayRect = rect;
            if (rectListener != null) {
                rectListener.onRectChanged(new Rect(rect));
            }
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (resultBitmap == null || displayRect == null) {
            return;
        }
        drawMatrix.set(fitMatrix);
        drawMatrix.postConcat(zoomMatrix);
        canvas.drawBitmap(resultBitmap, drawMatrix, bitmapPaint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled() || resultBitmap == null || displayRect == null) {
            return false;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                float[] start = toBitmap(event.getX(), event.getY());
                strokePath.reset();
                strokePath.moveTo(start[0], start[1]);
                lastX = start[0];
                lastY = start[1];
                paintStroke();
                break;
            case MotionEvent.ACTION_POINTER_DOWN:
                if (event.getPointerCount() == 2) {
                    zoomState = ZoomState.START_ZOOM;
                    startDistance = distance(event);
                    startMidX = (event.getX(0) + event.getX(1)) / 2;
                    startMidY = (event.getY(0) + event.getY(1)) / 2;
                    startZoomMatrix.set(zoomMatrix);
                }
                break;
            case MotionEvent.ACTION_MOVE:
                if (zoomState != ZoomState.NONE && event.getPointerCount() >= 2) {
                    zoomState = ZoomState.ZOOM_AND_MOVE;
                    zoomAndMove(event);
                } else if (zoomState == ZoomState.NONE) {
                    float[] point = toBitmap(event.getX(), event.getY());
                    strokePath.quadTo(lastX, lastY, (point[0] + lastX) / 2, (point[1] + lastY) / 2);
                    lastX = point[0];
                    lastY = point[1];
                    paintStroke();
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                zoomState = ZoomState.NONE;
                break;
        }
        return true;
    }

    private void zoomAndMove(MotionEvent event) {
        float scale = startDistance == 0 ? 1 : distance(event) / startDistance;
        float midX = (event.getX(0) + event.getX(1)) / 2;
        float midY = (event.getY(0) + event.getY(1)) / 2;
        zoomMatrix.set(startZoomMatrix);
        // Zoom stays between the fitted size and four times it.
        float[] values = new float[9];
        startZoomMatrix.getValues(values);
        float current = values[Matrix.MSCALE_X];
        scale = Math.max(1f / current, Math.min(4f / current, scale));
        zoomMatrix.postScale(scale, scale, startMidX, startMidY);
        zoomMatrix.postTranslate(midX - startMidX, midY - startMidY);
        invalidate();
    }

    private static float distance(MotionEvent event) {
        float dx = event.getX(0) - event.getX(1);
        float dy = event.getY(0) - event.getY(1);
        return (float) Math.sqrt(dx * dx + dy * dy);
    }

    /** View point to picture pixel. */
    private float[] toBitmap(float x, float y) {
        drawMatrix.set(fitMatrix);
        drawMatrix.postConcat(zoomMatrix);
        Matrix inverse = new Matrix();
        drawMatrix.invert(inverse);
        float[] point = {x, y};
        inverse.mapPoints(point);
        return point;
    }

    /**
     * Paints the mosaic layer through the path so far. The stroke is 24 dp wide on screen.
     */
    private synchronized void paintStroke() {
        strokePaint.setStrokeWidth(24 * getResources().getDisplayMetrics().density
                / drawMatrix.mapRadius(1f));
        new Canvas(resultBitmap).drawPath(strokePath, strokePaint);
        changed = true;
        invalidate();
    }
}
