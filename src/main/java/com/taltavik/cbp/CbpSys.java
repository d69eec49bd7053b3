package com.taltavik.cbp;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The Java end of the engine's message loop. The engine posts each message with postMsg; the loop
 * hands it, on the main thread, to every callback registered for the message's source id.
 */
public final class CbpSys {
    /**
     * Keyed by source id, and each list holds a callback at most once. Every read and write
     * happens under the class lock.
     */
    private static final Map<Integer, List<CbpSysCb>> callbacks = new HashMap<Integer, List<CbpSysCb>>();
    private static Handler loop;

    private CbpSys() {
    }

    public static synchronized void initMsgLoop() {
        // Repeated calls keep the existing handler, so messages already queued survive a second
        // init.
        if (loop == null) {
            loop = new Handler(Looper.getMainLooper());
        }
    }

    /**
     * Messages still queued are dropped; registrations are left to their owners.
     */
    public static synchronized void destroyMsgLoop() {
        if (loop != null) {
            // A null token removes every queued runnable at once.
            loop.removeCallbacksAndMessages(null);
            loop = null;
        }
    }

    public static void registerCallBack(int srcPid, CbpSysCb cb) {
        synchronized (CbpSys.class) {
            List<CbpSysCb> list = callbacks.get(srcPid);
            if (list == null) {
                list = new ArrayList<CbpSysCb>();
                callbacks.put(srcPid, list);
            }
            if (!list.contains(cb)) {
                list.add(cb);
            }
        }
        // Runs after the lock is released, and on every call, including one that found cb already
        // registered.
        CbpEngine.onModuleRegistered(srcPid);
    }

    public static synchronized void unregisterCallBack(int srcPid, CbpSysCb cb) {
        List<CbpSysCb> list = callbacks.get(srcPid);
        if (list != null) {
            list.remove(cb);
        }
    }

    /**
     * Queues a message from the engine; returns false while no loop is running.
     */
    public static synchronized boolean postMsg(final CbpMessage msg) {
        if (loop == null) {
            return false;
        }
        // The callbacks are looked up when the runnable runs on the main thread, not when the
        // message is posted.
        return loop.post(new Runnable() {
            @Override
            public void run() {
                List<CbpSysCb> targets;
                synchronized (CbpSys.class) {
                    List<CbpSysCb> list = callbacks.get(msg.getSrcPid());
                    // The list is copied under the lock and the callbacks run outside it. A
                    // callback can then register or unregister without changing this delivery.
                    targets = list == null ? new ArrayList<CbpSysCb>() : new ArrayList<CbpSysCb>(list);
                }
                for (CbpSysCb cb : targets) {
                    cb.onRecvMsg(msg);
                }
            }
        });
    }
}
