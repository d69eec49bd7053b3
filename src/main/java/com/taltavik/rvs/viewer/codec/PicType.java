/*
 * Maps panorama picture types to integer codes and back, where valueOfInt reverses intValue for
 * codes 0 to 5.
 */
package com.taltavik.rvs.viewer.codec;

/**
 * 全景类型枚举类
 */

public enum PicType {

    NORMAL(0),
    FISHEYE360(1),
    FISHEYE180(2),

    OTG(3),

    /**
     * 卷像模式720全景模式
     */
    FISHEYE720(4),

    /**
     * 旋转卷像模式720拼接
     */
    FISHEYE720EX(5);

    private int value = 0;

    private PicType(int value) {

        this.value = value;

    }

    public int intValue() {

        return this.value;

    }


    public static PicType valueOfInt(int value) {

        switch (value) {
            case 0: return NORMAL;
            case 1: return FISHEYE360;
            case 2: return FISHEYE180;
            case 3: return OTG;
            case 4: return FISHEYE720;
            case 5: return FISHEYE720EX;
        }

        // Any other code, such as 6 or -1, falls back to NORMAL, so an unknown type is treated
        // like code 0.
        return NORMAL;
    }
}
