/*
 * Builds a 33-by-33 grid mesh that starts as a flat disc textured from a fisheye image. Repeated
 * morphing calls bend it toward a rectangle stretched to the view's aspect ratio. executeLoad runs
 * generateDome, which fills the displayed vertices, a copy of the disc positions, the rectangle
 * target positions, the texture coordinates and the triangle indices, and hands the same buffers
 * to both eyes. morphing blends between the stored disc and the scaled rectangle by the sine of a
 * growing angle, and does so only after generateDome has filled those arrays.
 * uploadTexCoordinateBufferIfNeed squeezes the texture coordinates horizontally when the texture
 * is not square, starting again each time from the untouched coordinates.
 */
package com.asha.vrlib.objects;

import android.content.Context;
import android.graphics.RectF;
import android.util.Log;

import com.asha.vrlib.MD360Program;
import com.asha.vrlib.MDSpeedHelper;

import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.nio.ShortBuffer;

/**
 * Flat fisheye mesh whose vertices morph between a disc and a stretched wall.
 */
public class MD360WallFisheye3D extends MDAbsObject3D{

    private static final float DOME_ROTAION_DEGREES = -30;
    private static final float DOME_DEFAULT_RADIUS = 0.5f;

    float[] mTexCoordinates;
    float[] mVertices;
    /**
     * Aspect ratio the texture coordinates were last rebuilt for; starting at 1 means a square
     * texture keeps the coordinates from generateDome.
     */
    float mPrevRatio = 1;
    /**
     * Animation angle in degrees, raised by 2 on each morphing call and capped at 90, where its
     * sine reaches 1 and the wall shape is complete.
     */
    float mMorphingAnimationPercent = 0f;
    boolean mIsUpper;
    float mDegree;
    float mRadius;
    int mNumSlices;
    int mode;
    RectF mTextureSize;

    /**
     * The slice count of 32 sets both grid directions, giving 33 by 33 vertices, and the radius of
     * 0.5 makes the disc span a unit-wide square.
     */
    public MD360WallFisheye3D(RectF textureSize,float degree,boolean isUpper,int mode) {
        this.mTextureSize = textureSize;
        this.mDegree = degree;
        this.mIsUpper = isUpper;
        this.mode = mode;
        mNumSlices = 32;
        mRadius = DOME_DEFAULT_RADIUS;
    }

    @Override
    public void updateTouch(float dx, float dy, MDSpeedHelper speedHelper, boolean isFling) {

    }

    /**
     * Lets the animation percent be fed to Math.sin as an angle, so 0 to 90 maps onto a blend
     * factor of 0 to 1.
     */
    private float GLKMathDegreesToRadians(float degrees) { return degrees * ES_PI / 180; };
    /**
     * Width over height of the last view passed to morphing; it starts at 0, so the first call
     * never matches it.
     */
    float ratio = 0.0f;
    private float[] mOriVertexBuffer; //记录初始球面坐标系的半圆
    private float[] mChangeVertexBuffer; //记录动画改变后的点
    @Override
    public void morphing(int direction, float percent,int width,int height,float fisheyeDegreeDistance) {
        // only the wall morphing direction is handled here
        if(direction != 305) return;
        // Vertical stretch for the wall: a distance of 0.2 gives (0.5 + 0.2) / 0.5 = 1.4, while
        // any distance below 0.1 is raised to the 1.2 floor.
        float heightRatio = (0.5f + fisheyeDegreeDistance) / 0.5f;
        Log.i("ZXH","heightRatio:" + heightRatio + "---fisheyeDegreeDistance:" + fisheyeDegreeDistance);
        if(heightRatio < 1.2){
            heightRatio = 1.2f;
        }
        float tmpRatio = 1.0f * width / height;
        Log.i("ZXH","tmpRatio:" + tmpRatio);
        // Once the animation has finished and the view shape has changed by no more than 0.001,
        // there is nothing to recompute. A changed shape at 90 recomputes the full wall with the
        // new ratio without advancing the angle.
        if ((mMorphingAnimationPercent>=90)&&(Math.abs(ratio - tmpRatio) <= 0.001)){
            return;
        }
        ratio = tmpRatio;
        // These arrays only exist after generateDome has run, so a call made before loading only
        // records the ratio.
        if(mVertices != null && mOriVertexBuffer != null && mChangeVertexBuffer != null){
            int mAngleSpan = mNumSlices;
            int numParallelActual = mAngleSpan;
            float mVertexBuffer[] = mVertices;
            // About 45 calls take the angle from 0 to 90; at 30 degrees the sine is 0.5 and every
            // vertex sits halfway between disc and wall.
            mMorphingAnimationPercent += 2f;
            if(mMorphingAnimationPercent > 90) mMorphingAnimationPercent = 90;
            for(int j = 0;j < numParallelActual + 1;++j) {
                for(int i = 0;i < mAngleSpan + 1;++i) {
                    int vertIndex = (j * (mAngleSpan + 1) + i) * 3;

                    // Each axis blends from the stored disc position toward the target: x is
                    // scaled by the view aspect ratio, y by heightRatio, and z stays 0 in both
                    // shapes. Reading from mOriVertexBuffer rather than the live array keeps
                    // repeated calls from compounding.
                    mVertexBuffer[vertIndex + 0] = (float)(mOriVertexBuffer[vertIndex + 0] + (mChangeVertexBuffer[vertIndex + 0] * ratio - mOriVertexBuffer[vertIndex + 0]) * Math.sin(GLKMathDegreesToRadians(mMorphingAnimationPercent)));
                    mVertexBuffer[vertIndex + 1] = (float)(mOriVertexBuffer[vertIndex + 1] + (mChangeVertexBuffer[vertIndex + 1] * heightRatio - mOriVertexBuffer[vertIndex + 1]) * Math.sin(GLKMathDegreesToRadians(mMorphingAnimationPercent)));
                    mVertexBuffer[vertIndex + 2] = (float)(mOriVertexBuffer[vertIndex + 2] + (mChangeVertexBuffer[vertIndex + 2] - mOriVertexBuffer[vertIndex + 2]) * Math.sin(GLKMathDegreesToRadians(mMorphingAnimationPercent)));
                }
            }
            // A fresh direct buffer is built on every pass and given to both eyes; the local name
            // hides the mVertices field, which already holds the updated floats.
            ByteBuffer vbb = ByteBuffer.allocateDirect(mVertexBuffer.length * 4);
            vbb.order(ByteOrder.nativeOrder());
            FloatBuffer mVertices = vbb.asFloatBuffer();
            mVertices.put(mVertexBuffer);
            ((Buffer) mVertices).position(0);
            setVerticesBuffer(0,mVertices);
            setVerticesBuffer(1,mVertices);
        }
    }

