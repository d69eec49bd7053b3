package com.taltavik.cbp;

/**
 * Receives the messages of the source modules it is registered for with CbpSys.registerCallBack.
 */
public interface CbpSysCb {
    /**
     * Called on the main thread by CbpSys; CbpSys ignores the return value.
     */
    int onRecvMsg(CbpMessage msg);
}
