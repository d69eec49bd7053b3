package com.taltavik.rvs.viewer.ui;

import android.content.Context;
import android.graphics.ImageFormat;
import android.graphics.Rect;
import android.graphics.YuvImage;
import android.opengl.GLES20;
import android.opengl.GLSurfaceView;
import android.os.Handler;

import com.taltavik.rvs.internal.RvsLog;
import com.taltavik.rvs.viewer.Media;

import java.io.FileOutputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.util.Arrays;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

/**
 * Draws planar YUV 4:2:0 video with a GLES 2 shader. Frames come from the RenderYUVFrame set with
 * setYuvDataRender, or, without one, straight from the media stream set with setLiveStreamId. The
 * picture is placed by the VideoRenderType and can be zoomed and panned: display_w/display_h is
 * the drawn size, display_w_3/display_h_3 the size when not zoomed, play_pos_x/play_pos_y its top
 * left corner in view pixels.
 */
public class GLMediaViewRender implements GLSurfaceView.Renderer {
    private static final float MAX_SCALE = 4.0f;

    private static final String VERTEX_SHADER =
            "attribute vec4 aPosition;\n"
            + "attribute vec2 aTexCoord;\n"
            + "varying vec2 vTexCoord;\n"
            + "void main() {\n"
            + "  gl_Position = aPosition;\n"
            + "  vTexCoord = aTexCoord;\n"
            + "}\n";
    private static final String FRAGMENT_SHADER =
            "precision mediump float;\n"
            + "varying vec2 vTexCoord;\n"
            + "uniform sampler2D texY;\n"
            + "uniform sampler2D texU;\n"
            + "uniform sampler2D texV;\n"
            + "void main() {\n"
            + "  float y = texture2D(texY, vTexCoord).r;\n"
            + "  float u = texture2D(texU, vTexCoord).r - 0.5;\n"
            + "  float v = texture2D(texV, vTexCoord).r - 0.5;\n"
            + "  gl_FragColor = vec4(y + 1.402 * v, y - 0.344 * u - 0.714 * v, y + 1.772 * u, 1.0);\n"
            + "}\n";
    private static final float[] TEX_COORDS = {0f, 1f, 1f, 1f, 0f, 0f, 1f, 0f};

    private final Context context;
    private final Media media;
    private final Handler eventHandler;
    private long liveStreamId;
    private AbstractMediaView glMediaView;
    private RenderYUVFrame mRenderData;
    private AbstractMediaView.VideoRenderType renderType = AbstractMediaView.VideoRenderType.FIT_CENTER;

    private byte[] y;
    private byte[] u;
    private byte[] v;
    private final int[] getWH = new int[2];
    private volatile boolean prepareYUV = false;
    private float[] backgroundColor = {0f, 0f, 0f, 1f};

    private int program;
    private int positionHandle;
    private int texCoordHandle;
    private final int[] textures = new int[3];
    private final int[] uniforms = new int[3];
    private final FloatBuffer vertexBuffer;
    private final FloatBuffer texCoordBuffer;

    /**
     * Set again to drop the state of an old stream; the first frame drawn afterwards reports the
     * link as succeeded.
     */
    public boolean isFirst = true;
    public int yuv_w;
    public int yuv_h;
    public int gl_w;
    public int gl_h;
    public int display_w;
    public int display_h;
    public int display_w_3;
    public int display_h_3;
    public int play_pos_x;
    public int play_pos_y;
    /** Size and corner at the start of the current gesture. */
    private int base_w;
    private int base_h;
    private int base_x;
    private int base_y;

    public interface RenderYUVFrame {
        /**
         * Fills the planes and writes the frame width and height into getWH; returns the
         * timestamp.
         */
        int onRenderData(byte[] yData, byte[] uData, byte[] vData, int[] getWH);
    }

    public GLMediaViewRender(Context context, long streamHandler, Media media, Handler eventHandler) {
        this.context = context;
        this.liveStreamId = streamHandler;
        this.media = media;
        this.eventHandler = eventHandler;
        vertexBuffer = ByteBuffer.allocateDirect(8 * 4).order(ByteOrder.nativeOrder()).asFloatBuffer();
        texCoordBuffer = ByteBuffer.allocateDirect(8 * 4).order(ByteOrder.nativeOrder()).asFloatBuffer();
        texCoordBuffer.put(TEX_COORDS).position(0);
    }

    public void setGLMediaView(AbstractMediaView glvideo) {
        this.glMediaView = glvideo;
    }

    public void setYuvDataRender(RenderYUVFrame datarender) {
        this.mRenderData = datarender;
    }

    public void setLiveStreamId(long liveStreamId) {
        this.liveStreamId = liveStreamId;
    }

    public void setBackgroundColor(float r, float g, float b, float a) {
        backgroundColor = new float[]{r, g, b, a};
    }

    public void setVideoRenderType(AbstractMediaView.VideoRenderType renderType) {
        this.renderType = renderType;
        fitDisplay();
    }

