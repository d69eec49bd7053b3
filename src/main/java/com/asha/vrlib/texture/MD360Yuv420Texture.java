/*
 * Uploads a YUV 4:2:0 frame from a provider as three single-channel textures, one per plane, for a
 * shader program that combines them. Eye 0 pulls a new frame and eye 1 reuses it, so both eyes
 * show the same frame. The three texture names are generated on first use and are rebound on units
 * 0 to 2 at every upload.
 */
package com.asha.vrlib.texture;

import android.graphics.Bitmap;
import android.opengl.GLES20;
import android.opengl.GLUtils;

import com.asha.vrlib.MD360Program;
import com.asha.vrlib.MDVRLibrary;
import com.asha.vrlib.MDYuv420Program;
import com.asha.vrlib.Yuv420Frame;
import com.asha.vrlib.common.GLUtil;
import com.asha.vrlib.common.VRUtil;

import java.nio.ByteBuffer;

/**
 * YUV420 frame texture.
 */
public class MD360Yuv420Texture extends MD360Texture {

    private static final String TAG = "MD360Yuv420Texture";
    private MDVRLibrary.IYuv420Privider mYuv420Privider;
    /**
     * Frame fetched for eye 0 and reused for eye 1; it stays null until the provider returns one.
     */
    Yuv420Frame mYuv420Frame = null;
    /**
     * Names of the Y, U and V plane textures, indexed by texture unit.
     */
    private int[] mPlaneTextures = null;
    public MD360Yuv420Texture(MDVRLibrary.IYuv420Privider yuv420Privider) {
        mYuv420Privider = yuv420Privider;
    }

    @Override
    protected int createTextureId() {
        int[] textureHandle = new int[1];
        GLES20.glGenTextures(1, textureHandle, 0);
        return textureHandle[0];
    }

    @Override
    public boolean texture(MD360Program program, int eye) {
        if ( eye == 0 ){
           mYuv420Frame = mYuv420Privider.getYuv420Frame();
        }

        // Uploads only when a frame is present with a positive size and non-empty luma data;
        // otherwise false is returned and nothing is bound.
        if ( mYuv420Frame != null && mYuv420Frame.getWidth() > 0 && mYuv420Frame.getHeight() > 0 && mYuv420Frame.getY() != null && mYuv420Frame.getY().length > 0 ) {
            int width = mYuv420Frame.getWidth();
            int height = mYuv420Frame.getHeight();
            // The program must be an MDYuv420Program or the cast throws ClassCastException; its
            // handles are indexed 0, 1 and 2 for Y, U and V.
            final int[] mTextureUniformHandle = ((MDYuv420Program) program).getTextureUniformArrayHandle();
            byte[] y = mYuv420Frame.getY();
            byte[] u = mYuv420Frame.getU();
            byte[] v = mYuv420Frame.getV();
            ByteBuffer bb_y = ByteBuffer.wrap(y);
            ByteBuffer bb_u = ByteBuffer.wrap(u);
            ByteBuffer bb_v = ByteBuffer.wrap(v);
            if (mPlaneTextures == null) {
                mPlaneTextures = new int[3];
                GLES20.glGenTextures(3, mPlaneTextures, 0);
            }
            bindPlane(0);
            // Luma is uploaded at full resolution, while each chroma plane is half in both
            // directions, so a 1920 × 1080 frame uploads 960 × 540 U and V planes.
            GLES20.glTexImage2D(GLES20.GL_TEXTURE_2D, 0, GLES20.GL_LUMINANCE, width, height, 0, GLES20.GL_LUMINANCE, GLES20.GL_UNSIGNED_BYTE, bb_y);
            // Each sampler uniform is pointed at the unit its plane was just bound to.
            GLES20.glUniform1i(mTextureUniformHandle[0], 0);

            bindPlane(1);
            GLES20.glTexImage2D(GLES20.GL_TEXTURE_2D, 0, GLES20.GL_LUMINANCE, width / 2, height / 2, 0, GLES20.GL_LUMINANCE, GLES20.GL_UNSIGNED_BYTE, bb_u);
            GLES20.glUniform1i(mTextureUniformHandle[1], 1);

            bindPlane(2);
            GLES20.glTexImage2D(GLES20.GL_TEXTURE_2D, 0, GLES20.GL_LUMINANCE, width / 2, height / 2, 0, GLES20.GL_LUMINANCE, GLES20.GL_UNSIGNED_BYTE, bb_v);
            GLES20.glUniform1i(mTextureUniformHandle[2], 2);
            return true;
        }
        return false;
    }

    @Override
    public boolean isReady() {
        // Reports ready even before any frame has arrived; texture itself returns false in that
        // case.
        return true;
    }

    @Override
    public void destroy() {

    }

    @Override
    public void release() {

    }

    @Override
    public void notifyChanged() {

    }

    private void bindPlane(int unit) {
        // Selects the unit first so that the bind and the parameters below apply to that unit's
        // plane. Linear filtering smooths the scaled-up chroma, and clamping stops samples at the
        // edges from wrapping round.
        GLES20.glActiveTexture(GLES20.GL_TEXTURE0 + unit);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, mPlaneTextures[unit]);
        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_LINEAR);
        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_LINEAR);
        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_S, GLES20.GL_CLAMP_TO_EDGE);
        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_T, GLES20.GL_CLAMP_TO_EDGE);
    }

    private void textureInThread(int textureId, MD360Program program, Bitmap bitmap){
        VRUtil.notNull(bitmap, "bitmap can't be null!");

        if ( isEmpty(textureId) ) return;

        GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
        GLUtil.glCheck("MD360BitmapTexture glActiveTexture");

        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, textureId);
        GLUtil.glCheck("MD360BitmapTexture glBindTexture");

        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_NEAREST);
        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_NEAREST);

        GLUtils.texImage2D(GLES20.GL_TEXTURE_2D, 0, bitmap, 0);
        GLUtil.glCheck("MD360BitmapTexture texImage2D");

        GLES20.glUniform1i(program.getTextureUniformHandle(), 0);

        GLUtil.glCheck("MD360BitmapTexture textureInThread");
    }
}
