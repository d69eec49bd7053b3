/*
 * Converts result codes from shared video cloud requests to constants and back, where 100 means no
 * error and 101 to 110 each name a failure.
 */
package com.taltavik.rvs.viewer.constant;

/**
 * 分享视频结果返回代码枚举类
 */
public enum CloudResultCode {


    NOERR(100),                     //没有错误
    CONFIG(101),                    //网络配置错误
    REQ(102),                       //发起请求错误
    RECV(103),                      //接收数据错误
    MALLOC(104),                    //申请内存错误
    SERVER_PARM(105),               //服务器参数错误
    SERVER_AUTHORIZATION(106),      //服务器权限不足
    SERVER_ERROR(107),              //服务器错误
    OTHER(108),                     //其它错误
    CLOUDNOEFFECT(109),             //云存储无效
    NOT_SUPPORT(110);            // 不支持次命令



    /**
     * Holds the numeric code, which starts at 0 only until the constructor sets it.
     */
    private int value = 0;

    private CloudResultCode(int value) {

        this.value = value;
    }

    public int intValue() {

        return this.value;
    }

    public static CloudResultCode valueOfInt(int val) {

        switch (val) {
            case 100:    return NOERR;
            case 101:   return CONFIG;
            case 102:   return REQ;
            case 103:   return RECV;
            case 104:   return MALLOC;
            case 105:   return SERVER_PARM;
            case 106:   return SERVER_AUTHORIZATION;
            case 107:   return SERVER_ERROR;
            case 108:   return OTHER;
            case 109:   return CLOUDNOEFFECT;
            case 110:   return NOT_SUPPORT;
        }

        // An unknown code, such as 99 or 111, becomes OTHER, so after conversion it cannot be told
        // apart from a real 108.
        return OTHER;
    }
}
