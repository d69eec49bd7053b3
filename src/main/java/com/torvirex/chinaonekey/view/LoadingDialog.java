package com.torvirex.chinaonekey.view;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.torvirex.chinaonekey.R;

import java.lang.ref.WeakReference;
import java.util.Map;
import java.util.WeakHashMap;

/**
 * 加载中提示框：转圈加一行提示文字
 */
public class LoadingDialog extends Dialog {

	private TextView tipTextView;
	/**
	 * Weak keys drop the entry when its Context is collected. The value is weak too, because the
	 * dialog holds its Context, and a strong value would keep the key alive.
	 */
	private static final Map<Context, WeakReference<LoadingDialog>> DIALOGS = new WeakHashMap<Context, WeakReference<LoadingDialog>>();

	private LoadingDialog(Context context) {
		super(context);
		// Must be requested before setContentView.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.loading_dialog);
		getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		tipTextView = (TextView) findViewById(R.id.tipTextView);
	}

	/** 每个界面各用自己的一个提示框 */
	public static LoadingDialog getInstance(Context context) {
		WeakReference<LoadingDialog> ref = DIALOGS.get(context);
		// If the earlier dialog was collected, a new one is created for the same Context.
		LoadingDialog dialog = ref == null ? null : ref.get();
		if (dialog == null) {
			dialog = new LoadingDialog(context);
			DIALOGS.put(context, new WeakReference<LoadingDialog>(dialog));
		}
		return dialog;
	}

	/** 显示提示框，msg 为空时只显示转圈 */
	public void show(String msg) {
		tipTextView.setText(msg);
		tipTextView.setVisibility(TextUtils.isEmpty(msg) ? View.GONE : View.VISIBLE);
		show();
	}

}
