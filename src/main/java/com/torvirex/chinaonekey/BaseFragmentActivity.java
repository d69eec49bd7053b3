/*
 * Wraps every subclass screen in a shared frame with a title bar and a content container. onCreate
 * installs the base layout through super.setContentView and looks up the title bar widgets and the
 * container ly_content. The overridden setContentView then inflates a subclass layout and appends
 * it to ly_content, so subclasses must call super.onCreate before setting their own content, or
 * the view is not attached. The remaining methods let subclasses reach, restyle or hide the title
 * bar widgets.
 */
package com.torvirex.chinaonekey;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.torvirex.chinaonekey.utils.ImmersedStatusbarUtils;

public class BaseFragmentActivity extends FragmentActivity{
	public RelativeLayout titleView;
	private Button btn_left;
	private Button btn_right;
	private ImageView iv_left;
	private ImageView iv_right;
	private ImageView iv_share;
	private TextView tv_title;
	private TextView tvMainNetState;
	private LinearLayout ly_content;
	private LinearLayout lin;
	private View contentView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Window features must be requested before any content is set, so this runs before the
		// base layout is installed.
		requestWindowFeature(Window.FEATURE_NO_TITLE);//去除系统自带的winTitle
		// Calls the superclass directly, because this class's own setContentView would try to add
		// into ly_content, which is still null here.
		super.setContentView(R.layout.activity_fragment_base);
		
		lin = (LinearLayout) findViewById(R.id.lin);
		// On API 19 and above, the lin view is shown and handed to ImmersedStatusbarUtils; below
		// 19 it is hidden.
		if (Build.VERSION.SDK_INT >= 19) {
			View topView = findViewById(R.id.lin);
			ImmersedStatusbarUtils.initAfterSetContentView(this ,topView);
			lin.setVisibility(View.VISIBLE);
		}else{
			lin.setVisibility(View.GONE);
		}

		titleView = (RelativeLayout) findViewById(R.id.main_title_background);
		tv_title = (TextView) titleView.findViewById(R.id.main_title_text);
		btn_left = (Button) titleView.findViewById(R.id.main_title_leftbutton);
		btn_right = (Button) titleView.findViewById(R.id.main_title_rightbutton);
		iv_left = (ImageView) titleView.findViewById(R.id.main_title_left_image);
		iv_right = (ImageView) titleView.findViewById(R.id.main_title_right_image);
		iv_share = (ImageView) titleView.findViewById(R.id.main_title_right_share);
		tvMainNetState = (TextView)findViewById(R.id.tv_main_net_state);
		// Container for subclass content; both setContentView and setContentLayout append to it.
		ly_content = (LinearLayout) findViewById(R.id.main_title);
		// By default the left title button closes the screen; a subclass can replace this listener
		// through getbtn_left.
		btn_left.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	@SuppressLint("NewApi")
	@Override
	public void setContentView(int layoutResID) {
		LayoutInflater inflater = (LayoutInflater) this
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// The layout is inflated with no parent, so its params are set explicitly to fill the
		// container. addView appends, so a second call stacks another layout below the first.
		contentView = inflater.inflate(layoutResID, null);
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
		contentView.setLayoutParams(params);
		if (ly_content != null) {
			ly_content.addView(contentView);
		}
	}

	/**
	 * Unlike setContentView, this keeps the view's own layout params and does not record it in
	 * contentView.
	 */
	public void setContentLayout(View view){
		if (ly_content != null) {
			ly_content.addView(view);
		}
	}
	
	/**
	 * Returns the layout last inflated by setContentView, or null if only setContentLayout was
	 * used.
	 */
	public View getLyContentView() {
		return contentView;
	}

	public Button getbtn_left() {
		return btn_left;
	}

	public Button getbtn_right() {
		return btn_right;
	}

	public ImageView getiv_left() {
		return iv_left;
	}

	public ImageView getiv_right() {
		return iv_right;
	}

	public ImageView getiv_share() {
		return iv_share;
	}
	
	public TextView gettv_net_state(){
		return tvMainNetState;
	}

	public void setTitle(String text) {
		if (tv_title != null)
			tv_title.setText(text);
	}

	@Override
	public void setTitle(int resid) {
		tv_title.setText(getString(resid));
	}
	
	public TextView gettv_title(){
		return tv_title;
	}

	public void setbtn_leftRes(int id) {
		if (btn_left != null)
			btn_left.setBackgroundResource(id);
	}

	public void setbtn_leftRes(Drawable id) {
		if (btn_left != null)
			btn_left.setBackgroundDrawable(id);
	}

	public void setbtn_rightRes(int id) {
		if (btn_right != null)
			btn_right.setBackgroundResource(id);
	}

	public void setbtn_rightRes(Drawable id) {
		if (btn_right != null)
			btn_right.setBackgroundDrawable(id);
	}
	
	public void hideTitleView(){
		if (titleView != null) {
			// GONE removes the bar from layout, so the content moves up into its space.
			titleView.setVisibility(View.GONE);
		}
	}
	
	/**
	 * INVISIBLE keeps the button's space, so the title does not shift; the image views below use
	 * GONE instead.
	 */
	public void hidebtn_left() {
		if (btn_left != null)
			btn_left.setVisibility(View.INVISIBLE);
	}

	public void hidebtn_right() {
		if (btn_right != null)
			btn_right.setVisibility(View.INVISIBLE);
	}

	public void hideiv_left() {
		if (iv_left != null)
			iv_left.setVisibility(View.GONE);
	}

	public void hideiv_right() {
		if (iv_right != null)
			iv_right.setVisibility(View.GONE);
	}

	public void hideiv_share() {
		if (iv_share != null)
			iv_share.setVisibility(View.GONE);
	}

}
