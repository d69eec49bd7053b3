/*
 * Stand-in for com.asha.vrlib.MDYuv420Program of the 360-degree video renderer library (no registry
 * serves it): the YUV shader program, reduced to the handles of its Y, U and V textures.
 */
package com.asha.vrlib;

public class MDYuv420Program extends MD360Program {
    private final int[] textureUniformArrayHandle = new int[3];

    public int[] getTextureUniformArrayHandle() {
        return textureUniformArrayHandle;
    }
}
