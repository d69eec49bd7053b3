package com.torvirex.chinaonekey;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.alipay.PayStandIn;
import com.torvirex.chinaonekey.utils.Init;

/**
 * 物业缴费: the user enters the amount and pays it through the payment service.
 */
public class PropertyPaymentActivity extends BaseActivity {
	private EditText et_money;
	private Button sure_pay_money;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_property_payment);
		setTitle("物业缴费");
		hidebtn_right();
		et_money = (EditText) findViewById(R.id.et_money);
		sure_pay_money = (Button) findViewById(R.id.sure_pay_money);
		sure_pay_money.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String money = et_money.getText().toString().trim();
				if (TextUtils.isEmpty(money)) {
					Toast.makeText(PropertyPaymentActivity.this, "请输入缴费金额", Toast.LENGTH_SHORT).show();
					return;
				}
				String orderInfo = "subject=物业费&ts=" + Init.getPhoneNumber(PropertyPaymentActivity.this)
						+ "&total_fee=" + money;
				if (PayStandIn.pay(orderInfo)) {
					Toast.makeText(PropertyPaymentActivity.this, "缴费成功", Toast.LENGTH_SHORT).show();
					finish();
				} else {
					Toast.makeText(PropertyPaymentActivity.this, "支付未完成", Toast.LENGTH_SHORT).show();
				}
			}
		});
	}
}
