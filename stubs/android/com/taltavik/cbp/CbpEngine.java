/*
 * Stand-in for the camera SDK's native engine and its cloud (the libraries that
 * ViewerInitHelper.loadLibs loads and that stand behind every `native` method), which can't be had.
 * It answers only the login, through the SDK's own message path: when Viewer.setLoginInfo registers
 * the login module (source id 15) on the message loop, the cloud's check of the company key, app id
 * and licence handed to NativeAuth.setAuthInfo is answered, and that check ALWAYS refuses: the auth
 * progress message (15, 0) carries AuthState.FAIL and RvsError.AUTH_FAIL. No key passes it.
 */
package com.taltavik.cbp;

import com.taltavik.rvs.viewer.constant.AuthState;
import com.taltavik.rvs.viewer.constant.RvsError;

final class CbpEngine {

    private CbpEngine() {
    }

    static void onModuleRegistered(int srcPid) {
        if (srcPid == 15) {
            // Field 0 holds the auth state and field 3 the error, as Viewer.handleLoginMsg reads them.
            CbpSys.postMsg(new CbpMessage(15, 0)
                    .put(0, AuthState.FAIL.intValue())
                    .put(3, RvsError.AUTH_FAIL.intValue()));
        }
    }
}
