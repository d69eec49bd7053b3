/*
 * Maps push notification formats (text, image and GIF) to codes 1 to 3 and back through
 * vauleOfInt.
 */
package com.taltavik.rvs.viewer.constant;

public enum PushMode {

    PUSH_TXT(1),
    PUSH_IMAGE(2) ,
    PUSH_GIF(3);

    private int value;

    private PushMode(int value) {
        this.value = value;
    }

    public int intValue() {

        return this.value;

    }

    public static PushMode vauleOfInt(int value) {

        switch (value) {
            case 1: return PUSH_TXT;
            case 2: return PUSH_IMAGE;
            case 3: return PUSH_GIF;
        }

        // Any other code, including 0, falls back to PUSH_TXT.
        return PUSH_TXT;
    }
}
