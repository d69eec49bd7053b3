/*
 * Runs the first-launch guide. onCreate shows the policy dialog, then fills the pager with three
 * guide fragments and wires the login, register and forgot-password controls. Login and register
 * both open RegisteActivity, and the static RegisteActivity.isLoginUI flag, set just before the
 * start, picks which mode it shows. Forgot-password opens ChangePasswordActivity with a
 * fromViewpager extra. Each of the three choices finishes this activity, so Back does not return
 * to the guide.
 */
package com.torvirex.chinaonekey.guide;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.PagerAdapter;
import android.view.View;

import com.torvirex.chinaonekey.ChangePasswordActivity;
import com.torvirex.chinaonekey.R;
import com.torvirex.chinaonekey.RegisteActivity;
import com.torvirex.chinaonekey.adapter.ViewPagerAdapter;
import com.torvirex.chinaonekey.dialog.PolicyDialog;
import com.torvirex.chinaonekey.view.MyViewPager;

import java.util.ArrayList;
import java.util.List;

public class ViewPagerActivity extends FragmentActivity implements View.OnClickListener {

	private Guide_One_Fragment mFragment1;// 主题页面1
	private Guide_Two_Fragment mFragment2;// 主题页面2
	private Guide_Three_Fragment mFragment3;// 主题页面3
	private MyViewPager mVPActivity;// 主题ViewPager
	/**
	 * The list order is the page order: fragment one, two, then three.
	 */
	private List<Fragment> mListFragment = new ArrayList<Fragment>();
	private PagerAdapter mPgAdapter;
	
	private PolicyDialog dialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_viewpager);

		// 弹出隐私政策和安全声明
		dialog = new PolicyDialog(this);
		dialog.show();
		// The dialog is already shown here, and touches outside it no longer dismiss it.
		dialog.setCanceledOnTouchOutside(false);

		initView();
	}

	private void initView() {
		mVPActivity = (MyViewPager) findViewById(R.id.vp_activity);
		mFragment1 = new Guide_One_Fragment();
		mFragment2 = new Guide_Two_Fragment();
		mFragment3 = new Guide_Three_Fragment();
		mListFragment.add(mFragment1);
		mListFragment.add(mFragment2);
		mListFragment.add(mFragment3);
		mPgAdapter = new ViewPagerAdapter(getSupportFragmentManager(), mListFragment);
		mVPActivity.setAdapter(mPgAdapter);

		findViewById(R.id.btn_login).setOnClickListener(this);
		findViewById(R.id.btn_registe).setOnClickListener(this);
		findViewById(R.id.tv_forget_psw).setOnClickListener(this);
	}

	@Override
	public void onClick(View arg0) {
		switch (arg0.getId()) {
		case R.id.btn_login:
			// The flag has to be set before startActivity, because RegisteActivity reads it from a
			// static field and not from the Intent.
			RegisteActivity.isLoginUI = true;
			startActivity(new Intent(ViewPagerActivity.this, RegisteActivity.class));
			finish();
			break;
		case R.id.btn_registe:
			RegisteActivity.isLoginUI = false;
			startActivity(new Intent(ViewPagerActivity.this, RegisteActivity.class));
			finish();
			break;
		case R.id.tv_forget_psw:
			Intent intent = new Intent(ViewPagerActivity.this, ChangePasswordActivity.class);
			// Tells ChangePasswordActivity that it was opened from the guide.
			intent.putExtra("fromViewpager", true);
			startActivity(intent);
			finish();
			break;
		}
	}

}
