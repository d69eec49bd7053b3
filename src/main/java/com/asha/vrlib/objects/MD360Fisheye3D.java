package com.asha.vrlib.objects;

import android.content.Context;
import android.graphics.RectF;
import android.opengl.Matrix;

import com.asha.vrlib.MD360Program;
import com.asha.vrlib.MDSpeedHelper;

import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.nio.ShortBuffer;

/**
 * Dome mesh driven by an integer mode: 220, 223 and 224 build a sphere cap, 221 a flat strip with
 * two texture sets, 222 a cylinder that can morph back toward the cap as the user drags
 * vertically.
 */
public class MD360Fisheye3D extends MDAbsObject3D {

    public static final float MORPH_ANIMATION_BASE_SPEED = 0.0125f;

    public static final float TEX_ANIMATION_BASE_SPEED = 0.5f;

    float mTexCoordinates_down[];

    float mTexCoordinates_up[];

    float[] mVertices;

    private float[] mOriVertexBuffer;

    float mPrevRatio_down = 1;

    float mPrevRatio_up = 1;

    int mode;

    RectF mTextureSize;

    float mDegree;

    boolean mIsUpper;

    float mRadius;

    int mNumSlices;

    final static float ES_PI = (float) Math.PI;


    public static final float DOME_WALL_DEFAULT_RADIUS = 18.0f;

    private static final float DOME_CYLINDER_RADIUS = 0.38f;
    private static final float DOME_PLANE_RADIUS = 0.6366f;
    private static final float DOME_ROTAION_DEGREES = -30.0f;
    public static final float DOME_DEFAULT_RADIUS = 18f;

    float[] mRotationMatrix = new float[16];
    int mAnimationModeY;

    int mAnimationModeX;

    float mMorphingAnimationPercent;

    float mScaleTimes;

    public MD360Fisheye3D(RectF textureSize, float degree, boolean isUpper, int mode) {
        mTextureSize = textureSize;
        mDegree = degree;
        mIsUpper = isUpper;
        this.mode = mode;
        Matrix.setIdentityM(mRotationMatrix, 0);
        Matrix.rotateM(mRotationMatrix, 0, DOME_ROTAION_DEGREES, 1, 0, 0);

        // 306 is the idle state for both axes; touch handling switches to 307 while dragging and
        // to 308 after release.
        mAnimationModeY = 306;
        mAnimationModeX = 306;
        mNumSlices = 64;

        mRadius = DOME_WALL_DEFAULT_RADIUS;
        mMorphingAnimationPercent = 0;
        if (mode == 221){
            // 平面模式
            mRadius = DOME_PLANE_RADIUS;
        } else if (mode == 222){
            // 圆柱模式
            mRadius = DOME_CYLINDER_RADIUS;
            // Cylinder scale factor: 1.2 divided by half the arc length covered by the dome, so
            // that once fully morphed the cylinder grows to a fixed on-screen width. For example,
            // degree 180 and radius 0.38 give an arc of about 1.194 and a half arc of about 0.597,
            // so the scale comes out near 2.01.
            mScaleTimes = (float) (1.2
                                / ((double) (2 * ES_PI) * mRadius * (degree / 360.0) // 进行拉伸
                                * 0.5)
                          );
        } else if (mode == 224){
            mRadius = DOME_DEFAULT_RADIUS;
        }
    }


