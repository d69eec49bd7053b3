/*
 * Subclass of GLMediaViewRender that adds no behavior and passes every constructor argument
 * straight to the parent.
 */
package com.taltavik.rvs.viewer.ui;

import android.content.Context;
import android.os.Handler;

import com.taltavik.rvs.viewer.Media;

public class GLMediaViewRenderEx extends GLMediaViewRender {

    public GLMediaViewRenderEx(Context context, long streamHandler, Media media, Handler mEventHandler) {
        super(context, streamHandler, media, mEventHandler);
    }


}
