package com.taltavik.rvs.viewer;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.Build;
import android.util.Log;

import com.taltavik.cbp.CbpMessage;
import com.taltavik.cbp.CbpSys;
import com.taltavik.cbp.CbpSysCb;
import com.taltavik.rvs.internal.RvsInternal;
import com.taltavik.rvs.internal.RvsLog;
import com.taltavik.rvs.jni.NativeAuth;
import com.taltavik.rvs.jni.NativeBase;
import com.taltavik.rvs.jni.NativeConfig;
import com.taltavik.rvs.jni.NativeDeviceInfo;
import com.taltavik.rvs.jni.NativeSmtDevice;
import com.taltavik.rvs.viewer.bean.DemoCameraInfo;
import com.taltavik.rvs.viewer.bean.EmailDataDesc;
import com.taltavik.rvs.viewer.bean.SmtDeviceInfo;
import com.taltavik.rvs.viewer.callback.CustomCommandListener;
import com.taltavik.rvs.viewer.callback.DemoCameraListCallback;
import com.taltavik.rvs.viewer.callback.LanSearchCallback;
import com.taltavik.rvs.viewer.callback.RvsNetworkStatusListener;
import com.taltavik.rvs.viewer.callback.SmtDeviceListener;
import com.taltavik.rvs.viewer.callback.StreamerLocationListener;
import com.taltavik.rvs.viewer.callback.StreamerStateListener;
import com.taltavik.rvs.viewer.callback.ViewerCallback;
import com.taltavik.rvs.viewer.constant.AccountLoginState;
import com.taltavik.rvs.viewer.constant.AuthState;
import com.taltavik.rvs.viewer.constant.DeviceBindStatus;
import com.taltavik.rvs.viewer.constant.LoginError;
import com.taltavik.rvs.viewer.constant.LoginState;
import com.taltavik.rvs.viewer.constant.RemoteStreamerState;
import com.taltavik.rvs.viewer.constant.RvsError;
import com.taltavik.rvs.viewer.constant.RvsNetworkStatus;
import com.taltavik.rvs.viewer.constant.RvsPerrConnType;
import com.taltavik.rvs.viewer.constant.RvsSessionState;
import com.taltavik.rvs.viewer.constant.StreamerConfigState;
import com.taltavik.rvs.viewer.constant.StreamerPresenceState;
import com.taltavik.rvs.viewer.util.AppUtil;
import com.taltavik.rvs.viewer.util.NetUtil;
import com.taltavik.rvs.viewer.util.SymbolPersistTool;

import java.util.ArrayList;

/**
 * Rvs Viewer entry point, including: initialization, login, streamer connection, smart device control and dispatch of native messages
 */
public final class Viewer implements CbpSysCb {
    private static final String TAG = Viewer.class.getSimpleName();
    private static final String VERSION = "4.3.1";
    private static Viewer instance;
    private String appVersion;
    private StreamerStateListener streamerStateListener;
    private ViewerCallback viewerCallback;
    private RvsNetworkStatusListener rvsNetworkStatusListener;

    private NativeBase nativeBase;
    private NativeAuth nativeAuth;
    private NativeSmtDevice nativeSmtDevice;
    private NativeDeviceInfo nativeDevice;

    private Account account;
    private Command command;
    private Media media;
    private Combo combo;
    private StreamerInfoMgr streamerInfoMgr;
    private DemoCameraListCallback demoCameraListCallback;

    private Context appContext;
    private String cachePath;
    private String configPath;
    private boolean wrongPackage;
    private StreamerLocationListener streamerLocationListener;
    private boolean registRecerver;
    private boolean isInit;
    private ArrayList<SmtDeviceListener> smtDeviceListeners = new ArrayList<SmtDeviceListener>();

    private Viewer() {
        nativeBase = new NativeBase();
        nativeAuth = new NativeAuth();
        account = new Account(nativeAuth);
        nativeDevice = NativeDeviceInfo.getInstance();
        nativeSmtDevice = NativeSmtDevice.getInstance();
        command = new Command();
        media = new Media();
        combo = new Combo();
        streamerInfoMgr = new StreamerInfoMgr();
        wrongPackage = false;
        isInit = false;
        command.setInternalCommandListener(internalCommandLister);
    }

    /**
     * Internal command replies with requestID 2 are read as a streamer location.
     * streamerLocationListener is the one most recently passed to getStreamerLocation.
     */
    private CustomCommandListener internalCommandLister = new CustomCommandListener() {
        @Override
        public void onCustomCommandListener(long streamerCID, int requestID, String commandStr) {
            // 註冊回調接收到內部命令事件
            if (2 == requestID) {
                InternalCommand.StreamerLocationCommand.StreamerLocation location = InternalCommand.StreamerLocationCommand.Get.getLocation(commandStr);
                streamerLocationListener.onGetStreamerLocation(location.latitude, location.longitude);
            }
        }
    };

    /**
     * The single instance is created lazily on the first call. The private constructor builds all
     * modules and links the internal command listener.
     */
    public static Viewer getViewer() {
        if (instance == null) {
            instance = new Viewer();
        }
        return instance;
    }

    public Combo getCombo() {
        return combo;
    }

    public Command getCommand() {
        return command;
    }