    @Override
    public void updateTouch(float distX, float distY, MDSpeedHelper speed, boolean isEnd) {
        // Any touch stops the automatic spin; autoAnimation returns early while isAuto is false.
        isAuto = false;

        if (isEnd != true) {
            mAnimationModeY = 307;
            mAnimationModeX = 307;
        } else {
            mAnimationModeY = 308;
            mAnimationModeX = 308;
        }

        //竖直方向动画判断
        if(distY != 0) {
            int direction;
            if (distY < 0) {
                direction = 303;
            }
            else
                direction = 304;

            float animationSpeed = MORPH_ANIMATION_BASE_SPEED;
            float speedY = Math.abs(speed.getSpeedY());
            // The ranges use strict bounds, so a speed exactly equal to a boundary (200, 500,
            // 1000, 1500 or 2000) falls through every branch and keeps the base speed.
            if (speedY > 200 && speedY < 500) animationSpeed = MORPH_ANIMATION_BASE_SPEED * 2;
            else if (speedY > 500 && speedY < 1000) animationSpeed = MORPH_ANIMATION_BASE_SPEED * 5;
            else if (speedY > 1000 && speedY < 1500) animationSpeed = MORPH_ANIMATION_BASE_SPEED * 10;
            else if (speedY > 1500 && speedY < 2000) animationSpeed = MORPH_ANIMATION_BASE_SPEED * 15;
            else if (speedY > 2000) animationSpeed = MORPH_ANIMATION_BASE_SPEED * 20;
            // Vertical drags only drive the morph. Width, height and fisheye distance are unused
            // here, so zeros are passed.
            morphing(direction,animationSpeed,0,0,0f);

        }

        //水平方向动画判断
        if(distX !=0 && isEnd != true){
            int direction;
            if (distX > 0)
                direction = 301;
            else
                direction = 302;

            float animationSpeed = TEX_ANIMATION_BASE_SPEED; //给个默认值以防万一
            float speedX = Math.abs(speed.getSpeedX());
            // Same strict bounds as above: exactly 100, 300 or 800 keeps the base speed of 0.5
            // degrees per call.
            if (speedX > 100 && speedX < 300) animationSpeed = TEX_ANIMATION_BASE_SPEED * 4;
            else if (speedX > 300 && speedX < 800) animationSpeed = TEX_ANIMATION_BASE_SPEED * 16;
            else if (speedX > 800) animationSpeed = TEX_ANIMATION_BASE_SPEED * 24;
            //带着速度动画去到制定点位
            slideTextureTo(direction, animationSpeed);
        }
    }

    float autoAnimationSpeed = 0.05f;
    private float offsetDegree = 0.0f;
    private float releaseSpeed = 0.0f;
    private int releaseDirection = 305;
    private float GLKMathDegreesToRadians(float degrees) {
        return ES_PI * (degrees) / 180.0f;
    }

    /**
     * Blends each vertex from its original shape (percent 0) toward a flat strip at z = 0 (percent
     * 1), while the tilt goes from -30 degrees to 0 and the scale goes from 1 to mScaleTimes. It
     * reads mOriVertexBuffer, so generateDome must run first.
     */
    private void cylinderAnimation(float animationPercent){

        float percent = mDegree/360.0f;
        int numParallels = mNumSlices >> 1;
        int numParallelActual = (int) (numParallels * percent);
        float[] vertices = mVertices;
        float deltalength = 2 * ES_PI * mRadius / mNumSlices;
        float halfperimeter = ES_PI * mRadius;//周长的一半
        for(int i=0; i< numParallelActual + 1;i++) {
            for (int j = 0; j < mNumSlices + 1; j++) {

                int vertex = ((mNumSlices + 1) * i + j) * 3;

                //内容变形
                float endPoint = j * deltalength;
                float startPoint = (halfperimeter + mOriVertexBuffer[vertex + 0]);
                // Both endpoints are shifted by +halfperimeter and shifted back afterwards. At
                // percent 1, x = j*deltalength - halfperimeter, which spreads the columns evenly
                // over one full circumference.
                vertices[vertex + 0] = endPoint + (startPoint - endPoint) * (1 - animationPercent) - halfperimeter; //所有点线性的移到圆柱上
                vertices[vertex + 1] = mOriVertexBuffer[vertex + 1]; /// 竖直方向的不移动
                vertices[vertex + 2] =  mOriVertexBuffer[vertex + 2] * (1 - animationPercent); // 移动到Z为0的位置
                //修改空间位移角度
                Matrix.setIdentityM(mRotationMatrix, 0);
                // The matrix is rebuilt from identity for every vertex. This also overwrites the
                // constructor's tilt, so mRotationMatrix is left holding the last applied blend.
                Matrix.rotateM(mRotationMatrix, 0, DOME_ROTAION_DEGREES * (1 - animationPercent), 1, 0, 0); //调整观看角度
                //修改3D空间内的大小
                float scale = (float) (1.0 + (mScaleTimes - 1.0) * animationPercent);
                Matrix.scaleM(mRotationMatrix,0,mRotationMatrix,0,scale,scale,scale);
                //进行计算
                float[] rotatedVector3 = new float[4];
                rotatedVector3[0] = vertices[vertex + 0];
                rotatedVector3[1] = vertices[vertex + 1];
                rotatedVector3[2] = vertices[vertex + 2];
                // w = 0 treats the value as a direction, so the matrix's translation part is
                // ignored; only rotation and scale apply.
                rotatedVector3[3] = 0;
                Matrix.multiplyMV(rotatedVector3, 0, mRotationMatrix, 0, rotatedVector3, 0);
                vertices[vertex + 0] = rotatedVector3[0];
                vertices[vertex + 1] = rotatedVector3[1];
                vertices[vertex + 2] = rotatedVector3[2];
            }

        }
        ByteBuffer bb = ByteBuffer.allocateDirect(
                // (# of coordinate values * 4 bytes per float)
                vertices.length * 4);
        bb.order(ByteOrder.nativeOrder());
        FloatBuffer vertexBuffer = bb.asFloatBuffer();
        vertexBuffer.put(vertices);
        vertexBuffer.position(0);
        // Both eyes share the same vertex buffer.
        setVerticesBuffer(0, vertexBuffer);
        setVerticesBuffer(1, vertexBuffer);
    }

