package com.torvirex.chinaonekey;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import com.alipay.PayStandIn;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.torvirex.chinaonekey.utils.Init;

import java.io.Serializable;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.apache.http.entity.ByteArrayEntity;
import org.apache.http.message.BasicHeader;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * VIP服务购买: pick 1-3 years of the 360 service (preselected from Init.getNumber, which
 * UserPayDetailActivity sets) and pay. Only a paid order is reported to the server
 * (Contants.SIGNINFO_PAY); then the VIP cards are fetched and shown in CidListActivity
 * (flag "VipBuyServiceActivity", which goes on to PersonSafeActivity). Unpaid, the user stays non-VIP.
 */
public class VipBuyServiceActivity extends BaseActivity implements View.OnClickListener {
	/**
	 * CARDS and CHECKS are parallel arrays. Index i holds the card and the check mark for i + 1
	 * years.
	 */
	private static final int[] CARDS = { R.id.relative_card_1, R.id.relative_card_2, R.id.relative_card_3 };
	private static final int[] CHECKS = { R.id.image_1, R.id.image_2, R.id.image_3 };
	/**
	 * After select has run this is always between 1 and CARDS.length. It is sent as the order's
	 * years and as the report's number.
	 */
	private int years = 1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_vipbuyservice);
		setTitle("VIP服务购买");
		hidebtn_right();
		for (int id : CARDS) {
			findViewById(id).setOnClickListener(this);
		}
		findViewById(R.id.bton_sure).setOnClickListener(this);
		findViewById(R.id.tv_history_chaxun).setOnClickListener(this);
		try {
			// A null or non-numeric stored number throws here and falls back to 1 year. An
			// out-of-range number is reset inside select.
			select(Integer.parseInt(Init.getNumber(this)));
		} catch (NumberFormatException e) {
			select(1);
		}
	}

	private void select(int n) {
		// Out-of-range input such as 0 or 4 becomes 1, and exactly one check mark is then visible.
		years = (n >= 1 && n <= CARDS.length) ? n : 1;
		for (int i = 0; i < CHECKS.length; i++) {
			findViewById(CHECKS[i]).setVisibility(i == years - 1 ? View.VISIBLE : View.INVISIBLE);
		}
	}

	@Override
	public void onClick(View v) {
		// Card clicks return early so they never reach the button checks below.
		for (int i = 0; i < CARDS.length; i++) {
			if (v.getId() == CARDS[i]) {
				select(i + 1);
				return;
			}
		}
		if (v.getId() == R.id.tv_history_chaxun) {
			startActivity(new Intent(this, VipHistory.class));
		} else if (v.getId() == R.id.bton_sure) {
			// With 2 years chosen this ends in "&years=2". ts is the login phone number.
			String orderInfo = "subject=360全心服务&ts=" + Init.getPhoneNumber(this) + "&years=" + years;
			if (PayStandIn.pay(orderInfo)) {
				post(Contants.SIGNINFO_PAY, true);
			} else {
				Toast.makeText(this, "支付未完成，未开通VIP服务", Toast.LENGTH_SHORT).show();
			}
		}
	}

	// paid=true: 报告支付结果; paid=false: 查询VIP卡号 (queryvipcardby5)
	private void post(String url, final boolean paid) {
		// The body always carries ts. number goes only with the payment report, as a string such
		// as "2".
		AsyncHttpClient client = new AsyncHttpClient();
		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.put("ts", Init.getPhoneNumber(this));
			if (paid) {
				jsonObject.put("number", String.valueOf(years));
			}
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
		client.post(this, url, entity, "application/json", new JsonHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers, JSONObject object) {
				super.onSuccess(statusCode, headers, object);
				// optString gives "" for a missing "or", so that also counts as failure, for both
				// requests.
				if (!"1".equals(object.optString("or"))) {
					Toast.makeText(VipBuyServiceActivity.this, "开通失败", Toast.LENGTH_SHORT).show();
				} else if (paid) {
					Toast.makeText(VipBuyServiceActivity.this, "VIP服务已开通", Toast.LENGTH_SHORT).show();
					// Chains the second request with paid=false on port 8181, sending only ts.
					post("http://" + Init.getIP(VipBuyServiceActivity.this) + ":8181/queryvipcardby5", false);
				} else {
					List<String> cidList = new ArrayList<String>();
					JSONArray ja = object.optJSONArray("fr");
					// A missing "fr" gives an empty list, and CidListActivity still opens.
					for (int i = 0; ja != null && i < ja.length(); i++) {
						cidList.add(ja.optJSONObject(i).optString("safecard_no"));
					}
					Intent intent = new Intent(VipBuyServiceActivity.this, CidListActivity.class);
					// The cast selects the Serializable overload of putExtra. ArrayList is
					// Serializable.
					intent.putExtra("cidList", (Serializable) cidList);
					intent.putExtra("flag", "VipBuyServiceActivity");
					startActivity(intent);
					// Closed so Back does not return to the purchase page.
					finish();
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
				super.onFailure(statusCode, headers, throwable, errorResponse);
				// A failure of either request lands here, and nothing is retried.
				Toast.makeText(VipBuyServiceActivity.this, "网络状况不良，请检查网络！", Toast.LENGTH_SHORT).show();
			}
		});
	}
}
