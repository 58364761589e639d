/*
 * Finds where two equal-width bitmaps join and reports the rows through callback. Each row is
 * reduced to one sum of color bytes from every second pixel; leading and trailing rows whose sums
 * agree in both bitmaps form fixed areas left out of the search. Every pair of middle rows with
 * matching sums seeds a run that tolerates a few misses, and each step adds a weight favoring
 * starts low in the first bitmap and high in the second. The heaviest run gives the result unless
 * its place is implausible; cancel is checked between phases.
 */
package com.obvador.screenrecorder.easy.main.picture.stitch;

import android.graphics.Bitmap;

import com.obvador.screenrecorder.easy.utils.Logger;

/**
 * Recognize task,used in background thread.
 */
public class RecognizeTask implements Runnable {

    /**
     * Inputs set by BitmapRecognizer.recognize before the task runs.
     */
    Bitmap firstBitmap;
    Bitmap secondBitmap;
    int[] firstRowSums;
    int[] secondRowSums;

    /**
     * Read only between phases, so a cancel during a phase takes effect at the next check.
     */
    boolean cancelled;

    final BitmapRecognizer recognizer;
    RecognizeCallback callback;

    public RecognizeTask(BitmapRecognizer recognizer) {
        this.recognizer = recognizer;
        this.cancelled = false;
    }

    /**
     * Asks a running task to stop; it reports onCancel at its next phase check.
     */
    public void cancel() {
        this.cancelled = true;
    }


