/*
 * Hosts a two-page pager, with the registration fragment at index 0 and the login fragment at
 * index 1. Swiping is off, so only the toggle text switches pages. The static isLoginUI flag
 * records which page is active: the toggle flips it, and changeView then moves the pager, resizes
 * it and relabels the toggle and the confirm button. The confirm button submits nothing itself;
 * once the agreement box is checked, it posts a tagged EventBusClass event on the default
 * EventBus. The activity also listens for an event tagged RegisteFragment_overgetsms, which
 * enlarges the pager to 200dp.
 */
package com.torvirex.chinaonekey;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.PagerAdapter;
import android.view.Menu;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.torvirex.chinaonekey.adapter.ViewPagerAdapter;
import com.torvirex.chinaonekey.eventbus.EventBusClass;
import com.torvirex.chinaonekey.fragment.LoginFragment;
import com.torvirex.chinaonekey.fragment.RegisteFragment;
import com.torvirex.chinaonekey.utils.DensityUtils;
import com.torvirex.chinaonekey.view.LoadingDialog;
import com.torvirex.chinaonekey.view.MyViewPager;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

/**
 * 注册登陆界面
 */
public class RegisteActivity extends FragmentActivity {
	private String TAG = "RegisteActivity";
	private MyViewPager myViewPager;
	private RegisteFragment mFragment1;
	private LoginFragment mFragment2;
	private List<Fragment> mListFragment = new ArrayList<Fragment>();// 存放fragment
	private PagerAdapter mPgAdapter;
	/**
	 * Static, so the chosen page outlives this instance and is read again by changeView when
	 * initView runs. It starts false, so a first launch shows registration.
	 */
	public static boolean  isLoginUI = false;
	private TextView tv_change;
	private TextView tv_gouxuan,tv_agreement,tv_and,tv_privacy_policy;
	private Button btn_ok;
	private LoadingDialog ld;
	private int numcode;
	private CheckBox cb_select;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_registe);
		initView();
	}

	private void initView() {
		ld = LoadingDialog.getInstance(this);
		tv_gouxuan = (TextView) findViewById(R.id.tv_gouxuan);
		tv_agreement = (TextView) findViewById(R.id.tv_agreement);
		tv_and = (TextView) findViewById(R.id.tv_and);
		tv_privacy_policy = (TextView) findViewById(R.id.tv_privacy_policy);
		cb_select = (CheckBox) findViewById(R.id.cb_select);
		// Checking the box shows the confirm button. On the login page the button is also shown
		// when the box is unchecked.
		cb_select.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (cb_select.isChecked()) {
					btn_ok.setVisibility(View.VISIBLE);
				} else {
					if (isLoginUI) {
						btn_ok.setVisibility(View.VISIBLE);
					}
				}
			}
		});

		tv_agreement.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent i = new Intent(RegisteActivity.this,UserAgreement.class);
				startActivity(i);
			}
		});

		tv_privacy_policy.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent i = new Intent(RegisteActivity.this,PrivacyPolicy.class);
				startActivity(i);
			}
		});
		
		myViewPager = (MyViewPager) findViewById(R.id.vp_login);
		// With swiping disabled, the page changes only through setCurrentItem in changeView.
		myViewPager.setScrollble(false);
		
		mFragment1 = new RegisteFragment();
		mFragment2 = new LoginFragment();
		
		// Insertion order fixes the pager indexes: 0 is registration and 1 is login, matching the
		// current values chosen in changeView.
		mListFragment.add(mFragment1);
		mListFragment.add(mFragment2);
		mPgAdapter = new ViewPagerAdapter(getSupportFragmentManager(),mListFragment);
		myViewPager.setAdapter(mPgAdapter);
		
		tv_change = (TextView) findViewById(R.id.tv_change);
		tv_change.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The toggle's own label tells which page is showing, because changeView rewrites
				// it after every switch. A label equal to go_login means the user is on
				// registration and is asking for login.
				if (tv_change.getText().toString().equals(getResources().getString(R.string.go_login))) {
					isLoginUI = true;
					btn_ok.setVisibility(View.VISIBLE);
				}	else {
					isLoginUI = false;
					btn_ok.setVisibility(View.GONE);
				}
				// isLoginUI is updated first so that changeView lays out the newly chosen page.
				changeView();
			}
		});
		// The listeners above use btn_ok only when clicked, after initView has finished, but
		// changeView below needs it set before it runs.
		btn_ok = (Button) findViewById(R.id.btn_ok);
		btn_ok.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Both pages require the agreement box to be checked before any event is posted.
				if (!cb_select.isChecked()) {
					Toast.makeText(RegisteActivity.this, "请勾选同意下方协议", Toast.LENGTH_LONG).show();
					return;
				}
				if (isLoginUI) {
					EventBusClass sendLogin = EventBusClass.getInstance();
					// The tag is built from TAG, giving RegisteActivity_login here and
					// RegisteActivity_clicknext on the registration path.
					sendLogin.setTAG(TAG + "_login");
					EventBus.getDefault().post(sendLogin);
					btn_ok.setVisibility(View.VISIBLE);
					return;
				}
				EventBusClass sendRegiste = EventBusClass.getInstance();
				sendRegiste.setTAG(TAG + "_clicknext");
				EventBus.getDefault().post(sendRegiste);
				tv_gouxuan.setVisibility(View.VISIBLE);
				tv_agreement.setVisibility(View.VISIBLE);
				tv_and.setVisibility(View.VISIBLE);
				tv_privacy_policy.setVisibility(View.VISIBLE);
				cb_select.setVisibility(View.VISIBLE);
				btn_ok.setVisibility(View.VISIBLE);
			}
		});
		// Applies the page stored in isLoginUI before registering. Registering last means events
		// arrive only after all views exist.
		changeView();
		EventBus.getDefault().register(this);
	}

	// 改变界面
	private void changeView() {
		int current;
		float height;
		String changetext;
		String buttontext;
		// Login uses index 1 at 100dp. Registration uses index 0 at 150dp, or 200dp once
		// RegisteFragment.isGetSms is set. Example: registration with isGetSms true gives current
		// 0 and height dp2px(200).
		if (isLoginUI) {
			current = 1;
			height = 100f;
			changetext = RegisteActivity.this.getResources().getString(R.string.go_registe);
			buttontext = "登录";
			btn_ok.setVisibility(View.VISIBLE);
		} else {
			current = 0;
			if (RegisteFragment.isGetSms) {
				height = 200f;
			} else {
				height = 150f;
			}
			
			changetext = RegisteActivity.this.getResources().getString(R.string.go_login); 
			buttontext = "下一步";
			tv_agreement.setVisibility(View.VISIBLE);
			cb_select.setVisibility(View.VISIBLE);
			btn_ok.setVisibility(View.VISIBLE);
		}
		myViewPager.setCurrentItem(current);
		LinearLayout.LayoutParams linearParams = (LinearLayout.LayoutParams) myViewPager.getLayoutParams(); //取控件myViewPager当前的布局参数
		// Layout params take pixels, so the dp height is converted first.
		linearParams.height = DensityUtils.dp2px(this, height);// 按dp设置控件的高
		myViewPager.setLayoutParams(linearParams); //使设置好的布局参数应用到控件myViewPager中
		tv_change.setText(changetext);
		btn_ok.setText(buttontext);
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Returns true without adding any items, so the menu has nothing in it.
		return true;
	}

	/**
	 * EventBus calls onEventMainThread on the main thread, so layout params can be changed here.
	 * Any tag other than RegisteFragment_overgetsms is ignored. The 200dp height matches the
	 * isGetSms case in changeView.
	 */
	public void onEventMainThread(EventBusClass event) {
		if (event.getTAG().equals("RegisteFragment_overgetsms")) {
			LinearLayout.LayoutParams linearParams = (LinearLayout.LayoutParams) myViewPager.getLayoutParams(); //取控件myViewPager当前的布局参数
			linearParams.height = DensityUtils.dp2px(this, 200f);// 控件的高设成200dp
			myViewPager.setLayoutParams(linearParams); //使设置好的布局参数应用到控件myViewPager中
		}
	}
	
	@Override
	public void onDestroy() {
		// Pairs with the register call in initView so the bus drops its reference to this
		// activity.
		EventBus.getDefault().unregister(this);
		super.onDestroy();
	}
}
