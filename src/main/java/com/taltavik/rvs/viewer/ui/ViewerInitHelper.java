/*
 * Wraps the setup of the shared native Viewer. The constructor loads the native libraries unless a
 * static flag shows they are already loaded, then takes the Viewer; login() gathers paths, the app
 * version and account values from overridable hooks, checks them, initialises the Viewer,
 * registers this object as its callback, streamer-state listener and streamer-info callback, and
 * starts login. Static flags shared by all instances stop loading, login and logout from
 * repeating, and logout() tears the Viewer down and clears them so a later instance can start
 * over. Subclasses supply the account values and the non-deprecated callbacks.
 */
package com.taltavik.rvs.viewer.ui;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Environment;
import android.os.Process;

import com.taltavik.rvs.internal.RvsLog;
import com.taltavik.rvs.viewer.Viewer;
import com.taltavik.rvs.viewer.callback.StreamerInfoUpdateCallback;
import com.taltavik.rvs.viewer.callback.StreamerStateListener;
import com.taltavik.rvs.viewer.callback.ViewerCallback;
import com.taltavik.rvs.viewer.constant.AuthState;
import com.taltavik.rvs.viewer.constant.LoginError;
import com.taltavik.rvs.viewer.constant.LoginState;
import com.taltavik.rvs.viewer.constant.RemoteStreamerState;
import com.taltavik.rvs.viewer.constant.RvsError;
import com.taltavik.rvs.viewer.constant.RvsSessionState;
import com.taltavik.rvs.viewer.constant.StreamerConfigState;
import com.taltavik.rvs.viewer.constant.StreamerInfoType;
import com.taltavik.rvs.viewer.constant.StreamerPresenceState;

/**
 * you'd better to use this helper class to initialize the Viewer.
 */
@SuppressWarnings("deprecation")
public abstract class ViewerInitHelper implements ViewerCallback, StreamerStateListener, StreamerInfoUpdateCallback {
    private static final String TAG = ViewerInitHelper.class.getSimpleName();

    protected Context context;
    protected Viewer viewer;

    /**
     * Static, so every instance in the process sees the same state; a second helper built before
     * logout() skips loading and only logs a warning.
     */
    private static boolean hasInit = false;
    private static boolean hasLogin = false;
    private static boolean hasLogout = false;

    public ViewerInitHelper(Context context) {
        this.context = context;

        // Loading happens before Viewer.getViewer() is called below, so the native code is in
        // place when the Viewer is obtained; hasLogout is cleared only on a real load, which lets
        // logout() run again.
        if (hasInit) {
            RvsLog.w(ViewerInitHelper.class, "Has init, should init once.");
        } else {
            init();
            hasLogout = false;
        }

        if (viewer == null) {
            viewer = Viewer.getViewer();
        }
    }

    /**
     * 【调用SDK中的Viewer的登出】
     */
    public void logout() {
        // A second call from this or any other instance only logs; the Viewer is logged out before
        // it is destroyed.
        if (hasLogout == true) {
            RvsLog.w(ViewerInitHelper.class, "logout()", "Has logout");
        } else {
            viewer.logout();
            viewer.destroy();
            hasLogout = true; // 置为true，以免重复登出
            hasInit = false; // 置为false，以便可以再次初始化
            hasLogin = false; // 置为false，以便可以再次允许登录
        }
    }

    /**
     * 【调用SDK中的Viewer的登录】
     */
    public void login() {
        // After one successful call, further calls only warn until logout() clears the flag.
        if (hasLogin == true) {
            RvsLog.w(ViewerInitHelper.class, "login()", "Has login, should login once.");
        } else {
            // 【准备初始化的参数！】
            // 获得配置文件文件的根目录的地址。用于存储SDK的关键的配置数据的附属文件的根目录的全路径。
            String configPath = getConfigPath();
            // An override that returns null or "" fails here with NullPointerException before
            // viewer.init runs.
            if (configPath == null)
                throw new NullPointerException("getConfigPath() can not return null.");
            if ("".equals(configPath))
                throw new NullPointerException("getConfigPath() can not return \"\".");

            // 获得缓存目录的地址。
            String cachePath = getCachePath();
            if (cachePath == null)
                throw new NullPointerException("getCachePath() can not return null.");
            if ("".equals(cachePath))
                throw new NullPointerException("getCachePath() can not return \"\".");

            // 获得应用版本号。
            String appVersion = getAppVersion();
            // 获得用于存储一直要保存下来的状态数据。
            String persistentPath = getPersistentPath();

            // 【开始初始化！】
            viewer.init(context, appVersion, configPath, cachePath, persistentPath);

            // 打印
            RvsLog.i(ViewerInitHelper.class, "login()", "configPath = " + configPath + ", cachePath = " + cachePath);

            // 打开JNI调试代码，输出SDK的日志。
            viewer.setDebugEnable(true);

            // 【准备登录所需要的信息！】
            String companyID = getCompanyID();
            // These checks run after viewer.init has already happened, so a failure leaves the
            // Viewer initialised but not logged in, with hasLogin still false.
            if (companyID == null)
                throw new NullPointerException("getCompanyID() can not return null.");
            if ("".equals(companyID))
                throw new NullPointerException("getCompanyID() can not return \"\".");

            String appID = getAppID();
            if (appID == null)
                throw new NullPointerException("getAppID() can not return null.");
            if ("".equals(appID))
                throw new NullPointerException("getAppID() can not return \"\".");

            // Unlike the other values, an empty license is accepted; only null is rejected.
            String license = getLicense();
            if (license == null)
                throw new NullPointerException("getLicense() can not return null.");

            // 用于表明这次登录是否使用ichano用户系统。
            boolean useTaltavikUserSystem = useTaltavikUserSystem();

            // 【开始登录！】
            RvsLog.i(ViewerInitHelper.class, "login()", "setLoginInfo ...");
            // getCompanyKey() goes through without the null or empty check the other account
            // values get.
            viewer.setLoginInfo(companyID, getCompanyKey(), appID, license, useTaltavikUserSystem);

            // 打印
            RvsLog.i(ViewerInitHelper.class, "login()", "companyID = " + companyID + ", appID = " + appID);

            // 注册监听事件。
            viewer.setCallBack(this);
            // All three listeners are set before viewer.login() is called, so they are in place
            // when login starts; the info callback is set through the static Viewer.getViewer(),
            // not the viewer field.
            viewer.setStreamerStateListener(this);
            // 注册获得Streamer的设备信息完毕的回调。
            Viewer.getViewer().getStreamerInfoMgr().setStreamerInfoUpdateCallback(this);

            // 开始登录。
            viewer.login();

            // Set only after every check has passed, so a call that threw can be retried.
            hasLogin = true;
            hasLogout = false; // 置为false，以便可以再次允许登出
            RvsLog.i(ViewerInitHelper.class, "login()", "start to login.");
        }
    }

