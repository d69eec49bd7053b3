/*
 * Declares native methods that return encoded voice data as bytes for a file or media item.
 */
package com.taltavik.rvs.viewer.util;

public class VoiceEncoder {

    public static native byte[] getEncodeVoiceData(String filename, int encoderStyle);

    public static native byte[] getEncodeVoiceData2(String filename, int encoderStyle);

    public static native byte[] getEncodeVoiceDataYunen(String mediaItem, int response);


}
