/*
 * Maps motion detection result codes to constants through vauleOfInt, with each single event on
 * its own bit: 0x01, 0x02, 0x04 or 0x08.
 */
package com.taltavik.rvs.viewer.constant;

/**
 * 移动侦测类型
 */
public enum MotionDetectType {

    MOTION_CLOSE(0x00), // 关闭
    MOTION_HAPPEN(0x01), // 侦测到运动事件
    MOTION_HUMAN(0x02), // 侦测到人体
    MOTION_UNKNOWN_FACE(0x04), // 侦测到生人脸
    MOTION_FRIEND_FACE(0x08), // 侦测到熟人脸
    /**
     * 0x0C is 0x04 | 0x08, the bits of both face constants together.
     */
    MOTION_FACE(0x0C); // 侦测到人脸


    private int value;

    private MotionDetectType(int value) {

        this.value = value;

    }

    public int intValue() {

        return this.value;

    }

    public static MotionDetectType vauleOfInt(int value) {

        switch (value) {
            case 0x00: return MOTION_CLOSE;
            case 0x01: return MOTION_HAPPEN;
            case 0x02: return MOTION_HUMAN;
            case 0x04: return MOTION_UNKNOWN_FACE;
            case 0x08: return MOTION_FRIEND_FACE;
            case 0x0C: return MOTION_FACE;

        }

        // Only the six exact codes match, so a combination such as 0x03 is not split into bits and
        // returns MOTION_CLOSE.
        return MOTION_CLOSE;
    }

}
