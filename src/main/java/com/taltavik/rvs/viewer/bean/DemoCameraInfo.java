package com.taltavik.rvs.viewer.bean;

/**
 * A demo camera; the engine fills it in.
 */
public class DemoCameraInfo {
}
