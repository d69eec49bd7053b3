package com.torvirex.chinaonekey.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.Base64;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.torvirex.chinaonekey.R;
import com.torvirex.chinaonekey.RealNameActivity;
import com.torvirex.chinaonekey.bean.NetBaseBean;
import com.torvirex.chinaonekey.bean.RegisteAndLogin;
import com.torvirex.chinaonekey.bean.RegisteJsonBean;
import com.torvirex.chinaonekey.eventbus.EventBusClass;
import com.torvirex.chinaonekey.utils.CommonTask_old;
import com.torvirex.chinaonekey.utils.FastJsonUtil;
import com.torvirex.chinaonekey.utils.Init;
import com.torvirex.chinaonekey.utils.ToastUtils;
import com.torvirex.chinaonekey.view.LoadingDialog;

import de.greenrobot.event.EventBus;

/**
 * 注册页（RegisteActivity的第一页）：第一次"下一步"（RegisteActivity_clicknext）向/getsms要验证码并显示验证码栏，
 * 第二次"下一步"带验证码请求/registe；成功后保存账号并进入实名认证（可跳过，之后到MainActivity）
 */
public class RegisteFragment extends BaseFragment {
	/**
	 * Static, so it outlives this fragment and decides whether the next tap sends an SMS or
	 * registers. It is reset to false only after a successful registration.
	 */
	public static boolean isGetSms = false;
	private EditText edt_phone;
	private EditText edt_password;
	private EditText edt_sms;
	private EditText edt_code;
	private LinearLayout ln_sms;
	private TextView tv_getsms;
	private int second;
	private Handler handler = new Handler();
	/**
	 * Countdown tick: it decrements first, so starting from 60 it shows 59 down to 1. About 59 s
	 * after the SMS is sent, it re-enables the button.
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
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		EventBus.getDefault().register(this);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_registe, container, false);
		edt_phone = (EditText) view.findViewById(R.id.edt_phone);
		edt_password = (EditText) view.findViewById(R.id.edt_password);
		edt_sms = (EditText) view.findViewById(R.id.edt_sms);
		edt_code = (EditText) view.findViewById(R.id.edt_code);
		ln_sms = (LinearLayout) view.findViewById(R.id.ln_sms);
		tv_getsms = (TextView) view.findViewById(R.id.tv_getsms);
		// Restores the code row if an SMS was already sent before this view was recreated.
		ln_sms.setVisibility(isGetSms ? View.VISIBLE : View.GONE);
		tv_getsms.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				getSms();
			}
		});
		return view;
	}

	/**
	 * The first tap requests the SMS. After a successful request, every tap submits the
	 * registration.
	 */
	public void onEventMainThread(EventBusClass event) {
		if ("RegisteActivity_clicknext".equals(event.getTAG())) {
			if (isGetSms) {
				registe();
			} else {
				getSms();
			}
		}
	}

	/**
	 * Shared by both steps: the phone must be exactly 11 characters and the password at least 6,
	 * both after trimming.
	 */
	private boolean checkInput() {
		if (edt_phone.getText().toString().trim().length() != 11) {
			ToastUtils.showShort(mContext, "请输入正确的手机号");
			return false;
		}
		if (edt_password.getText().toString().trim().length() < 6) {
			ToastUtils.showShort(mContext, "密码至少6位");
			return false;
		}
		return true;
	}