    @Override
    public void morphing(int direction, float speed, int width, int height, float fisheyeDegreeDistance) {

        // Only mode 222 morphs; the other known modes return before the state changes.
        if (mode == 224
                ||mode == 220
                ||mode == 221
                ||mode == 223)
            return;

        if (mAnimationModeY == 308){
            // After release the morph snaps toward whichever end is nearer: at 0.2 or above it
            // grows to 1, below that it shrinks to 0. The < 0.85 test is always true when it is
            // reached.
            if(mMorphingAnimationPercent >= 0.2 )
                mMorphingAnimationPercent += autoAnimationSpeed;
            else if(mMorphingAnimationPercent < 0.85 ){
                mMorphingAnimationPercent -= autoAnimationSpeed;
            }
            //保证0-1
            if(mMorphingAnimationPercent > 1) mMorphingAnimationPercent = 1;
            if(mMorphingAnimationPercent < 0) mMorphingAnimationPercent = 0;
            //正式变形
            cylinderAnimation(mMorphingAnimationPercent);

        }
        else if (mAnimationModeY == 307) {
            // While dragging, the mesh is drawn with the old percent before the new speed is
            // added, so the visible shape trails the state by one call.
            cylinderAnimation(mMorphingAnimationPercent);
            if (direction == 303)
                mMorphingAnimationPercent += speed;
            if (direction == 304)
                mMorphingAnimationPercent -= speed;

            //保证0-1
            if(mMorphingAnimationPercent > 1) mMorphingAnimationPercent = 1;
            if(mMorphingAnimationPercent < 0) mMorphingAnimationPercent = 0;
        }

        // Reaching either end returns the vertical state to idle (306), so further morph calls do
        // nothing until the next touch.
        if(mMorphingAnimationPercent == 1 || mMorphingAnimationPercent == 0)
            mAnimationModeY = 306;



    }

    public void autoAnimation(){

        if(isAuto != true
            ||(mode != 221
            && mode != 222))
            return;

        // The auto spin adds 0.3 degrees per call. Java's % keeps the sign, so the offset stays
        // within (-360, 360].
        offsetDegree += 0.3;
        if (offsetDegree > 360 ){
            offsetDegree = offsetDegree % 360;

        }
        if (offsetDegree < -360 ){
            offsetDegree = offsetDegree % 360;

        }
        textureAnimation(offsetDegree);
    }

