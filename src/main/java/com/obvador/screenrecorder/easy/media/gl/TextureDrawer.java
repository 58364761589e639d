/*
 * The constructor compiles and links the shader pair, caches the attribute and uniform locations
 * and starts with no rotation. Each draw call then feeds the cached quad and the current rotation
 * matrix to that program, and release deletes the program. The static createTexture and
 * deleteTexture handle the external texture itself, which the drawer does not own, so its lifetime
 * is up to the caller. setRotation only rewrites a float array, so a change takes effect on the
 * next draw.
 */
package com.obvador.screenrecorder.easy.media.gl;

import android.opengl.GLES11Ext;
import android.opengl.GLES20;
import android.opengl.Matrix;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

/**
 * Draws an external OES texture (the SurfaceTexture of the captured screen) as one full-frame quad,
 * turned by the RotationMode. Must be made and used on the thread that holds the EGL context.
 */
public class TextureDrawer {

    private static final String VERTEX_SHADER =
            "uniform mat4 uRotMatrix;\n"
            + "uniform mat4 uTexMatrix;\n"
            + "attribute vec4 aPosition;\n"
            + "attribute vec4 aTextureCoord;\n"
            + "varying vec2 vTextureCoord;\n"
            + "void main() {\n"
            + "    gl_Position = uRotMatrix * aPosition;\n"
            + "    vTextureCoord = (uTexMatrix * aTextureCoord).xy;\n"
            + "}\n";

    /**
     * Sampling an external texture needs the OES extension and a samplerExternalOES; sTexture is
     * never set, so it keeps its default value 0 and reads texture unit 0, the unit draw
     * activates.
     */
    private static final String FRAGMENT_SHADER =
            "#extension GL_OES_EGL_image_external : require\n"
            + "precision mediump float;\n"
            + "varying vec2 vTextureCoord;\n"
            + "uniform samplerExternalOES sTexture;\n"
            + "void main() {\n"
            + "    gl_FragColor = texture2D(sTexture, vTextureCoord);\n"
            + "}\n";

    /**
     * Four corners of clip space in triangle-strip order, x then y: (-1,-1), (1,-1), (-1,1),
     * (1,1), which form two triangles covering the whole viewport.
     */
    private static final float[] VERTICES = {-1f, -1f, 1f, -1f, -1f, 1f, 1f, 1f};
    /**
     * Texture corners matched one to one with VERTICES, so (-1,-1) samples (0,0) and (1,1) samples
     * (1,1).
     */
    private static final float[] TEX_COORDS = {0f, 0f, 1f, 0f, 0f, 1f, 1f, 1f};

    private final FloatBuffer vertexBuffer = toBuffer(VERTICES);
    private final FloatBuffer texCoordBuffer = toBuffer(TEX_COORDS);
    private final float[] rotMatrix = new float[16];
    private int program;
    private final int positionLoc;
    private final int texCoordLoc;
    private final int rotMatrixLoc;
    private final int texMatrixLoc;

    public TextureDrawer() {
        program = createProgram(VERTEX_SHADER, FRAGMENT_SHADER);
        positionLoc = GLES20.glGetAttribLocation(program, "aPosition");
        texCoordLoc = GLES20.glGetAttribLocation(program, "aTextureCoord");
        rotMatrixLoc = GLES20.glGetUniformLocation(program, "uRotMatrix");
        texMatrixLoc = GLES20.glGetUniformLocation(program, "uTexMatrix");
        setRotation(RotationMode.NOROTATE);
    }

    /** VERTICAL turns the picture a quarter turn clockwise, LANDSCAPE a quarter turn back. */
    public void setRotation(RotationMode mode) {
        // A turn of plus or minus 90 degrees about z maps each corner onto another corner: with
        // -90, (1,-1) becomes (-1,-1), so the turned quad still fills the frame.
        float degrees = mode == RotationMode.VERTICAL ? -90f : mode == RotationMode.LANDSCAPE ? 90f : 0f;
        Matrix.setRotateM(rotMatrix, 0, degrees, 0f, 0f, 1f);
    }

