/*
 * The three screens that LocalVideosFragment.showState switches between.
 */
package com.obvador.screenrecorder.easy.main.videos;

enum ViewState {
    LOADING, NORMAL, EMPTY;
}
