package com.torvirex.chinaonekey.view;

import java.util.ArrayList;
import java.util.List;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.torvirex.chinaonekey.R;

/**
 * 从屏幕底部弹出的选项列表：可选的标题、若干选项和一个取消按钮。
 * 用法：new ActionSheetDialog(ctx).builder().setTitle(..).addSheetItem(..).show()
 */
public class ActionSheetDialog {

	private Context context;
	private Dialog dialog;
	private TextView txt_title;
	private TextView txt_cancel;
	private LinearLayout lLayout_content;
	private List<SheetItem> sheetItemList;

	public ActionSheetDialog(Context context) {
		this.context = context;
	}

	/**
	 * Must run before any setter or show(): the dialog and its views are created here, and the
	 * others throw NullPointerException without them.
	 */
	public ActionSheetDialog builder() {
		View view = LayoutInflater.from(context).inflate(R.layout.toast_view_actionsheet, null);
		// A full-screen minimum width keeps the sheet from shrinking to its content.
		view.setMinimumWidth(context.getResources().getDisplayMetrics().widthPixels);
		lLayout_content = (LinearLayout) view.findViewById(R.id.lLayout_content);
		txt_title = (TextView) view.findViewById(R.id.txt_title);
		txt_cancel = (TextView) view.findViewById(R.id.txt_cancel);
		txt_cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});

		dialog = new Dialog(context);
		// Has to be requested before setContentView.
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(view);
		Window window = dialog.getWindow();
		// Transparent, so only the layout's own background shows and the default dialog frame does
		// not.
		window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		// Bottom-left with zero offsets and full width pins the sheet to the bottom edge.
		window.setGravity(Gravity.LEFT | Gravity.BOTTOM);
		WindowManager.LayoutParams lp = window.getAttributes();
		lp.x = 0;
		lp.y = 0;
		lp.width = WindowManager.LayoutParams.MATCH_PARENT;
		window.setAttributes(lp);
		return this;
	}

	public ActionSheetDialog setTitle(String title) {
		txt_title.setVisibility(View.VISIBLE);
		txt_title.setText(title);
		return this;
	}

	public ActionSheetDialog setCancelable(boolean cancel) {
		dialog.setCancelable(cancel);
		return this;
	}

	public ActionSheetDialog setCanceledOnTouchOutside(boolean cancel) {
		dialog.setCanceledOnTouchOutside(cancel);
		return this;
	}

	/**
	 * @param strItem 选项文字
	 * @param color 文字颜色，为 null 时用蓝色
	 * @param listener 点击回调，which 从 1 开始
	 */
	public ActionSheetDialog addSheetItem(String strItem, SheetItemColor color, OnSheetItemClickListener listener) {
		// Items are only collected here. Their views are built in show(), so items added after
		// show() are missing from that showing.
		if (sheetItemList == null) {
			sheetItemList = new ArrayList<SheetItem>();
		}
		sheetItemList.add(new SheetItem(strItem, color, listener));
		return this;
	}

	private void setSheetItems() {
		if (sheetItemList == null) {
			return;
		}
		// 45 dp per item, for example 90 px at density 2.
		int height = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 45,
				context.getResources().getDisplayMetrics());
		// i starts at 1, so the first item reports which = 1.
		for (int i = 1; i <= sheetItemList.size(); i++) {
			final int index = i;
			final SheetItem sheetItem = sheetItemList.get(i - 1);
			TextView textView = new TextView(context);
			textView.setText(sheetItem.name);
			textView.setTextSize(18);
			textView.setGravity(Gravity.CENTER);
			textView.setBackgroundColor(Color.WHITE);
			SheetItemColor color = sheetItem.color == null ? SheetItemColor.Blue : sheetItem.color;
			textView.setTextColor(Color.parseColor(color.getName()));
			LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, height);
			// Leaves a 1 px gap above each item.
			lp.topMargin = 1;
			textView.setLayoutParams(lp);
			textView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (sheetItem.itemClickListener != null) {
						sheetItem.itemClickListener.onClick(index);
					}
					// The dialog closes after every item click, with or without a listener.
					dialog.dismiss();
				}
			});
			lLayout_content.addView(textView);
		}
	}

	public void show() {
		setSheetItems();
		dialog.show();
	}

	public interface OnSheetItemClickListener {
		void onClick(int which);
	}

	private static class SheetItem {
		String name;
		OnSheetItemClickListener itemClickListener;
		SheetItemColor color;

		SheetItem(String name, SheetItemColor color, OnSheetItemClickListener itemClickListener) {
			this.name = name;
			this.color = color;
			this.itemClickListener = itemClickListener;
		}
	}

	public enum SheetItemColor {
		Blue("#037BFF");

		private String name;

		SheetItemColor(String name) {
			this.name = name;
		}

		public String getName() {
			return name;
		}
	}

}
