/*
 * Bitmap helpers that save a bitmap to a file and media-scan it, read image dimensions without
 * decoding pixels, decode a file downsampled toward a pixel budget and optionally shrunk to fit a
 * box, and make a blurred copy with one box-blur pass per axis. decodeScaled uses getImageSize and
 * computeSampleSize to choose the sample step before any scaling.
 */
package com.obvador.screenrecorder.easy.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

public class ImageUtils {

    public static String saveBitmap(File file, Bitmap bitmap, Bitmap.CompressFormat format,
            int compressionQuality) {
        String returnPath = null;

        // With no bitmap, an existing target file is still deleted and null is returned.
        if (file == null || bitmap == null) {
            if (file != null) {
                file.delete();
            }
            return null;
        }

        if (file.exists()) {
            file.delete();
        }

        FileOutputStream fos = null;
        try {
            fos = new FileOutputStream(file);
            boolean isCompressSuccess = bitmap.compress(format, compressionQuality, fos);
            fos.flush();
            // Only a successful compress produces a path and a media scan; a false result returns
            // null and leaves the written bytes in place.
            if (isCompressSuccess) {
                FileUtils.scanFile(file.getAbsolutePath());
                returnPath = file.getAbsolutePath();
            }
        } catch (FileNotFoundException e) {
            file.delete();
        } catch (IOException e) {
            file.delete();
        } finally {
            if (fos != null) {
                try {
                    fos.close();
                } catch (Exception e) {
                }
            }
        }

        return returnPath;
    }

