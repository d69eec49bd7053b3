/*
 * Stand-in for com.asha.vrlib.common.GLUtil of the 360-degree video renderer library (no registry
 * serves it): logs a pending GL error after the named step.
 */
package com.asha.vrlib.common;

import android.opengl.GLES20;
import android.util.Log;

public class GLUtil {

    public static void glCheck(String step) {
        int error = GLES20.glGetError();
        if (error != GLES20.GL_NO_ERROR) {
            Log.e("GLUtil", step + ": glError " + error);
        }
    }
}
