package com.taltavik.rvs.internal;

/**
 * One service package (combo) of a streamer; the engine fills it in.
 */
public class ChargeInfo {
}
