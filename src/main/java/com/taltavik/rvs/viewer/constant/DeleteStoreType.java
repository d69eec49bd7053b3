/*
 * Names the space query and delete selectors sent as integer codes, where low values query and
 * codes with 0xFF in the high byte delete, and valueOfInt converts a code back to its constant.
 */
package com.taltavik.rvs.viewer.constant;

/**
 * 删除类型枚举
 * 输入参数取值如下(支持联合:获取和删除各自互斥)：
 * 1 获取公有云空间
 * 2 获取其他空间
 * 255 获取所有共有和其他空间
 * 0xFF01 删除公有云空间
 * 0xFF02 删除其他空间
 * 0xffff 删除所有共有和其他空间视频结束
 */
public enum  DeleteStoreType {

    EN_CBMD_CLOUDSPACE_QUERY(0x01),
    EN_CBMD_OTHERSAPCE_QUERY(0x02),
    EN_CBMD_ALLSAPCE_QUERY(0xff),
    EN_CBMD_CLOUDSPACE_DEL(0xff01),
    EN_CBMD_OTHERSAPCE_DEL(0xff02),
    EN_CBMD_ALLSAPCE_DEL(0xffff);

    private int value = 0;

    private DeleteStoreType(int value) {
        this.value = value;
    }

    public int intValue() {
        return value;
    }

    public static DeleteStoreType valueOfInt(int value) {

            switch (value) {
                case 0x01:
                    return EN_CBMD_CLOUDSPACE_QUERY;
                case 0x02:
                    return EN_CBMD_OTHERSAPCE_QUERY;
                case 0xff:
                    return EN_CBMD_ALLSAPCE_QUERY;
                case 0xff01:
                    return EN_CBMD_CLOUDSPACE_DEL;
                case 0xff02:
                    return EN_CBMD_OTHERSAPCE_DEL;
                case 0xffff:
                    return EN_CBMD_ALLSAPCE_DEL;
            }

            // An unmatched code, such as 0 or 3, yields EN_CBMD_ALLSAPCE_DEL, the same constant
            // that 0xffff gives, and not a query.
            return EN_CBMD_ALLSAPCE_DEL;
    }

}