    /**
     * Regenerates the circular fisheye texture coordinates rotated by degreeOffset. In mode 221
     * only the middle half of the columns (slices/4 to 3*slices/4) is updated, and the up set is
     * offset by a further 180 degrees.
     */
    private void textureAnimation(float degreeOffset){
        float percent = mDegree/360.0f;
        int numParallels = mNumSlices >> 1;
        int numParallelActual = (int) (numParallels * percent);
        float deltaAngle = 2 * ES_PI / mNumSlices;
        float[] transCoordinatesDown    = mTexCoordinates_down;
        float[] transCoordinatesUp      = mTexCoordinates_up;
        if (transCoordinatesDown == null || transCoordinatesUp == null) return;
        // texture coordinates
        int jStart = 0;
        int jEnd = mNumSlices + 1;
        if(mode == 221 ) {
            jStart = mNumSlices / 4;
            jEnd = mNumSlices / 4 * 3 + 1;
        }

        for(int i=0; i< numParallelActual + 1;i++){
            for(int j=jStart; j< jEnd;j++) {
                int texCoorBufferIndex = ((mNumSlices + 1) * i + j) * 2;
                // The radius of ring i is i/(numParallels+1)/percent*0.5 around the centre (0.5,
                // 0.5). For example, with 64 slices and 180 degrees the outermost ring (i = 16)
                // lands at about 0.485, just inside the unit square.
                float texX = (float) (Math.cos(j * deltaAngle + GLKMathDegreesToRadians(degreeOffset)) * (float) i / ((float)numParallels + 1)/ percent * 0.5 + 0.5);
                float texY = (float) (Math.sin(j * deltaAngle + GLKMathDegreesToRadians(degreeOffset)) * (float) i / ((float)numParallels + 1)/ percent * 0.5 + 0.5);
                // u and v are stored swapped (sin first), matching generateDome.
                transCoordinatesDown[ texCoorBufferIndex + 0 ] = texY;
                transCoordinatesDown[ texCoorBufferIndex + 1 ] = texX;
                if (mode == 221 ) {
                    float tmpDegreeOffset = degreeOffset + 180.0f;
                    if (tmpDegreeOffset > 360) tmpDegreeOffset = tmpDegreeOffset %360;

                    if (tmpDegreeOffset < -360) tmpDegreeOffset = tmpDegreeOffset %360;
                    texX = (float) (Math.cos(j * deltaAngle + GLKMathDegreesToRadians(tmpDegreeOffset)) * (float) i / ((float)numParallels + 1)/ percent * 0.5 + 0.5);
                    texY = (float) (Math.sin(j * deltaAngle + GLKMathDegreesToRadians(tmpDegreeOffset)) * (float) i / ((float)numParallels + 1)/ percent * 0.5 + 0.5);
                    transCoordinatesUp[ texCoorBufferIndex + 0 ] = texY;
                    transCoordinatesUp[ texCoorBufferIndex + 1 ] = texX;
                }
            }
        }
        ByteBuffer cc = ByteBuffer.allocateDirect(
                // (# of coordinate values * 4 bytes per float)
                transCoordinatesDown.length * 4);
        cc.order(ByteOrder.nativeOrder());
        FloatBuffer texBuffer = cc.asFloatBuffer();
        texBuffer.put(transCoordinatesDown);
        texBuffer.position(0);
        setTexCoordinateBuffer(0, texBuffer);
        if (mode == 221) {
            ByteBuffer ccUp = ByteBuffer.allocateDirect(
                    transCoordinatesUp.length * 4);
            ccUp.order(ByteOrder.nativeOrder());
            FloatBuffer texBufferUp = ccUp.asFloatBuffer();
            texBufferUp.put(transCoordinatesUp);
            texBufferUp.position(0);
            setTexCoordinateBuffer(1, texBufferUp);
        }else{
            setTexCoordinateBuffer(1, texBuffer);
        }
        // Resetting the ratios to 1 forces uploadTexCoordinateBufferIfNeed to reapply the aspect
        // correction to the new coordinates, unless the texture is square.
        mPrevRatio_down = 1;
        mPrevRatio_up = 1;
    }

    @Override
    public void slideTextureTo(int direction, float angularSpeed) {

        if (mode == 220
                ||mode == 224
                ||mode == 223)
            return;

        // Each call also advances the auto spin, if it is active, before any manual offset is
        // applied.
        autoAnimation();
        if (offsetDegree > 360 ){
            offsetDegree = offsetDegree % 360;

        }
        if (offsetDegree < -360 ){
            offsetDegree = offsetDegree % 360;

        }
        if (mAnimationModeX == 308){
            if (releaseDirection == 301)
                offsetDegree += releaseSpeed;
            else if (releaseDirection == 302)
                offsetDegree -= releaseSpeed;
            textureAnimation(offsetDegree);
            // After release the speed decays by 0.25 per call. A fling at 12 degrees per call
            // therefore coasts for 48 calls before returning to idle.
            releaseSpeed -= 0.25f ;
            if (releaseSpeed <=0) {
                releaseSpeed = 0;
                mAnimationModeX = 306;
            }
        }
        else if (mAnimationModeX == 307) {
            if (direction == 301) {
                offsetDegree += angularSpeed;
                // The last drag direction and speed are remembered so that the coast after release
                // continues the same way.
                releaseDirection = direction;
                releaseSpeed = angularSpeed;
            } else if (direction == 302) {
                offsetDegree -= angularSpeed;
                releaseDirection = direction;
                releaseSpeed = angularSpeed;
            }

            textureAnimation(offsetDegree);
        }
    }

