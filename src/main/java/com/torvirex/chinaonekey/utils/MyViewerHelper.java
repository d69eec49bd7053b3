/*
 * Lazily creates one shared helper that supplies the app's credentials to the viewer SDK base
 * class and turns the SDK's callbacks into app events. Authentication outcomes go to a single
 * registered LoginListener. Remote streamer state changes are logged and rebroadcast as Intents,
 * using the context field inherited from the base class.
 */
package com.torvirex.chinaonekey.utils;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.taltavik.rvs.viewer.constant.AuthState;
import com.taltavik.rvs.viewer.constant.RemoteStreamerState;
import com.taltavik.rvs.viewer.constant.RvsError;
import com.taltavik.rvs.viewer.constant.StreamerConfigState;
import com.taltavik.rvs.viewer.constant.StreamerInfoType;
import com.taltavik.rvs.viewer.ui.ViewerInitHelper;

public class MyViewerHelper extends ViewerInitHelper {

    private static final String TAG = "MyViewerHelper";
    private static MyViewerHelper mViewer;

    /**
     * The first call creates the instance and later calls reuse it, so their argument is ignored.
     */
    public static MyViewerHelper getInstance(Context applicationContext) {
        if(mViewer == null){
            mViewer = new MyViewerHelper(applicationContext);
        }
        return mViewer;
    }

    private MyViewerHelper(Context applicationContext) {
        super(applicationContext);
    }

    @Override
    public String getAppID() {
        return "YOUR_APP_ID";
    }

    @Override
    public String getCompanyID() {
        return "YOUR_COMPANY_ID";
    }

    @Override
    public String getCompanyKey() {
        return "YOUR_COMPANY_KEY";
    }

    @Override
    public String getLicense() {
        return "";
    }

    @Override
    public void onUpdateCID(long cid) {

    }
    public interface LoginListener{
        void onLoginResult(boolean isSuccess);
    }

    private LoginListener mLoginListener;
    /**
     * Only one listener is held: a second call replaces the first, and passing null stops login
     * results from being delivered.
     */
    public void setLoginListener(LoginListener listener){
        this.mLoginListener = listener;
    }
    @Override
    public void onAuthResult(AuthState state, RvsError error) {
        // States other than SUCCESS and FAIL produce no callback. A result that arrives while no
        // listener is set is dropped, not queued.
        if(AuthState.SUCCESS == state){
            if(mLoginListener != null){
                mLoginListener.onLoginResult(true);
            }
        }else if(AuthState.FAIL == state){
            if(mLoginListener != null){
                mLoginListener.onLoginResult(false);
            }
        }
    }

    @Override
    public boolean useTaltavikUserSystem() {
        return false;
    }
    @Override
    public void onStreamerInfoUpdate(long streamerCID, StreamerInfoType infoType) {

    }
    @Override
    public void onStreamerConfigState(long streamerCID, StreamerConfigState state) {

    }


    @Override
    public void onRemoteStreamerStateChange(long streamerCID, RemoteStreamerState state, RvsError error) {
        Log.e("ZXH","streamerCID = " + streamerCID);
        Log.e("ZXH","state = " + state);
        Log.e("ZXH","error = " + error);

        // CANUSE triggers an extra session broadcast, which is sent before the online broadcast
        // below.
        if(state == RemoteStreamerState.CANUSE){
            Intent intent = new Intent("com.taltavik.ex.viewer.streamer.session");
            intent.putExtra("streamerCid", streamerCID);
            intent.putExtra("session", true);
            context.sendBroadcast(intent);
        }else if(state == RemoteStreamerState.FAIL){

        }


        Log.e("onStreamerPresenceState", "streamer:" + streamerCID + ",online state:"+state.toString());
        Intent intent = new Intent("com.taltavik.ex.viewer.streamer.online");
        intent.putExtra("streamerCid", streamerCID);
        // Online is true only for CONNECTED or CANUSE. Every other state, including FAIL, still
        // sends a broadcast, with online set to false.
        intent.putExtra("online", state == RemoteStreamerState.CONNECTED || state == RemoteStreamerState.CANUSE);
        context.sendBroadcast(intent);
    }
}
