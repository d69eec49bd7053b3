/*
 * Timeline video view for timing recordings: the short openVideoFile fills the remaining parent
 * arguments with an empty string, TIMINGRECORD and 0, and getLiveStream opens a time-record file
 * stream.
 */
package com.taltavik.rvs.viewer.ui;

import android.content.Context;
import android.util.AttributeSet;

import com.taltavik.rvs.viewer.constant.RvsRecordType;

public class MyGLTimeLineVideoView extends GLTimeLineVideoView {

    public MyGLTimeLineVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MyGLTimeLineVideoView(Context context) {
        super(context);

    }

    public void openVideoFile(long cid, int cameraid,String time,int section,int videoDuration) {
        super.openVideoFile(cid,cameraid,time,section,videoDuration,"", RvsRecordType.TIMINGRECORD,0);

    }
    @Override
    protected long getLiveStream() {
        // Uses the inherited cid, cameraid, time and section fields; videoDuration is not passed
        // here.
        return media.openTimeRecordFileStream(cid, cameraid,time,section );


    }
}