	/** 获取短信验证码 */
	private void getSms() {
		if (!checkInput()) return;
		final LoadingDialog ld = LoadingDialog.getInstance(mContext);
		ld.show("获取验证码...");
		String url = "http://" + Init.getIP(mContext) + ":" + Init.getPort(mContext) + "/getsms";
		String param = "{\"ts\":\"" + edt_phone.getText().toString().trim() + "\"}";
		CommonTask_old task = new CommonTask_old();
		task.setTaskHandler(new CommonTask_old.CommonTaskHandler_old() {
			@Override
			public void taskSuccessful(String json) {
				ld.dismiss();
				if (getActivity() == null) return;
				NetBaseBean bean = FastJsonUtil.stringToObject(json, NetBaseBean.class);
				if (!"1".equals(bean.getOr())) {
					ToastUtils.showShort(mContext, bean.getOre());
					return;
				}
				// Set only on server success, so a failed request leaves the next tap on the SMS
				// step.
				isGetSms = true;
				ln_sms.setVisibility(View.VISIBLE);
				EventBusClass overGetSms = EventBusClass.getInstance();
				overGetSms.setTAG("RegisteFragment_overgetsms");
				// Notifies other subscribers on the bus that the SMS step has finished.
				EventBus.getDefault().post(overGetSms);
				tv_getsms.setEnabled(false);
				second = 60;
				// Posted without delay, so the first tick runs at once and shows 59.
				handler.post(countDown);
			}

			@Override
			public void taskFailed() {
				ld.dismiss();
				ToastUtils.showShort(mContext, "访问失败，请检查网络连接");
			}
		});
		task.execute(url, param);
	}

	/** 提交注册 */
	private void registe() {
		if (!checkInput()) return;
		final String code = edt_sms.getText().toString().trim();
		if (code.length() == 0) {
			ToastUtils.showShort(mContext, "请输入验证码");
			return;
		}
		final String phone = edt_phone.getText().toString().trim();
		final String password = edt_password.getText().toString().trim();
		final LoadingDialog ld = LoadingDialog.getInstance(mContext);
		ld.show("注册中...");
		String url = "http://" + Init.getIP(mContext) + ":" + Init.getPort(mContext) + "/registe";
		RegisteAndLogin user = new RegisteAndLogin();
		user.setTs(phone);
		user.setTup(password);
		user.setAn(Init.getAPPVersion(mContext));
		user.setLn(Init.getLon(mContext));
		user.setLt(Init.getLat(mContext));
		user.setGln(Init.getGpsLon(mContext));
		user.setGlt(Init.getGpsLat(mContext));
		user.setDp(new String(Base64.encode(Init.getAddress(mContext).getBytes(), Base64.DEFAULT)));
		user.setRid(Init.getRegistrationID(mContext));
		// The text of edt_code goes in pce. The SMS code goes in a separate vc field added below.
		user.setPce(edt_code.getText().toString().trim());
		// The bean is converted to a JSONObject so that vc, which RegisteAndLogin lacks, can be
		// added.
		JSONObject param = (JSONObject) JSON.toJSON(user);
		param.put("vc", code);
		CommonTask_old task = new CommonTask_old();
		task.setTaskHandler(new CommonTask_old.CommonTaskHandler_old() {
			@Override
			public void taskSuccessful(String json) {
				ld.dismiss();
				if (getActivity() == null) return;
				RegisteJsonBean bean = FastJsonUtil.stringToObject(json, RegisteJsonBean.class);
				if (!"1".equals(bean.getOr())) {
					ToastUtils.showShort(mContext, bean.getOre());
					return;
				}
				Init.setPhoneNumber(phone, mContext);
				Init.setPassWord(password, mContext);
				if (bean.getPct() != null) Init.setPromotionCodeType(bean.getPct(), mContext);
				// Unlike pct, pce is stored even when null.
				Init.setPromotionCode(bean.getPce(), mContext);
				// A new account starts with an empty real name and head URL, replacing values from
				// any earlier account.
				Init.setRealName("", mContext);
				Init.setHeadURL("", mContext);
				Init.setIsRegisted("1", mContext);
				// Resets the step so the next visit starts with the SMS request again.
				isGetSms = false;
				// Static flag read by RealNameActivity so it knows it was opened from
				// registration.
				RealNameActivity.isRegiste = true;
				startActivity(new Intent(mContext, RealNameActivity.class));
				getActivity().finish();
			}

			@Override
			public void taskFailed() {
				ld.dismiss();
				ToastUtils.showShort(mContext, "访问失败，请检查网络连接");
			}
		});
		task.execute(url, param.toJSONString());
	}

	@Override
	public void onDestroy() {
		// Stops the countdown so it cannot touch tv_getsms after the fragment is destroyed.
		handler.removeCallbacks(countDown);
		EventBus.getDefault().unregister(this);
		super.onDestroy();
	}
}
