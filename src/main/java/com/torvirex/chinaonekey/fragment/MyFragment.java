/*
 * Builds the user's "my" page, where rows open other activities and the name field shows the
 * account's certification status. onCreateView inflates the layout and calls initView, which binds
 * every row to this fragment as click listener, loads the avatar through Glide, shows the phone
 * number kept by Init, starts the status request and registers with the default EventBus. The
 * status request posts a login body to the configured server. The reply is parsed into
 * LoginJsonBean, posted on EventBus, and turned into the label in tv_name. onDestroy unregisters
 * from EventBus, pairing with the registration done in initView.
 */
package com.torvirex.chinaonekey.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Base64;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.torvirex.chinaonekey.AlarmListActivity;
import com.torvirex.chinaonekey.AttentionActivity;
import com.torvirex.chinaonekey.CarListActivity;
import com.torvirex.chinaonekey.DetailListActivity;
import com.torvirex.chinaonekey.FunctionActivity;
import com.torvirex.chinaonekey.PersonListActivity;
import com.torvirex.chinaonekey.PersonSafeList;
import com.torvirex.chinaonekey.R;
import com.torvirex.chinaonekey.SOSListActivity;
import com.torvirex.chinaonekey.SetActivity;
import com.torvirex.chinaonekey.ShareActivity;
import com.torvirex.chinaonekey.VipInsertActivity;
import com.torvirex.chinaonekey.bean.LoginJsonBean;
import com.torvirex.chinaonekey.bean.RegisteAndLogin;
import com.torvirex.chinaonekey.dialog.CustomDialogYesOrNo;
import com.torvirex.chinaonekey.eventbus.EventBusClass;
import com.torvirex.chinaonekey.utils.CommonTask_old;
import com.torvirex.chinaonekey.utils.FastJsonUtil;
import com.torvirex.chinaonekey.utils.Init;
import com.torvirex.chinaonekey.view.CircleImageView;

import de.greenrobot.event.EventBus;

public class MyFragment extends Fragment implements View.OnClickListener {
	private String TAG = "MyFragment";

