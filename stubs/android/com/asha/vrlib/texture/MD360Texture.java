/*
 * Stand-in for com.asha.vrlib.texture.MD360Texture of the 360-degree video renderer library (no
 * registry serves it): the base of the textures a program draws, with the members MD360Yuv420Texture
 * overrides and calls.
 */
package com.asha.vrlib.texture;

import com.asha.vrlib.MD360Program;

public abstract class MD360Texture {

    protected abstract int createTextureId();

    /**
     * Uploads the current content for the given eye; false when there is nothing to show.
     */
    public abstract boolean texture(MD360Program program, int eye);

    public abstract boolean isReady();

    public abstract void destroy();

    public abstract void release();

    public abstract void notifyChanged();

    protected boolean isEmpty(int textureId) {
        return textureId == 0;
    }
}
