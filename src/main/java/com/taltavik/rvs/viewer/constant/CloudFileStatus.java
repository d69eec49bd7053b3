/*
 * Converts shared video processing status codes to constants and back, where 0 to 3 are
 * in-progress states, 11 marks completion and 99 marks an invalid file.
 */
package com.taltavik.rvs.viewer.constant;

/**
 * 分享视频状态枚举类
 */

public enum CloudFileStatus {


    UNKNOW(-1), // 未知
    INIT(0), // 处理中
    SENDREQ(1), // 处理中
    RECV(2), //  处理中
    PROCESS(3), //  处理中
    END(11), // 处理完成
    INVALID(99); // 无效

    private int value = 0;

    private CloudFileStatus(int value) {

        this.value = value;
    }

    public int intValue() {

        return this.value;
    }

    public static CloudFileStatus valueOfInt(int val) {

        switch (val) {
            case 0:    return INIT;
            case 1:    return SENDREQ;
            case 2:    return RECV;
            case 3:    return PROCESS;
            case 11:   return END;
            case 99:   return INVALID;
        }

        // Gaps such as 4 to 10 are not statuses and map to UNKNOW.
        return UNKNOW;
    }
}
