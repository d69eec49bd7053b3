/*
 * Video view for recorded remote video: opens a record file with default extra arguments and
 * supplies its stream by having the media object open the remote record file for the current cid
 * and eid.
 */
package com.taltavik.rvs.viewer.ui;

import android.content.Context;
import android.util.AttributeSet;

import com.taltavik.rvs.viewer.constant.RvsRecordType;

/**
 * 用来显示远程视频的video ui
 */
public class GLRemoteVideoView extends BaseGLVideoView{


    public GLRemoteVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public GLRemoteVideoView(Context context) {
        super(context);
    }

    /**
     * 打开录像文件
     */
    public void openVideoFile(final long cid, final String fileName,int duration) {
        // Uses an empty string, the TIMINGRECORD type and zero for the remaining arguments.
        this.openVideoFile(cid, fileName, duration, "", RvsRecordType.TIMINGRECORD, 0);
    }

    @Override
    protected long getLiveStream() {
        return media.openRemoteRecordFileStream(this.cid,this.eid);
    }

}
