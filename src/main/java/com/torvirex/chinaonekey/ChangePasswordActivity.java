package com.torvirex.chinaonekey;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.torvirex.chinaonekey.bean.NetBaseBean;
import com.torvirex.chinaonekey.guide.ViewPagerActivity;
import com.torvirex.chinaonekey.utils.CommonTask_old;
import com.torvirex.chinaonekey.utils.FastJsonUtil;
import com.torvirex.chinaonekey.utils.Init;
import com.torvirex.chinaonekey.utils.ToastUtils;
import com.torvirex.chinaonekey.view.LoadingDialog;

/**
 * 修改/找回密码：手机号 + 短信验证码（/getsms）+ 新密码，提交/changepassword。
 * extra "fromViewpager"：从引导页"忘记密码"进入时，成功后去登录，返回时回到引导页
 */
public class ChangePasswordActivity extends BaseActivity {
	private EditText edt_phone;
	private EditText edt_sms;
	private EditText edt_password;
	private TextView tv_getsms;
	private boolean fromViewpager;
	private LoadingDialog ld;
	private int second;
	private Handler handler = new Handler();
	/**
	 * Ticks once per second. handler.post runs it at once, so with second = 60 the first text
	 * shown is "59秒后重发"; at zero the button is re-enabled.
	 */
	private Runnable countDown = new Runnable() {
		@Override
		public void run() {
			second--;
			if (second > 0) {
				tv_getsms.setText(second + "秒后重发");
				handler.postDelayed(this, 1000);
			} else {
				tv_getsms.setText("重新获取");
				tv_getsms.setEnabled(true);
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_change_password);
		fromViewpager = getIntent().getBooleanExtra("fromViewpager", false);
		setTitle(fromViewpager ? "找回密码" : "修改密码");
		hidebtn_right();
		ld = LoadingDialog.getInstance(this);
		edt_phone = (EditText) findViewById(R.id.edt_phone);
		edt_sms = (EditText) findViewById(R.id.edt_sms);
		edt_password = (EditText) findViewById(R.id.edt_password);
		tv_getsms = (TextView) findViewById(R.id.tv_getsms);
		((LinearLayout) findViewById(R.id.ln_sms)).setVisibility(View.VISIBLE);
		// Coming from the guide page, the user may not be logged in, so nothing is prefilled.
		if (!fromViewpager) {
			edt_phone.setText(Init.getPhoneNumber(this));
		}
		tv_getsms.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				getSms();
			}
		});
		((Button) findViewById(R.id.btn_ok)).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				changePassword();
			}
		});
		// Routes the title-bar back button through onBackPressed so it also returns to the guide
		// page.
		getbtn_left().setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});
	}

	private void getSms() {
		String phone = edt_phone.getText().toString().trim();
		// Only the length is checked, not that it is all digits.
		if (phone.length() != 11) {
			ToastUtils.showShort(this, "请输入正确的手机号");
			return;
		}
		ld.show("获取验证码...");
		String url = "http://" + Init.getIP(this) + ":" + Init.getPort(this) + "/getsms";
		CommonTask_old task = new CommonTask_old();
		task.setTaskHandler(new CommonTask_old.CommonTaskHandler_old() {
			@Override
			public void taskSuccessful(String json) {
				ld.dismiss();
				NetBaseBean bean = FastJsonUtil.stringToObject(json, NetBaseBean.class);
				// "or" == "1" means success; otherwise "ore" carries the message shown.
				if (!"1".equals(bean.getOr())) {
					ToastUtils.showShort(ChangePasswordActivity.this, bean.getOre());
					return;
				}
				// The countdown starts only after the server accepts the request; on failure the
				// button stays enabled for a retry.
				tv_getsms.setEnabled(false);
				second = 60;
				handler.post(countDown);
			}

			@Override
			public void taskFailed() {
				ld.dismiss();
				ToastUtils.showShort(getApplicationContext(), "访问失败，请检查网络连接");
			}
		});
		task.execute(url, "{\"ts\":\"" + phone + "\"}");
	}

	private void changePassword() {
		final String phone = edt_phone.getText().toString().trim();
		String code = edt_sms.getText().toString().trim();
		final String password = edt_password.getText().toString().trim();
		if (phone.length() != 11) {
			ToastUtils.showShort(this, "请输入正确的手机号");
			return;
		}
		if (code.length() == 0) {
			ToastUtils.showShort(this, "请输入验证码");
			return;
		}
		// Counted after trimming, so surrounding spaces don't count toward the six characters.
		if (password.length() < 6) {
			ToastUtils.showShort(this, "密码至少6位");
			return;
		}
		ld.show("提交中...");
		String url = "http://" + Init.getIP(this) + ":" + Init.getPort(this) + "/changepassword";
		// Keys: ts = phone, vc = SMS code, tup = new password.
		String param = "{\"ts\":\"" + phone + "\",\"vc\":\"" + code + "\",\"tup\":\"" + password + "\"}";
		CommonTask_old task = new CommonTask_old();
		task.setTaskHandler(new CommonTask_old.CommonTaskHandler_old() {
			@Override
			public void taskSuccessful(String json) {
				ld.dismiss();
				NetBaseBean bean = FastJsonUtil.stringToObject(json, NetBaseBean.class);
				if (!"1".equals(bean.getOr())) {
					ToastUtils.showShort(ChangePasswordActivity.this, bean.getOre());
					return;
				}
				ToastUtils.showShort(ChangePasswordActivity.this, "密码修改成功");
				// 已保存的账号随之更新，自动登录用新密码
				if (phone.equals(Init.getPhoneNumber(ChangePasswordActivity.this))) {
					Init.setPassWord(password, ChangePasswordActivity.this);
				}
				if (fromViewpager) {
					// Set before starting RegisteActivity so it opens on login, as the class
					// comment describes.
					RegisteActivity.isLoginUI = true;
					startActivity(new Intent(ChangePasswordActivity.this, RegisteActivity.class));
				}
				finish();
			}

			@Override
			public void taskFailed() {
				ld.dismiss();
				ToastUtils.showShort(getApplicationContext(), "访问失败，请检查网络连接");
			}
		});
		task.execute(url, param);
	}

	@Override
	public void onBackPressed() {
		// 引导页已关闭，从那里进入时返回引导页
		if (fromViewpager) {
			startActivity(new Intent(this, ViewPagerActivity.class));
		}
		finish();
	}

	@Override
	protected void onDestroy() {
		// Drops a pending tick so it can't touch views after destroy.
		handler.removeCallbacks(countDown);
		super.onDestroy();
	}
}
