package com.torvirex.chinaonekey;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.DatePicker;
import android.widget.TimePicker;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;

/**
 * 选择预约上门时间：extra "date"为当前值，确定后以RESULT_OK返回"date"（yyyy-MM-dd HH:mm）
 */
public class DatePickActivity extends Activity implements View.OnClickListener {
	/**
	 * Shared by parsing the incoming extra and formatting the result, so both sides use the same
	 * text form.
	 */
	private SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm");
	private DatePicker date_picker;
	private TimePicker repair_date_other;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_date_pick);
		date_picker = (DatePicker) findViewById(R.id.date_picker);
		repair_date_other = (TimePicker) findViewById(R.id.repair_date_other);
		repair_date_other.setIs24HourView(true);
		Calendar c = Calendar.getInstance();
		String date = getIntent().getStringExtra("date");
		// A missing or unparseable value leaves c at the current time.
		if (date != null) {
			try {
				c.setTime(format.parse(date));
			} catch (ParseException e) {
				// 不是日期（如"尽快上门"）时从现在开始选
			}
		}
		// Calendar.MONTH and DatePicker months are both zero-based, so the value passes through
		// unchanged.
		date_picker.init(c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH), null);
		// Earlier days can't be picked. The time picker is not limited, so a past time on today
		// can still be returned.
		date_picker.setMinDate(System.currentTimeMillis() - 1000);
		repair_date_other.setCurrentHour(c.get(Calendar.HOUR_OF_DAY));
		repair_date_other.setCurrentMinute(c.get(Calendar.MINUTE));
		findViewById(R.id.repair_date_sel_cancel).setOnClickListener(this);
		findViewById(R.id.repair_date_sel_ok).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.repair_date_sel_ok) {
			Calendar c = Calendar.getInstance();
			// Seconds are left from now, but the format drops them.
			c.set(date_picker.getYear(), date_picker.getMonth(), date_picker.getDayOfMonth(),
					repair_date_other.getCurrentHour(), repair_date_other.getCurrentMinute());
			Intent data = new Intent();
			data.putExtra("date", format.format(c.getTime()));
			setResult(RESULT_OK, data);
		}
		// Cancel finishes without setResult, so the caller gets RESULT_CANCELED.
		finish();
	}
}
