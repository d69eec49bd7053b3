/*
 * Stand-in for the iFlytek MSC speech SDK's SpeechRecognizer (com.iflytek.cloud), which no registry
 * serves. There is no recognition engine: the InitListener hears a non-zero code, and
 * startListening reports an error (no result) to its listener on the main looper and returns
 * that error code.
 */
package com.iflytek.cloud;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.HashMap;
import java.util.Map;

public class SpeechRecognizer {
	/** Returned and reported when no recognition engine is available. */
	public static final int ERROR_NO_ENGINE = 21001;

	private final Handler main = new Handler(Looper.getMainLooper());
	private final Map<String, String> parameters = new HashMap<String, String>();
	private RecognizerListener listener;

	private SpeechRecognizer() {
	}

	public static SpeechRecognizer createRecognizer(Context context, final InitListener initListener) {
		final SpeechRecognizer recognizer = new SpeechRecognizer();
		if (initListener != null) {
			recognizer.main.post(new Runnable() {
				@Override
				public void run() {
					initListener.onInit(ERROR_NO_ENGINE);
				}
			});
		}
		return recognizer;
	}

	/** "params" with null clears all parameters. */
	public boolean setParameter(String key, String value) {
		if ("params".equals(key) && value == null) {
			parameters.clear();
		} else {
			parameters.put(key, value);
		}
		return true;
	}

	public int startListening(final RecognizerListener recognizerListener) {
		listener = recognizerListener;
		main.post(new Runnable() {
			@Override
			public void run() {
				if (listener != null && listener == recognizerListener) {
					listener.onError(new SpeechError(ERROR_NO_ENGINE, "no speech recognition engine available"));
				}
			}
		});
		return ERROR_NO_ENGINE;
	}

	public void cancel() {
		listener = null;
	}

	public boolean destroy() {
		listener = null;
		return true;
	}
}
