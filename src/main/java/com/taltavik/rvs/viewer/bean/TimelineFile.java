package com.taltavik.rvs.viewer.bean;

/**
 * A timeline record file; the engine fills it in.
 */
public class TimelineFile {
}
