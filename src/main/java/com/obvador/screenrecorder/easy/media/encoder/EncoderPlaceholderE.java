package com.obvador.screenrecorder.easy.media.encoder;

/**
 * Package-private class with no members besides the implicit default constructor.
 */
class EncoderPlaceholderE {
}
