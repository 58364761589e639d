/*
 * Enumerates four load states: loading, normal, half-empty and empty.
 */
package com.obvador.screenrecorder.easy.main.picture;

enum LoadState {
    LOADING,
    NORMAL,
    HALF_EMPTY,
    EMPTY
}
