/*
 * Maps custom cloud file download state codes to constants and back.
 */
package com.taltavik.rvs.viewer.constant;

/**
 * 自定义的云文件配置
 */

public enum CustomCloudFileDownloadState {

    DOWNING(0x01),
    DOWNONE(0x02),
    DOWNALL(0x20),
    END(0x21),
    INVALID(0xFF);

    private int value;

    private CustomCloudFileDownloadState(int value) {

        this.value = value;
    }

    public int intValue() {

        return this.value;

    }

    public static CustomCloudFileDownloadState valueOfInt(int value) {

        switch (value) {
            case 0x01:  return  DOWNING;
            case 0x02:  return  DOWNONE;
            case 0x20:  return  DOWNALL;
            case 0x21:  return  END;
        }

        // INVALID has no case of its own, so 0xFF and every code besides 0x01, 0x02, 0x20 and 0x21
        // end up here with the same result.
        return INVALID;
    }
}