    public Media getMedia() {
        return media;
    }

    public Account getAccount() {
        return account;
    }

    public StreamerInfoMgr getStreamerInfoMgr() {
        return streamerInfoMgr;
    }

    /**
     * SDK initialization
     *
     * @param context     context objects
     * @param appVersion  app version, recommended to obtain from build.gradle
     * @param configPath  Path to SDK generated configuration file: To create an independent folder in the app's private directory, pass in the directory, such as "xxx.com".
     * @param cachePath   The SDK produces the path of the cache file: it is recommended to store it in the sdcard: it needs to read and write permission. Format "/ sdcard / xxx"
     * @return if the initialization is successful, return the value true, otherwise it returns false
     */
    public boolean init(Context context, String appVersion, String configPath, String cachePath) {
        return init(context, appVersion, configPath, cachePath, null);
    }

    /**
     * SDK initialization
     *
     * @param context     context objects
     * @param appVersion  app version, recommended to obtain from build.gradle
     * @param configPath  Path to SDK generated configuration file: To create an independent folder in the app's private directory, pass in the directory, such as "xxx.com".
     * @param cachePath   The SDK produces the path of the cache file: it is recommended to store it in the sdcard: it needs to read and write permission. Format "/ sdcard / xxx"
     * @param secPath     Symbol storage path, such as in the app's private directory area; may be null.
     * @return if the initialization is successful, return the value true, otherwise it returns false
     */
    public boolean init(Context context, String appVersion, String configPath, String cachePath, String secPath) {
        appContext = context;
        this.appVersion = appVersion;
        // The symbol store is set up before anything else, because setLoginInfo reads from it and
        // handleBaseMsg writes to it.
        SymbolPersistTool.init(context, secPath);
        this.configPath = configPath;
        this.cachePath = cachePath;
        // A non-zero sysInit makes init return false before the receiver is registered. The
        // context and paths stored above are kept either way.
        int ret = nativeBase.sysInit(context);
        if (ret != 0) {
            return false;
        }
        // registRecerver keeps the receiver from being registered twice when init is called again.
        // destroy clears the flag.
        if (!registRecerver) {
            // The receiver is registered on the application context, so it is not tied to an
            // Activity that was passed in.
            appContext.getApplicationContext().registerReceiver(connectionChangeReceiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
            registRecerver = true;
        }
        RvsLog.i(Viewer.class, "init()", "sdk init success");
        return true;
    }

    /**
     * SDK destroy
     */
    public void destroy() {
        // A failed unregister is only logged, and the flag is still cleared so a later init can
        // register again.
        if (registRecerver) {
            try {
                appContext.getApplicationContext().unregisterReceiver(connectionChangeReceiver);
            }catch (Exception e){
                RvsLog.e(Viewer.class, "destroy()", "unregisterReceiver fail");
            }
            registRecerver = false;
        }
        command.destroy();
        media.destroy();
        // account is set to null and is not rebuilt. After destroy, getAccount returns null and
        // every account-related message is skipped by the null checks below.
        if (account != null) {
            account.destroy();
            account = null;
        }
        nativeAuth.destroy();
        nativeSmtDevice.destroy();

        // These are the same four source ids registered in setLoginInfo.
        CbpSys.unregisterCallBack(0, this);
        CbpSys.unregisterCallBack(15, this);
        CbpSys.unregisterCallBack(32, this);
        CbpSys.unregisterCallBack(26, this);

        // The message loop is torn down before the native system is destroyed. Clearing isInit
        // lets setLoginInfo run again after the next init.
        CbpSys.destroyMsgLoop();
        nativeBase.sysDestroy();
        isInit = false;
    }

    /**
     * Login phase, you need to pass in the relevant parameters provided by the platform
     *
     * @param companyid companyid
     * @param comapnykey comapnykey
     * @param appid appid
     * @param license license
     */
    public void setLoginInfo(String companyid, String comapnykey, String appid, String license) {
        setLoginInfo(companyid, comapnykey, appid, license, false);
    }

    /**
     * Login phase, you need to pass in the relevant parameters provided by the platform
     *
     * @param companyid            companyid
     * @param comapnykey           comapnykey
     * @param appid                appid
     * @param license              license
     * @param useTaltavikUserSystem  Whether the platform's own user management system is used. Specify true to use it, which enables the account management interfaces. If set to false, the developer needs to build its own user management system.
     */
    public void setLoginInfo(String companyid, String comapnykey, String appid, String license, boolean useTaltavikUserSystem) {
        // isInit makes setLoginInfo run once. Later calls return without doing anything until
        // destroy clears the flag. The arguments of an ignored call are dropped.
        if (isInit) {
            return;
        }
        // This is the symbol that an earlier run saved in handleBaseMsg tag 4. It is read here, so
        // SymbolPersistTool must already be set up by init.
        String pucSymbol = SymbolPersistTool.getAvsSymbol();
        // Null ids become empty strings before they reach native code. comapnykey is passed on
        // unchanged.
        if (companyid == null) {
            companyid = "";
        }
        if (appid == null) {
            appid = "";
        }
        if (license == null) {
            license = "";
        }
        int ret = nativeAuth.setAuthInfo(configPath, cachePath, companyid, comapnykey, appid, license, pucSymbol);
        // A result of 999 only sets wrongPackage; setup still continues. login() then reports the
        // failure to viewerCallback.
        if (999 == ret) {
            wrongPackage = true;
        }
        // The message loop must exist before the modules start and the callbacks are registered,
        // or early native messages would have nowhere to go.
        CbpSys.initMsgLoop();
        nativeAuth.init(useTaltavikUserSystem ? 1 : 0);
        command.init();
        media.init();
        streamerInfoMgr.init();
        nativeSmtDevice.init();
        // These four source ids must match the ones unregistered in destroy and the cases in
        // onRecvMsg.
        CbpSys.registerCallBack(0, this);
        CbpSys.registerCallBack(15, this);
        CbpSys.registerCallBack(32, this);
        CbpSys.registerCallBack(26, this);
        // The local IP is pushed to native right after setup. The network receiver sends it again
        // on each connectivity change.
        setLocalIp(appContext);
        nativeDevice.setLanguage(AppUtil.getDefaultRvsLanguage());
        nativeDevice.setOsVersion("Android-" + Build.VERSION.RELEASE);
        isInit = true;
    }

    /**
     * Get the SDK version number
     *
     * @return the SDK version number
     */
    public String getRvsVersion() {
        return nativeBase.getSDKVersion();
    }

    /**
     * Get CID
     *
     * @return the App's CID
     */
    public long getCID() {
        return nativeDevice.getCid();
    }

    /**
     * Set the viewer callback
     *
     * @param viewerCallback callback interface
     */
    public void setCallBack(ViewerCallback viewerCallback) {
        this.viewerCallback = viewerCallback;
    }

    /**
     * Set the push token
     *
     * @param pushToken push token
     */
    public void setPushToken(String pushToken) {
        nativeDevice.setPushToken(pushToken);
    }

    /**
     * Set the listener for streamer presence and configuration state.
     *
     * @param streamerStateListener callback interface
     */
    public void setStreamerStateListener(StreamerStateListener streamerStateListener) {
        this.streamerStateListener = streamerStateListener;
    }

    /**
     * Log in to the streaming server. Logging in is asynchronous.
     */
    public void login() {
        // the result is reported asynchronously through onLoginResult
        if (wrongPackage && viewerCallback != null) {
            viewerCallback.onLoginResult(LoginState.valueOfInt(3), 0, LoginError.valueOfInt(999));
        }
        nativeAuth.start();
    }

    /**
     * Log out from the streaming server
     */
    public void logout() {
        nativeAuth.stop();
    }

    /**
     * Add / configure the streamer's CID
     *
     * @param streamerCID streamer's CID
     * @param user     username
     * @param password password
     * @return whether the call succeeded
     */
    public boolean connectStreamer(long streamerCID, String user, String password) {
        int ret = nativeAuth.setAvsCid(streamerCID, user, password);
        return ret == 0;
    }

    /**
     * Delete the streamer's CID
     *
     * @param streamerCID streamer's CID
     * @return whether the call succeeded
     */
    public boolean disconnectStreamer(long streamerCID) {
        int ret = nativeAuth.delAvsCid(streamerCID);
        return ret == 0;
    }

    /**
     * Search for streamers on the LAN
     */
    public void lanSearchStreamer(LanSearchCallback l) {
        nativeAuth.setLanSearchResultCallback(l);
        nativeAuth.startLansearch();
    }

    /**
     * Stop searching for streamers on the LAN.
     */
    public void stopLanSearchStreamer() {
        nativeAuth.stopLansearch();
    }

    /**
     * Judging whether the streamer and the viewer are in the same intranet
     *
     * @param streamerCID streamer's CID
     * @return is it the same intranet
     */
    public boolean checkSameLanNetwork(long streamerCID) {
        return nativeAuth.checkSameLanNetWork(streamerCID);
    }

    /**
     * Obtain the streamer address and return the result as a callback.
     *
     * @param streamerCID streamer's CID
     * @param l address obtained callback
     * @return request is successful
     */
    public boolean getStreamerLocation(long streamerCID, StreamerLocationListener l) {
        streamerLocationListener = l;
        // Each call replaces the previous location listener, so only the latest caller receives
        // the reply.
        return command.sendInternalCommand(streamerCID, 1, 0, "GET_STREAMER_LOCATION".getBytes(), null);
    }


    /**
     * Turn on the cloud service
     *
     * @param streamerCID streamer's CID
     */
    public boolean activateCloudService(long streamerCID) {
        return nativeAuth.setCloudBegin(streamerCID) == 0;
    }

    public void setDemoCameraListListener(DemoCameraListCallback callback) {
        demoCameraListCallback = callback;
    }

    /**
     * Obtain the connection type between the viewer and the streamer.
     *
     * @param streamerCID streamer's CID
     * @return connection type between the viewer and the streamer
     */
    public RvsPerrConnType getRvsPerrConnType(long streamerCID) {
        int ret = nativeAuth.getPerrConnType(streamerCID);
        return RvsPerrConnType.valueOfInt(ret);
    }

    /**
     * Set whether to enable SDK log
     *
     * @param debugEnable whether to enable SDK logging
     */
    public void setDebugEnable(boolean debugEnable) {
        nativeBase.enableDebug(debugEnable);
        // One switch turns on both the native log and the Java-side RvsLog.
        RvsLog.enableLog(debugEnable);
    }

    /**
     * Turn off the SDK log
     */
    public void closeLog() {
        nativeBase.closeLog();
    }

    /**
     * Write to the SDK log
     *
     * @param logContent log information
     */
    public void writeLog(String logContent) {
        nativeBase.writeLog(logContent);
    }

    /**
     * Avs callback
     * (java layer asynchronously receives messages from native layer)
     */
    @Override
    public int onRecvMsg(CbpMessage uspMsg) {
        // Messages arrive only from the four source ids that setLoginInfo registers (0, 15, 32 and
        // 26), so any other id is logged and ignored. The return value is always 0.
        switch (uspMsg.getSrcPid()) {
            case 0:
                handleBaseMsg(uspMsg);
                break;
            case 15:
                handleLoginMsg(uspMsg);
                break;
            case 32:
                handleCbrrMsg(uspMsg);
            case 26:
                handleCmdMsg(uspMsg);
                break;
            default:
                RvsLog.w(Viewer.class, "handleBaseMsg()", "unkonwn msg from source id: " + uspMsg.getSrcPid());
                break;
        }
        return 0;
    }

    /**
     * Processing messages from the base module
     */
    private void handleBaseMsg(CbpMessage uspMsg) {
        RvsLog.i(Viewer.class, "handleBaseMsg()", "get msg = " + uspMsg.getMsgID());
        // When the field is missing the cid falls back to -1.
        long cid = uspMsg.getXXLSIZE(0, -1L);
        int tag = uspMsg.getUI(1, 0);
        RvsLog.i(Viewer.class, "handleBaseMsg()", "get tag = " + tag);
        switch (tag) {
            case 0:// authentication notification
                RvsLog.i(Viewer.class, "handleBaseMsg()", "EN_CBBS_NTY_TYPE_AUTH begin;");
                long updateCID = nativeDevice.getCid();
                if (viewerCallback != null) {
                    viewerCallback.onUpdateCID(updateCID);
                }
                RvsLog.i(Viewer.class, "handleBaseMsg()", "EN_CBBS_NTY_TYPE_AUTH end;");
                break;
            case 4:// symbol updated
                RvsLog.i(Viewer.class, "handleBaseMsg()", "EN_CBBS_NTY_TYPE_SYMBOL begin;");
                SymbolPersistTool.saveAvsSymbol(nativeBase.getSymbol());
                RvsLog.i(Viewer.class, "handleBaseMsg()", "EN_CBBS_NTY_TYPE_SYMBOL end;");
                break;
            case 5:// streamer configuration ready
                RvsLog.i(Viewer.class, "handleBaseMsg()", "EN_CBBS_NTY_TYPE_CFGBREADY begin;");
                if (streamerStateListener != null) {
                    streamerStateListener.onStreamerConfigState(cid, StreamerConfigState.INFOGETSUCCESS);
                }
                RvsLog.i(Viewer.class, "handleBaseMsg()", "EN_CBBS_NTY_TYPE_SYMBOL end;");
                break;
            // Only a pending add-CID request for this cid is resolved here. Without one, or with
            // UNKNOW bind status, the message changes nothing.
            case 2:// streamer device info received
                RvsLog.i(Viewer.class, "handleBaseMsg()", "EN_CBBS_NTY_TYPE_DEVICEINF begin;");
                if (account != null) {
                    Account.AddCidInfo addCidInfo = account.getAddCidInfoByCid(cid);
                    RvsLog.i(Viewer.class, "EN_CBBS_NTY_TYPE_DEVICEINF", " info = " + addCidInfo);
                    if (addCidInfo != null) {
                        DeviceBindStatus bindStatus = account.getDeviceBindStatus(cid);
                        RvsLog.i(Viewer.class, "EN_CBBS_NTY_TYPE_CFGBREADY", " DeviceBindStatus = " + bindStatus);
                        if (bindStatus != DeviceBindStatus.UNKNOW) {
                            // Devices bound by this account and unbound devices both finish the
                            // add as SUCESS. The device stays in the list.
                            if (bindStatus == DeviceBindStatus.BIND_BY_SELF) {
                                addCidInfo.callback.onAddCidFinish(addCidInfo.requestId, RvsError.SUCESS, null);
                                account.removeAddCidInfo(addCidInfo);
                            } else if (bindStatus == DeviceBindStatus.BIND_BY_OTHERS) {
                                // A request id of 0 means the owner lookup could not be started,
                                // so the add fails at once. Otherwise the pending entry stays and
                                // case 122 finishes it, matched by getAccountRequestId.
                                long requestId = NativeAuth.getBindDeviceAccount(cid);
                                addCidInfo.getAccountRequestId = requestId;
                                RvsLog.i(Viewer.class, "EN_CBBS_NTY_TYPE_DEVICEINF", "getBindDeviceAccount requestId = " + requestId);
                                if (0 == requestId) {
                                    addCidInfo.callback.onAddCidFinish(addCidInfo.requestId, RvsError.INF_AVS_HAVEBINDBYOUTHER, null);
                                    account.removeCid(addCidInfo.cid);
                                    account.removeAddCidInfo(addCidInfo);
                                }
                            } else if (bindStatus == DeviceBindStatus.UNBIND) {
                                addCidInfo.callback.onAddCidFinish(addCidInfo.requestId, RvsError.SUCESS, null);
                                account.removeAddCidInfo(addCidInfo);
                            }
                        }
                    }
                }
                RvsLog.i(Viewer.class, "handleBaseMsg()", "EN_CBBS_NTY_TYPE_DEVICEINF end;");
                break;
            default:
                RvsLog.w(Viewer.class, "handleBaseMsg()", "no case msg tag: " + tag);
                break;
        }
    }

    private void handleLoginMsg(CbpMessage uspMsg) {
        switch (uspMsg.getMsgID()) {
            case 0: // authentication progress
                if (viewerCallback != null) {
                    int state = uspMsg.getUI(0, 0);
                    int error = uspMsg.getUI(3, 0);
                    RvsLog.i(Viewer.class, "handleLoginMsg()", "auth progess: " + state + ", error=" + error);
                    LoginState state_ = LoginState.CONNECTING;
                    // CONNECTED needs both AuthState.SUCCESS and a zero error. Every other
                    // combination is reported as CONNECTING.
                    if (AuthState.SUCCESS.intValue() == state && error == RvsError.SUCESS.intValue()) {
                        state_ = LoginState.CONNECTED;
                    }
                    // After the login is successful, we set the version number of the app.
                    if (state_ == LoginState.CONNECTED && appVersion != null) {
                        nativeDevice.setVersion(appVersion);
                    }
                    // onLoginResult gets only two error codes: 13 for any non-zero error and 0
                    // otherwise. onAuthResult gets the exact state and error.
                    viewerCallback.onLoginResult(state_, state, LoginError.valueOfInt(error != 0 ? 13 : 0));
                    viewerCallback.onAuthResult(AuthState.valueOfInt(state), RvsError.valueOfInt(error));
                }
                break;

            case 5: // streamer link state
                {
                    int state = uspMsg.getUI(1, 0);
                    long streamerCID = uspMsg.getXXLSIZE(4, 0);
                    int error = uspMsg.getUI(3, 0);
                    String ssid = uspMsg.getStr(16);
                    RvsLog.i(Viewer.class, "handleLoginMsg()", streamerCID + " progess: " + state + ", error=" + error + ", ssid:" + ssid);
                    RvsSessionState state_ = RvsSessionState.DISCONNECTED;
                    if (RemoteStreamerState.CANUSE.intValue() == state && error == RvsError.SUCESS.intValue()) {
                        state_ = RvsSessionState.CONNECTED;
                    }
                    // A non-empty ssid with a registered ssid callback sends the update only to
                    // that callback. The session, remote-state and presence callbacks are then
                    // skipped.
                    if ((mSsidCallback != null) && (ssid != null) && !ssid.isEmpty()) {
                        mSsidCallback.onRemoteStreamerStateChange(ssid, RemoteStreamerState.valueOfInt(state), RvsError.valueOfInt(error));
                        break;
                    }
                    if (viewerCallback != null) {
                        viewerCallback.onSessionStateChange(streamerCID, state_);
                        viewerCallback.onRemoteStreamerStateChange(streamerCID, RemoteStreamerState.valueOfInt(state), RvsError.valueOfInt(error));
                    }
                    StreamerPresenceState streamerState = StreamerPresenceState.INIT;
                    // For example, CONNECTED or CANUSE with no error maps to ONLINE, and
                    // PEER_ERRSECRET maps to USRNAME_PWD_ERR. Every other case maps to OFFLINE.
                    if (state == RemoteStreamerState.CONNECTED.intValue() && error == RvsError.SUCESS.intValue()) {
                        streamerState = StreamerPresenceState.ONLINE;
                    } else if (state == RemoteStreamerState.CANUSE.intValue() && error ==  RvsError.SUCESS.intValue()) {
                        streamerState = StreamerPresenceState.ONLINE;
                    } else if (error == RvsError.PEER_ERRSECRET.intValue()) {
                        streamerState = StreamerPresenceState.USRNAME_PWD_ERR;
                    } else {
                        streamerState = StreamerPresenceState.OFFLINE;
                    }
                    if (streamerStateListener != null) {
                        streamerStateListener.onStreamerPresenceState(streamerCID, streamerState);
                    }
                }
                break;

            case 10: // account login response
                if (account != null) {
                    int state = uspMsg.getUI(2, 0);
                    int error = uspMsg.getUI(3, 0);
                    if (account.accountCallback != null) {
                        account.accountCallback.onLoginResult(AccountLoginState.valueOfInt(state), RvsError.valueOfInt(error));
                    }
                }
                break;
            case 11: // Network status changes
                {
                    int netstatus = uspMsg.getUI(15, 0);
                    long streamerCID = uspMsg.getXXLSIZE(4, 0);
                    if (rvsNetworkStatusListener != null) {
                        rvsNetworkStatusListener.onRvsNetworkStatusChange(streamerCID, RvsNetworkStatus.valueOfInt(netstatus));
                    }
                }
                break;
            case 100:
            case 101:
                if (account != null && account.accountCallback != null) {
                    int requestID = uspMsg.getUI(5, 0);
                    int error = uspMsg.getUI(3, 0);
                    String authCoder = uspMsg.getStr(6);
                    account.accountCallback.onGetPhoneNumberVerifyCode(requestID, authCoder, RvsError.valueOfInt(error));
                }
                break;

            case 102:
            case 104:
            case 105:
            case 106:
            case 107:
            case 108:
            case 111:
            case 112:
            case 113:
            case 115:
            case 116:
            case 117:
                if (account != null && account.accountCallback != null) {
                    int requestID = uspMsg.getUI(5, 0);
                    int error = uspMsg.getUI(3, 0);
                    account.accountCallback.onGetRequestResult(requestID, RvsError.valueOfInt(error));
                }
                break;

            case 103:
                if (account != null && account.accountCallback != null) {
                    int requestID = uspMsg.getUI(5, 0);
                    int error = uspMsg.getUI(3, 0);
                    if (error != RvsError.SUCESS.intValue()) {
                        account.accountCallback.onLoginResult(AccountLoginState.USRSYSTEM_FAIL, RvsError.valueOfInt(error));
                    }
                    account.accountCallback.onGetRequestResult(requestID, RvsError.valueOfInt(error));
                }
                break;

            case 109:
                if (account != null && account.accountCallback != null) {
                    int requestID = uspMsg.getUI(5, 0);
                    int error = uspMsg.getUI(3, 0);
                    int uncheckPoint = uspMsg.getUI(7, 0);
                    int checkedPoint = uspMsg.getUI(8, 0);
                    int freezePoint = uspMsg.getUI(14, 0);
                    account.accountCallback.onGetTaskPoint(requestID, uncheckPoint, checkedPoint, freezePoint, RvsError.valueOfInt(error));
                }
                break;

            case 110:
                if (account != null) {
                    int requestID = uspMsg.getUI(5, 0);
                    int error = uspMsg.getUI(3, 0);
                    Account.AddCidInfo addCidInfo = account.getAddCidInfoByRequestId(requestID);
                    RvsLog.i(Viewer.class, "EN_ACTIONMSG_ADDPEERCID_STATUS", " info = " + addCidInfo + ", error = " + error);
                    if (addCidInfo != null) {
                        // SUCESS, PEER_OFFLINE and PEER_ERRSECRET leave the pending add open,
                        // because the device-info path in handleBaseMsg completes it.
                        if (error != RvsError.SUCESS.intValue() && error != RvsError.PEER_OFFLINE.intValue() && error != RvsError.PEER_ERRSECRET.intValue()) {
                            // USR_AVS_EXISTED is reported as SUCESS and the cid is kept. Other
                            // errors remove the cid.
                            addCidInfo.callback.onAddCidFinish(requestID,
                                    error == RvsError.USR_AVS_EXISTED.intValue() ? RvsError.SUCESS : RvsError.valueOfInt(error), null);
                            if (error != RvsError.USR_AVS_EXISTED.intValue()) {
                                account.removeCid(addCidInfo.cid);
                            }
                            account.removeAddCidInfo(addCidInfo);
                        }
                    }
                }
                break;

            case 114:
                if (account != null && account.accountCallback != null) {
                    long cid = uspMsg.getXXLSIZE(4, 0);
                    account.accountCallback.onCidBindedByOtherAccount(cid);
                    Account.AddCidInfo addCidInfo = account.getAddCidInfoByCid(cid);
                    RvsLog.i(Viewer.class, "EN_ACTIONMSG_REMOVECIDFORBIND", " info = " + addCidInfo);
                    if (addCidInfo != null) {
                        // A cid taken by another account ends any pending add for it, and the cid
                        // is removed from this account.
                        addCidInfo.callback.onAddCidFinish(addCidInfo.requestId, RvsError.INF_AVS_HAVEBINDBYOUTHER, null);
                        account.removeCid(addCidInfo.cid);
                        account.removeAddCidInfo(addCidInfo);
                    }
                }
                break;

            case 118:
            case 119:
                if (account != null && account.accountCallback != null) {
                    int requestID = uspMsg.getUI(5, 0);
                    int error = uspMsg.getUI(3, 0);
                    account.accountCallback.onGetRequestResult(requestID, RvsError.valueOfInt(error));

                }
                break;
            case 120:   //Get streamer CID return
                if (RvsInternal.getRvsInternalInstance().getAvsCidCallback() != null) {
                    int requestID = uspMsg.getUI(5, 0);
                    long cID = uspMsg.getXXLSIZE(4, 0);
                    int error = uspMsg.getUI(3, 0);
                    RvsInternal.getRvsInternalInstance().getAvsCidCallback().onGetAvsCid(requestID, cID, RvsError.valueOfInt(error));
                }
                break;
            case 121: //Get total points response
                if (account != null && account.accountCallback != null) {
                    int requestID = uspMsg.getUI(5, 0);
                    long totalPoint = uspMsg.getXXLSIZE(8, 0);
                    int error = uspMsg.getUI(3, 0);
                    account.accountCallback.onGetTotalPoint(requestID, totalPoint, RvsError.valueOfInt(error));
                }
                break;

            case 122: // account bound to the device
                if (account != null) {
                    Account.AddCidInfo addCidInfo = null;
                    int error = uspMsg.getUI(3, 0);
                    int requestID = uspMsg.getUI(5, 0);
                    String account_str = uspMsg.getStr(12);
                    String mobile_str = uspMsg.getStr(13);
                    addCidInfo = account.getAddCidInfoByAccountRequestId(requestID);
                    RvsLog.i(Viewer.class, "EN_ACTIONMSG_GETBINDCIDACCOUNTINF",
                            " info = " + addCidInfo + ", error = " + error
                                    + ",accountStr = " + account_str + ",mobileStr = " + mobile_str);
                    if (addCidInfo != null) {
                        // A non-empty mobile number is preferred over the account name as the
                        // owner reported to the caller.
                        if (mobile_str != null && !mobile_str.equals("")) {
                            addCidInfo.callback.onAddCidFinish(addCidInfo.requestId, RvsError.INF_AVS_HAVEBINDBYOUTHER, mobile_str);
                        } else {
                            addCidInfo.callback.onAddCidFinish(addCidInfo.requestId, RvsError.INF_AVS_HAVEBINDBYOUTHER, account_str);
                        }
                        account.removeCid(addCidInfo.cid);
                        account.removeAddCidInfo(addCidInfo);
                    }
                }
                break;

            case 126:
                if (account != null && account.accountCallback != null) {
                    int requestID = uspMsg.getUI(5, 0);
                    int error = uspMsg.getUI(3, 0);
                    account.accountCallback.onGetRequestResult(requestID, RvsError.valueOfInt(error));
                }
                break;

            case 128: //Short message count response
                if (account != null && account.accountCallback != null) {
                    int requestID = uspMsg.getUI(5, 0);
                    int totalNum = uspMsg.getUI(19, 0);
                    int validNum = uspMsg.getUI(20, 0);
                    int error = uspMsg.getUI(3, 0);
                    account.accountCallback.onGetShortMsgNum(requestID, totalNum, validNum, RvsError.valueOfInt(error));
                }
                break;

            case 129: //Query the task status response
                if (account != null && account.accountCallback != null) {
                    int requestID = uspMsg.getUI(5, 0);
                    int status = uspMsg.getUI(22, 0);
                    int error = uspMsg.getUI(3, 0);
                    account.accountCallback.onQueryTaskStatus(requestID, status, RvsError.valueOfInt(error));
                }
                break;

            default:
                break;
        }
    }

    private void handleCbrrMsg(CbpMessage uspMsg) {
        switch (uspMsg.getMsgID()) {
            case 2: // demo camera list
                if (demoCameraListCallback != null) {
                    int count = uspMsg.getUI(10, 0);
                    long handle = uspMsg.getHandle(8);
                    DemoCameraInfo[] list = nativeAuth.getDemoCamerainfo(handle, count);
                    demoCameraListCallback.cameraList(list);
                }
                break;
            default:
                break;
        }

    }

    private void handleCmdMsg(CbpMessage uspMsg) {
        switch (uspMsg.getMsgID()) {
            case 150: // device management response
                if (account != null && account.accountCallback != null) {
                    long requestID = uspMsg.getXXLSIZE(0, 0);
                    int error = uspMsg.getUI(1, 0);
                    RvsLog.i(Viewer.class, "handleCmdMsg()", "requestId = " + requestID + ", error = " + error);
                    account.accountCallback.onGetRequestResult(requestID, RvsError.valueOfInt(error));
                }
                break;
           case 170: // smart device list
               {
                   long requestID = uspMsg.getXXLSIZE(0, 0);
                   int  stateCode = uspMsg.getUI(1, -1);
                   // The state code defaults to -1, so a missing field is read as failure. Only 0
                   // counts as success.
                   boolean result = (stateCode == 0);
                   // The count defaults to -1 when it is missing and is passed on to native code
                   // unchanged.
                   int count = uspMsg.getUI(901, -1);
                   long smtdevhandle = uspMsg.getHandle(900);
                   SmtDeviceInfo[] info = nativeSmtDevice.getSmtDevListByAddress(smtdevhandle, count);
                   Log.i("SmtDevice","############ count = "+count);
                   // Every registered listener receives each response. Callers match responses by
                   // requestID.
                   if (smtDeviceListeners != null && smtDeviceListeners.size() > 0){
                       for(SmtDeviceListener callback : smtDeviceListeners){
                           callback.onSmtDeviceList(requestID,result,info,count);
                       }
                   }
               }
               break;
           case 171: // smart device control response
               {
                   long requestID = uspMsg.getXXLSIZE(0, 0);
                   int  stateCode = uspMsg.getUI(1, -1);
                   boolean result = (stateCode == 0);
                   if (smtDeviceListeners!=null && smtDeviceListeners.size()>0){
                       for(SmtDeviceListener callback : smtDeviceListeners){
                           callback.onCtrlResponses(requestID,result);
                       }
                   }
               }
               break;
           case 172:
           case 173: // smart device removal responses
               {
                   long requestID = uspMsg.getXXLSIZE(0, 0);
                   int  stateCode = uspMsg.getUI(1, -1);
                   boolean result = (stateCode == 0);
                   if (smtDeviceListeners!=null && smtDeviceListeners.size()>0){
                       for(SmtDeviceListener callback : smtDeviceListeners){
                           callback.onRemoveResponses(requestID,result);
                       }
                   }
               }
               break;
           case 174: // smart device add response
               {
                   long requestID = uspMsg.getXXLSIZE(0, 0);
                   int  stateCode = uspMsg.getUI(1, -1);
                   boolean result = (stateCode == 0);
                   if (smtDeviceListeners!=null && smtDeviceListeners.size()>0){
                       for(SmtDeviceListener callback : smtDeviceListeners){
                           callback.onAddResponses(requestID,result);
                       }
                   }
               }
               break;
            default:
                break;
        }

    }

    public void setSmtDeviceCallback(SmtDeviceListener callabck){
        // The same listener instance is added only once.
        if (!smtDeviceListeners.contains(callabck)){
            smtDeviceListeners.add(callabck);
        }
    }

    public void removeSmtDeviceCallback(SmtDeviceListener callabck){
        if (smtDeviceListeners.contains(callabck)){
            smtDeviceListeners.remove(callabck);
        }
    }

     /**
      * On each connectivity change the current local IP is sent to native again.
      */
     private BroadcastReceiver connectionChangeReceiver = new BroadcastReceiver(){
        @Override
        public void onReceive(Context context, Intent intent) {
            RvsLog.i(Viewer.class, "connectionChangeReceiver : onReceive()", "network changed...");
            setLocalIp(context);
        }
    };

    public void setLocalIp(Context context) {
        String localIp = NetUtil.getLocalIp();
        nativeAuth.setLoacalIp(localIp);
        if ("0.0.0.0".equals(localIp)) {
            if (viewerCallback != null) {
                viewerCallback.onLoginResult(LoginState.DISCONNECT, 0, LoginError.LOCAL_IP_ERR);
                viewerCallback.onAuthResult(AuthState.FAIL, RvsError.LOCAL_IP_ERR);
            }
        }
    }

    private SsidStateCallback mSsidCallback;

    public void setRvsNetworkStatusListener(RvsNetworkStatusListener listener) {
        this.rvsNetworkStatusListener = listener;
    }

    public void setSsidStateCallback(SsidStateCallback callback) {
        mSsidCallback = callback;
    }

    public interface SsidStateCallback {
        void onRemoteStreamerStateChange(String ssid, RemoteStreamerState state, RvsError error);
    }

    public void addSsid(String ssid, String ip) {
        nativeAuth.addSsid(ssid, ip);
    }

    public void removeSsid(String ssid) {
        nativeAuth.removeSsid(ssid);
    }

    public long getCidFromSsid(String ssid) {
        long ret = nativeAuth.getCidFromSsid(ssid);
        // The cid returned for the ssid is written to the SDK log.
        writeLog(ret + "");
        return ret;
    }

    public int getEmailInfo(long targetCID, EmailDataDesc emailInfo) {
        NativeConfig config = NativeConfig.getInstance();
        int ret = config.getEmailInfo(targetCID,emailInfo);
        return ret;
    }

    public int setEmailInfo(long targetCID,
                            boolean enableFlag,
                            String subjectName,
                            String senderName,
                            String serverName,
                            String passWord,
                            int port) {

        NativeConfig config = NativeConfig.getInstance();
        int ret = config.setEmailInfo(targetCID, enableFlag, subjectName, senderName, serverName, passWord,port);
        return ret;
    }

    /**
     * Get the smart device list from the streamer
     * @param targetCID the streamer's cid
     * @return the request id
     */
    public long getSmtDeviceList(long targetCID){
        return nativeSmtDevice.getSmtDeviceList(targetCID);
    }

    /**
     * Add smart devices to the streamer
     *
     * @param targetCID the streamer's cid
     * @param smtType Smart device type
     * @param pucDevID Smart device ID array
     * @return the request id
     */
    public long addSmtDevice(long targetCID, int smtType, byte[] pucDevID){
        return nativeSmtDevice.addSmtDevice(targetCID, smtType, pucDevID);
    }

    /**
     * Remove smart devices from the streamer
     *
     * @param targetCID the streamer's cid
     * @param smtType smart device type
     * @param pucDevID smart device ID array
     * @return the request id
     */
    public long removeSmtDevice(long targetCID, int smtType, byte[] pucDevID){
        return nativeSmtDevice.removeSmtDevice(targetCID, smtType, pucDevID);
    }

    /**
     * Remove all smart devices from the streamer
     *
     * @param targetCID the streamer's cid
     * @return the request id
     */
    public long removeAllSmtDevice(long targetCID){
        return nativeSmtDevice.removeAllSmtDevice(targetCID);
    }


    /**
     * Set the status of the streamer smart device
     *
     * @param targetCID the streamer's cid
     * @param smtType smart device type
     * @param status Smart device status
     * @param pucDevID the specified device id
     * @return the request id
     */
    public long ctrlSmtDevice(long targetCID, int smtType, int status, byte[] pucDevID){
        return nativeSmtDevice.ctrlSmtDevice(targetCID, smtType, status, pucDevID);
    }


    public int getStreamerCamEncMod(long streamerCID,int camChnID){
        return NativeConfig.getInstance().getStreamerCamEncMod(streamerCID,camChnID);
    }
}
