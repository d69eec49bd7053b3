package com.taltavik.rvs.viewer.callback;

import com.taltavik.rvs.viewer.constant.AuthState;
import com.taltavik.rvs.viewer.constant.LoginError;
import com.taltavik.rvs.viewer.constant.LoginState;
import com.taltavik.rvs.viewer.constant.RemoteStreamerState;
import com.taltavik.rvs.viewer.constant.RvsError;
import com.taltavik.rvs.viewer.constant.RvsSessionState;

/**
 * Viewer's answers about login, authentication, the app's cid and streamer links.
 */
public interface ViewerCallback {
    /**
     * status is a raw int next to the typed LoginState and LoginError.
     */
    void onLoginResult(LoginState loginState, int status, LoginError errorCode);

    void onAuthResult(AuthState authState, RvsError rvsError);

    void onUpdateCID(long cid);

    void onSessionStateChange(long remoteCID, RvsSessionState sessionState);

    /**
     * Link errors come as RvsError, while login errors come as LoginError; the two code sets
     * differ.
     */
    void onRemoteStreamerStateChange(long streamerCID, RemoteStreamerState state, RvsError error);
}
