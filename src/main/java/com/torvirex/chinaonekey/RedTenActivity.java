/*
 * Shows a screen with a back button and two images. The back button finishes the activity, and
 * each image places a phone call to its own fixed number.
 */
package com.torvirex.chinaonekey;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ImageButton;
import android.widget.ImageView;

public class RedTenActivity extends Activity{

	ImageButton ib_back;
	ImageView iv_mujuan;
	ImageView iv_juanxian;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_redten);
		
		ib_back = (ImageButton)findViewById(R.id.ib_back);
		iv_mujuan = (ImageView) findViewById(R.id.iv_mujuan);
		iv_juanxian = (ImageView) findViewById(R.id.iv_juanxian);
		ib_back.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		iv_mujuan.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// ACTION_CALL places the call immediately instead of opening the dialer; the two
				// image handlers differ only in the number.
				startActivity(new Intent(Intent.ACTION_CALL, Uri.parse("tel:05550100101")));
			}
		});
		iv_juanxian.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				startActivity(new Intent(Intent.ACTION_CALL, Uri.parse("tel:05550100102")));
			}
		});
	}
	
	
}
