/*
 * Stitches image files vertically into one PNG at targetPath, keeping from each image only the
 * rows between its top and bottom bounds. stitch reads only each file's dimensions, orders and
 * clamps each bound pair, and drops files that do not decode. drawStitched then scales every kept
 * crop to the widest width, shrinks all of them by one shared factor when the pixel total passes
 * maxPixels, and streams the rows to a PNGJ writer one image at a time. targetPath must be set
 * before stitching.
 */
package com.obvador.screenrecorder.easy.main.picture.stitch;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Pair;
import android.util.Size;

import com.obvador.screenrecorder.easy.utils.FileUtils;
import com.obvador.screenrecorder.easy.utils.Logger;
import ar.com.hjg.pngj.FilterType;
import ar.com.hjg.pngj.ImageInfo;
import ar.com.hjg.pngj.ImageLineHelper;
import ar.com.hjg.pngj.ImageLineInt;
import ar.com.hjg.pngj.PngWriter;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class BitmapMingler {

    /**
     * Output PNG file; stitch throws IllegalArgumentException while it is null.
     */
    private String targetPath;
    /**
     * Cap on total output pixels before downscaling; the default 2097152 * 2 is 4,194,304.
     */
    private int maxPixels = 2097152 * 2;


    public BitmapMingler() {
    }

    /**
     * Treats each pixel as two bytes: 16 MB gives 16 * 1024 * 1024 / 2 = 8,388,608 pixels.
     */
    public void setMemoryLimit(int memoryMegaBytes) {
        maxPixels = memoryMegaBytes * 1024 * 1024 / 2;
    }

    public void setTargetPath(String path) {
        targetPath = path;
    }

    /**
     * Same as the three-argument stitch without progress reporting.
     */
    public String stitch(List<String> imgPaths, List<Pair<Integer, Integer>> topBottom) {
        return stitch(imgPaths, topBottom, null);
    }

    /**
     * Entry i of topBottom gives the rows kept from image i. Throws IllegalArgumentException on a
     * null list or element, unequal sizes or no target path; returns null when no image yields a
     * size.
     */
    public String stitch(List<String> imgPaths, List<Pair<Integer, Integer>> topBottom, ProgressListener progressListener) {
        checkElements(imgPaths);
        checkElements(topBottom);
        if (imgPaths.size() != topBottom.size()) {
            throw new IllegalArgumentException("Bitmap's list size should equals to topBottom's list.");
        }
        if (targetPath == null) {
            throw new IllegalArgumentException("You should set target image path first.");
        }
        List<String> tmpImgPaths = new ArrayList<String>();
        List<Pair<Integer, Integer>> tmpTopBottom = new ArrayList<Pair<Integer, Integer>>();
        List<Size> tmpBitmapSizes = new ArrayList<Size>();
        for (int i = 0; i < imgPaths.size(); i++) {
            String imgPath = imgPaths.get(i);
            BitmapFactory.Options decodeOptions = new BitmapFactory.Options();
            // Only the header is read, filling outWidth and outHeight without allocating pixels.
            decodeOptions.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(imgPath, decodeOptions);
            // A file that fails here is skipped with its bound pair, so the three working lists
            // stay aligned by index.
            if (decodeOptions.outHeight <= 0 || decodeOptions.outWidth <= 0) {
                Logger.log("BitmapMingler", "imgPath " + imgPath + "can not decode");
                continue;
            }
            Pair<Integer, Integer> topBottomN = topBottom.get(i);
            Size size = new Size(decodeOptions.outWidth, decodeOptions.outHeight);

            int top;
            int bottom;
            // Bounds may come in either order: (900, 200) becomes top 200, bottom 900.
            if (topBottomN.first > topBottomN.second) {
                top = topBottomN.second;
                bottom = topBottomN.first;
            } else {
                top = topBottomN.first;
                bottom = topBottomN.second;
            }
            // On a 1920-row image, (-10, 2500) becomes (0, 1920).
            if (top < 0) top = 0;
            if (bottom > size.getHeight()) bottom = size.getHeight();
            tmpBitmapSizes.add(size);
            tmpImgPaths.add(imgPath);
            tmpTopBottom.add(new Pair<Integer, Integer>(top, bottom));
        }
        String path;
        if (tmpImgPaths.size() == 0) {
            path = null;
        } else {
            path = drawStitched(tmpBitmapSizes, tmpImgPaths, tmpTopBottom, progressListener);
        }
        return path;
    }

    /**
     * Every image is scaled up to the widest width. If the total exceeds maxPixels, everything is
     * then shrunk by one factor.
     */
    private String drawStitched(List<Size> bitmapSizes, List<String> imgPaths, List<Pair<Integer, Integer>> topBottom, ProgressListener progressListener) {
        int bitmapHeight = 0;
        int bitmapWidth = 0;

        int size = imgPaths.size();
        //统一宽度
        for (int i = 0; i < size; i++) {
            bitmapWidth = Math.max(bitmapWidth, bitmapSizes.get(i).getWidth());
        }

        int targetWidth = bitmapWidth;
        List<Float> scales = new ArrayList<Float>();

        for (int i = 0; i < size; i++) {
            // Factor to reach the common width: a 720-wide image among 1080-wide ones gets 1.5.
            scales.add(1.0f * targetWidth / bitmapSizes.get(i).getWidth());
        }

        int totalCapacity = 0;
        for (int i = 0; i < size; i++) {
            Pair<Integer, Integer> pair = topBottom.get(i);
            if (pair == null)
                continue;
            float height = pair.second - pair.first;
            // Pixels the crop takes after width scaling, e.g. 400 crop rows at 1.5 give 600 rows
            // times 1080.
            totalCapacity += (int) (height * scales.get(i)) * targetWidth;
        }

        float sampleSize = 1;
        if (totalCapacity > maxPixels) {
            // Both dimensions are divided, so pixels drop by sampleSize squared: the square root of
            // the overshoot. Example: 10,000,000 against 4,194,304 gives sqrt(2.38) = 1.54.
            sampleSize = (float) Math.sqrt(1.0f * totalCapacity / maxPixels);
        }
        //开始绘制
        bitmapWidth /= sampleSize;
        // bitmapWidth is now truncated to int, e.g. 1080 / 1.54 = 701. Each scale absorbs
        // sampleSize and the bounds move to scaled rows, truncating: 1.5 / 1.54 is about 0.974, so
        // (200, 900) becomes (194, 876).
        for (int i = 0; i < size; i++) {
            Pair<Integer, Integer> pair = topBottom.get(i);
            if (pair == null)
                continue;

            float curScale = scales.get(i) / sampleSize;
            scales.set(i, curScale);
            int top = (int) (pair.first * curScale);
            int bottom = (int) (pair.second * curScale);
            topBottom.set(i, new Pair<Integer, Integer>(top, bottom));
        }
        // The output height is the sum of the scaled crops, exactly the rows the drawing loop
        // writes, which the PNG header must match.
        for (int i = 0; i < topBottom.size(); i++) {
            Pair<Integer, Integer> pair = topBottom.get(i);
            bitmapHeight += pair.second - pair.first;
        }
        Logger.log("BitmapMingler", "createBitmap width:" + bitmapWidth);
        Logger.log("BitmapMingler", "createBitmap totalHeight:" + bitmapHeight);


        ImageInfo header = new ImageInfo(bitmapWidth, bitmapHeight, 8, false);


        // Rows go to the file top to bottom, so images are drawn in list order and each is
        // finished before the next is decoded.
        PngWriter enc = new PngWriter(new File(targetPath), header);
        enc.setCompLevel(-1);
        enc.setFilterType(FilterType.FILTER_NONE);
        // One row buffer is reused for every row of every image.
        int[] rowPixels = new int[bitmapWidth];

        ImageLineInt buf = new ImageLineInt(enc.imgInfo, rowPixels);

        int drawedLine = 0;
        int previousPersent = 0;

        for (int i = 0; i < imgPaths.size(); i++) {
            String imgPath = imgPaths.get(i);
            Pair<Integer, Integer> pair = topBottom.get(i);

            Bitmap originalBitmap = BitmapFactory.decodeFile(imgPath);
            //缩放
            float scaleRatio = scales.get(i);
            // Nearest-pixel scaling by the combined factor; the crop bounds computed earlier index
            // rows of this scaled copy.
            Bitmap bitmap = Bitmap.createScaledBitmap(originalBitmap, (int) (originalBitmap.getWidth() * scaleRatio),
                    (int) (originalBitmap.getHeight() * scaleRatio), false);
            int scaledWidth = bitmap.getWidth();
            int top = pair.first;
            int drawHeight = pair.second - pair.first;
            Logger.log("BitmapMingler", "scaleRatio:" + scaleRatio);
            Logger.log("BitmapMingler", "scaled width:" + scaledWidth);
            for (int y = 0; y < drawHeight; y++) {
                // Crop rows must lie inside the scaled bitmap, or getPixels throws. A scaled width
                // may round one pixel past the row.
                bitmap.getPixels(rowPixels, 0, bitmapWidth, 0, top + y, Math.min(scaledWidth, bitmapWidth), 1);
                // Packs the row's ARGB ints into buf as RGB samples; writeRow appends it as the
                // next output row.
                ImageLineHelper.setPixelsRGB8(buf, rowPixels);
                enc.writeRow(buf);
                if (progressListener != null) {
                    drawedLine++;
                    // Counted only with a listener; row 350 of 700 gives 50, sent only when it
                    // differs from the last value.
                    int percent = drawedLine * 100 / bitmapHeight;
                    if (percent != previousPersent) {
                        progressListener.onProgress(percent);
                        previousPersent = percent;
                    }
                }
            }

            //绘制完销毁bitmap
            if (!bitmap.isRecycled()) {
                bitmap.recycle();
            }
            if (!originalBitmap.isRecycled()) {
                originalBitmap.recycle();
            }
        }

        enc.end();
        enc.close();

        FileUtils.scanFile(targetPath);
        return targetPath;

    }


    /**
     * Rejects a null list, or names the index of the first null element.
     */
    private void checkElements(List<?> list) {
        if (list == null) {
            throw new IllegalArgumentException("list should not be null!");
        }
        for (int i = 0; i < list.size(); i++) {
            if (list.get(i) == null) {
                throw new IllegalArgumentException("The element index=" + i + " in the list is null");
            }
        }
    }

}
