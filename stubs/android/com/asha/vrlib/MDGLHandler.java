/*
 * Stand-in for com.asha.vrlib.MDGLHandler of the 360-degree video renderer library (no registry
 * serves it): work posted from any thread that the GL thread runs before drawing the next frame.
 */
package com.asha.vrlib;

import java.util.LinkedList;

public class MDGLHandler {
    private final LinkedList<Runnable> queue = new LinkedList<Runnable>();

    public void post(Runnable runnable) {
        synchronized (queue) {
            queue.add(runnable);
        }
    }

    void dealMessage() {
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