    /**
     * hasInit is set only after loadLibs returns.
     */
    private void init() {
        // 加载库
        loadLibs();

        hasInit = true; // 置为true，以便只初始化一次
    }

    /**
     * 加载相关的第三方库
     */
    private void loadLibs() {
        // Libraries load in the listed order; an Exception from any of them prints the trace and
        // kills this app's own process.
        try {
            System.loadLibrary("gnustl_shared");
            System.loadLibrary("ffmpeg");
            System.loadLibrary("rtmp");
            System.loadLibrary("sdk30");
            System.loadLibrary("vr360");
            System.loadLibrary("viewer30");
            System.loadLibrary("ichaudio");
        } catch (Exception e) {
            e.printStackTrace();

            Process.killProcess(Process.myPid());
        }
    }

    /**
     * 【Developerd需要指定的】获得外面app的版本名
     */
    private String getAppVersion() {
        // Returns the versionName of this app's package, or null if the package manager cannot
        // find it; login() passes that null to viewer.init unchecked.
        String appVersion = null;
        try {
            PackageManager pm = context.getPackageManager();

            PackageInfo packinfo = pm.getPackageInfo(context.getPackageName(), 0);
            appVersion = packinfo.versionName;

            RvsLog.i(ViewerInitHelper.class, "getAppVersion()", "Developer's app version = " + appVersion);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            RvsLog.e(ViewerInitHelper.class, "getAppVersion()", "get Developer's app version fail.");
        }
        return appVersion;
    }

    /**
     * 【Developerd需要指定的】返回用于存储SDK的关键的配置数据的附属文件的根目录的全路径。
     */
    public String getConfigPath() {
        // ichano提供记录SDK的配置信息的路径。
        return context.getFilesDir().getAbsolutePath();
    }

    /**
     * 【Developerd可以自定义的】一些状态值，需要一直保存下来，只是希望有个地方可以保存。
     */
    public String getPersistentPath() {
        // The default null is passed straight to viewer.init; unlike the config and cache paths it
        // is never checked.
        return null;
    }

    /**
     * 【Developerd可以自定义的】返回缓存脏数据的根目录的全路径。
     */
    public String getCachePath() {
        // Example: for package "com.example.app" with external storage mounted, this gives the
        // external storage root plus "/Viewer_com.example.app"; otherwise it falls back to the
        // internal files directory from getConfigPath().
        String pkg = context.getPackageName();
        String dir = "/Viewer_" + pkg;
        String cachePath;
        // TODO 建议developer在初始化的时候，判断有无SD卡的情况，更加灵活地选择合理的路径。
        boolean hasSD = Environment.getExternalStorageState().equals(android.os.Environment.MEDIA_MOUNTED);
        if (hasSD) {
            cachePath = Environment.getExternalStorageDirectory().getAbsolutePath() + dir;
        } else {
            cachePath = getConfigPath();
        }

        return cachePath;
    }

    // ViewerInfo的五个Info
    /**
     * 【Developerd需要指定的】 返回公司ID。
     */
    public abstract String getCompanyID();

    /**
     * 【Developerd需要指定的】 返回公司密码。
     */
    public abstract String getCompanyKey();

    /**
     * 【Developerd需要指定的】 返回App ID。
     */
    public abstract String getAppID();

    /**
     * 【Developerd需要指定的】 返回一段标识授权信息的字符串。
     */
    public abstract String getLicense();

    /**
     * 【Developerd可以决定的】 用于表明这次登录是否使用ichano用户系统。
     */
    public abstract boolean useTaltavikUserSystem();

    /**
     * The deprecated callbacks get empty bodies so subclasses need not implement them, while the
     * others stay abstract.
     */
    @Deprecated
    @Override
    public void onLoginResult(LoginState loginState, int status, LoginError errorCode) {

    }

    @Override
    public abstract void onUpdateCID(long cid);

    @Override
    public abstract void onAuthResult(AuthState authState, RvsError rvsError);

    @Deprecated
    @Override
    public void onSessionStateChange(long remoteCID, RvsSessionState sessionState) {

    }

    @Override
    public abstract void onRemoteStreamerStateChange(long streamerCID, RemoteStreamerState state, RvsError error);

    @Override
    public abstract void onStreamerConfigState(long streamerCID, StreamerConfigState state);

    @Override
    public abstract void onStreamerInfoUpdate(long streamerCID, StreamerInfoType infoType);

    @Deprecated
    @Override
    public void onStreamerPresenceState(long cid, StreamerPresenceState streamerPresenceState) {

    }

}
