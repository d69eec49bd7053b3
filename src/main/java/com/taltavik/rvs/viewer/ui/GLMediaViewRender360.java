/*
 * Renders fisheye video frames through the GLSurfaceView callbacks by handing the drawing work to
 * the NativeVr360 singleton. On each frame it first lets the GLHandler360 process its messages.
 * Once setStreamDecoder has sized the separate Y, U and V buffers, it asks the RenderYUVFrame
 * callback to fill them and report the frame size in getWH. It then uploads them as a texture with
 * the current fisheye degree, tells the media view the link succeeded, and displays. Surface
 * creation sets up a dome-180 projection at scale 1, and the same buffers can be saved as a JPEG
 * snapshot.
 */
package com.taltavik.rvs.viewer.ui;

import android.graphics.ImageFormat;
import android.graphics.Rect;
import android.graphics.YuvImage;
import android.opengl.GLSurfaceView;

import com.taltavik.rvs.internal.RvsLog;
import com.taltavik.rvs.jni.NativeVr360;
import com.taltavik.rvs.viewer.constant.VRProjectionMode;
import com.taltavik.rvs.viewer.util.GLHandler360;

import java.io.FileOutputStream;
import java.util.Arrays;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

class GLMediaViewRender360 implements GLSurfaceView.Renderer {
    /**
     * Plane count given to updateTexture, matching the three separate Y, U and V buffers.
     */
    private static final int PLANE = 3;
    private static final float SCALE = 1.0f;
    private AbstractMediaView glMediaView;
    private GLHandler360 mGLHandler360;
    private RenderYUVFrame mRenderData;
    private byte[] u;
    private byte[] v;
    private byte[] y;
    /**
     * Filled by the callback: index 0 is the width and index 1 the height passed to updateTexture;
     * a width of zero means no upload.
     */
    int[] getWH = new int[2];
    private float fisheyeDegree = 0;//鱼眼矫正梯度
    /**
     * Kept false while setStreamDecoder may be reallocating the buffers, so onDrawFrame skips
     * drawing during that time.
     */
    private boolean prepareYUV = false;
    public int yuv_w;
    public int yuv_h;
    public int play_pos_x;
    public int play_pos_y;
    public int play_pos_x_2;
    public int play_pos_y_2;
    public int pixelsHeight;
    public int pixelsWidth;
    public int gl_w;
    public int gl_h;
    public int display_w;
    public int display_h;


    @Override
    public void onDrawFrame(GL10 gl) {
        if (mGLHandler360 != null) {
            mGLHandler360.dealMessage();
        }

        if (prepareYUV) {
            if (y != null) {
                if (mRenderData != null) {
                    // The callback writes into the shared arrays in place; its int result is
                    // ignored.
                    mRenderData.onRenderData(y, u, v, getWH);
                }
            }
            if (getWH[0] > 0) {
                NativeVr360.getInstance().updateTexture(getWH[0],
                        getWH[1], PLANE, fisheyeDegree, y, u, v);
                if (glMediaView != null) {
                    glMediaView.linkSucces();
                }
            }
            // Runs whenever the buffers are prepared, even when no texture was uploaded this
            // frame.
            NativeVr360.getInstance().display();
        }

    }

    @Override
    public void onSurfaceChanged(GL10 gl, int width, int height) {
        NativeVr360.getInstance().setSize(width, height);
    }

    @Override
    public void onSurfaceCreated(GL10 gl, EGLConfig config) {
        NativeVr360.getInstance().taltaVikVRRenderManager(
                SCALE, VRProjectionMode.VRProjectionModeDome180.intValue());
    }

    public void setFisheyeDegree(float fisheyeDegree) {
        this.fisheyeDegree = fisheyeDegree;
    }

    public void setGLMediaView(AbstractMediaView glvideo) {
        this.glMediaView = glvideo;
    }

    public void setGLHandler(GLHandler360 GLHandler) {
        this.mGLHandler360 = GLHandler;
    }

    public void setYuvDataRender(RenderYUVFrame datarender) {
        this.mRenderData = datarender;
    }

    public interface RenderYUVFrame {
        int onRenderData(byte[] yData, byte[] uData, byte[] vData, int[] getWH);
    }

    /**
     * Planar 4:2:0 layout: for 1920x1080, Y gets 2073600 bytes and U and V 518400 each; Y at 0 and
     * chroma at 0x80 starts the buffers as a black frame.
     */
    private void initYUV(int videoWidth, int videoHeight) {
        final int size = videoWidth * videoHeight;
        int sizeQ = (size / 4);
        try {
            y = new byte[size];
            u = new byte[sizeQ];
            v = new byte[sizeQ];
            Arrays.fill(y, 0, size, (byte) 0);
            Arrays.fill(u, 0, sizeQ, (byte) 0x80);
            Arrays.fill(v, 0, sizeQ, (byte) 0x80);

        } catch (OutOfMemoryError e) {
            RvsLog.e(GLMediaViewRender.class, "initYUV()", "OutOfMemoryError");
        }

    }

    /**
     * 设置录像解码
     */
    public void setStreamDecoder(int yuv_width, int yuv_hegiht) {
        // The same size keeps the existing buffers; only a new width or height reallocates them.
        prepareYUV = false;
        boolean ischange = false;
        if (this.yuv_w != yuv_width || this.yuv_h != yuv_hegiht) {
            this.yuv_w = yuv_width;
            this.yuv_h = yuv_hegiht;
            ischange = true;
        }

        if (ischange) {
            initYUV(yuv_width, yuv_hegiht);
        }
        prepareYUV = true;
    }

    public void doubleClick() {
        NativeVr360.getInstance().doubleClick();
    }

    public void rawByteArray2RGBABitmap2(FileOutputStream fos) {
        int i, j;
        int offset = yuv_w * yuv_h;
        int uvOffset = 0;
        // NV21 needs width*height*3/2 bytes: for 4x2 that is 8 Y bytes plus 4 interleaved V/U
        // bytes, 12 in all.
        byte[] yuv = new byte[yuv_w * yuv_h * 3 / 2];
        System.arraycopy(y, 0, yuv, 0, offset);
        // 将分开的U、V平面交错排列成NV21格式: YYYY...VUVU
        for (i = 0; i < yuv_h / 2; i++) {
            for (j = 0; j < yuv_w / 2; j++) {
                yuv[offset++] = v[uvOffset];
                yuv[offset++] = u[uvOffset++];
            }
        }
        // With a zero width or height no JPEG is written to the stream.
        if (yuv_w > 0 && yuv_h > 0) {
            YuvImage image = new YuvImage(yuv, ImageFormat.NV21, yuv_w, yuv_h, null);
            Rect rect = new Rect(0, 0, yuv_w, yuv_h);
            // Quality 100 compresses the whole frame with the least loss.
            image.compressToJpeg(rect, 100, fos);
        }
        
    }


}
