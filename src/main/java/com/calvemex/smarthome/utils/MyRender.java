/*
 * Uploads each I420 frame as three GL_LUMINANCE textures (full-size Y, quarter-size U and V) and
 * draws a full-screen quad whose fragment shader turns YUV into RGB. writeSample copies the frame
 * under this object's lock and requests a render. onDrawFrame uploads the latest copy under the
 * same lock, so frames that arrive between draws overwrite each other and only the newest is
 * shown. onSurfaceCreated must run before drawing, because it builds the program and the textures.
 */
package com.calvemex.smarthome.utils;

import android.opengl.GLES20;
import android.opengl.GLSurfaceView;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

/**
 * Draws the P2P camera's I420 (YUV 4:2:0 planar) frames on a GLSurfaceView (OpenGL ES 2.0): the
 * three planes go into three luminance textures and a shader turns them into RGB.
 * writeSample is called on the camera library's thread; drawing happens on the GL thread.
 */
public class MyRender implements GLSurfaceView.Renderer {
    private static final String VERTEX_SHADER =
            "attribute vec4 aPosition;\n"
                    + "attribute vec2 aTexCoord;\n"
                    + "varying vec2 vTexCoord;\n"
                    + "void main() {\n"
                    + "  gl_Position = aPosition;\n"
                    + "  vTexCoord = aTexCoord;\n"
                    + "}\n";
    /**
     * Limited-range BT.601: luma is offset by 16/255 (0.0625) and scaled by 1.164, chroma is
     * centred on 0.5; Y=235, U=V=128 gives y≈1.164*(0.9216-0.0625)≈1.0, white.
     */
    private static final String FRAGMENT_SHADER =
            "precision mediump float;\n"
                    + "varying vec2 vTexCoord;\n"
                    + "uniform sampler2D tY;\n"
                    + "uniform sampler2D tU;\n"
                    + "uniform sampler2D tV;\n"
                    + "void main() {\n"
                    + "  float y = 1.164 * (texture2D(tY, vTexCoord).r - 0.0625);\n"
                    + "  float u = texture2D(tU, vTexCoord).r - 0.5;\n"
                    + "  float v = texture2D(tV, vTexCoord).r - 0.5;\n"
                    + "  gl_FragColor = vec4(y + 1.596 * v, y - 0.392 * u - 0.813 * v, y + 2.017 * u, 1.0);\n"
                    + "}\n";
    private static final float[] VERTICES = {-1f, -1f, 1f, -1f, -1f, 1f, 1f, 1f};
    /**
     * The bottom vertices use t=1 because row 0 of each uploaded plane is the top of the picture.
     */
    private static final float[] TEX_COORDS = {0f, 1f, 1f, 1f, 0f, 0f, 1f, 0f};

    private final GLSurfaceView view;
    private final FloatBuffer vertexBuffer = floatBuffer(VERTICES);
    private final FloatBuffer texBuffer = floatBuffer(TEX_COORDS);
    /**
     * Y, U and V texture names in that order; index i is also bound to texture unit i.
     */
    private final int[] textures = new int[3];
    private int program;
    private byte[] frame;
    private int frameWidth;
    private int frameHeight;

    public MyRender(GLSurfaceView view) {
        this.view = view;
    }

    /** Takes a copy of one I420 frame and asks the view to draw it. */
    public void writeSample(byte[] data, int width, int height) {
        // I420 size is a full Y plane plus U and V at a quarter each: 640x480 gives 307200 +
        // 2*76800 = 460800 bytes.
        int size = width * height * 3 / 2;
        // Null or short buffers are dropped, so the previous frame stays on screen.
        if (data == null || data.length < size) {
            return;
        }
        synchronized (this) {
            // Reallocated only when the resolution changes, not on every frame.
            if (frame == null || frame.length != size) {
                frame = new byte[size];
            }
            System.arraycopy(data, 0, frame, 0, size);
            frameWidth = width;
            frameHeight = height;
        }
        view.requestRender();
    }

