/*
 * Stand-in for com.asha.vrlib.objects.MDAbsObject3D of the 360-degree video renderer library (no
 * registry serves it): the base of the 3D meshes, holding per-eye vertex and texture coordinate
 * buffers and the indices, with the hooks MD360Fisheye3D and MD360WallFisheye3D override. The
 * renderer that would draw them is not part of this stand-in.
 */
package com.asha.vrlib.objects;

import android.content.Context;

import com.asha.vrlib.MD360Program;
import com.asha.vrlib.MDSpeedHelper;

import java.nio.FloatBuffer;
import java.nio.ShortBuffer;

public abstract class MDAbsObject3D {
    /**
     * True while the mesh animates by itself (cruise); a touch clears it.
     */
    protected boolean isAuto = true;

    private final FloatBuffer[] verticesBuffers = new FloatBuffer[2];
    private final FloatBuffer[] texCoordinateBuffers = new FloatBuffer[2];
    private ShortBuffer indicesBuffer;
    private int numIndices;

    public void updateTouch(float distX, float distY, MDSpeedHelper speed, boolean isEnd) {
    }

    public void morphing(int direction, float speed, int width, int height, float fisheyeDegreeDistance) {
    }

    public void slideTextureTo(int direction, float angularSpeed) {
    }

    /**
     * Where the renderer would hand the eye's texture coordinates to the program.
     */
    public void uploadTexCoordinateBufferIfNeed(MD360Program program, int eye) {
    }

    protected abstract void executeLoad(Context context);

    public FloatBuffer getTexCoordinateBuffer(int eye) {
        return texCoordinateBuffers[eye];
    }

    public void setTexCoordinateBuffer(int eye, FloatBuffer buffer) {
        texCoordinateBuffers[eye] = buffer;
    }

    public void setVerticesBuffer(int eye, FloatBuffer buffer) {
        verticesBuffers[eye] = buffer;
    }

    public void setIndicesBuffer(ShortBuffer indicesBuffer) {
        this.indicesBuffer = indicesBuffer;
    }

    public void setNumIndices(int numIndices) {
        this.numIndices = numIndices;
    }
}
