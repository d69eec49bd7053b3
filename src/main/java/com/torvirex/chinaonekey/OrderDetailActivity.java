package com.torvirex.chinaonekey;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alipay.PayStandIn;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.torvirex.chinaonekey.utils.Init;

import java.io.UnsupportedEncodingException;

import org.apache.http.Header;
import org.apache.http.entity.ByteArrayEntity;
import org.apache.http.message.BasicHeader;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 订单详情: an order waiting for payment (os 3, from AdapterOrderList). Shows who took the order and
 * when, and pays it; once paid the order is reported finished (os 4) so it can be rated.
 */
public class OrderDetailActivity extends Activity {
	private String cid;
	private TextView tv_order_receive_detail;
	private EditText et_money;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.order_detail);
		cid = getIntent().getStringExtra("cid");
		((TextView) findViewById(R.id.tv_order_receive_person_name)).setText("接单人：" + getIntent().getStringExtra("tun"));
		((TextView) findViewById(R.id.tv_order_receive_person_phone)).setText("电话：" + getIntent().getStringExtra("ts"));
		((TextView) findViewById(R.id.tv_order_fadan_time)).setText("发单时间：" + getIntent().getStringExtra("cdt"));
		((TextView) findViewById(R.id.tv_order_jiedan_time)).setText("接单时间：" + getIntent().getStringExtra("at"));
		((TextView) findViewById(R.id.tv_order_daoda_time)).setText("到达时间：" + getIntent().getStringExtra("st"));
		tv_order_receive_detail = (TextView) findViewById(R.id.tv_order_receive_detail);
		et_money = (EditText) findViewById(R.id.et_money);
		et_money.setText(getIntent().getStringExtra("dcp"));
		((LinearLayout) findViewById(R.id.quxiao_pay)).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		((Button) findViewById(R.id.sure_pay_money)).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String money = et_money.getText().toString().trim();
				if (TextUtils.isEmpty(money)) {
					Toast.makeText(OrderDetailActivity.this, "请输入支付金额", Toast.LENGTH_SHORT).show();
					return;
				}
				if (PayStandIn.pay("subject=开锁服务&cid=" + cid + "&total_fee=" + money)) {
					answerlockstatus("4");
				} else {
					Toast.makeText(OrderDetailActivity.this, "支付未完成", Toast.LENGTH_SHORT).show();
				}
			}
		});
	}

	// 支付完成后更新订单状态
	private void answerlockstatus(String os) {
		AsyncHttpClient client = new AsyncHttpClient();
		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.put("ts", Init.getPhoneNumber(this));
			jsonObject.put("cid", cid);
			jsonObject.put("os", os);
		} catch (JSONException e1) {
			e1.printStackTrace();
		}
		ByteArrayEntity entity = null;
		try {
			entity = new ByteArrayEntity(jsonObject.toString().getBytes("UTF-8"));
			entity.setContentType(new BasicHeader("Content-Type", "application/json"));
		} catch (UnsupportedEncodingException e1) {
			e1.printStackTrace();
		}
		client.post(this, Contants.ANSWERLOCK_STATTUS, entity, "application/json", new JsonHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers, JSONObject object) {
				super.onSuccess(statusCode, headers, object);
				if ("1".equals(object.optString("or"))) {
					tv_order_receive_detail.setText("订单完成(未评价)");
					Toast.makeText(OrderDetailActivity.this, "支付成功", Toast.LENGTH_SHORT).show();
					finish();
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
				super.onFailure(statusCode, headers, throwable, errorResponse);
				Toast.makeText(OrderDetailActivity.this, "网络状况不良，请检查网络！", Toast.LENGTH_SHORT).show();
			}
		});
	}
}
