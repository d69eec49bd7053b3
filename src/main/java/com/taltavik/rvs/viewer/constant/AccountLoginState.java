/*
 * Gives each account provider login state an integer code, from UNKNOW at -1 through
 * USRSYSTEM_LOGSUCCED at 4, with USRSYSTEM_FAIL at 10 (0x0A), and valueOfInt maps a code back to
 * its constant.
 */
package com.taltavik.rvs.viewer.constant;

/**
 * 账号供应商的登录态
 */
public enum AccountLoginState {

    /**
     * 未知错误
     */
    UNKNOW(-1),

    /**
     * 账号初始化
     */
    USRSYSTEM_INIT(0),

    /**
     * 获取账号信息中
     */
    USRSYSTEM_INFGET(1),

    /**
     * 账号登录中
     */
    USRSYSTEM_LOGING(2),

    /**
     * 账号更新中
     */
    USRSYSTEM_UPDATA(3),

    /**
     * 登录成功
     */
    USRSYSTEM_LOGSUCCED(4),

    /**
     * 登录失败
     */
    USRSYSTEM_FAIL(0x0A),
    ;

    /**
     * The initializer runs before the constructor body overwrites it, so each constant holds its
     * own code rather than 4.
     */
    private int value = 4;

    private AccountLoginState(int value) {

        this.value = value;
    }

    public int intValue() {

        return this.value;
    }

    public static AccountLoginState valueOfInt(int value) {

        switch (value) {
            case -1: return UNKNOW;
            case 0: return USRSYSTEM_INIT;
            case 1: return USRSYSTEM_INFGET;
            case 2: return USRSYSTEM_LOGING;
            case 3: return USRSYSTEM_UPDATA;
            case 4: return USRSYSTEM_LOGSUCCED;
            case 0x0A: return USRSYSTEM_FAIL;
        }

        // Codes 5 to 9 and any other unlisted code land on UNKNOW, the same as -1.
        return UNKNOW;
    }

}
