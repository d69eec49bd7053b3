package com.taltavik.rvs.viewer.bean;

/**
 * A record file on a streamer; the engine fills it in.
 */
public class RecordFileInfo {
}
