/*
 * Collects integer compile-time constants in three nested classes, ResultCode, MSG_Type and
 * MSG_Tag, with no state or methods. Within each class every value is distinct, and values are
 * grouped by range as the in-line comments mark. Readers elsewhere get each literal inlined, so
 * they must be recompiled when a value changes.
 */
package com.taltavik.cbp.msg;

public final class CmdMsg {
    //result code
    public final static class ResultCode {
        /**
         * Apart from 0, which is also used in MSG_Type and MSG_Tag, the codes form a block from
         * 30001 to 30003 that no other value in this file reaches.
         */
        public final static int EN_CBCD_VIEWER_RESULT_CODE_OK = 0;
        public final static int EN_CBCD_VIEWER_RESULT_CODE_ERR = 30001;
        public final static int EN_CBCD_VIEWER_RESULT_CODE_INVALID_PARAM = 30002;
        public final static int EN_CBCD_VIEWER_RESULT_CODE_UNKNOWN = 30003;


    }
    public final static class MSG_Type {
        //10*n
        public final static int EN_CBCD_VIEWER_SET_USERINFO = 0;
        public final static int EN_CBCD_VIEWER_SET_STREAM_QUALITY = 10;
        public final static int EN_CBCD_VIEWER_SET_TIME = 40;
        public final static int EN_CBCD_VIEWER_GET_TIME = 50;
        public final static int EN_CBCD_VIEWER_SWITCH_FRONT_REAR_CAMERA = 60;
        public final static int EN_CBCD_VIEWER_ROTATE_PICTURE = 70;
        public final static int EN_CBCD_VIEWER_SWITCH_TORCH = 80;
        public final static int EN_CBCD_VIEWER_GET_SDCARD_INFO = 90;
        public final static int EN_CBCD_VIEWER_FORMAT_SDCARD = 100;
        public final static int EN_CBCD_VIEWER_SET_WIFI_CFG = 110;
        public final static int EN_CBCD_VIEWER_GET_WIFI_STATUS = 120;
        public final static int EN_CBCD_VIEWER_PTZMOVE = 130;
        public final static int EN_CBCD_VIEWER_SET_COLORMODE = 140;
        public final static int EN_CBCD_VIEWER_SET_BINDSET = 150;

        //16*n
        public final static int EN_CBCD_VIEWER_GET_MEDIATIMEAXIS = 160;
        public final static int EN_CBCD_VIEWER_GET_MEDIACALENDAR = 161;

        //17*n
        public final static int EN_CBCD_VIEWER_GET_SMTDEVLIST = 170;
        public final static int EN_CBCD_VIEWER_CTRL_SMTDEV = 171;
        public final static int EN_CBCD_VIEWER_RMV_SMTDEV = 172;
        public final static int EN_CBCD_VIEWER_RMVALL_SMTDEV = 173;
        public final static int EN_CBCD_VIEWER_ADD_SMTDEV = 174;

        /**
         * These two fill the 20 and 30 slots, so the multiples-of-ten run covers every multiple of
         * ten from 0 to 150 exactly once.
         */
        public final static int EN_CBCD_VIEWER_DEL_RECORD_FILE = 20;
        public final static int EN_CBCD_VIEWER_GET_RECORD_FILE_LIST = 30;

    }

    public final static class MSG_Tag {
        public final static int EN_CBCD_VIEWER_MCE_XXL_MSG_ID = 0;
        public final static int EN_CBCD_VIEWER_MCE_UI_RESULT_CODE = 1;
        public final static int EN_CBCD_VIEWER_MCE_UI_CAMERA_ID = 2;
        public final static int EN_CBCD_VIEWER_MCE_UI_STREAM_ID = 3;
        public final static int EN_CBCD_VIEWER_MCE_STR_TIME = 100;
        public final static int EN_CBCD_VIEWER_MCE_UI_TIME_ZONE = 101;
        public final static int EN_CBCD_VIEWER_MCE_UI_SYNC_FLAG = 102;

        //2*n
        public final static int EN_CBCD_VIEWER_MCE_HDL_RECORD_FILE_INFO = 200;
        public final static int EN_CBCD_VIEWER_MCE_UI_BUFFER_SIZE = 201;
        public final static int EN_CBCD_VIEWER_MCE_UI_TOTAL_FILE_COUNT = 202;
        public final static int EN_CBCD_VIEWER_MCE_UI_CUR_FILE_COUNT = 203;

        //3*n
        public final static int EN_CBCD_VIEWER_MCE_XXL_SDCARD_TOTAL_SIZE = 300;
        public final static int EN_CBCD_VIEWER_MCE_XXL_SDCARD_FREE_SIZE = 301;

        //4*n
        public final static int EN_CBCD_VIEWER_MCE_UI_WIFI_STATUS = 400;

        public final static int EN_CBCD_VIEWER_MCE_HDL_AXIS_INFO = 600;
        public final static int EN_CBCD_VIEWER_MCE_HDL_AXIS_COUT = 700;
    	public final static int EN_CBCD_VIEWER_MCE_HDL_ENDFLAG = 800;


        //9*n
        public final static int EN_CBCD_VIEWER_MCE_HDL_SMTHOME_LIST = 900;
        public final static int EN_CBCD_VIEWER_MCE_HDL_SMTHOME_COUNT = 901;
    }
}