    @Override
    public void uploadTexCoordinateBufferIfNeed(MD360Program program, int which) {
        if (super.getTexCoordinateBuffer(which) == null) {
            return;
        }

        if (which == 0) {
            if (mTexCoordinates_down == null)
                return;
            // Width divided by height. A zero height gives Infinity or NaN; a NaN ratio never
            // equals the previous one, so the buffer would be rebuilt on every call.
            float ratio = mTextureSize.width() / mTextureSize.height();
            if (ratio != mPrevRatio_down) {
                int size = mTexCoordinates_down.length;
                float[] tmp = new float[size];
                for (int i = 0; i < size; i += 2) {
                    // Only the first component of each pair is squeezed toward 0.5 by the ratio.
                    // The stored arrays keep the unscaled values, so the correction is never
                    // applied twice.
                    tmp[i] = (mTexCoordinates_down[i] - 0.5f) / ratio + 0.5f;
                    tmp[i + 1] = mTexCoordinates_down[i + 1];
                }

                ByteBuffer cc = ByteBuffer.allocateDirect(
                        // (# of coordinate values * 4 bytes per float)
                        tmp.length * 4);
                cc.order(ByteOrder.nativeOrder());
                FloatBuffer mTextureBuffer1 = cc.asFloatBuffer();
                mTextureBuffer1.put(tmp);
                mTextureBuffer1.position(0);

                mPrevRatio_down = ratio;
                setTexCoordinateBuffer(0, mTextureBuffer1);
                if (mode != 221) {
                    setTexCoordinateBuffer(1, mTextureBuffer1);
                }
            }
        } else if (which == 1 && mode == 221) {
            if (mTexCoordinates_up == null)
                return;
            float ratio = mTextureSize.width() / mTextureSize.height();
            if (ratio != mPrevRatio_up) {
                int size = mTexCoordinates_up.length;
                float[] tmp = new float[size];
                for (int i = 0; i < size; i += 2) {
                    tmp[i] = (mTexCoordinates_up[i] - 0.5f) / ratio + 0.5f;
                    tmp[i + 1] = mTexCoordinates_up[i + 1];
                }

                ByteBuffer cc = ByteBuffer.allocateDirect(
                        // (# of coordinate values * 4 bytes per float)
                        tmp.length * 4);
                cc.order(ByteOrder.nativeOrder());
                FloatBuffer mTextureBuffer1 = cc.asFloatBuffer();
                mTextureBuffer1.put(tmp);
                mTextureBuffer1.position(0);

                mPrevRatio_up = ratio;
                setTexCoordinateBuffer(1, mTextureBuffer1);
            }
        }

        super.uploadTexCoordinateBufferIfNeed(program, which);
    }

    @Override
    protected void executeLoad(Context context) {
        generateDome(mDegree,mIsUpper,this);
    }

    private static void generateDome(float degree, boolean isUpper, MD360Fisheye3D object3d){
        generateDome(object3d.mRadius,object3d.mNumSlices,degree,isUpper,object3d);
    }

