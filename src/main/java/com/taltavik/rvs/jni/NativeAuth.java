/*
 * Declares the Java side of a native account, device and LAN-search API: almost every method is a
 * native declaration whose work happens in native code, and the class adds one bridge for
 * LAN-search results. A caller passes a LanSearchCallback to setLanSearchResultCallback, which
 * stores it and then registers with native code. Native code then calls the private
 * onLanSearchResult with a camera id, an IP string and a numeric factory code, which are converted
 * and forwarded. The listener field is the only Java state, and results arriving while it is null
 * are discarded.
 */
package com.taltavik.rvs.jni;

import com.taltavik.rvs.viewer.bean.AccountInfo;
import com.taltavik.rvs.viewer.bean.CidInfo;
import com.taltavik.rvs.viewer.bean.DemoCameraInfo;
import com.taltavik.rvs.viewer.bean.UserInfo;
import com.taltavik.rvs.viewer.callback.LanSearchCallback;
import com.taltavik.rvs.viewer.constant.RvsOSType;

/**
 * <pre>
 *     desc   : 账户api
 * </pre>
 */
public class NativeAuth {
    /**
     * Null until setLanSearchResultCallback runs, and it may be set back to null later;
     * onLanSearchResult reads it on every result, so a new listener takes effect from the next
     * result on.
     */
    private LanSearchCallback lanSearchResultCallback;

    public interface LanSearchResultCallback {
        void onSearchStreamerReturn(long cid, String ip, int factory, String name, String url);
    }

    /**
     * The field is assigned before the native registration so a result that arrives right after
     * registering already finds the listener; passing null still runs the native registration, and
     * results are then dropped on the Java side.
     */
    public void setLanSearchResultCallback(LanSearchCallback callback) {
        this.lanSearchResultCallback = callback;
        setLansearchCallback();
    }

    // Invoked from native code for each streamer found by the LAN search
    private void onLanSearchResult(long cid, String ip, int factory) {
        if (lanSearchResultCallback != null) {
            // The native side sends the factory as a plain int, and RvsOSType.valueOfInt maps it
            // to an RvsOSType before the listener sees it.
            lanSearchResultCallback.onLanSearchStreamer(cid, ip, RvsOSType.valueOfInt(factory));
        }
    }

    /**
     * Private, so the native registration only happens through setLanSearchResultCallback, after
     * the Java listener is in place.
     */
    private native int setLansearchCallback();

    /**
     * 自动登陆
     *
     * @param autoLogin
     */
    public native int autoLogin(boolean autoLogin);

    /**
     * 记住密码
     *
     * @param rememberPwd
     */
    public native int rememberAccountAndPwd(boolean rememberPwd);

    /**
     * Results from a running search reach Java code only through onLanSearchResult, so a listener
     * should be set before starting or they are discarded.
     */
    public native int startLansearch();

    public native int stopLansearch();

    /**
     * 取消一个请求
     *
     * @param id
     */
    public native int cancelRequest(int id);

    /**
     * 登出
     *
     * @return
     */
    public native long logout();

    /**
     * 获取sessionId
     *
     * @return
     */
    public native String getSessionId();

    /**
     * 是否显示广告
     *
     * @return
     */
    public native boolean isShowAd();

    /**
     * 设置共享 sessionID
     *
     * @param smid
     * @return
     */
    public native boolean setUsrSessionId(String smid);

    /**
     * No Java field records whether init, start, stop or destroy ran, so this class checks no
     * order among these lifecycle calls.
     */
    public native int init(int severType);

    /**
     * Seven positional strings with no names; JNI binds arguments by position and type, so callers
     * must pass them in exactly the order the native implementation reads them.
     */
    public native int setAuthInfo(String param1, String param2, String param3, String param4, String param5, String param6,
                                  String param7);

    public native int start();

    public native int stop();

    public native int destroy();

    public native int setCloudBegin(long cid);

    public native int setMaxSessionNum(int maxSessionNum);

    public native int getCurrentSessionNum();

    public native int setLoacalIp(String ip);

    public native long registerByEmail(String email, String pwd);

    public native long registerByPhoneNumber(String phoneNumber, String countryCode, String pwd, String verifyCode);

    public native long loginByThirdSymBol(String symBol, String thrid, String phoneNumber);

    public native long findPwdByEmail(String email);

    public native long loginByEmail(String email, String pwd);

    public native long loginByPhoneNumber(String mccMnc, String strTel, String psw);

    public native long loginByPhoneNumberVerifyCode(String strTel, String regionCode, String verifyCode);

    public native long getServiceVerifyCode(String strTel, String regionCode);

    public native long getRegisterOrBindVerifyCode(String strTel, String regionCode);

    public native long bindPhoneNumber(String strTel, String regionCode, String verifyCode);

    public native long bindEmail(String email, String verifyCode);

    public native long resetPwdByMobilephone(String strTel, String regionCode, String verifyCode, String psw);

    public native String getUsrMid();

    public native int delAvsCid(long cid);

    public native int setAvsCid(long cid, String password, String name);

    public native long addCid(long cid, String user, String password, long ifCloudAccount);

    public native long updateCidInfo(long cid,String alias, String token);

    public native long removeCid(long cid);

    public native long getCidFromSsid(String ssid);

    public native long addSsid(String ssid, String password);

    public native long removeSsid(String ssid);

    public native long qrcodeAuthorize(String ifCode, String profilePicUrl, int authTime);

    public native long qrcodeScan(String ifCode, String nickName);

    public native long updateCidList();

    public native AccountInfo getAccountInfo();

    public native long setAccountInfo(boolean changeNoticeFlag, boolean changeDetectFlag, String avaterData, String avaterName, String nickName, String sign, String gender, String email, String cellphone);

    public native DemoCameraInfo[] getDemoCamerainfo(long cid, int count);

    public native CidInfo[] getCidList();

    public native UserInfo getUserInfo();

    public native int getDeviceBindStatus(long cid);

    public native long bindDevice(long cid);

    public native long unbindDevice(long cid);

    /**
     * Static, unlike the other methods, so it can be called without a NativeAuth instance, and its
     * native implementation receives the class instead of an object.
     */
    public static native long getBindDeviceAccount(long cid);

    public native boolean checkSameLanNetWork(long cid);

    public native int getPerrConnType(long cid);

    public native long sendTestEmail(String strUserName, String[] strPhoneNumberArray, int recvMailType);

    public native int getShortMsgNum(int sendType);

    public native int queryTaskStatus(int taskType, int year_month_day);

    public native long getTotalPoint();

    public native long getTaskPoint(int taskType);

    public native long getOneReqId();

    public native long transferService(long fromCid, long toCid);
}
