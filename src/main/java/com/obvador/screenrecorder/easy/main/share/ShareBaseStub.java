/*
 * Declares an empty package-private class with no fields or methods.
 */
package com.obvador.screenrecorder.easy.main.share;

class ShareBaseStub {
}
