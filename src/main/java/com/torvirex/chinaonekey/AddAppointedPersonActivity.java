/*
 * Collects a contact person's details in a form and posts them as JSON to a server, returning the
 * name and phone to the calling activity on success. onCreate finds the views, then shows a
 * non-cancellable dialog that sets simtype (own phone or other number) and may prefill the phone
 * field; setListeners adds the back, date-picker and submit handlers. addAppointedPerson checks
 * four required fields, builds the JSON with most text fields Base64-encoded, and posts it. The
 * response handler shows the server message and, when its "or" value is "1", sets result code 2001
 * with the name and phone and finishes.
 */
package com.torvirex.chinaonekey;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.ImageButton;
import android.widget.RadioButton;
import android.widget.Toast;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.torvirex.chinaonekey.utils.Init;
import com.torvirex.chinaonekey.utils.ToastUtils;
import com.torvirex.chinaonekey.view.EdittextWithClearButton;

import java.io.UnsupportedEncodingException;
import java.util.Calendar;

import org.apache.http.Header;
import org.apache.http.entity.ByteArrayEntity;
import org.apache.http.message.BasicHeader;
import org.json.JSONException;
import org.json.JSONObject;

public class AddAppointedPersonActivity extends Activity {

	private ImageButton ibAddAppointedBack;
	/**
	 * Number type sent as "ste": 0 when the user picks their own phone, 1 otherwise; it starts at
	 * 1 to match the dialog's preselected item.
	 */
	private int simtype = 1;
	private RadioButton radio_man, radio_woman;// 男 女
	private EdittextWithClearButton edt_name, edt_age, edt_nation, edt_phone,
			edt_id, edt_province, edt_city, edt_area, edt_street, edt_address,
			edt_address2, edt_address3, edt_medical, edt_otherphone;
	private Button btn_submit;
	/**
	 * phone and name are copied when the request is built, so the success callback returns what
	 * was submitted even if the fields are edited while the request is pending.
	 */
	private String phone;
	private String name;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must come before setContentView, because Android rejects window feature requests once
		// content has been added.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_add_appointed_person);
		initViews();
		// Runs after initViews so that choosing the first item can write into edt_phone.
		showLeixingDialog();
		setListeners();
	}

	private void showLeixingDialog() {
		AlertDialog.Builder siglealert = new AlertDialog.Builder(this);
		siglealert.setTitle("请选择号码类型");

		// The two choices mean "own phone" and "other number"; the item index passed to onClick
		// below is their position in this array.
		String[] listItems2 = new String[] { "本人手机", "其他号码" };
		siglealert.setSingleChoiceItems(listItems2, 1,
				new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialogInterface,
							int item) {
						switch (item) {
						case 0:
							// Choosing own phone fills the phone field with the device's number
							// from Init; choosing the other item leaves whatever is already typed.
							simtype = 0;
							edt_phone.setText(Init.getPhoneNumber(AddAppointedPersonActivity.this));
							break;
						case 1:
							simtype = 1;
							break;
						default:
							break;
						}
					}
				});

		// The handler is empty because simtype is already set when an item is tapped; the button
		// just closes the dialog.
		siglealert.setPositiveButton("确定",
				new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {

					}
				});
		// With cancelling off, the dialog closes only through the confirm button, leaving simtype
		// at 1 if no item was tapped.
		siglealert.setCancelable(false);
		siglealert.create();
		siglealert.show();
	}

	private void setListeners() {
		ibAddAppointedBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				finish();
			}
		});

		// Both focus and click open the picker: the first tap on an unfocused field only gives it
		// focus, and later taps while it has focus arrive as clicks.
		edt_age.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View view, boolean hasFocus) {
				if (hasFocus) {
					showDateDialog();
				}
			}
		});

		edt_age.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				showDateDialog();
			}
		});

		
		btn_submit.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				addAppointedPerson();
			}
		});
	}
	
	private void showDateDialog() {
		// The picker opens on today's date.
		Calendar c = Calendar.getInstance();
		DatePickerDialog datePickerDialog = new DatePickerDialog(
				AddAppointedPersonActivity.this,
				new DatePickerDialog.OnDateSetListener() {
					@Override
					public void onDateSet(DatePicker dp, int year,
							int month, int dayOfMonth) {
						// DatePicker months are zero-based, hence month + 1; the text is unpadded,
						// e.g. 5 March 1990 becomes "1990-3-5", and this date string is what gets
						// sent as "age".
						edt_age.setText(new StringBuilder()
								.append(year).append("-").append(month + 1)
								.append("-").append(dayOfMonth));
					}
				}, c.get(Calendar.YEAR), c.get(Calendar.MONTH), c
						.get(Calendar.DATE));
		datePickerDialog.show();		
	}

	protected void addAppointedPerson() {
		// Only name, age, phone and ID are required; the checks run in that order and stop at the
		// first empty one with a toast, so nothing is sent until all four are filled.
		if (TextUtils.isEmpty(edt_name.getText().toString())) {
			ToastUtils.showShort(AddAppointedPersonActivity.this, "姓名不能为空");
		} else if (TextUtils.isEmpty(edt_age.getText().toString())) {
			ToastUtils.showShort(AddAppointedPersonActivity.this, "年龄不能为空");
		} else if (TextUtils.isEmpty(edt_phone.getText().toString())) {
			ToastUtils.showShort(AddAppointedPersonActivity.this, "手机号不能为空");
		} else if (TextUtils.isEmpty(edt_id.getText().toString())) {
			ToastUtils.showShort(AddAppointedPersonActivity.this, "身份证号不能为空");
		} else {
			AsyncHttpClient client = new AsyncHttpClient();
			// Plain HTTP on port 8181 to the host returned by Init.getIP.
			String url = "http://" + Init.getIP(AddAppointedPersonActivity.this)
					+ ":8181/addcontactperson";

			JSONObject jsonObject = new JSONObject();
			try {
				// tsid is the device's own number, while ts is the number typed in the form.
				jsonObject.put("tsid", Init.getPhoneNumber(AddAppointedPersonActivity.this));
				jsonObject.put("ts", edt_phone.getText().toString()
						.trim());
				phone = edt_phone.getText().toString().trim();

				// Free-text fields are Base64-encoded from their platform-default charset bytes;
				// Base64.DEFAULT wraps long output and ends it with a newline, so the server
				// receives that line break inside each value.
				jsonObject.put("trn",
						new String(Base64.encode(edt_name.getText()
								.toString().trim().getBytes(), Base64.DEFAULT)));
				name = edt_name.getText().toString().trim();

				// The ID number, age, both phone fields and ste go as plain text; the other text
				// fields are encoded.
				jsonObject.put("inr", edt_id.getText().toString().trim());
				// Sex is decided by radio_man alone: anything other than male checked, including
				// neither button checked, is sent as female.
				if (radio_man.isChecked()) {
					jsonObject.put("sex", new String(Base64.encode("男".getBytes(),
							Base64.DEFAULT)));
				} else {
					jsonObject.put("sex", new String(Base64.encode("女".getBytes(),
							Base64.DEFAULT)));
				}
				jsonObject.put("age", edt_age.getText().toString().trim());
				jsonObject.put("nn",
						new String(Base64.encode(edt_nation.getText()
								.toString().trim().getBytes(), Base64.DEFAULT)));
				jsonObject.put(
						"prc",
						new String(Base64.encode(edt_province.getText()
								.toString().trim().getBytes(), Base64.DEFAULT)));
				jsonObject.put("cy",
						new String(Base64.encode(edt_city.getText().toString()
								.trim().getBytes(), Base64.DEFAULT)));
				jsonObject.put("ar", new String(Base64.encode(edt_area.getText()
						.toString().trim().getBytes(), Base64.DEFAULT)));
				jsonObject.put(
						"st",
						new String(Base64.encode(edt_street.getText()
								.toString().trim().getBytes(), Base64.DEFAULT)));
				jsonObject.put("ad",
						new String(Base64.encode(edt_address.getText()
								.toString().trim().getBytes(), Base64.DEFAULT)));
				jsonObject.put("add1",
						new String(Base64.encode(edt_address2.getText()
								.toString().trim().getBytes(), Base64.DEFAULT)));
				jsonObject.put("add2",
						new String(Base64.encode(edt_address3.getText()
								.toString().trim().getBytes(), Base64.DEFAULT)));
				jsonObject.put("fm", edt_otherphone.getText().toString().trim());
				jsonObject.put("ml",
						new String(Base64.encode(edt_medical.getText()
								.toString().trim().getBytes(), Base64.DEFAULT)));
				// simtype as a string, e.g. 0 becomes "0".
				jsonObject.put("ste", simtype + "");
			} catch (Exception e) {
				e.printStackTrace();
			}
			ByteArrayEntity entity = null;
			try {
				// The body is the JSON text as UTF-8 bytes, labelled as application/json.
				entity = new ByteArrayEntity(jsonObject.toString()
						.getBytes("UTF-8"));
				entity.setContentType(new BasicHeader("Content-Type",
						"application/json"));
			} catch (UnsupportedEncodingException e1) {
				e1.printStackTrace();
			}

			client.post(AddAppointedPersonActivity.this, url, entity,
					"application/json", new JsonHttpResponseHandler() {
						@Override
						public void onSuccess(int statusCode, Header[] headers,
								JSONObject response) {
							super.onSuccess(statusCode, headers, response);
							Log.e("addAppointedJson", response.toString());

							try {
								// The server's "ore" message is shown whatever the outcome; a
								// missing "ore" or "or" key throws JSONException, which is only
								// printed, so the activity then neither returns a result nor
								// closes.
								ToastUtils.showShort(AddAppointedPersonActivity.this,
										response.getString("ore"));
								if (response.getString("or").equals("1")) {
									Intent intent = new Intent();
									Bundle bundle = new Bundle();
									bundle.putString("appointedName", name);
									bundle.putString("appointedPhone", phone);
									intent.putExtras(bundle);
									// 2001 is the result code the starting activity receives, with
									// appointedName and appointedPhone in the extras.
									setResult(2001, intent);
									finish();
								}
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}

						@Override
						public void onFailure(int statusCode, Header[] headers,
								Throwable throwable, JSONObject errorResponse) {
							super.onFailure(statusCode, headers, throwable,
									errorResponse);
							// Duration 0 is Toast.LENGTH_SHORT; the form stays open, so the user
							// can submit again.
							Toast.makeText(AddAppointedPersonActivity.this,
									"网络状况不良，请检查网络！", 0).show();
						}
					});
		}
	}

	/**
	 * Must run before showLeixingDialog and setListeners, which use these views.
	 */
	private void initViews() {
		ibAddAppointedBack = (ImageButton) findViewById(R.id.ib_add_appointed_back);
		radio_man = (RadioButton) findViewById(R.id.radio_man);
		radio_woman = (RadioButton) findViewById(R.id.radio_woman);

		edt_name = (EdittextWithClearButton) findViewById(R.id.edt_name);
		edt_age = (EdittextWithClearButton) findViewById(R.id.edt_age);
		edt_nation = (EdittextWithClearButton) findViewById(R.id.edt_nation);
		edt_phone = (EdittextWithClearButton) findViewById(R.id.edt_phone);
		edt_id = (EdittextWithClearButton) findViewById(R.id.edt_id);
		edt_province = (EdittextWithClearButton) findViewById(R.id.edt_province);

		edt_city = (EdittextWithClearButton) findViewById(R.id.edt_city);
		edt_area = (EdittextWithClearButton) findViewById(R.id.edt_area);
		edt_street = (EdittextWithClearButton) findViewById(R.id.edt_street);
		edt_address = (EdittextWithClearButton) findViewById(R.id.edt_address);
		edt_address2 = (EdittextWithClearButton) findViewById(R.id.edt_address2);
		edt_address3 = (EdittextWithClearButton) findViewById(R.id.edt_address3);

		edt_medical = (EdittextWithClearButton) findViewById(R.id.edt_medical);
		edt_otherphone = (EdittextWithClearButton) findViewById(R.id.edt_otherphone);

		btn_submit = (Button) findViewById(R.id.btn_submit);
	}
}