    /**
     * Builds a grid of (numSlices+1) columns and only enough rings to cover degreeY; the arrays
     * are sized for the full half-sphere. Indices are shorts, so numVertices must stay at or below
     * 32768. The default 64 slices give 33*65 = 2145.
     */
    public static void generateDome(float radius, int numSlices, float degreeY, boolean isUpper, MD360Fisheye3D object3d) {
        float percent = degreeY/360.0f;
        int numParallels = numSlices >> 1;
        int numVertices = (numParallels + 1) * (numSlices + 1);
        // For example, 64 slices at 180 degrees give 32 parallels, 16 of them used, and 16*64*6 =
        // 6144 indices. A degreeY of 0 leads to a division by zero in the texture formulas below.
        int numParallelActual = (int) (numParallels * percent);
        int numIndices = numParallelActual * numSlices* 6;

        float angleStep = (2.0f * ES_PI) / ((float) numSlices);
        float arcStep = (2.0f * ES_PI) * radius / ((float) numSlices);
        float parallelStep = ES_PI * radius / (float) numParallels;
        float deltalength = 2 * ES_PI * radius / numSlices;
        float halfperimeter = ES_PI * radius;//周长的一半
        float[] vertices        = new float[numVertices * 3];
        float[] transCoordinatesDown = new float[numVertices * 2];
        float[] transCoordinatesUp = new float[numVertices * 2];
        short[] indices = new short[numIndices];
        int counter = 0;
        int upper = isUpper ? 1 : -1;
        object3d.mOriVertexBuffer = new float[numVertices * 3]; //动画原始数据保存

        for(int i=0; i< numParallelActual + 1;i++){
            for(int j=0; j< numSlices + 1;j++){
                int vertex = ((numSlices + 1) * i + j) * 3;
                if( vertices != null ) {
                    switch (object3d.mode) {
                        case 220:
                        case 223:
                        case 224:
                            vertices[vertex + 0] = (float) (-(radius * Math.sin(angleStep * i) * Math.sin(angleStep * j

                            ) * upper));
                            // sin(pi/2 + a) equals cos(a), so y runs from radius at the pole
                            // downward. upper flips the dome for the lower half.
                            vertices[vertex + 1] = (float) (radius * Math.sin(ES_PI / 2 + angleStep * i) * upper);
                            vertices[vertex + 2] = (float) (radius * Math.sin(angleStep * i) * Math.cos(angleStep * j

                            ));
                            break;
                        case 221:
                            vertices[vertex + 0] = (-deltalength * j + halfperimeter);
                            vertices[vertex + 1] = (float) (radius * Math.sin(ES_PI / 2 + angleStep * i) * upper);
                            // asin(y/r)*r turns height into arc length, and the offset of half the
                            // covered arc centres the strip vertically. Mode 221 then stretches it
                            // by 1.2.
                            vertices[vertex + 1] = (float) ((Math.asin(vertices[vertex + 1] / radius) * radius
                                    + ES_PI * radius * percent * 0.5)
                                    * 1.2f);
                            vertices[vertex + 2] = 0;
                            break;
                        case 222:
                            vertices[vertex + 0] = (float) (radius * Math.sin(angleStep * j) * upper);
                            vertices[vertex + 1] = (float) (radius * Math.sin(ES_PI / 2 + angleStep * i) * upper);
                            vertices[vertex + 1] = (float) (Math.asin(vertices[vertex + 1] / radius) * radius
                                    + ES_PI * radius * percent * 0.5);
                            vertices[vertex + 2] = (float) (radius * Math.cos(angleStep * j));
                            break;
                        default:
                            break;
                    }
                    // The seam column's x is forced to 0 so that it lines up with column 0 and no
                    // visible seam line appears.
                    if (j == numSlices)
                        vertices[vertex + 0] = 0; //锁死最后一列的X坐标，去除接边线
                    //顺手保存最初的一份缓存数据
                    object3d.mOriVertexBuffer[vertex + 0] = vertices[vertex + 0];
                    object3d.mOriVertexBuffer[vertex + 1] = vertices[vertex + 1];
                    object3d.mOriVertexBuffer[vertex + 2] = vertices[vertex + 2];

                    if (object3d.mode == 222){
                        //修改空间位移角度
                        float[] rotatedVector3 = new float[4];
                        rotatedVector3[0] = vertices[vertex + 0];
                        rotatedVector3[1] = vertices[vertex + 1];
                        rotatedVector3[2] = vertices[vertex + 2];
                        rotatedVector3[3] = 0;
                        Matrix.multiplyMV(rotatedVector3, 0, object3d.mRotationMatrix, 0, rotatedVector3, 0);
                        vertices[vertex + 0] = rotatedVector3[0];
                        vertices[vertex + 1] = rotatedVector3[1];
                        vertices[vertex + 2] = rotatedVector3[2];
                    }
                }
                if( transCoordinatesDown != null ) {
                    int texCoorBufferIndex = ((numSlices + 1) * i + j) * 2;
                    float texX = (float) (Math.cos(j * angleStep) * (float) i / ((float) numParallels + 1)/ percent * 0.5 + 0.5);
                    float texY = (float) (Math.sin(j * angleStep) * (float) i / ((float) numParallels + 1)/ percent * 0.5 + 0.5);
                    transCoordinatesDown[texCoorBufferIndex + 0] = texY;
                    transCoordinatesDown[texCoorBufferIndex + 1] = texX;

                    if(transCoordinatesUp != null && object3d.mode == 221) {
                        texX = (float) (Math.cos(j * angleStep + object3d.GLKMathDegreesToRadians(180.0f)) * (float) i / ((float) numParallels + 1)/ percent * 0.5 + 0.5);
                        texY = (float) (Math.sin(j * angleStep + object3d.GLKMathDegreesToRadians(180.0f)) * (float) i / ((float) numParallels + 1)/ percent * 0.5 + 0.5);
                        transCoordinatesUp[texCoorBufferIndex + 0] = texY;
                        transCoordinatesUp[texCoorBufferIndex + 1] = texX;
                    }
                }
            }
        }

        // Now build the index data
        if( indices != null ) {
            short[] indexBuf = indices;
            for(int i=0; i< numParallelActual;i++){
                for(int j=0; j< numSlices;j++){
                    // Two triangles per quad, covering ring i to ring i+1 and column j to column
                    // j+1.
                    indexBuf[counter++] = (short) ((numSlices + 1) * i + j);
                    indexBuf[counter++] = (short) ((i+1) * (numSlices + 1) + j);
                    indexBuf[counter++] = (short) ((i+1) * (numSlices + 1) + (j + 1));

                    indexBuf[counter++] = (short) ((numSlices + 1) * i + j);
                    indexBuf[counter++] = (short) ((i+1) * (numSlices + 1) + (j + 1));
                    indexBuf[counter++] = (short) ((numSlices + 1) * i + (j + 1));
                }

            }
        }

        ByteBuffer bb = ByteBuffer.allocateDirect(
                // (# of coordinate values * 4 bytes per float)
                vertices.length * 4);
        bb.order(ByteOrder.nativeOrder());

        FloatBuffer vertexBuffer = bb.asFloatBuffer();
        vertexBuffer.put(vertices);
        vertexBuffer.position(0);
        object3d.setVerticesBuffer(0, vertexBuffer);
        object3d.setVerticesBuffer(1, vertexBuffer);

        ByteBuffer cc = ByteBuffer.allocateDirect(
                // (# of coordinate values * 4 bytes per float)
                transCoordinatesDown.length * 4);
        cc.order(ByteOrder.nativeOrder());
        FloatBuffer texBuffer = cc.asFloatBuffer();
        texBuffer.put(transCoordinatesDown);
        texBuffer.position(0);
        object3d.setTexCoordinateBuffer(0, texBuffer);
        if (object3d.mode == 221) {
            ByteBuffer ccUp = ByteBuffer.allocateDirect(
                    transCoordinatesUp.length * 4);
            ccUp.order(ByteOrder.nativeOrder());
            FloatBuffer texBufferUp = ccUp.asFloatBuffer();
            texBufferUp.put(transCoordinatesUp);
            texBufferUp.position(0);
            object3d.setTexCoordinateBuffer(1, texBufferUp);
        }else{
            object3d.setTexCoordinateBuffer(1, texBuffer);
        }


        // Two bytes per short index.
        ByteBuffer dlb = ByteBuffer.allocateDirect(indices.length * 2);
        dlb.order(ByteOrder.nativeOrder());
        ShortBuffer indexBuffer = dlb.asShortBuffer();
        indexBuffer.put(indices);
        indexBuffer.position(0);
        object3d.setIndicesBuffer(indexBuffer);
        object3d.setNumIndices(numIndices);
        // The arrays are kept so that later texture and aspect updates can rebuild their buffers
        // from them.
        object3d.mTexCoordinates_down = transCoordinatesDown;
        object3d.mTexCoordinates_up = transCoordinatesUp;
        object3d.mVertices = vertices;
    }
}