    @Override
    public void uploadTexCoordinateBufferIfNeed(MD360Program program, int eye) {
        // Nothing to adjust until a coordinate buffer has been set for this eye.
        if ( getTexCoordinateBuffer( eye ) == null ) return;

        // Only eye 0 rebuilds; both eyes receive the same buffer, so eye 1 just uploads what eye 0
        // left.
        if ( eye == 0 ) {
            float ratio = mTextureSize.width() / mTextureSize.height();
            // Exact float comparison, so any change in the texture's shape triggers a rebuild.
            if ( ratio == mPrevRatio ) {
                super.uploadTexCoordinateBufferIfNeed(program, eye);
                return;
            }

            int size = mTexCoordinates.length;
            float[] texCoordinates = new float[size];
            for ( int i = 0; i < size; i+=2 ) {
                // Compresses s about the centre: with a texture twice as wide as tall, s of 0
                // becomes 0.25 and 1 becomes 0.75, keeping the circle round on a wide image, while
                // t is copied unchanged.
                texCoordinates[i] = (mTexCoordinates[i] - 0.5f ) / ratio + 0.5f;
                texCoordinates[i + 1] = mTexCoordinates[ i + 1 ];
            }
            ByteBuffer cc = ByteBuffer.allocateDirect(texCoordinates.length * 4);
            cc.order(ByteOrder.nativeOrder());
            FloatBuffer mTextureCoordData = cc.asFloatBuffer();
            mTextureCoordData.put(texCoordinates);
            ((Buffer) mTextureCoordData).position(0);
            // Remembering the ratio lets later frames skip the rebuild until the texture size
            // changes.
            mPrevRatio = ratio;

            setTexCoordinateBuffer( 0, mTextureCoordData );
            setTexCoordinateBuffer( 1, mTextureCoordData );
        }
        super.uploadTexCoordinateBufferIfNeed(program, eye);
    }

    @Override
    protected void executeLoad(Context context) {
        generateDome(mDegree,mIsUpper,this);
    }

    static final float ES_PI =  (float)Math.PI;

    /**
     * Uses the radius and slice count set in the constructor.
     */
    private static void generateDome(float degree,boolean isUpper,MD360WallFisheye3D mObject3D) {
        generateDome(mObject3D.mRadius, mObject3D.mNumSlices, degree, isUpper, mObject3D);
    }

