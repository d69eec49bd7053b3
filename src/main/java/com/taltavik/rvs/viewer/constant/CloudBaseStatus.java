/*
 * Maps cloud base status codes to constants and back.
 */
package com.taltavik.rvs.viewer.constant;

public enum CloudBaseStatus {

    UNKNOW(-1),
    FAIL(0),
    SENDREQ(1);

    private int value;

    private CloudBaseStatus(int value) {

        this.value = value;
    }

    public int intValue() {

        return this.value;
    }

    public static CloudBaseStatus valueOfInt(int val) {

        switch (val) {

            case 0: return FAIL;
            case 1: return SENDREQ;
        }

        // -1 has no case of its own, so it and every code except 0 and 1 reach UNKNOW here.
        return UNKNOW;
    }
}