    @Override
    public void onSurfaceCreated(GL10 gl, EGLConfig config) {
        GLES20.glClearColor(0f, 0f, 0f, 1f);
        program = GLES20.glCreateProgram();
        GLES20.glAttachShader(program, shader(GLES20.GL_VERTEX_SHADER, VERTEX_SHADER));
        GLES20.glAttachShader(program, shader(GLES20.GL_FRAGMENT_SHADER, FRAGMENT_SHADER));
        GLES20.glLinkProgram(program);
        GLES20.glGenTextures(3, textures, 0);
        for (int texture : textures) {
            GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, texture);
            // Linear filtering without mipmaps and edge clamping keep textures of any size
            // complete in ES 2.0.
            GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_LINEAR);
            GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_LINEAR);
            GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_S, GLES20.GL_CLAMP_TO_EDGE);
            GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_T, GLES20.GL_CLAMP_TO_EDGE);
        }
    }

    @Override
    public void onSurfaceChanged(GL10 gl, int width, int height) {
        GLES20.glViewport(0, 0, width, height);
    }

    @Override
    public void onDrawFrame(GL10 gl) {
        GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT);
        synchronized (this) {
            // Until the first frame arrives only the black clear colour shows.
            if (frame == null) {
                return;
            }
            // Y starts at 0, U at ySize, V at ySize + ySize/4; for 640x480, U at 307200 and V at
            // 384000. Halving assumes even width and height.
            int ySize = frameWidth * frameHeight;
            // Rows are tightly packed bytes; the default alignment of 4 would skew a plane whose
            // width is not a multiple of 4, such as a 162-wide chroma plane.
            GLES20.glPixelStorei(GLES20.GL_UNPACK_ALIGNMENT, 1);
            upload(0, ByteBuffer.wrap(frame, 0, ySize), frameWidth, frameHeight);
            upload(1, ByteBuffer.wrap(frame, ySize, ySize / 4), frameWidth / 2, frameHeight / 2);
            upload(2, ByteBuffer.wrap(frame, ySize + ySize / 4, ySize / 4), frameWidth / 2, frameHeight / 2);
        }
        GLES20.glUseProgram(program);
        int position = GLES20.glGetAttribLocation(program, "aPosition");
        int texCoord = GLES20.glGetAttribLocation(program, "aTexCoord");
        GLES20.glVertexAttribPointer(position, 2, GLES20.GL_FLOAT, false, 0, vertexBuffer);
        GLES20.glEnableVertexAttribArray(position);
        GLES20.glVertexAttribPointer(texCoord, 2, GLES20.GL_FLOAT, false, 0, texBuffer);
        GLES20.glEnableVertexAttribArray(texCoord);
        String[] samplers = {"tY", "tU", "tV"};
        for (int i = 0; i < 3; i++) {
            GLES20.glActiveTexture(GLES20.GL_TEXTURE0 + i);
            GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, textures[i]);
            GLES20.glUniform1i(GLES20.glGetUniformLocation(program, samplers[i]), i);
        }
        GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4);
    }

    private void upload(int index, ByteBuffer plane, int width, int height) {
        GLES20.glActiveTexture(GLES20.GL_TEXTURE0 + index);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, textures[index]);
        // wrap() sets the position to the plane's offset and slice() makes that position index 0,
        // so GL reads the plane from its start.
        GLES20.glTexImage2D(GLES20.GL_TEXTURE_2D, 0, GLES20.GL_LUMINANCE, width, height, 0,
                GLES20.GL_LUMINANCE, GLES20.GL_UNSIGNED_BYTE, plane.slice());
    }

    private static int shader(int type, String source) {
        int shader = GLES20.glCreateShader(type);
        GLES20.glShaderSource(shader, source);
        GLES20.glCompileShader(shader);
        return shader;
    }

    private static FloatBuffer floatBuffer(float[] values) {
        // Direct buffer in native byte order, as glVertexAttribPointer needs, with 4 bytes per
        // float.
        FloatBuffer buffer = ByteBuffer.allocateDirect(values.length * 4).order(ByteOrder.nativeOrder()).asFloatBuffer();
        buffer.put(values).position(0);
        return buffer;
    }
}
