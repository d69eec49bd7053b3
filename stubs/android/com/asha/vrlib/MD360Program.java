/*
 * Stand-in for com.asha.vrlib.MD360Program of the 360-degree video renderer library (no registry
 * serves it): a shader program, reduced to the texture sampler handle this app reads.
 */
package com.asha.vrlib;

public class MD360Program {
    protected int textureUniformHandle;

    public int getTextureUniformHandle() {
        return textureUniformHandle;
    }
}
