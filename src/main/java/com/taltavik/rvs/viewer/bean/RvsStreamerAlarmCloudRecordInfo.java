package com.taltavik.rvs.viewer.bean;

/**
 * Alarm cloud record settings of a streamer; the engine fills them in.
 */
public class RvsStreamerAlarmCloudRecordInfo {
}
