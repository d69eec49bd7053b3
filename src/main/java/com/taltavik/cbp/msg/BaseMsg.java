/*
 * Defines two small sets of integer codes as compile-time constants in nested classes, with no
 * state or methods.
 */
package com.taltavik.cbp.msg;

public final class BaseMsg {
    public final static class MSG_Type {
        public final static int EN_CBBS_MCE_TAG_INFO=1;
        public final static int EN_CBBS_MCE_TAG_OTHER_CID=0;
        public final static int EN_CBBS_MCE_TAG_PID=2;
    }

    /**
     * Values run from 0 through 7, each used once, and they overlap MSG_Type's 0 to 2.
     */
    public final static class MSG_Tag {
        public final static int EN_CBBS_NTY_TYPE_ABILITY=1;
        public final static int EN_CBBS_NTY_TYPE_AUTH=0;
        public final static int EN_CBBS_NTY_TYPE_CFGBREADY=5;
        public final static int EN_CBBS_NTY_TYPE_CFGBUS=6;
        public final static int EN_CBBS_NTY_TYPE_DEVICEINF=2;
        public final static int EN_CBBS_NTY_TYPE_SERVICE=3;
        public final static int EN_CBBS_NTY_TYPE_SUPPORT=7;
        public final static int EN_CBBS_NTY_TYPE_SYMBOL=4;
    }
}
