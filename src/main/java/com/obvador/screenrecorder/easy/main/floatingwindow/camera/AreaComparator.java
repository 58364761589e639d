/*
 * Orders Camera.Size objects by pixel area, so Collections.min and max pick the smallest and
 * largest sizes. Two sizes with equal area compare as 0 whatever their shapes.
 */
package com.obvador.screenrecorder.easy.main.floatingwindow.camera;

import android.hardware.Camera;

import java.util.Comparator;

class AreaComparator implements Comparator {
    AreaComparator() {
    }

    @Override
    public int compare(Object lhs, Object rhs) {
        return this.compareArea((Camera.Size) lhs, (Camera.Size) rhs);
    }

    public int compareArea(Camera.Size lhs, Camera.Size rhs) {
        // Multiplying as long keeps the product from overflowing int.
        long areaLhs = (long) lhs.width * (long) lhs.height;
        long areaRhs = (long) rhs.width * (long) rhs.height;
        return areaLhs == areaRhs ? 0 : (areaLhs > areaRhs ? 1 : -1);
    }
}