    public void draw(int textureId, float[] texMatrix) {
        GLES20.glUseProgram(program);
        GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
        GLES20.glBindTexture(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, textureId);
        GLES20.glUniformMatrix4fv(rotMatrixLoc, 1, false, rotMatrix, 0);
        GLES20.glUniformMatrix4fv(texMatrixLoc, 1, false, texMatrix, 0);
        GLES20.glEnableVertexAttribArray(positionLoc);
        // Two floats per vertex, 8 bytes apart; GL fills in z as 0 and w as 1 for the shader's
        // vec4.
        GLES20.glVertexAttribPointer(positionLoc, 2, GLES20.GL_FLOAT, false, 8, vertexBuffer);
        GLES20.glEnableVertexAttribArray(texCoordLoc);
        GLES20.glVertexAttribPointer(texCoordLoc, 2, GLES20.GL_FLOAT, false, 8, texCoordBuffer);
        GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4);
        GLES20.glDisableVertexAttribArray(positionLoc);
        GLES20.glDisableVertexAttribArray(texCoordLoc);
        // Unbinding the texture and the program leaves none of this drawer's state bound for other
        // GL code on the same context.
        GLES20.glBindTexture(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, 0);
        GLES20.glUseProgram(0);
    }

    /**
     * Zeroing program makes a second call do nothing.
     */
    public void release() {
        if (program != 0) {
            GLES20.glDeleteProgram(program);
            program = 0;
        }
    }

    /** A new external texture for a SurfaceTexture to write into. */
    public static int createTexture() {
        int[] textures = new int[1];
        GLES20.glGenTextures(1, textures, 0);
        GLES20.glBindTexture(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, textures[0]);
        GLES20.glTexParameteri(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_LINEAR);
        GLES20.glTexParameteri(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_LINEAR);
        // External textures accept only clamp-to-edge wrapping.
        GLES20.glTexParameteri(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, GLES20.GL_TEXTURE_WRAP_S, GLES20.GL_CLAMP_TO_EDGE);
        GLES20.glTexParameteri(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, GLES20.GL_TEXTURE_WRAP_T, GLES20.GL_CLAMP_TO_EDGE);
        // The new texture is left bound to the external target of the active unit.
        return textures[0];
    }

    public static void deleteTexture(int textureId) {
        GLES20.glDeleteTextures(1, new int[]{textureId}, 0);
    }

    private static int createProgram(String vertexSource, String fragmentSource) {
        int program = GLES20.glCreateProgram();
        GLES20.glAttachShader(program, loadShader(GLES20.GL_VERTEX_SHADER, vertexSource));
        GLES20.glAttachShader(program, loadShader(GLES20.GL_FRAGMENT_SHADER, fragmentSource));
        GLES20.glLinkProgram(program);
        int[] status = new int[1];
        GLES20.glGetProgramiv(program, GLES20.GL_LINK_STATUS, status, 0);
        // On a failed link the program is deleted and its log goes into the exception, so the
        // constructor throws.
        if (status[0] != GLES20.GL_TRUE) {
            String log = GLES20.glGetProgramInfoLog(program);
            GLES20.glDeleteProgram(program);
            throw new RuntimeException("link program failed: " + log);
        }
        return program;
    }

    private static int loadShader(int type, String source) {
        int shader = GLES20.glCreateShader(type);
        GLES20.glShaderSource(shader, source);
        GLES20.glCompileShader(shader);
        int[] status = new int[1];
        GLES20.glGetShaderiv(shader, GLES20.GL_COMPILE_STATUS, status, 0);
        // A compile status of 0 means failure; the shader is deleted and its log is thrown.
        if (status[0] == 0) {
            String log = GLES20.glGetShaderInfoLog(shader);
            GLES20.glDeleteShader(shader);
            throw new RuntimeException("compile shader failed: " + log);
        }
        return shader;
    }

    private static FloatBuffer toBuffer(float[] values) {
        // GL reads client-side vertex arrays from direct memory in native byte order, 4 bytes per
        // float; resetting position to 0 makes GL read from the first value.
        FloatBuffer buffer = ByteBuffer.allocateDirect(values.length * 4)
                .order(ByteOrder.nativeOrder()).asFloatBuffer();
        buffer.put(values).position(0);
        return buffer;
    }
}