    public static ImageSize getImageSize(String filePath) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inPreferredConfig = Bitmap.Config.ALPHA_8;
        // Bounds-only decoding fills outWidth and outHeight without allocating pixels; an
        // unreadable file leaves both at -1.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(filePath, options);
        return new ImageSize(options.outWidth, options.outHeight);
    }

    /**
     * Samples the decode down to about areaWidth * areaHeight pixels, then scales further
     * if the requested box needs it. A non-positive box side falls back to the source side.
     */
    public static Bitmap decodeScaled(String filePath, int areaWidth,
            int areaHeight, int scaledWidth, int scaledHeight) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        ImageSize size = getImageSize(filePath);
        // A side limit of -1 leaves only the pixel budget, e.g. 4000x3000 into an 800x600 area
        // needs sqrt(12000000 / 480000) = 5, which computeSampleSize raises to 8.
        options.inSampleSize = computeSampleSize(size, -1, areaWidth * areaHeight);

        Bitmap bitmap = BitmapFactory.decodeFile(filePath, options);

        if (scaledWidth > 0 || scaledHeight > 0) {

            if (scaledWidth <= 0) {
                scaledWidth = size.width;
            }
            if (scaledHeight <= 0) {
                scaledHeight = size.height;
            }

            float quotient = (float) Math.ceil(Math.max((double) size.width / (double) scaledWidth,
                    (double) size.height / (double) scaledHeight));
            // Shrinks further only when the source exceeds the box by more than the sample step.
            // With sample 1, 4000x3000 into a 1000x1000 box gives quotient 4 and scale min(0.25,
            // 0.333) = 0.25, so the result is 1000x750; with sample 8, the 500x375 decode is kept.
            if (quotient > 1.0f && quotient > options.inSampleSize) {
                float scale = Math.min((float) scaledWidth / (float) bitmap.getWidth(),
                        (float) scaledHeight / (float) bitmap.getHeight());

                Matrix processingMatrix = new Matrix();
                processingMatrix.postScale(scale, scale);
                bitmap = Bitmap.createBitmap(bitmap, 0, 0,
                        bitmap.getWidth(), bitmap.getHeight(), processingMatrix, false);
            }
        }

        return bitmap;
    }

    /**
     * Rounds the approximate step up to a power of two while it is at most 8, and above that up to
     * a multiple of 8: 3 gives 4, 9 gives 16, 20 gives 24.
     */
    public static int computeSampleSize(ImageSize size, int maxImageSize, int maxPixels) {
        int approximatescale = calculateSampleSize(size, maxImageSize, maxPixels);

        int scale = 1;
        if (approximatescale <= 8) {
            while (scale < approximatescale) {
                scale <<= 1;
            }
        } else {
            scale = (approximatescale + 7) / 8 * 8;
        }
        return scale;
    }

    private static int calculateSampleSize(ImageSize size, int maxImageSize, int maxPixels) {
        double w = size.width;
        double h = size.height;

        // Budget step: the ceiling of the square root of how many times the image area exceeds
        // maxPixels, or 1 with no budget.
        int approxScaleByPixels = (maxPixels == -1) ? 1 : (int) (Math.ceil(Math.sqrt((w * h) / (double) maxPixels)));

        // Side step: the smaller floor ratio of each side to maxImageSize, or 128 with no side
        // limit.
        int approxScaleByImageSize = (maxImageSize == -1) ? 128 : (int) (Math.min(Math.floor(w / maxImageSize),
                Math.floor(h / maxImageSize)));
        // The side step wins only when it is at least the budget step and a side limit was given;
        // with neither limit the step is 1.
        if (approxScaleByImageSize >= approxScaleByPixels) {
            if (maxPixels == -1 && maxImageSize == -1) {
                approxScaleByPixels = 1;
            } else if (maxImageSize != -1) {
                approxScaleByPixels = approxScaleByImageSize;
            }
        }

        return approxScaleByPixels;
    }

    public static Bitmap blur(Bitmap bitmap) {

        int radius = 8;

        int w = bitmap.getWidth();
        int h = bitmap.getHeight();

        int[] pix = new int[w * h];
        int[] transposed = new int[w * h];
        Bitmap shadow = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);

        bitmap.getPixels(pix, 0, w, 0, 0, w, h);

        // The body runs once, so the result is one horizontal and one vertical box blur of radius
        // 8, each averaging 17 samples.
        for (int i = 0; i < 1; i++) {
            blurPass(pix, transposed, w, h, radius);
            // Width and height swap because the first pass wrote the pixels transposed. This pass
            // transposes back into pix.
            blurPass(transposed, pix, h, w, radius);
        }

        shadow.setPixels(pix, 0, w, 0, 0, w, h);
        return shadow;
    }

    // One horizontal box-blur pass; the output is written transposed so a second call blurs vertically.
    private static void blurPass(int[] pix, int[] out, int w, int h, int radius) {
        int x, y, i, wm = w - 1, stride, p, yw = 0;

        int divsum = (radius << 1) + 1;
        // Maps a channel sum to its average; sums never exceed 255 * divsum, which the 256 *
        // divsum entries cover.
        int[] divide = new int[256 * divsum];
        for (i = 0; i < 256 * divsum; i++) {
            divide[i] = i / divsum;
        }
        int rsum, gsum, bsum, asum;
        for (y = 0; y < h; y++) {
            rsum = gsum = bsum = asum = 0;
            for (i = -radius; i <= radius; i++) {
                p = pix[yw + clamp(i, 0, w - 1)];
                asum += (p >> 24) & 0xFF;
                rsum += (p >> 16) & 0xFF;
                gsum += (p >> 8) & 0xFF;
                bsum += p & 0xFF;
            }
            // stride steps by h, so pixel (x, y) lands at index x * h + y, the transposed
            // position.
            for (x = 0, stride = y; x < w; x++, stride += h) {
                out[stride] = (divide[asum] << 24) | (divide[rsum] << 16) | (divide[gsum] << 8) | divide[bsum];

                // Slides the window one pixel: it adds the pixel entering at x + radius + 1 and
                // drops the one leaving at x - radius, both clamped to the row.
                p = pix[yw + clamp(x + radius + 1, 0, wm)];
                asum += ((p >> 24) & 0xFF) - ((pix[yw + clamp(x - radius, 0, wm)] >> 24) & 0xFF);
                // Masking before the shift keeps a negative difference negative, e.g. 0x010000 -
                // 0x020000 shifted by 16 gives -1.
                rsum += ((p & 0xff0000) - (pix[yw + clamp(x - radius, 0, wm)] & 0xff0000)) >> 16;
                gsum += ((p & 0x00ff00) - (pix[yw + clamp(x - radius, 0, wm)] & 0x00ff00)) >> 8;
                bsum += (p & 0x0000ff) - (pix[yw + clamp(x - radius, 0, wm)] & 0x0000ff);
            }
            yw += w;
        }
    }

    private static int clamp(int x, int min, int max) {
        return (x < min) ? min : ((x > max) ? max : x);
    }
}
