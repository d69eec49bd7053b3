package com.taltavik.cbp;

import java.util.HashMap;
import java.util.Map;

/**
 * One message of the engine's message loop: the id of the module that sent it, a message id and
 * fields stored under numeric tags (unsigned ints, 64-bit sizes, strings and native handles).
 */
public class CbpMessage {
    private final int srcPid;
    private final int msgID;
    /**
     * A tag holds one value; putting the same tag again replaces the earlier one.
     */
    private final Map<Integer, Object> fields = new HashMap<Integer, Object>();

    public CbpMessage(int srcPid, int msgID) {
        this.srcPid = srcPid;
        this.msgID = msgID;
    }

    /**
     * Stores a field; numbers are read back with getUI, getXXLSIZE or getHandle, strings with
     * getStr.
     */
    public CbpMessage put(int tag, Object value) {
        fields.put(tag, value);
        return this;
    }

    public int getSrcPid() {
        return srcPid;
    }

    public int getMsgID() {
        return msgID;
    }

    public int getUI(int tag, int defaultValue) {
        Object value = fields.get(tag);
        // A long is narrowed, so 4294967296L reads as 0 here; a stored string gives defaultValue,
        // not a parsed number.
        return value instanceof Number ? ((Number) value).intValue() : defaultValue;
    }

    public long getXXLSIZE(int tag, long defaultValue) {
        Object value = fields.get(tag);
        return value instanceof Number ? ((Number) value).longValue() : defaultValue;
    }

    public String getStr(int tag) {
        Object value = fields.get(tag);
        // Any stored value reads back as its toString, so a number comes back as its decimal text;
        // a missing tag or a stored null gives null.
        return value == null ? null : value.toString();
    }

    /**
     * A missing handle reads as 0, the null handle.
     */
    public long getHandle(int tag) {
        return getXXLSIZE(tag, 0L);
    }

    @Override
    public String toString() {
        return "CbpMessage{srcPid=" + srcPid + ", msgID=" + msgID + ", fields=" + fields + "}";
    }
}
