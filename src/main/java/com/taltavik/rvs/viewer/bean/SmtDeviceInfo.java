package com.taltavik.rvs.viewer.bean;

/**
 * A smart device attached to a streamer; the engine fills it in.
 */
public class SmtDeviceInfo {
}