	private TextView tv_name, tv_phone;// 姓名、手机号
	private CircleImageView im_head;// 头像
	/**
	 * Holds the raw cr code from the server, then is overwritten with the text that is shown in
	 * tv_name.
	 */
	private String strApprove = "";
	private LinearLayout ln_function;// 功能模块
	private LinearLayout ln_vipinfo;// vip信息
	private LinearLayout ln_circle;// 安全圈
	private LinearLayout ln_history;// 求救历史
	private LinearLayout ln_police;// 警情
	private LinearLayout ln_person;// 信息采集
	private LinearLayout ln_share;
	private LinearLayout ln_vip_insert;// 增值信息添加
	private LinearLayout ln_set;// 设置
	private LinearLayout safe_bus;
	private LinearLayout ll_safe_person;//人员管理监控

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		View view = inflater.inflate(R.layout.fragment_my, container, false);
		// initView fills the view fields and starts the network request, so it has to run on the
		// new view before it is returned.
		initView(view);
		return view;
	}

	private void initView(View v) {
		tv_name = (TextView) v.findViewById(R.id.tv_name);
		tv_phone = (TextView) v.findViewById(R.id.tv_phone);
		im_head = (CircleImageView) v.findViewById(R.id.img_head);
		ln_vipinfo = (LinearLayout) v.findViewById(R.id.ln_vipinfo);
		ln_circle = (LinearLayout) v.findViewById(R.id.ln_circle);
		ln_history = (LinearLayout) v.findViewById(R.id.ln_history);
		ln_police = (LinearLayout) v.findViewById(R.id.ln_police);
		ln_person = (LinearLayout) v.findViewById(R.id.ln_person);
		ln_share = (LinearLayout) v.findViewById(R.id.ln_share);
		ln_vip_insert = (LinearLayout) v.findViewById(R.id.ln_vip_insert);
		ln_set = (LinearLayout) v.findViewById(R.id.ln_set);
		safe_bus = (LinearLayout) v.findViewById(R.id.safe_bus);
		ll_safe_person = (LinearLayout) v.findViewById(R.id.ll_safe_person);
		ln_function=(LinearLayout) v.findViewById(R.id.ln_function);
		// All eleven rows share this fragment as listener, and onClick tells them apart by view
		// id.
		ln_circle.setOnClickListener(this);
		ln_history.setOnClickListener(this);
		ln_police.setOnClickListener(this);
		ln_person.setOnClickListener(this);
		ln_share.setOnClickListener(this);
		ln_vip_insert.setOnClickListener(this);
		ln_set.setOnClickListener(this);
		safe_bus.setOnClickListener(this);
		ll_safe_person.setOnClickListener(this);
		ln_function.setOnClickListener(this);
		ln_vipinfo.setOnClickListener(this);
		//加载头像
		Glide.with(getActivity()).load(Init.getHeadURL(getActivity())).error(R.drawable.default_head)
				.fallback(R.drawable.default_head).into(im_head);
		// 获取认证状态
		initApproveStatus();
		tv_phone.setText(Init.getPhoneNumber(getActivity()));
		// initView runs on every onCreateView, so the isRegistered check keeps the same subscriber
		// from being registered a second time.
		if (!EventBus.getDefault().isRegistered(this)) {
			EventBus.getDefault().register(this);
		}
	}

	/***
	 * 获取certification_status认证状态
	 */
	private void initApproveStatus() {
		// 向服务器发送
		String serverURL = "http://" + Init.getIP(getActivity()) + ":" + Init.getPort(getActivity()) + "/login";
		// The request body is filled from values kept by Init: ts, tup, app version, the two
		// coordinate pairs, the address and the registration id.
		RegisteAndLogin raal = new RegisteAndLogin();
		raal.setTs(Init.getTs(getActivity()));
		raal.setTup(Init.getTup(getActivity()));
		raal.setAn(Init.getAPPVersion(getActivity()));
		raal.setLn(Init.getLon(getActivity()));
		raal.setLt(Init.getLat(getActivity()));
		raal.setGln(Init.getGpsLon(getActivity()));
		raal.setGlt(Init.getGpsLat(getActivity()));
		// The address goes out as Base64 of its default-charset bytes, and Base64.DEFAULT wraps
		// long output with line breaks.
		raal.setDp(new String(Base64.encode(Init.getAddress(getActivity()).getBytes(), Base64.DEFAULT)));
		raal.setRid(Init.getRegistrationID(getActivity()));
		// The bean is serialized to JSON and passed as the second task argument in execute below.
		String jsonString = FastJsonUtil.objectToString(raal);
		CommonTask_old ct = new CommonTask_old();
		ct.setTaskHandler(new CommonTask_old.CommonTaskHandler_old() {

			@Override
			public void taskSuccessful(String result) {
				// The reply is posted on EventBus before the or check, so subscribers get it
				// whatever the result code is.
				LoginJsonBean jb = FastJsonUtil.stringToObject(result, LoginJsonBean.class);
				// 通过EventBus发送登录结果
				EventBus.getDefault().post(jb);
				// Only or equal to 1 changes the label. Any other code leaves tv_name with its
				// layout text.
				int returnCode = Integer.valueOf(jb.getOr());
				if (returnCode == 1) {
					strApprove = jb.getCr();
					// Maps cr to a label: "" or "0" gives 未实名认证, "1" gives 审核中, "2" gives 认证失败,
					// and "3" shows the real name stored by Init. Any other value, for example
					// "4", is shown unchanged.
					if (strApprove.equals("") || strApprove.equals("0")) {
						strApprove = "未实名认证";
					} else if (strApprove.equals("1")) {
						strApprove = "审核中";
					} else if (strApprove.equals("2")) {
						strApprove = "认证失败";
					} else if (strApprove.equals("3")) {
						strApprove = Init.getRealName(getActivity());
					}
					tv_name.setText(strApprove);
				}

			}

			// On failure nothing is shown, and the name field keeps its layout text.
			@Override
			public void taskFailed() {
			}
		});
		// The task receives the URL first and the JSON body second.
		ct.execute(serverURL, jsonString);
	}

	// EventBus传送数据的函数
	public void onEventMainThread(EventBusClass event) {}

	@Override
	public void onDestroy() {
		EventBus.getDefault().unregister(this);
		super.onDestroy();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ln_set:// 设置界面
			Intent set = new Intent(getActivity(), SetActivity.class);
			startActivity(set);
			break;
		case R.id.ln_history:
			// Resets SOSListActivity's static frPerson before the list opens.
			SOSListActivity.frPerson=null;
			Intent his = new Intent(getActivity(), SOSListActivity.class);
			startActivity(his);
			break;
		case R.id.ln_police:// 警情
			Intent police=new Intent(getActivity(),AlarmListActivity.class);
			startActivity(police);
			break;
		case R.id.safe_bus:// 车辆警情
			startActivity(new Intent(getActivity(),CarListActivity.class));
			break;
		case R.id.ll_safe_person:// 人员监控
			Intent safeP=new Intent(getActivity(),PersonSafeList.class);
			startActivity(safeP);
			break;
		case R.id.ln_function:// 功能
			Intent f=new Intent(getActivity(),FunctionActivity.class);
			// The function and collection lists are started for a result with request code 0. The
			// other rows use plain startActivity.
			startActivityForResult(f, 0);
			break;
		case R.id.ln_person:// 采集
			Intent p=new Intent(getActivity(),PersonListActivity.class);
			startActivityForResult(p, 0);
			break;
		case R.id.ln_vipinfo://vip用户展示
			Intent intent = new Intent(getActivity(),DetailListActivity.class);
			startActivity(intent);
			break;
		case R.id.ln_circle:// 安全圈
			startActivity(new Intent(getActivity(), AttentionActivity.class));
			break;
		case R.id.ln_share:// 分享
			startActivity(new Intent(getActivity(), ShareActivity.class));
			break;
		case R.id.ln_vip_insert:// 增值信息
			Intent insert = new Intent(getActivity(), VipInsertActivity.class);
			startActivity(insert);
			break;
		default:
			break;
		}
	}
	
	/**
	 * Shows a one-button 提示 dialog with the text 此功能暂时未开通. Its click handler does nothing beyond
	 * the dialog's own behavior.
	 */
	private void showDialog() {
		CustomDialogYesOrNo cdyn = new CustomDialogYesOrNo(getActivity(), R.style.mystyle,
				"提示", "此功能暂时未开通", "确定",new CustomDialogYesOrNo.CustomDialogYesOrNoListener() {
					
					@Override
					public void OnClick(View v) {
					}
				});
				
				cdyn.show();
	}

}
