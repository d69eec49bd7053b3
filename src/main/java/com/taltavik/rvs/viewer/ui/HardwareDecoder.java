/*
 * Wraps an Android MediaCodec H.264 decoder that takes whole encoded frames as byte arrays and
 * copies decoded raw frames back into caller-owned byte arrays. start picks a YUV420 color format
 * from the first decoder that lists the H.264 MIME type, then configures and starts a codec with
 * no output surface. Each decodeH264Frame call then queues at most one input frame and drains at
 * most one output frame. stop releases the codec. The chosen format is kept in a field so callers
 * can read it through getCurrentColorFormat and know how to lay out the copied bytes.
 */
package com.taltavik.rvs.viewer.ui;

import android.media.MediaCodec;
import android.media.MediaCodecInfo;
import android.media.MediaCodecList;
import android.media.MediaFormat;
import android.os.Build;

import com.taltavik.rvs.internal.RvsLog;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.util.Arrays;

class HardwareDecoder {

    /**
     * MIME type used both to find a decoder's capabilities and to create the decoder; the
     * capability search compares it case-insensitively.
     */
    private static final String H264_MIME = "video/avc";

    private static final String TAG = HardwareDecoder.class.getSimpleName();
    private MediaCodec mVideoDecoder;
    private MediaCodec.BufferInfo mBufferInfo;
    /**
     * MediaCodec dequeue timeouts are in microseconds, so 1000 means each wait is at most 1 ms and
     * one decode call can block for about 2 ms.
     */
    private final static int TIME_OUT = 1*1000;
    /**
     * Holds this default only until start runs; start overwrites it, including with -1 when no
     * accepted layout is found.
     */
    private int supportColorFormat = MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420Planar;

    public void start(int width, int height) throws IOException {
        mBufferInfo = new MediaCodec.BufferInfo();
        MediaFormat decodeFormat = MediaFormat.createVideoFormat(H264_MIME, width, height);
        // On -1 start returns before creating the codec, so mVideoDecoder stays unset and
        // getCurrentColorFormat reports -1.
        supportColorFormat = getSupportColorFormat();
        if (supportColorFormat == -1) {
            return;
        }
        decodeFormat.setInteger(MediaFormat.KEY_COLOR_FORMAT, supportColorFormat);
        mVideoDecoder = MediaCodec.createDecoderByType(H264_MIME);
        // Passing no surface makes the codec deliver decoded frames in output ByteBuffers, which
        // is what the copy in decodeH264Frame depends on; flags 0 configures it as a decoder.
        mVideoDecoder.configure(decodeFormat, null, null, 0);
        mVideoDecoder.start();
    }

    /*
     * Feeds one h264 frame to the decoder and copies any decoded output into yuv.
     * Returns the size of the decoder output, or -1 if no input buffer was available.
     */
    public int decodeH264Frame(byte[] h264, int h264Size, long timeStamps, byte[] yuv) {
        int decodeInputIndex = mVideoDecoder.dequeueInputBuffer(TIME_OUT);

        if (decodeInputIndex >= 0) {
            ByteBuffer inputBuffer;
            // API 21 and later use the per-index accessor; older releases index into the buffer
            // array.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                inputBuffer = mVideoDecoder.getInputBuffer(decodeInputIndex);
            } else {
                inputBuffer = mVideoDecoder.getInputBuffers()[decodeInputIndex];
            }


            if (null == inputBuffer) {
                return -1;
            }


            // Only a positive size is copied and queued; a call with size 0 still goes on to drain
            // any pending output below.
            if (h264Size > 0) {
                // clear resets position and limit so put writes from the start; put throws
                // BufferOverflowException if h264Size exceeds the buffer's capacity.
                inputBuffer.clear();
                inputBuffer.put(h264, 0, h264Size);
                mVideoDecoder.queueInputBuffer(decodeInputIndex, 0, h264Size, timeStamps, 0);
            }
        }

