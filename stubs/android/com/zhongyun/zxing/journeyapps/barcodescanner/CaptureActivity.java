/*
 * Stand-in for the QR-code scanner screen (com.zhongyun.zxing.journeyapps.barcodescanner), which no
 * registry serves. It has no camera to scan with: it finishes at once with RESULT_CANCELED, unless
 * the starting Intent already carries the text a scan would read (extra "SCAN_RESULT"); then it
 * hands that back with RESULT_OK in the "SCAN_RESULT" extra, where callers read it.
 */
package com.zhongyun.zxing.journeyapps.barcodescanner;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

public class CaptureActivity extends Activity {
	public static final String SCAN_RESULT = "SCAN_RESULT";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		String text = getIntent().getStringExtra(SCAN_RESULT);
		if (text != null) {
			setResult(RESULT_OK, new Intent().putExtra(SCAN_RESULT, text));
		} else {
			setResult(RESULT_CANCELED);
		}
		finish();
	}
}
