package com.taltavik.rvs.viewer.util;

import java.util.LinkedList;

/**
 * Queue of work for the GL thread: post from any thread, and the renderer runs what is queued at
 * the start of each frame with dealMessage.
 */
public class GLHandler360 {
    private final LinkedList<Runnable> queue = new LinkedList<Runnable>();

    public void post(Runnable runnable) {
        synchronized (queue) {
            queue.add(runnable);
        }
    }

    public void dealMessage() {
        while (true) {
            Runnable next;
            synchronized (queue) {
                next = queue.poll();
            }
            if (next == null) {
                return;
            }
            next.run();
        }
    }
}
