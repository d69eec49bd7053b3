/*
 * Collects a paying user's service details on one screen and posts them as JSON to the server.
 * init binds the views and fills in the payer's phone number from Init. onClick sends taps to the
 * service-standard picker, the service-time picker, the ID-photo flow or the save dialog. The
 * photo flow goes from camera or gallery to a 1:1 crop, and onActivityResult turns the cropped
 * bitmap into a Base64 string. Choosing a service time also sets date. submitInfo then checks the
 * fields, and vipDetailInfo sends them; a reply whose "or" is "1" opens VipBuyServiceActivity.
 */
package com.torvirex.chinaonekey;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.content.FileProvider;
import android.text.TextUtils;
import android.text.format.DateFormat;
import android.util.Base64;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.torvirex.chinaonekey.dialog.CustomDialogNoAndYes;
import com.torvirex.chinaonekey.utils.File2Base64util;
import com.torvirex.chinaonekey.utils.Init;
import com.torvirex.chinaonekey.utils.PhotoUtils;
import com.torvirex.chinaonekey.utils.ToastUtils;
import com.torvirex.chinaonekey.view.ActionSheetDialog;
import com.torvirex.chinaonekey.view.EdittextWithClearButton;
import com.torvirex.chinaonekey.view.LoadingDialog;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.apache.http.Header;
import org.apache.http.entity.ByteArrayEntity;
import org.apache.http.message.BasicHeader;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 用户详细信息收集
 *
 */