    /**
     * Sizes the planes for a yuv_width x yuv_hegiht frame; a size of 0 or less stops drawing until
     * a real size is set.
     */
    public void setStreamDecoder(int yuv_width, int yuv_hegiht) {
        prepareYUV = false;
        if (yuv_width <= 0 || yuv_hegiht <= 0) {
            yuv_w = 0;
            yuv_h = 0;
            y = u = v = null;
            return;
        }
        if (yuv_w != yuv_width || yuv_h != yuv_hegiht || y == null) {
            yuv_w = yuv_width;
            yuv_h = yuv_hegiht;
            int size = yuv_width * yuv_hegiht;
            try {
                y = new byte[size];
                u = new byte[size / 4];
                v = new byte[size / 4];
                // 0x80 is neutral chroma, so an unfilled frame shows black.
                Arrays.fill(u, (byte) 0x80);
                Arrays.fill(v, (byte) 0x80);
            } catch (OutOfMemoryError e) {
                RvsLog.e(GLMediaViewRender.class, "setStreamDecoder()", "OutOfMemoryError");
                y = u = v = null;
                return;
            }
            fitDisplay();
        }
        prepareYUV = true;
    }

    @Override
    public void onSurfaceCreated(GL10 gl, EGLConfig config) {
        program = createProgram();
        positionHandle = GLES20.glGetAttribLocation(program, "aPosition");
        texCoordHandle = GLES20.glGetAttribLocation(program, "aTexCoord");
        uniforms[0] = GLES20.glGetUniformLocation(program, "texY");
        uniforms[1] = GLES20.glGetUniformLocation(program, "texU");
        uniforms[2] = GLES20.glGetUniformLocation(program, "texV");
        GLES20.glGenTextures(3, textures, 0);
        for (int texture : textures) {
            GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, texture);
            GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_LINEAR);
            GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_LINEAR);
            GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_S, GLES20.GL_CLAMP_TO_EDGE);
            GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_T, GLES20.GL_CLAMP_TO_EDGE);
        }
        GLES20.glPixelStorei(GLES20.GL_UNPACK_ALIGNMENT, 1);
    }

    @Override
    public void onSurfaceChanged(GL10 gl, int width, int height) {
        GLES20.glViewport(0, 0, width, height);
        gl_w = width;
        gl_h = height;
        fitDisplay();
    }

    @Override
    public void onDrawFrame(GL10 gl) {
        GLES20.glClearColor(backgroundColor[0], backgroundColor[1], backgroundColor[2], backgroundColor[3]);
        GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT);
        byte[] py = y, pu = u, pv = v;
        if (!prepareYUV || py == null) {
            return;
        }
        getWH[0] = 0;
        getWH[1] = 0;
        if (mRenderData != null) {
            mRenderData.onRenderData(py, pu, pv, getWH);
        } else if (media != null && liveStreamId > 0) {
            media.getVideoDecodedData(liveStreamId, py, pu, pv, getWH);
        }
        int w = getWH[0];
        int h = getWH[1];
        if (w <= 0 || h <= 0 || w * h > py.length) {
            return;
        }
        if (isFirst) {
            isFirst = false;
            if (glMediaView != null) {
                glMediaView.linkSucces();
            }
        }
        GLES20.glUseProgram(program);
        upload(0, w, h, py);
        upload(1, w / 2, h / 2, pu);
        upload(2, w / 2, h / 2, pv);
        synchronized (vertexBuffer) {
            vertexBuffer.position(0);
            GLES20.glVertexAttribPointer(positionHandle, 2, GLES20.GL_FLOAT, false, 0, vertexBuffer);
        }
        GLES20.glEnableVertexAttribArray(positionHandle);
        texCoordBuffer.position(0);
        GLES20.glVertexAttribPointer(texCoordHandle, 2, GLES20.GL_FLOAT, false, 0, texCoordBuffer);
        GLES20.glEnableVertexAttribArray(texCoordHandle);
        GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4);
        GLES20.glDisableVertexAttribArray(positionHandle);
        GLES20.glDisableVertexAttribArray(texCoordHandle);
    }

    private void upload(int index, int width, int height, byte[] plane) {
        GLES20.glActiveTexture(GLES20.GL_TEXTURE0 + index);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, textures[index]);
        GLES20.glTexImage2D(GLES20.GL_TEXTURE_2D, 0, GLES20.GL_LUMINANCE, width, height, 0,
                GLES20.GL_LUMINANCE, GLES20.GL_UNSIGNED_BYTE, ByteBuffer.wrap(plane, 0, width * height));
        GLES20.glUniform1i(uniforms[index], index);
    }

    private static int createProgram() {
        int vertex = loadShader(GLES20.GL_VERTEX_SHADER, VERTEX_SHADER);
        int fragment = loadShader(GLES20.GL_FRAGMENT_SHADER, FRAGMENT_SHADER);
        int prog = GLES20.glCreateProgram();
        GLES20.glAttachShader(prog, vertex);
        GLES20.glAttachShader(prog, fragment);
        GLES20.glLinkProgram(prog);
        return prog;
    }

    private static int loadShader(int type, String source) {
        int shader = GLES20.glCreateShader(type);
        GLES20.glShaderSource(shader, source);
        GLES20.glCompileShader(shader);
        return shader;
    }

    /**
     * Places the unzoomed picture by the render type: FIT_CENTER keeps the ratio inside the view,
     * FIT_XY fills it, FIT_XY_WITH_RATIO keeps the ratio and fills it, cropping the overflow.
     */
    private void fitDisplay() {
        if (gl_w <= 0 || gl_h <= 0) {
            return;
        }
        int w = gl_w;
        int h = gl_h;
        if (yuv_w > 0 && yuv_h > 0 && renderType != AbstractMediaView.VideoRenderType.FIT_XY) {
            float videoRatio = (float) yuv_w / yuv_h;
            float viewRatio = (float) gl_w / gl_h;
            boolean widthBound = (videoRatio > viewRatio) == (renderType == AbstractMediaView.VideoRenderType.FIT_CENTER);
            if (widthBound) {
                h = (int) (gl_w / videoRatio);
            } else {
                w = (int) (gl_h * videoRatio);
            }
        }
        display_w_3 = w;
        display_h_3 = h;
        setDisplay(w, h, (gl_w - w) / 2, (gl_h - h) / 2);
        upDateVertices();
    }

    public void setGLHeight(int width, int height) {
        if (width != gl_w || height != gl_h) {
            gl_w = width;
            gl_h = height;
            fitDisplay();
        }
    }

    /**
     * Ends a gesture: the current size and place become the base of the next one.
     */
    public void upDateVertices() {
        base_w = display_w;
        base_h = display_h;
        base_x = play_pos_x;
        base_y = play_pos_y;
    }

    /**
     * Zooms by scale against the size at the start of the gesture, about the view centre, between
     * the unzoomed size and MAX_SCALE times it.
     */
    public void upDateVertices(float scale) {
        if (base_w <= 0 || base_h <= 0 || display_w_3 <= 0) {
            return;
        }
        float s = (float) base_w * scale / display_w_3;
        s = Math.max(1.0f, Math.min(MAX_SCALE, s));
        int w = (int) (display_w_3 * s);
        int h = (int) (display_h_3 * s);
        float cx = (gl_w / 2f - base_x) / base_w;
        float cy = (gl_h / 2f - base_y) / base_h;
        setDisplay(w, h, (int) (gl_w / 2f - cx * w), (int) (gl_h / 2f - cy * h));
    }

    /**
     * Pans by dx, dy pixels against the place at the start of the gesture; the picture never
     * leaves a gap on a side it is larger than the view.
     */
    public void moveVertices(float dx, float dy) {
        setDisplay(display_w, display_h, (int) (base_x + dx), (int) (base_y + dy));
    }

    private void setDisplay(int w, int h, int x, int y) {
        display_w = w;
        display_h = h;
        play_pos_x = w > gl_w ? Math.min(0, Math.max(gl_w - w, x)) : (gl_w - w) / 2;
        play_pos_y = h > gl_h ? Math.min(0, Math.max(gl_h - h, y)) : (gl_h - h) / 2;
        float left = 2f * play_pos_x / gl_w - 1f;
        float right = 2f * (play_pos_x + w) / gl_w - 1f;
        float top = 1f - 2f * play_pos_y / gl_h;
        float bottom = 1f - 2f * (play_pos_y + h) / gl_h;
        synchronized (vertexBuffer) {
            vertexBuffer.position(0);
            vertexBuffer.put(new float[]{left, bottom, right, bottom, left, top, right, top});
            vertexBuffer.position(0);
        }
        final AbstractMediaView view = glMediaView;
        if (view != null && eventHandler != null) {
            final int gw = gl_w, gh = gl_h, dw = w, dh = h;
            eventHandler.post(new Runnable() {
                @Override
                public void run() {
                    view.setRenderPostion(gw, gh, dw, dh);
                }
            });
        }
    }

    /**
     * Writes the current frame as a quality-100 JPEG.
     */
    public void rawByteArray2RGBABitmap2(FileOutputStream fos) {
        byte[] py = y, pu = u, pv = v;
        int w = yuv_w, h = yuv_h;
        if (py == null || w <= 0 || h <= 0) {
            return;
        }
        int offset = w * h;
        int uvOffset = 0;
        byte[] yuv = new byte[w * h * 3 / 2];
        System.arraycopy(py, 0, yuv, 0, offset);
        // NV21: the Y plane, then V and U interleaved.
        for (int i = 0; i < h / 2; i++) {
            for (int j = 0; j < w / 2; j++) {
                yuv[offset++] = pv[uvOffset];
                yuv[offset++] = pu[uvOffset++];
            }
        }
        YuvImage image = new YuvImage(yuv, ImageFormat.NV21, w, h, null);
        image.compressToJpeg(new Rect(0, 0, w, h), 100, fos);
    }
}
