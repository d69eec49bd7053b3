package com.taltavik.rvs.viewer.bean;

/**
 * Cloud service information of a streamer; the engine fills it in.
 */
public class CloudInfo {
}