public class UserPayDetailActivity extends BaseActivity implements View.OnClickListener {
	/**
	 * Shows the payer's own phone number, filled in init; it is sent as terminalSim without Base64
	 * encoding.
	 */
	private TextView tv_pay_acount;
	private EdittextWithClearButton edt_referral_code;
	private EdittextWithClearButton edt_receive_adress;
	private EdittextWithClearButton edt_otherpay_acount,edt_otherpay_name;
	private EdittextWithClearButton edt_disease;
	private EdittextWithClearButton edt_allergy;
	private EdittextWithClearButton edt_contact_phone1;
	private EdittextWithClearButton edt_contact_phone2;
	private EdittextWithClearButton edt_contact_phone3;
	private EdittextWithClearButton edt_contact_name1;
	private EdittextWithClearButton edt_contact_name2;
	private EdittextWithClearButton edt_contact_name3;
	private EdittextWithClearButton edt_falily_adress;
	private EdittextWithClearButton edt_work_adress;
	private EdittextWithClearButton edt_other_adress;
	private TextView	tv_service_standard;//服务标准
	private TextView	tv_service_time;//服务时间
	private LinearLayout ln_service_standard;//服务标准布局
	private LinearLayout ln_service_time;//服务时间布局
	private LinearLayout ln_card_pic;
	private ImageView iv_card_pic;
	private Button btn_save_detail;
	/**
	 * Last choice from StandardType; the request reads the label text instead of this field.
	 */
	private String Servicetype = "";
    /**
     * Label of the chosen duration, compared in SelectTime to decide how many years to add.
     */
    private String Servicetime = "";
    /**
     * Loading dialog shown while the upload runs; both the success and the failure callbacks
     * dismiss it.
     */
    private LoadingDialog ld;
    /**
     * These three distinct request codes let onActivityResult tell a gallery pick, a camera shot
     * and a finished crop apart.
     */
    private static final int CODE_GALLERY_REQUEST = 0xa0;
    private static final int CODE_CAMERA_REQUEST = 0xa1;
    private static final int CODE_RESULT_REQUEST = 0xa2;
    /**
     * Camera output URI, kept so the camera result can be cropped from the same place.
     */
    private Uri imageUri;
    /**
     * Fixed temporary path on external storage for the camera shot; deleted once the crop result
     * arrives.
     */
    private File fileUri = new File(Environment.getExternalStorageDirectory().getPath() + "/photo.jpg");
    private Uri cropImageUri;
    /**
     * Fixed crop output path; it is read back into a bitmap and then deleted.
     */
    private File fileCropUri = new File(Environment.getExternalStorageDirectory().getPath() + "/crop_photo.jpg");
    /**
     * Base64 of the cropped ID photo, sent as cardPicture unchanged; it stays an empty string
     * until a crop yields a bitmap.
     */
    private String idbitmapStr = "";
	private String idbitmapName = "";
    /**
     * Service end timestamp in GL_TIME_FORMAT; null until a duration is picked in SelectTime.
     */
    private String date;
    public final static String GL_TIME_FORMAT = "yyyy-MM-dd HH:mm:ss";
    /**
     * Shared formatter for date; showImages uses its own local formatter with a compact pattern
     * instead.
     */
    public  static SimpleDateFormat sdf = new SimpleDateFormat(GL_TIME_FORMAT);
    
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_userpaydetail);
		init();
	}
	/**
	 * Must run after setContentView, because every findViewById here looks inside that layout.
	 */
	public void init() {
		setTitle("个人服务详细信息");
		hidebtn_right();
		// The left title button just closes the screen, and nothing entered is kept.
		getbtn_left().setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		tv_pay_acount = (TextView) findViewById(R.id.tv_pay_acount);
		edt_referral_code = (EdittextWithClearButton) findViewById(R.id.edt_referral_code);
		edt_receive_adress = (EdittextWithClearButton) findViewById(R.id.edt_receive_adress);
		edt_otherpay_acount = (EdittextWithClearButton) findViewById(R.id.edt_otherpay_acount);
		edt_otherpay_name = (EdittextWithClearButton) findViewById(R.id.edt_otherpay_name);
		edt_disease = (EdittextWithClearButton) findViewById(R.id.edt_disease);
		edt_allergy = (EdittextWithClearButton) findViewById(R.id.edt_allergy);
		edt_contact_phone1 = (EdittextWithClearButton) findViewById(R.id.edt_contact_phone1);
		edt_contact_phone2 = (EdittextWithClearButton) findViewById(R.id.edt_contact_phone2);
		edt_contact_phone3 = (EdittextWithClearButton) findViewById(R.id.edt_contact_phone3);
		edt_contact_name1 = (EdittextWithClearButton) findViewById(R.id.edt_contact_name1);
		edt_contact_name2 = (EdittextWithClearButton) findViewById(R.id.edt_contact_name2);
		edt_contact_name3 = (EdittextWithClearButton) findViewById(R.id.edt_contact_name3);
		edt_falily_adress = (EdittextWithClearButton) findViewById(R.id.edt_falily_adress);
		edt_work_adress	= (EdittextWithClearButton) findViewById(R.id.edt_work_adress);
		edt_other_adress = (EdittextWithClearButton) findViewById(R.id.edt_other_adress);
		ln_service_standard = (LinearLayout) findViewById(R.id.ln_service_standard);
		ln_service_time = (LinearLayout) findViewById(R.id.ln_service_time);
		ln_card_pic	= (LinearLayout) findViewById(R.id.ln_card_pic);
		tv_service_standard = (TextView) findViewById(R.id.tv_service_standard);
		tv_service_time = (TextView) findViewById(R.id.tv_service_time);
		iv_card_pic	= (ImageView) findViewById(R.id.iv_card_pic);
		btn_save_detail	= (Button) findViewById(R.id.btn_save_detail);
		ln_service_standard.setOnClickListener(this);
		ln_service_time.setOnClickListener(this);
		ln_card_pic.setOnClickListener(this);
		btn_save_detail.setOnClickListener(this);
		ld = LoadingDialog.getInstance(this);
		//初始化付费本人电话号码
		tv_pay_acount.setText(Init.getPhoneNumber(this));
	}
	@Override
	public void onClick(View v){
		// Each clickable row and the save button share this listener, so the view id picks the
		// action.
		switch (v.getId()){
		case R.id.ln_service_standard:
			StandardType();
			break;
		case R.id.ln_service_time:
			SelectTime();
			break;
		case R.id.ln_card_pic://点击选择证件照
			showSelectDialog();
			break;
		case R.id.btn_save_detail:
			submitInfo();
			break;
		default:
			break;
		}
	}
	/**
	 * 拍照 or 本地图库
	 */
	 private void showSelectDialog(){
		 // The sheet cannot be cancelled by back or an outside tap, so the user has to choose one
		 // of the two items.
		 ActionSheetDialog d = new ActionSheetDialog(this).builder().setTitle("请选择").setCancelable(false)
					.setCanceledOnTouchOutside(false);
		 d.addSheetItem("拍照", ActionSheetDialog.SheetItemColor.Blue,
					new ActionSheetDialog.OnSheetItemClickListener() {
						@Override
						public void onClick(int which) {
							takePhoto();
						}
					});
			d.addSheetItem("本地图库", ActionSheetDialog.SheetItemColor.Blue,
					new ActionSheetDialog.OnSheetItemClickListener() {
						@Override
						public void onClick(int which) {
							getPhoto();
						}
					});
			d.show(); 
	 }
		/**
		 * Needs mounted external storage because the camera writes to fileUri there. From API 19
		 * the file is exposed through a FileProvider content URI with this authority; below that a
		 * plain file URI is used. The result comes back as CODE_CAMERA_REQUEST.
		 */
		public void takePhoto(){
			//先判断是否有SD卡
			if (hasSdcard()) {
			      imageUri = Uri.fromFile(fileUri);
			      if (Build.VERSION.SDK_INT >= 19){
						 imageUri= FileProvider.getUriForFile(UserPayDetailActivity.this, "com.torvirex.chinaonekey.fileprovider",fileUri);
						}
			      //通过工具类获取相机工具对象
			      PhotoUtils.takePicture(this, imageUri, CODE_CAMERA_REQUEST);
			    } else {
			      Toast.makeText(this, "设备没有SD卡！", Toast.LENGTH_SHORT).show();
			      Log.e("asd" + "SD卡===", "设备没有SD卡");
			    }
		 }
		 /**
		  * The picked image comes back to onActivityResult as CODE_GALLERY_REQUEST.
		  */
		 public void getPhoto() {
			    // 通过工具类获取Intent
			    PhotoUtils.openPic(this, CODE_GALLERY_REQUEST);
		}   
		    @Override
		    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		    super.onActivityResult(requestCode, resultCode, data);
		    // Crop output is 480 by 480 pixels, matching the 1:1 aspect passed with it.
		    int output_X = 480, output_Y = 480;
		    // Cancelled results are ignored, so any earlier photo and idbitmapStr stay as they
		    // were.
		    if (resultCode == RESULT_OK) {
		      switch (requestCode) {
		      //相册数据
		        case CODE_GALLERY_REQUEST:
		          if (hasSdcard()) {
		        	  cropImageUri = Uri.fromFile(fileCropUri);
		        	  // The gallery URI is turned into a file path by PhotoUtils.getPath and
		        	  // parsed back, so it can be rewrapped below.
		        	  Uri newUri = Uri.parse(PhotoUtils.getPath(this, data.getData()));
		        	 if (Build.VERSION.SDK_INT >= 19){
							 // From API 19 the path is wrapped again as a FileProvider URI before
							 // it goes to the crop screen.
							 newUri= FileProvider.getUriForFile(UserPayDetailActivity.this, "com.torvirex.chinaonekey.fileprovider",new File(newUri.getPath()));
						}
		      PhotoUtils.cropImageUri(UserPayDetailActivity.this, newUri, cropImageUri, 1, 1, output_X, output_Y ,CODE_RESULT_REQUEST);
		            } else {
		              Toast.makeText(UserPayDetailActivity.this, "设备没有SD卡!", Toast.LENGTH_SHORT).show();
		            }
		          break;
		        //相机数据
		        case CODE_CAMERA_REQUEST:
		        	// Crops from imageUri as set in takePhoto, which must have run first.
		        	cropImageUri = Uri.fromFile(fileCropUri);
		          PhotoUtils.cropImageUri(UserPayDetailActivity.this, imageUri, cropImageUri, 1, 1, output_X, output_Y ,CODE_RESULT_REQUEST);
		          break;
		        case CODE_RESULT_REQUEST:
		          Bitmap bitmap = PhotoUtils.getBitmapFromUri(cropImageUri, this);
		          // Both temporary files are deleted before the null check, so a failed decode
		          // also needs a new photo.
		          fileUri.delete();
		          fileCropUri.delete();
		          if (bitmap != null) {
		            showImages(bitmap);
		          }
		          break;
		      }
		    }
		  }
		    /**
		     * 检查设备是否存在SDCard的工具方法
		     */
		    public static boolean hasSdcard() {
		      // True only for MEDIA_MOUNTED; storage mounted read-only does not count.
		      return Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
		    }
		    /**
		     * 通过裁剪好的图片的Uri 显示图片
		     */
		    private void showImages(Bitmap bitmap) {
			    String pattern = "yyyyMMddHHmmss";  
			    SimpleDateFormat sdf = new SimpleDateFormat(pattern);  
			    String time = sdf.format(new Date());
		    	iv_card_pic.setImageBitmap(bitmap);
		    	idbitmapName = Init.getPhoneNumber(this)+time+".jpg";
			    idbitmapStr =  File2Base64util.bitmapToBase64(bitmap);
		    	
		    }
			//选择服务标准
		public void StandardType(){
			final List<String> list = new ArrayList<String>();
			list.add("360全心服务");
			ActionSheetDialog d = new ActionSheetDialog(this).builder().setTitle("请选择服务标准").setCancelable(false)
					.setCanceledOnTouchOutside(false);
			for (int i = 0; i < list.size(); i++) {
				d.addSheetItem((String) list.get(i), ActionSheetDialog.SheetItemColor.Blue,
						new ActionSheetDialog.OnSheetItemClickListener() {
							@Override
							public void onClick(int which) {
								// The listener subtracts one from which, so it expects the first
								// item to arrive as 1; with one entry, which must be 1.
								Servicetype = list.get(which - 1); 
								tv_service_standard.setText(Servicetype);
							}
						});
			}
			d.show();
			
		}
		
		//选择服务时间
		public void SelectTime(){
			final List<String> list = new ArrayList<String>();
			list.add("1年");
			list.add("2年");
			list.add("3年");
			ActionSheetDialog d = new ActionSheetDialog(this).builder().setTitle("请选择服务时间").setCancelable(false)
					.setCanceledOnTouchOutside(false);
			for (int i = 0; i < list.size(); i++) {
				d.addSheetItem((String) list.get(i), ActionSheetDialog.SheetItemColor.Blue,
						new ActionSheetDialog.OnSheetItemClickListener() {
							@Override
							public void onClick(int which) {
								Servicetime = list.get(which - 1); 
								if(Servicetime.equals("1年")){
									Init.setNumber("1", UserPayDetailActivity.this);
									tv_service_time.setText(Servicetime);
									// For example, picking "2年" calls datePlus(2), and date
									// becomes the current moment two years on, formatted as
									// "yyyy-MM-dd HH:mm:ss".
									date = sdf.format(datePlus(1));
								}else if(Servicetime.equals("2年")){
									Init.setNumber("2", UserPayDetailActivity.this);
									tv_service_time.setText(Servicetime);
									date = sdf.format(datePlus(2));
								}else if(Servicetime.equals("3年")){
									Init.setNumber("3", UserPayDetailActivity.this);
									tv_service_time.setText(Servicetime);
		                        	date = sdf.format(datePlus(3));	
								}
							}
						});
			}
			d.show();
			
		}
		// 时间
		public static Date datePlus(int a) {
			// 加减年数
			Calendar cal = Calendar.getInstance();
			cal.setTime(new Date());
			cal.add(Calendar.YEAR, a);
			return cal.getTime();
		}
		//将时间格式化
		public static String convDate2Str(Date pDate, String pTimeFmt) {
			String date="";
			if(pDate == null) return "";
			date=DateFormat.format(pTimeFmt, pDate).toString();
			return date;
		} 
		//提交信息dialog
		public void submitInfo(){
			CustomDialogNoAndYes customDialogTwo = new CustomDialogNoAndYes(this,
					R.style.mystyle, "提示", "您确定是保存信息？", "取消", "确定",
					new CustomDialogNoAndYes.CustomDialogNoAndYesListener() {
						@Override
						public void OnClick(View v) {
							switch (v.getId()) {
							case R.id.dialog_yes:
								if(TextUtils.isEmpty(tv_pay_acount.getText().toString())){
									   ToastUtils.showShort(UserPayDetailActivity.this,"本人手机号不能为空");
									}else if(TextUtils.isEmpty(edt_otherpay_acount.getText().toString())){
										ToastUtils.showShort(UserPayDetailActivity.this,"请填写使用人手机号（本人手机号或他人手机号）");
									}else if(TextUtils.isEmpty(edt_otherpay_name.getText().toString())){
										ToastUtils.showShort(UserPayDetailActivity.this,"请填写使用人姓名");
									}else if(TextUtils.isEmpty(edt_disease.getText().toString())){
										ToastUtils.showShort(UserPayDetailActivity.this,"没有请填无");
									}else if(TextUtils.isEmpty(edt_allergy.getText().toString())){
										ToastUtils.showShort(UserPayDetailActivity.this,"没有请填无");
									}else if(TextUtils.isEmpty(edt_contact_name1.getText().toString())){
										ToastUtils.showShort(UserPayDetailActivity.this,"1号紧急联系人姓名不能为空");
									}else if(TextUtils.isEmpty(edt_contact_phone1.getText().toString())){
										ToastUtils.showShort(UserPayDetailActivity.this,"1号紧急联系人电话不能为空");
									}
									else if(TextUtils.isEmpty(edt_contact_phone2.getText().toString())){
										ToastUtils.showShort(UserPayDetailActivity.this,"没有请填无");
									}else if(TextUtils.isEmpty(edt_contact_phone3.getText().toString())){
										ToastUtils.showShort(UserPayDetailActivity.this,"没有请填无");
									}else if(TextUtils.isEmpty(edt_falily_adress.getText().toString())){
										ToastUtils.showShort(UserPayDetailActivity.this,"常在家庭住址不能为空");
									}else if(TextUtils.isEmpty(edt_work_adress.getText().toString())){
										ToastUtils.showShort(UserPayDetailActivity.this,"没有请填无");
									}else if(TextUtils.isEmpty(edt_other_adress.getText().toString())){
										ToastUtils.showShort(UserPayDetailActivity.this,"没有请填无");
									}else if(TextUtils.isEmpty(tv_service_standard.getText().toString())){
										ToastUtils.showShort(UserPayDetailActivity.this,"服务级别不能为空");
									}else if(TextUtils.isEmpty(tv_service_time.getText().toString())){
										ToastUtils.showShort(UserPayDetailActivity.this,"服务时间不能为空");
									}else{
										// These two checks only show a hint; vipDetailInfo runs
										// either way.
										if("".equals(edt_receive_adress.getText().toString())){
							    			ToastUtils.showShort(UserPayDetailActivity.this,"请输入收货地址");
							    		}
										if("".equals(edt_referral_code.getText().toString())){
							    			ToastUtils.showShort(UserPayDetailActivity.this,"请输入推荐码");
							    		}
										vipDetailInfo();
									}
									break;
								default:
									break;
							}
						}
					});
			customDialogTwo.show();
		}
		/**
		 * Builds the JSON body, posts it to port 8181 on the host from Init.getIP, and handles the
		 * reply on the callbacks.
		 */
		public void vipDetailInfo(){
			   ld.show("加载中...");
				AsyncHttpClient client = new AsyncHttpClient();
				String url ="http://" + Init.getIP(this) + ":8181/addvipdetailinfo";
				JSONObject js = new JSONObject();
				try {
					//大部分参数Base64编码后传输
					js.put("terminalSim",tv_pay_acount.getText().toString());
					js.put("otherAccount",edt_otherpay_acount.getText().toString());
					// Spaces are removed before the platform-default bytes are Base64 encoded;
					// Base64.DEFAULT wraps long output and adds a trailing newline.
					js.put("disease", Base64.encodeToString(edt_disease.getText().toString().replaceAll(" ", "").getBytes(), Base64.DEFAULT));
					js.put("allergy", Base64.encodeToString(edt_allergy.getText().toString().replaceAll(" ", "").getBytes(), Base64.DEFAULT));
					js.put("likemanSimOne", Base64.encodeToString(edt_contact_phone1.getText().toString().replaceAll(" ", "").getBytes(), Base64.DEFAULT));
					js.put("likemanSimTwo", Base64.encodeToString(edt_contact_phone2.getText().toString().replaceAll(" ", "").getBytes(), Base64.DEFAULT));
					js.put("likemanSimThree", Base64.encodeToString(edt_contact_phone3.getText().toString().replaceAll(" ", "").getBytes(), Base64.DEFAULT));
					js.put("likemanNameOne", Base64.encodeToString(edt_contact_name1.getText().toString().replaceAll(" ", "").getBytes(), Base64.DEFAULT));
					js.put("likemanNameTwo", Base64.encodeToString(edt_contact_name2.getText().toString().replaceAll(" ", "").getBytes(), Base64.DEFAULT));
					js.put("likemanNameThree", Base64.encodeToString(edt_contact_name3.getText().toString().replaceAll(" ", "").getBytes(), Base64.DEFAULT));
					// Unlike the other encoded fields, houseAddress keeps its spaces.
					js.put("houseAddress", Base64.encodeToString(edt_falily_adress.getText().toString().getBytes(), Base64.DEFAULT));
					js.put("workAddress", Base64.encodeToString(edt_work_adress.getText().toString().replaceAll(" ", "").getBytes(), Base64.DEFAULT));
					js.put("otherAddress",Base64.encodeToString(edt_other_adress.getText().toString().replaceAll(" ", "").getBytes(), Base64.DEFAULT));
					js.put("serviceType", Base64.encodeToString(tv_service_standard.getText().toString().replaceAll(" ", "").getBytes(), Base64.DEFAULT));
					// serviceTime goes as plain text, and cardPicture is already Base64, so
					// neither is encoded here.
					js.put("serviceTime", date);
					js.put("cardPicture", idbitmapStr);
					js.put("receiveAdress", Base64.encodeToString(edt_receive_adress.getText().toString().replaceAll(" ", "").getBytes(), Base64.DEFAULT));
					js.put("referralCode", Base64.encodeToString(edt_referral_code.getText().toString().replaceAll(" ", "").getBytes(), Base64.DEFAULT));
					js.put("otherAccountName",Base64.encodeToString(edt_otherpay_name.getText().toString().replaceAll(" ", "").getBytes(), Base64.DEFAULT));
				} catch (Exception e1) {
					e1.printStackTrace();
				}
				// 将JSONObject转为UTF-8的ByteArrayEntity  以传递中文
				ByteArrayEntity entity = null;
				try {
					entity = new ByteArrayEntity(js.toString()
							.getBytes("UTF-8"));
					entity.setContentType(new BasicHeader("Content-Type",
							"application/json"));
				} catch (UnsupportedEncodingException e1) {
					e1.printStackTrace();
				}
				// Only the JSONObject callbacks are overridden, so a reply that is not a JSON
				// object uses the library's default handling.
				client.post(this,url,entity,"application/json",new JsonHttpResponseHandler(){
					@Override
					public void onSuccess(int statusCode, Header[] headers,
							JSONObject object) {
						super.onSuccess(statusCode, headers, object);
						Log.e("结果", object.toString());
						ld.dismiss();
						try {
							// Only "1" moves on and closes this screen; any other value leaves the
							// user here with no message, and a missing key is only printed.
							if (object.getString("or").equals("1")) {
								startActivity(new Intent(UserPayDetailActivity.this,VipBuyServiceActivity.class));
								finish();
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}

					}
					@Override
					public void onFailure(int statusCode, Header[] headers,
							Throwable throwable, JSONObject errorResponse) {
						super.onFailure(statusCode, headers, throwable, errorResponse);
						ld.dismiss();
						// Any failure, including an HTTP error with a JSON body, shows the same
						// network message.
						Toast.makeText(UserPayDetailActivity.this, "网络状况不良，请检查网络！", Toast.LENGTH_SHORT).show();
					}

				});
		}
}
