package com.torvirex.chinaonekey.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.util.Base64;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.torvirex.chinaonekey.MainActivity;
import com.torvirex.chinaonekey.R;
import com.torvirex.chinaonekey.bean.LoginJsonBean;
import com.torvirex.chinaonekey.bean.RegisteAndLogin;
import com.torvirex.chinaonekey.eventbus.EventBusClass;
import com.torvirex.chinaonekey.utils.CommonTask_old;
import com.torvirex.chinaonekey.utils.FastJsonUtil;
import com.torvirex.chinaonekey.utils.Init;
import com.torvirex.chinaonekey.utils.ToastUtils;
import com.torvirex.chinaonekey.view.LoadingDialog;

import de.greenrobot.event.EventBus;

/**
 * 登录页（RegisteActivity的第二页）：按下"登录"（RegisteActivity_login）后用手机号和密码请求/login，
 * 成功后保存账号信息并进入MainActivity
 */
public class LoginFragment extends BaseFragment {
	private EditText edt_phone;
	private EditText edt_password;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Registered for the fragment's whole life and paired with the unregister in onDestroy.
		// EventBus delivers to onEventMainThread on the main thread.
		EventBus.getDefault().register(this);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_login, container, false);
		edt_phone = (EditText) view.findViewById(R.id.edt_phone);
		edt_password = (EditText) view.findViewById(R.id.edt_password);
		// Pre-fills the number stored by an earlier successful login or registration.
		edt_phone.setText(Init.getPhoneNumber(mContext));
		return view;
	}

	/**
	 * Only the RegisteActivity_login tag starts a login; any other tag on the shared bus is
	 * ignored.
	 */
	public void onEventMainThread(EventBusClass event) {
		if ("RegisteActivity_login".equals(event.getTAG())) {
			login();
		}
	}

	private void login() {
		final String phone = edt_phone.getText().toString().trim();
		final String password = edt_password.getText().toString().trim();
		// Only the length is checked: exactly 11 characters after trimming, with no digit check.
		if (phone.length() != 11) {
			ToastUtils.showShort(mContext, "请输入正确的手机号");
			return;
		}
		if (password.length() == 0) {
			ToastUtils.showShort(mContext, "请输入密码");
			return;
		}
		final LoadingDialog ld = LoadingDialog.getInstance(mContext);
		ld.show("登录中...");
		String url = "http://" + Init.getIP(mContext) + ":" + Init.getPort(mContext) + "/login";
		RegisteAndLogin user = new RegisteAndLogin();
		user.setTs(phone);
		user.setTup(password);
		user.setAn(Init.getAPPVersion(mContext));
		user.setLn(Init.getLon(mContext));
		user.setLt(Init.getLat(mContext));
		user.setGln(Init.getGpsLon(mContext));
		user.setGlt(Init.getGpsLat(mContext));
		// The address is sent Base64-encoded. Base64.DEFAULT wraps lines, so long values contain
		// newlines.
		user.setDp(new String(Base64.encode(Init.getAddress(mContext).getBytes(), Base64.DEFAULT)));
		user.setRid(Init.getRegistrationID(mContext));
		CommonTask_old ct = new CommonTask_old();
		ct.setTaskHandler(new CommonTask_old.CommonTaskHandler_old() {
			@Override
			public void taskSuccessful(String result) {
				ld.dismiss();
				// The dialog is dismissed first. If the fragment was detached while the request
				// ran, it stops here without touching the Activity.
				if (getActivity() == null) return;
				LoginJsonBean ljb = FastJsonUtil.stringToObject(result, LoginJsonBean.class);
				// Result "1" means success. Otherwise the server's message is shown, or a default
				// when ore is null.
				if (!"1".equals(ljb.getOr())) {
					ToastUtils.showShort(mContext, ljb.getOre() != null ? ljb.getOre() : "帐号或密码错误");
					return;
				}
				// 保存账号，供以后自动登录（Splash、MainActivity、SetActivity、MyFragment）
				Init.setPhoneNumber(phone, mContext);
				Init.setPassWord(password, mContext);
				Init.setSOSPhoneList(FastJsonUtil.listToString(ljb.getFr()), mContext);
				Init.setRealName(ljb.getTnn(), mContext);
				// These optional fields overwrite stored values only when present; real name and
				// head URL are stored even when null.
				if (ljb.getPct() != null) Init.setPromotionCodeType(ljb.getPct(), mContext);
				if (ljb.getPce() != null) Init.setPromotionCode(ljb.getPce(), mContext);
				if (ljb.getCr() != null) Init.setCr(ljb.getCr(), mContext);
				Init.setHeadURL(ljb.getTuhiu(), mContext);
				if (ljb.getRat() != null) Init.setRat(ljb.getRat(), mContext);
				if (ljb.getPp() != null) Init.setPresetPosition(ljb.getPp(), mContext);
				Init.setIsRegisted("1", mContext);
				Intent main = new Intent(mContext, MainActivity.class);
				main.putExtra("loginSuccess", true);
				// Together with the loginSuccess extra, this opens MainActivity and clears
				// anything above an existing instance of it.
				main.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(main);
				// Finishing the host keeps Back from returning to the login screen.
				getActivity().finish();
			}

			@Override
			public void taskFailed() {
				ld.dismiss();
				ToastUtils.showShort(mContext, "访问失败，请检查网络连接");
			}
		});
		ct.execute(url, FastJsonUtil.objectToString(user));
	}

	@Override
	public void onDestroy() {
		EventBus.getDefault().unregister(this);
		super.onDestroy();
	}
}