    public static void generateDome(float radius, int slices, float degreeY, boolean isUpper, MD360WallFisheye3D mObject3D) {

        final int mNumSlices = slices;
        final float mRadius = radius;

        int numParallelActual = mNumSlices ;
        // With 32 slices this gives 33 × 33 = 1089 vertices and 32 × 32 × 6 = 6144 indices, well
        // within the range of short indices.
        int mNumVertices = (numParallelActual + 1) * (mNumSlices + 1);
        int mNumIndices = numParallelActual * mNumSlices * 6;
        // Angle between meridians in radians:
        final float angleStep = ES_PI / mNumSlices;
        final float mTexSKip = 1 / (float)mNumSlices;
        final float mTexTKip = 1 / (float)numParallelActual;

        float[] mVertexBuffer = new float[mNumVertices * 3];
        float[] mTexCoordData = new float[mNumVertices * 2];
        short[] mIndicesBuffe = new short[mNumIndices];
        // Stored on the object before filling so that morphing can later blend between the two
        // shapes.
        mObject3D.mOriVertexBuffer = new float[mNumVertices * 3];
        mObject3D.mChangeVertexBuffer = new float[mNumVertices * 3];
        int i, j;

        float [] mVertices = mVertexBuffer;
        float [] mTexCoord = mTexCoordData;
        short[] indices = mIndicesBuffe;

        for (i = 0; i < numParallelActual + 1; i++) {
            for (j = 0; j < mNumSlices + 1; j++) {
                int vertIndex = (i * (mNumSlices + 1) + j) * 3;
                if (mVertices != null) {
                    // Row i sweeps an angle from 0 to π, moving y from +radius to -radius, and
                    // column j spreads x across that row's width. The grid therefore lies on a
                    // flat disc of the given radius in the z = 0 plane.
                    mVertices[vertIndex + 0] = (float) (- mRadius * Math.sin(i * angleStep) * Math.cos(j * angleStep));
                    mVertices[vertIndex + 1] = (float) (mRadius *  Math.cos( i * angleStep ));
                    mVertices[vertIndex + 2] = (float) 0;
                }

                // The wall target drops the sin factor, so every row spans the full width and the
                // grid fills the square from -0.5 to 0.5 on both axes.
                mObject3D.mChangeVertexBuffer[vertIndex + 0] = (float) (- Math.cos(j * angleStep) / 2.0);
                mObject3D.mChangeVertexBuffer[vertIndex + 1] = (float) (Math.cos( i * angleStep ) / 2.0);
                mObject3D.mChangeVertexBuffer[vertIndex + 2] = (float) 0;

                mObject3D.mOriVertexBuffer[vertIndex + 0] = mVertices[vertIndex + 0];
                mObject3D.mOriVertexBuffer[vertIndex + 1] = mVertices[vertIndex + 1];
                mObject3D.mOriVertexBuffer[vertIndex + 2] = mVertices[vertIndex + 2];

                if (mTexCoord != null) {
                    int texIndex = (i * (mNumSlices + 1) + j) * 2;
                    // Maps the disc onto the texture's inscribed circle: row 16, column 16 gets s
                    // = t = 0.5 at the centre, and the rim reaches 0 or 1.
                    float texT = (float) (0.5 - 0.5 * Math.cos( i * angleStep  ));
                    float texS = (float) (0.5 - 0.5 * Math.sin( i * angleStep ) * Math.cos( j * angleStep ));

                    mTexCoord[texIndex + 0] = texS;
                    mTexCoord[texIndex + 1] = texT;
                }

            }
        }

        int counter = 0;
        if (indices != null) {
            short[] mIndices = indices;
            for (i = 0; i < numParallelActual; i++) {
                for (j = 0; j < mNumSlices; j++) {
                    //left top
                    mIndices[counter++] = (short) (i * (mNumSlices + 1) + j);
                    mIndices[counter++] = (short) ((i + 1) * (mNumSlices + 1) + j);
                    mIndices[counter++] = (short) ((i + 1) * (mNumSlices + 1) + (j + 1));
                    //right bottom
                    mIndices[counter++] = (short) (i * (mNumSlices + 1) + j);
                    mIndices[counter++] = (short) ((i + 1) * (mNumSlices + 1) + (j + 1));
                    mIndices[counter++] = (short) (i * (mNumSlices + 1) + (j + 1));
                }
            }
        }

        // OpenGL reads direct buffers in native byte order, so each array is copied into one and
        // rewound to position 0 before it is handed over.
        ByteBuffer vbb = ByteBuffer.allocateDirect(mVertexBuffer.length * 4);
        vbb.order(ByteOrder.nativeOrder());
        FloatBuffer mVertices_ = vbb.asFloatBuffer();
        mVertices_.put(mVertexBuffer);
        ((Buffer) mVertices_).position(0);


        ByteBuffer cc = ByteBuffer.allocateDirect(mTexCoordData.length * 4);
        cc.order(ByteOrder.nativeOrder());
        FloatBuffer mTextureCoordData = cc.asFloatBuffer();
        mTextureCoordData.put(mTexCoordData);
        ((Buffer) mTextureCoordData).position(0);

        ByteBuffer dlb = ByteBuffer.allocateDirect(mIndicesBuffe.length * 2);
        dlb.order(ByteOrder.nativeOrder());
        ShortBuffer mIndices = dlb.asShortBuffer();
        mIndices.put(mIndicesBuffe);
        ((Buffer) mIndices).position(0);

        mObject3D.setIndicesBuffer( mIndices );

        // Both eyes share the same buffers, so any later replacement must also be set for both.
        mObject3D.setTexCoordinateBuffer(0, mTextureCoordData);
        mObject3D.setTexCoordinateBuffer(1, mTextureCoordData);

        mObject3D.setVerticesBuffer(0, mVertices_);
        mObject3D.setVerticesBuffer(1, mVertices_);

        mObject3D.setNumIndices(indices.length);

        // Kept as plain arrays: mTexCoordinates is the base for aspect correction, and mVertices
        // is rewritten in place by morphing.
        mObject3D.mTexCoordinates = mTexCoordData;
        mObject3D.mVertices = mVertexBuffer;
    }
}
