/*
 * The three overlap results of CloseView.checkIntersection, from inner area touched down to none.
 */
package com.obvador.screenrecorder.easy.main.floatingwindow.close;

public enum Intersection {
    INTERSECT_ENOUGH,
    INTERSECT,
    NO_INTERSECT
}