    @Override
    public void run() {

        if (firstBitmap == null || secondBitmap == null)
            throw new NullPointerException("Bitmap is null.");
        if (callback == null)
            throw new NullPointerException("Callback is null.");
        //暂时只支持两张宽度一样的图片
        int firstWidth = firstBitmap.getWidth();
        int secondWidth = secondBitmap.getWidth();
        // Rows are compared sum to sum, which needs equal widths; otherwise onFailure.
        if (firstWidth != secondWidth) {
            callback.onFailure();
            return;
        }
        int sampleRate = 1;

        int firstWidthSample = firstWidth / sampleRate;
        int firstHeight = firstBitmap.getHeight();
        int secondHeight = secondBitmap.getHeight();
        firstRowSums = new int[firstHeight];
        secondRowSums = new int[secondHeight];

        int[] pixels = new int[firstWidth];
        for (int y = 0; y < firstHeight; y++) {
            firstBitmap.getPixels(pixels, 0, firstWidth, 0, y, firstWidth, 1);
            int sum = 0;
            // every second pixel of the row
            for (int i = 0; i < firstWidth; i += 2) {
                // Adds bits 24–31, 16–23 and 8–15 of the packed ARGB pixel: alpha, red and green.
                sum += (pixels[i] >> 24 & 0xFF) + (pixels[i] >> 16 & 0xFF)
                        + (pixels[i] >> 8 & 0xFF);
            }
            firstRowSums[y] = sum;
        }


        if (cancelled) {
            callback.onCancel();
            return;
        }

        for (int y = 0; y < secondHeight; y++) {
            secondBitmap.getPixels(pixels, 0, firstWidth, 0, y, firstWidth, 1);
            int sum = 0;
            for (int i = 0; i < secondWidth; i += 2) {
                sum += (pixels[i] >> 24 & 0xFF) + (pixels[i] >> 16 & 0xFF)
                        + (pixels[i] >> 8 & 0xFF);
            }
            secondRowSums[y] = sum;
        }

        if (cancelled) {
            callback.onCancel();
            return;
        }


        // Tolerance equals the width: for 1080 pixels, rows match when their sums differ by less
        // than 1080.
        int error = firstWidthSample * 2;
        error = error / 2;

        int topAreaHeight = 0;
        // Counts leading rows that match row for row; the first mismatch stops it.
        for (int i = 0; i < Math.min(firstHeight, secondHeight); i++) {
            if (firstRowSums[i] - secondRowSums[i] < error && firstRowSums[i] - secondRowSums[i] > -error) {
                topAreaHeight++;
            } else {
                break;
            }
        }


        int bottomAreaHeight = 0;
        // Counts from each bitmap's own last row, so the bottoms line up whatever the heights.
        for (int i = 1; i <= Math.min(firstHeight, secondHeight); i++) {
            if (firstRowSums[firstHeight - i] - secondRowSums[secondHeight - i] < error
                    && firstRowSums[firstHeight - i] - secondRowSums[secondHeight - i] > -error) {
                bottomAreaHeight++;
            } else {
                break;
            }
        }

        if (cancelled) {
            callback.onCancel();
            return;
        }

        int maxMatchLength = 0;
        int maxWeight = 0;
        int maxPosA = -1;
        int maxPosB = -1;
        // Rows left to search once the shared top and bottom areas are removed from each bitmap.
        int middleRange = firstHeight - bottomAreaHeight - topAreaHeight;
        int middleRangeB = secondHeight - bottomAreaHeight - topAreaHeight;


        // Every matching pair of middle rows starts a run, so the work grows with the product of
        // the two heights.
        for (int i = topAreaHeight; i < firstHeight - bottomAreaHeight; i++) {
            for (int j = topAreaHeight; j < secondHeight - bottomAreaHeight; j++) {

                if (firstRowSums[i] - secondRowSums[j] < error && firstRowSums[i] - secondRowSums[j] > -error) {

                    int weight = 0;
                    int length = 0;
                    // mismatching rows still tolerated in this run
                    int allowedErrors = 1;

                    // A run may reach into the bottom area; it stops at the end of either bitmap
                    // or when its spare misses are used up.
                    while ((i + length < firstHeight) && (j + length < secondHeight)) {

                        if ((firstRowSums[i + length] - secondRowSums[j + length] > error) || firstRowSums[i + length] - secondRowSums[j + length] < -error) {
                            if (allowedErrors <= 0) {
                                break;
                            }
                            allowedErrors--;
                        }

                        int lengthWeight = 1;
                        // Weight depends on where the run starts, not on the current step: i past
                        // seven eighths of the first middle gives 5, j in the first eighth of the
                        // second adds 4, so such a run gains 9 per row.
                        if (i > topAreaHeight + middleRange * 7 / 8) {
                            lengthWeight = 5;
                        } else if (i > topAreaHeight + middleRange * 3 / 4) {
                            lengthWeight = 3;
                        } else if (i > topAreaHeight + middleRange / 2) {
                            lengthWeight = 2;
                        }
                        if (j < topAreaHeight + middleRangeB / 8) {
                            lengthWeight += 4;
                        } else if (j < topAreaHeight + middleRangeB / 4) {
                            lengthWeight += 2;
                        } else if (j < topAreaHeight + middleRangeB / 2) {
                            lengthWeight++;
                        }
                        weight += lengthWeight;
                        // The best position is replaced whenever this run's running weight beats
                        // the record, even partway through.
                        if (weight > maxWeight) {
                            maxPosB = j;
                            maxPosA = i;
                            maxWeight = weight;
                        }
                        length++;

                        // The length of the best-weighted run, so the positions and the length
                        // come from the same run.
                        if (maxPosA == i && maxPosB == j) {
                            maxMatchLength = length;
                        }
                        // Long runs earn one more spare miss at 32 rows and another at 75.
                        if (length == 32 || length == 75)
                            allowedErrors++;
                    }

                }
            }
        }

        Logger.log(BitmapRecognizer.TAG, "topAreaHeight:" + topAreaHeight);
        Logger.log(BitmapRecognizer.TAG, "bottomAreaHeight:" + bottomAreaHeight);
        Logger.log(BitmapRecognizer.TAG, "maxMatchLength:" + maxMatchLength);
        Logger.log(BitmapRecognizer.TAG, "maxPosA:" + maxPosA);
        Logger.log(BitmapRecognizer.TAG, "maxPosB:" + maxPosB);

        if (cancelled) {
            callback.onCancel();
            return;
        }
        // -1 means no pair of middle rows ever matched.
        if (maxPosA == -1 || maxPosB == -1) {
            callback.onFailure();
            return;
        }
        // With two 1920-row bitmaps, maxPosA must be at least 640 and maxPosB at most 1280.
        if (maxPosA < firstHeight / 3 || maxPosB > secondHeight * 2 / 3) {
            callback.onFailure();
        } else {
            RecognizeResult result = new RecognizeResult();
            // Reports the middle of the run, e.g. start 1200 with length 100 gives 1250.
            result.posA = maxPosA + maxMatchLength / 2;
            result.posB = maxPosB + maxMatchLength / 2;
            result.matchLength = maxMatchLength;
            callback.onResult(result);
        }

    }
}
