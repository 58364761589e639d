/*
 * Lists three picture modes, all, origin and edit, with no behaviour attached here.
 */
package com.obvador.screenrecorder.easy.main.picture;

enum PictureMode {
    ALL,
    ORIGIN,
    EDIT
}
