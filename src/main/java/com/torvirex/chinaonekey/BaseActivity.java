package com.torvirex.chinaonekey;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

/**
 * Base activity with the shared title bar (same as BaseFragmentActivity, for plain Activities);
 * the subclass's setContentView layout is appended to the root (main_title) under the title bar.
 */
public class BaseActivity extends Activity {
	public RelativeLayout titleView;
	private Button btn_left;
	private Button btn_right;
	private TextView tv_title;
	private LinearLayout ly_content;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must precede the setContentView call below, or requesting the feature throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);//去除系统自带的winTitle
		// Calls the parent's setContentView because the override below only appends into
		// ly_content, which is still null at this point.
		super.setContentView(R.layout.activity_base);

		titleView = (RelativeLayout) findViewById(R.id.main_title_background);
		tv_title = (TextView) titleView.findViewById(R.id.main_title_text);
		btn_left = (Button) titleView.findViewById(R.id.main_title_leftbutton);
		btn_right = (Button) titleView.findViewById(R.id.main_title_rightbutton);
		ly_content = (LinearLayout) findViewById(R.id.main_title);
		// Default back behaviour; subclasses may replace this listener through getbtn_left().
		btn_left.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	/**
	 * Appends the subclass layout under the title bar instead of replacing the whole window.
	 * Subclasses must call super.onCreate first: while ly_content is null the layout is silently
	 * dropped.
	 */
	@Override
	public void setContentView(int layoutResID) {
		LayoutInflater inflater = (LayoutInflater) this
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// With a null root the XML root's layout_ attributes are ignored, so match_parent params
		// are set explicitly next.
		View contentView = inflater.inflate(layoutResID, null);
		contentView.setLayoutParams(new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
		if (ly_content != null) {
			ly_content.addView(contentView);
		}
	}

	public Button getbtn_left() {
		return btn_left;
	}

	public Button getbtn_right() {
		return btn_right;
	}

	/**
	 * A String argument resolves to this overload, which sets the title bar text rather than the
	 * window title.
	 */
	public void setTitle(String text) {
		if (tv_title != null)
			tv_title.setText(text);
	}

	/**
	 * INVISIBLE keeps the button's space in the layout, unlike GONE.
	 */
	public void hidebtn_right() {
		if (btn_right != null)
			btn_right.setVisibility(View.INVISIBLE);
	}
}
