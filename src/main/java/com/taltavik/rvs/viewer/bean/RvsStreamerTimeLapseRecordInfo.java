package com.taltavik.rvs.viewer.bean;

/**
 * Time-lapse record settings of a streamer; the engine fills them in.
 */
public class RvsStreamerTimeLapseRecordInfo {
}