        // Negative results such as try-again or format-changed skip the copy, and the call returns
        // 0.
        int decodeOutputIndex = mVideoDecoder.dequeueOutputBuffer(mBufferInfo, TIME_OUT);
        // Stays 0 when no output buffer is ready, since mBufferInfo may still hold the size from
        // an earlier call.
        int sampleSize = 0;

        if (decodeOutputIndex >= 0) {
            sampleSize = mBufferInfo.size;
            ByteBuffer outputBuffer;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                outputBuffer = mVideoDecoder.getOutputBuffer(decodeOutputIndex);
            } else {
                outputBuffer = mVideoDecoder.getOutputBuffers()[decodeOutputIndex];
            }

            // A 1280x720 YUV420 frame holds 1280*720*1.5 = 1,382,400 bytes, so yuv must be at
            // least that large for the copy to happen; a larger output is released uncopied, yet
            // its size is still returned.
            if (sampleSize > 0 && sampleSize <= yuv.length) {
                outputBuffer.get(yuv, 0, sampleSize);
            }
            // Every dequeued output buffer must be handed back or the codec runs out of output
            // buffers; false means nothing is rendered, since no surface exists.
            mVideoDecoder.releaseOutputBuffer(decodeOutputIndex, false);
        }

        return sampleSize;
    }

    /**
     * After release the object needs a new start before decoding again.
     */
    public void stop() {
        mVideoDecoder.stop();
        mVideoDecoder.release();
        mVideoDecoder = null;
    }

    /**
     * Returns the first non-encoder codec whose supported types include H.264, or null if none
     * does; the outer loop condition stops the scan once one is found.
     */
    private MediaCodecInfo findCodecInfo() {
        MediaCodecInfo codecInfo = null;
        int numCodecs = MediaCodecList.getCodecCount();
        for (int i = 0; i < numCodecs && codecInfo == null; i++) {
            MediaCodecInfo info = MediaCodecList.getCodecInfoAt(i);
            if (info.isEncoder()) {
                continue;
            }
            String[] types = info.getSupportedTypes();
            for (String handleType : types) {
                if (handleType.equalsIgnoreCase(H264_MIME)) {
                    codecInfo = info;
                    break;
                }
            }
        }
        return codecInfo;
    }

    /**
     * Picks the first YUV420 layout the decoder reports from the accepted set; returns -1 when
     * none match, and start then leaves the decoder unopened.
     */
    private int getSupportColorFormat() {
        MediaCodecInfo mediaCodecInfo = findCodecInfo();
        RvsLog.i(HardwareDecoder.class, "getSupportColorFormat()", "Found h264 decoder: " + mediaCodecInfo.getName());
        MediaCodecInfo.CodecCapabilities capabilities = mediaCodecInfo.getCapabilitiesForType(H264_MIME);
        RvsLog.i(HardwareDecoder.class, "getSupportColorFormat()", Arrays.toString(capabilities.colorFormats));

        int colorFormat = -1;
        int[] supportedColorFormats = capabilities.colorFormats;
        // The codec's own list order decides: if it reports semi-planar before planar, the first
        // pass matches semi-planar and that value is returned.
        for (int format : supportedColorFormats) {
            switch (format) {
                case MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420Planar://19
                case MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420PackedPlanar://20
                case MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420SemiPlanar://21
                case MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420PackedSemiPlanar://39
                case MediaCodecInfo.CodecCapabilities.COLOR_TI_FormatYUV420PackedSemiPlanar://2130706688
                case MediaCodecInfo.CodecCapabilities.COLOR_QCOM_FormatYUV420SemiPlanar://2141391872
                    colorFormat = format;
                    RvsLog.e(HardwareDecoder.class, "getSupportColorFormat()", "supported color format::" + colorFormat);
                    break;
                default:
                    RvsLog.e(HardwareDecoder.class, "getSupportColorFormat()", "unsupported color format " + format);
                    break;
            }
            // The break inside the switch only leaves the switch; this check ends the loop at the
            // first accepted format.
            if (colorFormat != -1) {
                break;
            }
        }
        return colorFormat;
    }

    /**
     * Returns the planar default before start, then the format start chose, or -1.
     */
    public int getCurrentColorFormat() {
        return supportColorFormat;
    }

}
