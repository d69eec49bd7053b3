/*
 * Edits up to three care contacts, each a name and a contact value, and submits them to the
 * server's addcare endpoint. Saved values are loaded from the CareSet preferences into six text
 * views. Tapping a row opens InputWayActivity with the current text, and onActivityResult writes
 * the returned text back, using the request code to pick the view. The confirm button checks that
 * each pair is filled or empty as a whole; addcare then posts all six fields, and only when the
 * server answers or "1" are they saved back to preferences and the screen closed.
 */
package com.torvirex.chinaonekey;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Base64;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.torvirex.chinaonekey.utils.Init;

import java.io.UnsupportedEncodingException;

import org.apache.http.Header;
import org.apache.http.entity.ByteArrayEntity;
import org.apache.http.message.BasicHeader;
import org.apache.http.protocol.HTTP;
import org.json.JSONException;
import org.json.JSONObject;

public class CareSetActivity extends Activity implements View.OnClickListener{

	private RelativeLayout ll_fanhui,rl_name1,rl_way1,rl_name2,rl_way2,rl_name3,rl_way3;
	private TextView tv_name1,tv_way1,tv_name2,tv_way2,tv_name3,tv_way3;

	/**
	 * Request codes for InputWayActivity, one per text view; onActivityResult maps each back to
	 * its view, so the six values must stay distinct.
	 */
	public static final int CODE_RESULT_NAME1 = 161;
	public static final int CODE_RESULT_WAY1 = 162;
	public static final int CODE_RESULT_NAME2 = 163;
	public static final int CODE_RESULT_WAY2 = 164;
	public static final int CODE_RESULT_NAME3 = 165;
	public static final int CODE_RESULT_WAY3 = 166;
	private Button sure;
	private SharedPreferences sharedPreferences;
	private Context ctx;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		// Private preferences file holding the last accepted contacts under keys ctsn1 to ctsn3
		// and cts1 to cts3; addcare writes it only after the server accepts.
		sharedPreferences = this.getSharedPreferences("CareSet", MODE_PRIVATE);
		setContentView(R.layout.activity_care_set);
		ctx = this;
		init();
	}
	
	public void init(){
		sure = (Button) findViewById(R.id.sure);
		ll_fanhui = (RelativeLayout) findViewById(R.id.ll_fanhui);
		/**名字**/
		rl_name1 = (RelativeLayout) findViewById(R.id.rl_name1);
		rl_way1 = (RelativeLayout) findViewById(R.id.rl_way1);
		
		rl_name2 = (RelativeLayout) findViewById(R.id.rl_name2);
		rl_way2 = (RelativeLayout) findViewById(R.id.rl_way2);
		
		rl_name3 = (RelativeLayout) findViewById(R.id.rl_name3);
		rl_way3 = (RelativeLayout) findViewById(R.id.rl_way3);
		
		tv_name1 = (TextView) findViewById(R.id.tv_name1);
		tv_way1 = (TextView) findViewById(R.id.tv_way1);
		
		tv_name2 = (TextView) findViewById(R.id.tv_name2);
		tv_way2 = (TextView) findViewById(R.id.tv_way2);
		
		tv_name3 = (TextView) findViewById(R.id.tv_name3);
		tv_way3 = (TextView) findViewById(R.id.tv_way3);

		// The blank defaults make a slot that was never saved show as empty, which the confirm
		// check treats as an unused pair.
		tv_name1.setText(sharedPreferences.getString("ctsn1", ""));
		tv_way1.setText(sharedPreferences.getString("cts1", ""));
		tv_name2.setText(sharedPreferences.getString("ctsn2", ""));
		tv_way2.setText(sharedPreferences.getString("cts2", ""));
		tv_name3.setText(sharedPreferences.getString("ctsn3", ""));
		tv_way3.setText(sharedPreferences.getString("cts3", ""));

		rl_name1.setOnClickListener(this);
		rl_way1.setOnClickListener(this);
		rl_name2.setOnClickListener(this);
		rl_way2.setOnClickListener(this);
		rl_name3.setOnClickListener(this);
		rl_way3.setOnClickListener(this);
		ll_fanhui.setOnClickListener(this);
		sure.setOnClickListener(this);

	}
	@Override
	public void onClick(View arg0) {
		switch (arg0.getId()) {
		case R.id.ll_fanhui:
			finish();
			break;
			//点击修改名字
		case R.id.rl_name1:
			// Each row sends its current text under an extra named after its slot, plus a type
			// extra holding the same slot name; onActivityResult reads the reply under that same
			// key.
			Intent intent=new Intent(CareSetActivity.this,InputWayActivity.class);
			intent.putExtra("name1", tv_name1.getText().toString());
			intent.putExtra("type", "name1");
			startActivityForResult(intent,CODE_RESULT_NAME1);
			break;
			//点击修改手机号
		case R.id.rl_way1:
			Intent intgent2=new Intent(CareSetActivity.this,InputWayActivity.class);
			intgent2.putExtra("way1", tv_way1.getText().toString());
			intgent2.putExtra("type", "way1");

			startActivityForResult(intgent2,CODE_RESULT_WAY1);
			break;
			//点击修改名字
		case R.id.rl_name2:
			Intent intent2=new Intent(CareSetActivity.this,InputWayActivity.class);
			intent2.putExtra("name2", tv_name2.getText().toString());
			intent2.putExtra("type", "name2");
			startActivityForResult(intent2,CODE_RESULT_NAME2);
			break;
			//点击修改手机号
		case R.id.rl_way2:
			Intent intgent3=new Intent(CareSetActivity.this,InputWayActivity.class);
			intgent3.putExtra("way2", tv_way2.getText().toString());
			intgent3.putExtra("type", "way2");

			startActivityForResult(intgent3,CODE_RESULT_WAY2);
			break;
			//点击修改名字
		case R.id.rl_name3:
			Intent intent3=new Intent(CareSetActivity.this,InputWayActivity.class);
			intent3.putExtra("name3", tv_name3.getText().toString());
			intent3.putExtra("type", "name3");
			startActivityForResult(intent3,CODE_RESULT_NAME3);
			break;
			//点击修改手机号
		case R.id.rl_way3:
			Intent intgent4=new Intent(CareSetActivity.this,InputWayActivity.class);
			intgent4.putExtra("way3", tv_way3.getText().toString());
			intgent4.putExtra("type", "way3");
			startActivityForResult(intgent4,CODE_RESULT_WAY3);
			break;

		case R.id.sure:

			// The seven branches together accept exactly the states where every pair is either
			// fully filled or fully empty and at least one pair is filled. E.g. name1 and way1
			// filled with pairs 2 and 3 empty passes, while name2 filled with way2 empty, or all
			// six empty, falls through to the toast.
			if( !tv_name1.getText().toString().equals("")
					&& !tv_way1.getText().toString().equals("")
					&& tv_name2.getText().toString().equals("")
					&& tv_way2.getText().toString().equals("")
					&& tv_name3.getText().toString().equals("")
					&& tv_way3.getText().toString().equals("")){	
				addcare();
			}else if(!tv_name1.getText().toString().equals("")
					&& !tv_way1.getText().toString().equals("")
					&& !tv_name2.getText().toString().equals("")
					&& !tv_way2.getText().toString().equals("")
					&& tv_name3.getText().toString().equals("")
					&& tv_way3.getText().toString().equals("")){			
				addcare();
			}else if(!tv_name1.getText().toString().equals("")
					&& !tv_way1.getText().toString().equals("")
					&& !tv_name2.getText().toString().equals("")
					&& !tv_way2.getText().toString().equals("")
					&& !tv_name3.getText().toString().equals("")
					&& !tv_way3.getText().toString().equals("")){			
				addcare();
			}else if(!tv_name2.getText().toString().equals("")
					&& !tv_way2.getText().toString().equals("")
					&& tv_name1.getText().toString().equals("")
					&& tv_way1.getText().toString().equals("")
					&& tv_name3.getText().toString().equals("")
					&& tv_way3.getText().toString().equals("")){			
				addcare();
			}else if(!tv_name3.getText().toString().equals("")
					&& !tv_way3.getText().toString().equals("") 
					&& tv_name2.getText().toString().equals("")
					&& tv_way2.getText().toString().equals("")
					&& tv_name1.getText().toString().equals("")
					&& tv_way1.getText().toString().equals("")){			
				addcare();
			}else if( !tv_name1.getText().toString().equals("")
					&& !tv_way1.getText().toString().equals("")
					&& !tv_name3.getText().toString().equals("")
					&& !tv_way3.getText().toString().equals("")
					&& tv_name2.getText().toString().equals("")
					&& tv_way2.getText().toString().equals("")){			
				addcare();
			}else if( !tv_name2.getText().toString().equals("")
					&& !tv_way2.getText().toString().equals("")
					&& !tv_name3.getText().toString().equals("")
					&& !tv_way3.getText().toString().equals("")
					&& tv_name1.getText().toString().equals("")
					&& tv_way1.getText().toString().equals("")){			
				addcare();
			}else{
				Toast.makeText(CareSetActivity.this , "资料填写不完整", Toast.LENGTH_SHORT).show();
			}
			break;

		default:
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Cancelled returns and results without data leave the current text unchanged; any other
		// result code is accepted.
		if (resultCode != RESULT_CANCELED) {
			switch (requestCode) {
			case CODE_RESULT_NAME1:
				if(data != null){
					tv_name1.setText(data.getStringExtra("name1"));
				}
				break;
			case CODE_RESULT_WAY1:
				if(data != null){
					tv_way1.setText(data.getStringExtra("way1"));
				}
				break;
			case CODE_RESULT_NAME2:
				if(data != null){
					tv_name2.setText(data.getStringExtra("name2"));
				}
				break;
			case CODE_RESULT_WAY2:
				if(data != null){
					tv_way2.setText(data.getStringExtra("way2"));
				}
				break;
			case CODE_RESULT_NAME3:
				if(data != null){
					tv_name3.setText(data.getStringExtra("name3"));
				}
				break;
			case CODE_RESULT_WAY3:
				if(data != null){
					tv_way3.setText(data.getStringExtra("way3"));
				}
				break;
			default:
				break;
			}
		}
	}
	/**
	 * Sends all three pairs in one request, empty ones included, so the server receives every slot
	 * each time.
	 */
	public void addcare(){
		AsyncHttpClient client = new AsyncHttpClient();
		// 2.组装URL
			String url = "http://" + Init.getIP(CareSetActivity.this) + ":8181/addcare";
		// 3.填写参数
		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.put("ts",Init.getPhoneNumber(CareSetActivity.this));
			// Names have spaces removed and are Base64 encoded from their default-charset bytes.
			// E.g. "A B" becomes "AB" and is sent as "QUI=" followed by the line break that
			// Base64.DEFAULT appends. Contact values are sent unencoded.
			jsonObject.put("ctsn1", new String(Base64.encode(tv_name1.getText().toString().replaceAll(" ", "").getBytes(), Base64.DEFAULT))); 
			jsonObject.put("cts1", tv_way1.getText().toString());
			jsonObject.put("ctsn2", new String(Base64.encode(tv_name2.getText().toString().replaceAll(" ", "").getBytes(), Base64.DEFAULT))); 
			jsonObject.put("cts2", tv_way2.getText().toString());
			jsonObject.put("ctsn3", new String(Base64.encode(tv_name3.getText().toString().replaceAll(" ", "").getBytes(), Base64.DEFAULT))); 
			jsonObject.put("cts3", tv_way3.getText().toString());
			System.out.println(jsonObject+"关爱参数");
		} catch (Exception e1) {
			e1.printStackTrace();
		}
		ByteArrayEntity entity = null;
		try {
			entity = new ByteArrayEntity(jsonObject.toString().getBytes("UTF-8"));
			entity.setContentType(new BasicHeader(HTTP.CONTENT_TYPE,"application/json"));
		} catch (UnsupportedEncodingException e1) {
			e1.printStackTrace();
		}

		client.post(CareSetActivity.this,url,entity,"application/json",
				new JsonHttpResponseHandler(){
			@Override
			public void onSuccess(int statusCode, Header[] headers,JSONObject response) {
				super.onSuccess(statusCode, headers, response);
				System.out.println(response+"====添加关爱人");
				try {
					// The displayed texts are saved only after the server accepts, so rejected or
					// failed submissions are not persisted; the saved names keep their spaces and
					// are stored without Base64 encoding, unlike what was sent.
					if(response.getString("or").equals("1")){
						Toast.makeText(ctx, "成功", Toast.LENGTH_SHORT).show();
						SharedPreferences.Editor editor = sharedPreferences.edit();
						editor.putString("ctsn1", tv_name1.getText().toString());
						editor.putString("cts1", tv_way1.getText().toString());
						editor.putString("ctsn2", tv_name2.getText().toString());
						editor.putString("cts2", tv_way2.getText().toString());
						editor.putString("ctsn3", tv_name3.getText().toString());
						editor.putString("cts3", tv_way3.getText().toString());
						// commit writes synchronously before finish, so the next visit's init
						// reads the new values.
						editor.commit();
						CareSetActivity.this.finish();
					}else if(response.getString("or").equals("2")){
						Toast.makeText(ctx, "添加用户不存在", Toast.LENGTH_SHORT).show();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers,Throwable responseString, JSONObject errorResponse) {
				super.onFailure(statusCode, headers, responseString, errorResponse);
				Log.i("getList", "onFailure");
				Toast.makeText(CareSetActivity.this, "网络状况不良，请检查网络！", Toast.LENGTH_SHORT).show();
			}
		}
		);
	}
}
