/*
 * Stand-in for com.asha.vrlib.common.VRUtil of the 360-degree video renderer library (no registry
 * serves it): the argument check this app calls.
 */
package com.asha.vrlib.common;

public class VRUtil {

    public static void notNull(Object object, String error) {
        if (object == null) {
            throw new IllegalArgumentException(error);
        }
    }
}
