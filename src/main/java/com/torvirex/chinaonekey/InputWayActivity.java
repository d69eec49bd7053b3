/*
 * Edits up to three contacts, each a name and a phone number, chosen by the intent's type extra:
 * name1 to name3 and way1 to way3. The field is prefilled from the extra of the same key and
 * titled to match. Name entries are returned on save at once, while phone entries are returned
 * only after passing an 11-character length check and isMobileNO; failures show a toast and keep
 * the screen open. Result codes run 161 to 166 in the order name1, way1, name2, way2, name3, way3.
 */
package com.torvirex.chinaonekey;

import android.content.Intent;
import android.os.Bundle;
import android.text.InputType;
import android.text.method.DigitsKeyListener;
import android.view.Menu;
import android.view.View;
import android.widget.Toast;

import com.torvirex.chinaonekey.view.EdittextWithClearButton;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class InputWayActivity extends BaseActivity{
	private EdittextWithClearButton eb_content;
	private String TAG = "InputWayActivity";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_inputway);
		eb_content = (EdittextWithClearButton) findViewById(R.id.eb_content);

		// Phone types get a key listener accepting digits and a decimal point; name types keep the
		// layout's default input.
		if(getIntent().getStringExtra("type").equals("way1") || getIntent().getStringExtra("type").equals("way2") || getIntent().getStringExtra("type").equals("way3")){
			eb_content.setKeyListener(new DigitsKeyListener(false, true));//仅允许输入数字和小数点
		}
		initView();
	}

	private void initView() {
        getbtn_right().setText("保存");
        getbtn_right().setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent();

				// Each name branch saves whatever text is present, including an empty string.
				if(getIntent().getStringExtra("type").equals("name1")){
					intent.putExtra("name1", eb_content.getText().toString());
					setResult(161, intent);
					finish();
				}else if(getIntent().getStringExtra("type").equals("way1")){
					// Changes the keyboard type only when save is tapped; the way3 branch below
					// has no such call.
					eb_content.setInputType(InputType.TYPE_CLASS_PHONE);
					// Length is checked before the pattern, so a 10-digit entry gets the
					// digit-count toast rather than the format toast.
					if (eb_content.getText().toString().length() == 11){
						Boolean isPhoneBolean = isMobileNO(eb_content.getText().toString());
						if(isPhoneBolean==true){
							intent.putExtra("way1", eb_content.getText().toString());
							setResult(162, intent);
							finish();
						}else{
							Toast.makeText(InputWayActivity.this, "手机格式不正确", Toast.LENGTH_SHORT).show();
						}
					}else{
						Toast.makeText(InputWayActivity.this, "手机号位数不正确", Toast.LENGTH_SHORT).show();
					}

				}else if(getIntent().getStringExtra("type").equals("name2")){
					intent.putExtra("name2", eb_content.getText().toString());
					setResult(163, intent);
					finish();
				}else if(getIntent().getStringExtra("type").equals("way2")){
					eb_content.setInputType(InputType.TYPE_CLASS_PHONE);
					if(eb_content.getText().toString().length()==11){
						Boolean isPhoneBolean = isMobileNO(eb_content.getText().toString());
						if(isPhoneBolean==true){
							intent.putExtra("way2", eb_content.getText().toString());
							setResult(164, intent);
							finish();
						}else{
							Toast.makeText(InputWayActivity.this, "手机格式不正确", Toast.LENGTH_SHORT).show();
						}
					}else{
						Toast.makeText(InputWayActivity.this, "手机号位数不正确", Toast.LENGTH_SHORT).show();
					}

				}else if(getIntent().getStringExtra("type").equals("name3")){
					intent.putExtra("name3", eb_content.getText().toString());
					setResult(165, intent);
					finish();
				}else if(getIntent().getStringExtra("type").equals("way3")){
					if(eb_content.getText().toString().length()==11){
						Boolean isPhoneBolean = isMobileNO(eb_content.getText().toString());
						if(isPhoneBolean==true){
							intent.putExtra("way3", eb_content.getText().toString());
							setResult(166, intent);
							finish();
						}else{
							Toast.makeText(InputWayActivity.this, "手机格式不正确", Toast.LENGTH_SHORT).show();
						}
					}else{
						Toast.makeText(InputWayActivity.this, "手机号位数不正确", Toast.LENGTH_SHORT).show();
					}

				}
				
				
			}
		});

		if(getIntent().getStringExtra("type").equals("name1")){
			setTitle("姓名");
			eb_content.setText(getIntent().getStringExtra("name1"));
		}else if(getIntent().getStringExtra("type").equals("way1")){
			setTitle("联系方式");
			eb_content.setText(getIntent().getStringExtra("way1"));
		}else if(getIntent().getStringExtra("type").equals("name2")){
			setTitle("姓名");
			eb_content.setText(getIntent().getStringExtra("name2"));
		}else if(getIntent().getStringExtra("type").equals("way2")){			
			setTitle("联系方式");
			eb_content.setText(getIntent().getStringExtra("way2"));
		}else if(getIntent().getStringExtra("type").equals("name3")){
			setTitle("姓名");
			eb_content.setText(getIntent().getStringExtra("name3"));
		}else if(getIntent().getStringExtra("type").equals("way3")){			
			setTitle("联系方式");
			eb_content.setText(getIntent().getStringExtra("way3"));
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}


	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		return true;
	}
	//检测手机格式
		public static boolean isMobileNO(String mobiles) {
		// A three-digit prefix followed by exactly eight digits, so matches are 11 characters.
		// 13812345678 passes via 13[0-9]; 15412345678 fails because the 15 prefix excludes a 4;
		// 16012345678 fails since no alternative starts with 16.
		String telRegex = "^((13[0-9])|(15[^4,\\D])|(14[57])|(17[0])|(17[7])|(18[0,0-9]))\\d{8}$";
        // Compiled on every call; the method keeps no state between calls.
        Pattern p = Pattern.compile(telRegex);
        Matcher m = p.matcher(mobiles);
        return m.matches();
	}


}
