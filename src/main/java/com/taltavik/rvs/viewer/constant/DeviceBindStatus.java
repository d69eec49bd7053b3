package com.taltavik.rvs.viewer.constant;

public enum DeviceBindStatus {

    UNKNOW(-1),
    /**
     * 0 means bound by the current user, not unbound; UNBIND is 2.
     */
    BIND_BY_SELF(0),
    BIND_BY_OTHERS(1),
    UNBIND(2);
    private int value;
    private DeviceBindStatus(int value) {
        this.value = value;
    }

    public int intValue(){
        return this.value;
    }

    /**
     * -1 and any other unlisted code return UNKNOW.
     */
    public static DeviceBindStatus valueOfInt(int val) {

        switch (val) {
            case 0: return BIND_BY_SELF;
            case 1: return BIND_BY_OTHERS;
            case 2: return UNBIND;
        }

        return UNKNOW;
    }
}
