package com.taltavik.rvs.jni;

import android.content.Context;

/**
 * Native facade for starting and stopping the engine, its log and its symbol.
 */
public class NativeBase {

    /**
     * Returns 0 when the engine started.
     */
    public native int sysInit(Context context);

    public native int sysDestroy();

    public native String getSDKVersion();

    /**
     * This switches the engine's own debug output; RvsLog has a separate switch.
     */
    public native int enableDebug(boolean enable);

    public native int closeLog();

    /**
     * The text is handed to the engine's log, not to RvsLog.
     */
    public native int writeLog(String log);

    /**
     * The symbol the engine was given; Viewer stores it with SymbolPersistTool.
     */
    public native String getSymbol();
}
