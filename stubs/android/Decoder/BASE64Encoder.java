/*
 * Stand-in for the Decoder.BASE64Encoder class (a copy of the old JDK BASE64Encoder), which no
 * registry serves: encode(bytes) hands on to android.util.Base64 (DEFAULT: lines of 76 characters).
 */
package Decoder;

import android.util.Base64;

public class BASE64Encoder {
	public String encode(byte[] data) {
		return Base64.encodeToString(data, Base64.DEFAULT);
	}
}
