/*
 * Defines integer codes as compile-time constants in the nested classes MSG_Type and MSG_Tag, with
 * no state or methods. Values are unique within each class and are listed out of numeric order.
 */
package com.taltavik.cbp.msg;

public final class MonitorMsg {

    /**
     * The thirteen values lie between 0 and 21, and 1, 6, 8 to 13 and 20 are not used, so those
     * are free for new codes.
     */
    public final static class MSG_Type {
        public final static int EN_CBMD_MSG_NTFY_PLAYER=0;
        public final static int EN_CBMD_MSG_CLOUD_ICON=3;
        public final static int EN_CBMT_MSG_CLOUD_FILE_LIST=4;
        public final static int EN_CBMT_MSG_CLOUD_FILE_LIST_GROUP=16;
        public final static int EN_CBMT_MSG_CLOUD_FILE_DEL=17;
        public final static int EN_CBMT_CLOUD_NUM_PER_DAY_STATUS=2;
        public final static int EN_CBMT_LOCAL_RECORD_ERROR=5;
        public final static int EN_CBCS_MSG_CLOUD_DOWN_FILE=19;
        public final static int EN_CBMD_MSG_MP4OUTPUT=18;
        public final static int EN_CBMD_MSG_NTFY_LCL_REC=7;
        public final static int EN_CBMD_MSG_CACHE_DEL=14;
        public final static int EN_CBMD_MSG_CACHE_SIZE=15;
        public final static int EN_CBMT_MSG_GRP_ICON=21;
    }

    /**
     * Values lie between 0 and 44, and 4 to 7, 10 to 20, 28, 32, 33 and 43 do not appear. Some
     * values, such as 0, 2 and 3, are shared with MSG_Type.
     */
    public final static class MSG_Tag {
        public final static int EN_CBMT_VIEWER_MCE_CONNECT_STATUS_VALUE=0;
        public final static int EN_CBMT_VIEWER_MCE_COUNT_ARRAY=23;
        public final static int EN_CBMT_VIEWER_MCE_DAY_NUM=22;
        public final static int EN_CBMT_VIEWER_MCE_START_DAY_SRT=24;
        public final static int EN_CBMD_MCE_TAKESTR=1;
        public final static int EN_CBMD_MCE_CACHEDELSTATUS=34;
        public final static int EN_CBMD_MCE_CACHESIZE=35;
        public final static int EN_CBMD_MCE_EIDSTR=29;
        public final static int EN_CBMD_MCE_ERRID=25;
        public final static int EN_CBMD_MCE_ICONBUF=30;
        public final static int EN_CBMD_MCE_ICONLEN=31;
        public final static int EN_CBMD_MCE_ICONPATH=44;
        public final static int EN_CBMD_MCE_PEER_CID=2;
        public final static int EN_CBMD_MCE_PLAYER_HANDLE=3;
        public final static int EN_CBMD_MCE_STATUS_CODE=9;
        public final static int EN_CBMD_MCE_HANDLE=8;
        public final static int EN_CBMD_MCE_REQID=21;
        public final static int EN_CBMD_MCE_LIST_SIZE=26;
        public final static int EN_CBMD_MCE_LIST_ARRAY=27;
        /**
         * FILETOTAL through HAVEDOWNTIME, together with STATUS and FILEDELSTATUS above, take the
         * run 36 to 42 with each number used once, declared out of order.
         */
        public final static int EN_CBMD_MCE_FILETOTAL=38;
        public final static int EN_CBMD_MCE_FILECOUNT=39;
        public final static int EN_CBMD_MCE_STATUS=37;
        public final static int EN_CBMD_MCE_FILEDELSTATUS=36;
        public final static int EN_CBMD_MCE_FILESIZE=40;
        public final static int EN_CBMD_MCE_HAVEDOWNSIZE=41;
        public final static int EN_CBMD_MCE_HAVEDOWNTIME=42;
    }
}
