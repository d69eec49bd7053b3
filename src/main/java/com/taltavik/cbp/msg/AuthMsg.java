/*
 * Holds two sets of fixed integer codes as static final int fields in the nested classes MSG_Type
 * and MSG_Tag, with no state or methods. Each field is a compile-time constant, so Java copies its
 * value into any class that reads it, and changing a number here only reaches callers after they
 * are recompiled too.
 */
package com.taltavik.cbp.msg;

public final class AuthMsg {
    /**
     * Values are unique within this class but not listed in numeric order. Most run from 100 to
     * 122, followed by 126, 129 and 128, while four fields use the low values 0, 5, 10 and 11. No
     * field uses 123 to 125 or 127, so a new code can take one of those without a clash.
     */
    public final static class MSG_Type {
        public final static int EN_ACTIONMSG_RIGST_VERIFYCODE=100;
        public final static int EN_ACTIONMSG_SERVICE_VERIFYCODE=101;
        public final static int EN_ACTIONMSG_RIGST_STATUS=102;
        public final static int EN_ACTIONMSG_LOGIN_STATUS=103;
        public final static int EN_ACTIONMSG_LOGOUT_STATUS=104;
        public final static int EN_ACTIONMSG_GETLOGINF_STATUS=105;
        public final static int EN_ACTIONMSG_BIND_STATUS=106;
        public final static int EN_ACTIONMSG_FINDPASSWD_STATUS=107;
        public final static int EN_ACTIONMSG_RESETPASSWD_STATUS=108;
        public final static int EN_ACTIONMSG_GETTASKPOINT_STATUS=109;
        public final static int EN_SELFDEVMSG_PROGRESS=0;
        public final static int EN_SELFNET_STATUS=11;
        public final static int EN_PEERDEVMSG_PROGRESS=5;
        public final static int EN_ACTIONMSG_ADDPEERCID_STATUS=110;
        public final static int EN_ACTIONMSG_UPDATAPEERCID_STATUS=111;
        public final static int EN_ACTIONMSG_DELETEPEERCID_STATUS=112;
        public final static int EN_ACTIONMSG_SYNCCIDLIST_STATUS=113;
        public final static int EN_ACTIONMSG_REMOVECIDFORBIND=114;
        public final static int EN_ACTIONMSG_SEND_TESTEMAIL=115;
        public final static int EN_ACTIONMSG_TRANSFERBUSSINESS=116;
        public final static int EN_ACTIONMSG_SETUSRINF=117;
        public final static int EN_ACTIONMSG_BINDCID=118;
        public final static int EN_ACTIONMSG_UNBINDCID=119;
        public final static int EN_ACTIONMSG_GETCIDBYLICENSE=120;
        public final static int EN_ACTIONMSG_GETTOTALPOINT=121;
        public final static int EN_ACTIONMSG_GETBINDCIDACCOUNTINF=122;
        public final static int EN_USRMSG_PROGRESS=10;
        public final static int EN_ACTIONMSG_QRCODEAUTHORIZE=126;
        public final static int EN_ACTIONMSG_QUERYTASK_STATUS=129;
        public final static int EN_ACTIONMSG_SHORTMSGNUM=128;
    }

    /**
     * Every value here is unique and lies between 0 and 22, with 17, 18 and 21 unused. The same
     * numbers also appear in MSG_Type: for example, 5 is EN_ACTION_TAG_REQID here and
     * EN_PEERDEVMSG_PROGRESS there, so a bare number does not say which set it belongs to.
     */
    public final static class MSG_Tag {
        public final static int EN_ACTION_TAG_REQID=5;
        public final static int EN_ACTION_TAG_VERIFYCODE=6;
        public final static int EN_ACTION_TASK_POINT=7;
        public final static int EN_ACTION_TOTAL_POINT=8;
        public final static int EN_CBAU_TAG_ACCOUNT=12;
        public final static int EN_CBAU_TAG_ERRCODE=3;
        public final static int EN_CBAU_TAG_FREQUENCY=14;
        public final static int EN_CBAU_TAG_LOCALCID=9;
        public final static int EN_CBAU_TAG_MOBILE=13;
        public final static int EN_CBAU_TAG_NETSTATUS=15;
        public final static int EN_CBAU_TAG_PEERCID=4;
        public final static int EN_CBAU_TAG_PEERMID=11;
        public final static int EN_CBAU_TAG_PEERSSID=16;
        public final static int EN_CBAU_TAG_USRINFCHG=10;
        public final static int EN_CBAU_TAG_SHORTMSG_TOTALNUM=19;
        public final static int EN_CBAU_TAG_SHORTMSG_USEDNUM=20;
        public final static int EN_PEERDEV_TAG_PROGRESS=1;
        public final static int EN_CBAU_TAG_TASKSTATUS=22;
        public final static int EN_SELFDEV_TAG_PROGRESS=0;
        public final static int EN_USR_TAG_PROGRESS=2;
    }
}
