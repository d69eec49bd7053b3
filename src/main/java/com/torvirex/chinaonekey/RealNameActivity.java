/*
 * Collects real-name certification details (text fields and up to five cropped photos), checks
 * them, and sends them to a server. Tapping a row either opens InputRealNameActivity for a text
 * value or opens a photo source sheet. A camera or gallery image is cropped, then decoded and
 * stored as Base64 in the slot that isHead selects. On save, certificationType decides the path: 0
 * checks the personal fields and calls upload(), and 1 checks the extra company fields and calls
 * lockpersonnelcertification(). When isRegiste is set, a three-second timer moves on to
 * MainActivity unless the user touches a row or a button first.
 */
package com.torvirex.chinaonekey;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.support.v4.content.FileProvider;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;
import android.view.Menu;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.torvirex.chinaonekey.bean.LoginJsonBean;
import com.torvirex.chinaonekey.dialog.CustomDialogNoAndYes;
import com.torvirex.chinaonekey.eventbus.EventBusClass;
import com.torvirex.chinaonekey.utils.CommonTask_old;
import com.torvirex.chinaonekey.utils.FastJsonUtil;
import com.torvirex.chinaonekey.utils.File2Base64util;
import com.torvirex.chinaonekey.utils.Init;
import com.torvirex.chinaonekey.utils.PhotoUtils;
import com.torvirex.chinaonekey.utils.ToastUtils;
import com.torvirex.chinaonekey.view.ActionSheetDialog;
import com.torvirex.chinaonekey.view.CircleImageView;
import com.torvirex.chinaonekey.view.LoadingDialog;
import com.torvirex.chinaonekey.view.MyButton;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.apache.http.Header;
import org.apache.http.entity.ByteArrayEntity;
import org.apache.http.message.BasicHeader;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Both text-input results and photo results come back through onActivityResult. The photo, crop
 * and text flows are told apart only by their request codes.
 */
public class RealNameActivity extends Activity implements View.OnClickListener {

	private String TAG = "RealNameActivity";

	private Button btnBack;
	private MyButton myButton;
	/**
	 * Static and public, so a value set before this screen starts carries into initView. It
	 * switches between registration mode (auto-skip timer, no back button) and plain mode (back
	 * button, no skip button).
	 */
	public static boolean isRegiste = false;
	/**
	 * Sent as the rat field by upload() only. It is never changed here.
	 */
	private String rat = "1";
	private LinearLayout ln_pic, ln_name, ln_type, ln_id, ln_yushe;
	private LinearLayout ln_company_name, ln_yingyezhizhao, ln_hand_picture, ln_beimian_picture, ln_yingyezhizhao_picture;
	private TextView tv_name, tv_type, tv_id, tv_yushe;
	private TextView tv_company_name, tv_yingyezhizhao;
	private ImageView im_pic, hand_image_picture, beimian_image_picture, yingyezhizhao_image_picture;
	private CircleImageView img_head;

	/**
	 * Stays 0 until the fifth entry of the type sheet is picked. Before any pick, the save button
	 * therefore runs the personal checks, and the type == -1 check stops those checks.
	 */
	private int certificationType;// 认证类型(0个人1企业)

	/**
	 * Fixed camera output path at the root of external storage. Each capture writes over the
	 * previous one.
	 */
	private File fileUri = new File(Environment.getExternalStorageDirectory().getPath() + "/photo.jpg");
	/**
	 * Fixed crop output path. It is read back by the CODE_RESULT_REQUEST branch through
	 * cropImageUri.
	 */
	private File fileCropUri = new File(Environment.getExternalStorageDirectory().getPath() + "/crop_photo.jpg");

	private LoadingDialog loadingDialog;

	private Uri imageUri;
	/**
	 * Set in the gallery and camera branches just before the crop starts. The crop result branch
	 * later reads it, so those branches must run first.
	 */
	private Uri cropImageUri;

	/**
	 * Request codes 160 to 162 drive the photo flow. Codes 163 to 167 are text results from
	 * InputRealNameActivity and are handled whether or not the result is RESULT_OK.
	 */
	private static final int CODE_GALLERY_REQUEST = 160;
	private static final int CODE_CAMERA_REQUEST = 161;
	private static final int CODE_RESULT_REQUEST = 162;
	public static final int CODE_RESULT_ID = 164;
	public static final int CODE_RESULT_NAME = 163;
	public static final int CODE_RESULT_COMPANYNAME = 165;
	public static final int CODE_RESULT_YINGYEZHIZHAO = 166;
	public static final int CODE_RESULT_YUSHE = 167;
	public static int isIndex;

	/**
	 * An empty string means no image has been chosen yet. The save checks test these with
	 * "".equals. Each *Name holds the generated file name for the matching Base64 data.
	 */
	private String bitmapStr = "", idbitmapStr = "", bitmapName = "", idbitmapName = "";
	private int type = -1;
	/**
	 * Chooses the photo slot for the next picked image: -1 head, 1 im_pic, 0 hand, 2 beimian, 3
	 * yingyezhizhao. The starting value -2 matches no branch in showImages.
	 */
	private int isHead = -2;
	private String idbitmapStr1 = "";
	private String idbitmapStr2 = "";
	private String idbitmapStr3 = "";
	/**
	 * idbitmapName1 to 3 line up with idbitmapStr1 to 3 and are filled together in showImages.
	 */
	private String idbitmapName1 = "";
	private String idbitmapName2 = "";
	private String idbitmapName3 = "";
	
	private TextView textView3 ;
	
	/**
	 * 跳转线程
	 */
	private Handler handler = new Handler();
	/**
	 * Set only in registration mode. In plain mode it stays null, so calcelHandler does nothing.
	 */
	private Runnable runnable;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_realname);
		// initView must run after setContentView, because every findViewById call depends on the
		// inflated layout.
		initView();
	}

	/**
	 * 
	 * 取消handler延时任务的方法
	 * 
	 * 
	 */
	private void calcelHandler() {
		// A null check is needed because runnable is only created when isRegiste is true.
		if (runnable != null) {
			handler.removeCallbacks(runnable);
		}
	}

	private void initView() {
		btnBack = (Button) findViewById(R.id.realname_title_leftbutton);
		myButton = (MyButton) findViewById(R.id.btn_skip_realname);
		// In registration mode the back button is hidden and the skip button leaves at once. The
		// delayed runnable below does the same thing after 3000 ms if nothing cancels it.
		if (isRegiste) {
			btnBack.setVisibility(View.INVISIBLE);
			myButton.setText("默认跳过");
			myButton.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View arg0) {
					calcelHandler();
					startActivity(new Intent(RealNameActivity.this, MainActivity.class).putExtra("loginSuccess", true));
					finish();
					
				}
			});
				runnable = new Runnable() {

					@Override
					public void run() {
						startActivity(new Intent(RealNameActivity.this, MainActivity.class).putExtra("loginSuccess", true));
						finish();
					}
				};	
			// Any row tap, the skip button or the save button calls calcelHandler and stops this
			// auto-jump.
			handler.postDelayed(runnable, 3000);
		} else {
			btnBack.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					finish();
				}
			});
			myButton.setVisibility(View.INVISIBLE);
		}

		ln_yushe = (LinearLayout) findViewById(R.id.ln_yushe);
		tv_yushe = (TextView) findViewById(R.id.tv_yushe);

		ln_company_name = (LinearLayout) findViewById(R.id.ln_company_name);
		ln_yingyezhizhao = (LinearLayout) findViewById(R.id.ln_yingyezhizhao);
		ln_hand_picture = (LinearLayout) findViewById(R.id.ln_hand_picture);
		ln_beimian_picture = (LinearLayout) findViewById(R.id.ln_beimian_picture);
		ln_yingyezhizhao_picture = (LinearLayout) findViewById(R.id.ln_yingyezhizhao_picture);

		ln_name = (LinearLayout) findViewById(R.id.ln_name);
		ln_type = (LinearLayout) findViewById(R.id.ln_type);
		ln_id = (LinearLayout) findViewById(R.id.ln_id);
		ln_pic = (LinearLayout) findViewById(R.id.ln_pic);
		tv_name = (TextView) findViewById(R.id.tv_name);
		tv_type = (TextView) findViewById(R.id.tv_type);
		tv_id = (TextView) findViewById(R.id.tv_id);
		im_pic = (ImageView) findViewById(R.id.im_pic);
		img_head = (CircleImageView) findViewById(R.id.img_head);

		tv_company_name = (TextView) findViewById(R.id.tv_company_name);
		tv_yingyezhizhao = (TextView) findViewById(R.id.tv_yingyezhizhao);

		hand_image_picture = (ImageView) findViewById(R.id.hand_image_picture);
		beimian_image_picture = (ImageView) findViewById(R.id.beimian_image_picture);
		yingyezhizhao_image_picture = (ImageView) findViewById(R.id.yingyezhizhao_image_picture);

		ln_company_name.setOnClickListener(this);
		ln_yingyezhizhao.setOnClickListener(this);
		ln_hand_picture.setOnClickListener(this);
		ln_beimian_picture.setOnClickListener(this);
		ln_yingyezhizhao_picture.setOnClickListener(this);

		ln_name.setOnClickListener(this);
		ln_type.setOnClickListener(this);
		ln_id.setOnClickListener(this);
		ln_pic.setOnClickListener(this);
		img_head.setOnClickListener(this);
		ln_yushe.setOnClickListener(this);

		loadingDialog = LoadingDialog.getInstance(this);
		// Registered here and unregistered in onDestroy. The two calls must stay paired so
		// EventBus drops its reference to the activity.
		EventBus.getDefault().register(this);

		findViewById(R.id.btn_save).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				// Opening the save dialog also cancels the auto-skip timer, so the screen does not
				// leave while the user is confirming.
				calcelHandler();
				CustomDialogNoAndYes customDialogTwo = new CustomDialogNoAndYes(
						RealNameActivity.this, R.style.mystyle, "提示",
						"您确定是保存信息？",
						"取消", "确定",
						new CustomDialogNoAndYes.CustomDialogNoAndYesListener() {

							@Override
							public void OnClick(View view) {
								// Only the dialog_yes button starts validation. Any other view id
								// falls to default and does nothing.
								switch (view.getId()) {
								case R.id.dialog_yes:
									// The checks run in a fixed order and only the first missing
									// field is reported by a toast. The request is sent only when
									// every check passes.
									if (certificationType == 0) {// 个人认证
										if ("".equals(bitmapStr)) {
											ToastUtils.showShort(RealNameActivity.this, "请上传头像");
										} else if (TextUtils
												.isEmpty(tv_name.getText()
														.toString())) {
											ToastUtils.showShort(RealNameActivity.this, "请输入姓名");
										} else if (type == -1) {
											ToastUtils.showShort(RealNameActivity.this, "请选择认证分类");
										} else if (TextUtils
												.isEmpty(tv_id.getText()
														.toString())) {
											ToastUtils.showShort(RealNameActivity.this, "请输入身份证号");
										} else if ("".equals(idbitmapStr)) {
											ToastUtils.showShort(RealNameActivity.this, "请上传身份证正面照");
										} else if (TextUtils
												.isEmpty(tv_yushe.getText()
														.toString())) {
											ToastUtils.showShort(RealNameActivity.this, "请输入预设位置");
										} else {
											upload();
										}
									} else if (certificationType == 1) {// 企业认证
										// The company path repeats the personal checks in a
										// different order, then also requires the company name,
										// the yingyezhizhao text and the hand, beimian and
										// yingyezhizhao photos.
										if ("".equals(bitmapStr)) {
											ToastUtils.showShort(RealNameActivity.this, "请上传头像");
										} else if (TextUtils
												.isEmpty(tv_name.getText()
														.toString())) {
											ToastUtils.showShort(RealNameActivity.this, "请输入姓名");
										} else if (TextUtils
												.isEmpty(tv_yushe.getText()
														.toString())) {
											ToastUtils.showShort(RealNameActivity.this, "请输入预设位置");
										} else if (type == -1) {
											ToastUtils.showShort(RealNameActivity.this, "请选择认证分类");
										} else if (TextUtils
												.isEmpty(tv_id.getText()
														.toString())) {
											ToastUtils.showShort(RealNameActivity.this, "请输入身份证号");
										} else if ("".equals(idbitmapStr)) {
											ToastUtils.showShort(RealNameActivity.this, "请上传身份证正面照");
										} else if (TextUtils
												.isEmpty(tv_company_name
														.getText().toString())) {
											ToastUtils.showShort(RealNameActivity.this, "请输入公司名");
										} else if (TextUtils
												.isEmpty(tv_yingyezhizhao
														.getText().toString())) {
											ToastUtils.showShort(RealNameActivity.this, "请输入营业执照，备案号");
										} else if ("".equals(idbitmapStr1)) {
											ToastUtils.showShort(RealNameActivity.this, "请上传手持身份证照");
										} else if ("".equals(idbitmapStr2)) {
											ToastUtils.showShort(RealNameActivity.this, "请上传身份证背面照");
										} else if ("".equals(idbitmapStr3)) {
											ToastUtils.showShort(RealNameActivity.this, "请上传营业执正面照");
										} else {
											lockpersonnelcertification();
										}
									}
									break;

								default:
									break;
								}
							}
						});
				customDialogTwo.show();
			}
		});

	}

	private void showSelectDialog() {
		// Both sheet entries reach onActivityResult. Which slot the image fills depends on isHead,
		// which onClick set before calling this.
		ActionSheetDialog d = new ActionSheetDialog(this)
		.builder().setTitle("请选择")
		.setCancelable(false)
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

	public void takePhoto() {

		if (hasSdcard()) {
			// Below SDK 19 the camera gets a plain file Uri. From 19 on, the same file is shared
			// through FileProvider under the given authority, which must match a provider declared
			// for the app.
			imageUri = Uri.fromFile(fileUri);
			// 通过FileProvider创建一个content类型的Uri
			if (Build.VERSION.SDK_INT >= 19) {
				imageUri = FileProvider.getUriForFile(this,
						"com.torvirex.chinaonekey.fileprovider", fileUri);
			}
			// The result comes back as CODE_CAMERA_REQUEST. The photo is then in fileUri, and
			// imageUri must still hold the Uri handed to the camera.
			PhotoUtils.takePicture(this, imageUri, CODE_CAMERA_REQUEST);
		} else {
			Toast.makeText(this, "设备没有SD卡！", Toast.LENGTH_SHORT).show();
			Log.e("asdSD卡===", "设备没有SD卡");
		}
	}

	public void getPhoto() {
		PhotoUtils.openPic(this, CODE_GALLERY_REQUEST);
	}

	public static boolean hasSdcard() {
		String state = Environment.getExternalStorageState();
		// True only when the external storage state is MEDIA_MOUNTED. Read-only and other states
		// count as no card.
		return state.equals(Environment.MEDIA_MOUNTED) ? true : false;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Pairs with the register call in initView.
		EventBus.getDefault().unregister(this);
	}

	// 在主线程执行
	public void onEventMainThread(EventBusClass event) {
		if (event.getTAG().equals("LocationService_over")) {
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Returns true without inflating any menu resource.
		return true;
	}

	private void upload() {

		// The host and port come from Init at call time, so the address follows whatever Init
		// currently holds.
		String path = "http://" + Init.getIP(this) + ":" + Init.getPort(this)
				+ "/personnelcertification";
		// The body is built by string concatenation. The name and yushe text have spaces removed
		// and are Base64-encoded with Base64.DEFAULT, and the id has spaces removed. pc carries
		// type (0 to 4) and rat is always "1".
		String param = "{\"ts\":\"" + Init.getPhoneNumber(this)
				+ "\",\"tuhi\":\"" + bitmapStr + "\",\"tuhifn\":\""
				+ bitmapName
				+ "\",\"tnn\":\""
				+ Base64.encodeToString(tv_name.getText().toString()
						.replaceAll(" ", "").getBytes(), Base64.DEFAULT)
				+ "\",\"in\":\"" + tv_id.getText().toString().replaceAll(" ", "")
				+ "\",\"ini\":\""
				+ idbitmapStr + "\",\"inifn\":\"" + idbitmapName + "\",\"pc\":\""
				+ type + "\", \"pp\":\""
				+ Base64.encodeToString(tv_yushe.getText().toString().replaceAll(" ", "").getBytes(), Base64.DEFAULT) + "\",\"rat\":\"" + rat + "\"}";

		CommonTask_old task = new CommonTask_old();
		task.setTaskHandler(new CommonTask_old.CommonTaskHandler_old() {

			@Override
			public void taskSuccessful(String json) {
				Log.e("json", json);
				LoginJsonBean jsonBean = FastJsonUtil.stringToObject(json,
						LoginJsonBean.class);
				// The or field is parsed as an integer, and only 1 counts as success. The ore text
				// is shown as a toast in every case.
				int serviceResult = Integer.valueOf(jsonBean.getOr());
				ToastUtils.showLong(getApplicationContext(),
						jsonBean.getOre());

				if (serviceResult == 1) {
					// On success the name is stored with the same space stripping used in the
					// request body.
					Init.setRealName(
							tv_name.getText().toString()
									.replaceAll(" ", ""),
							RealNameActivity.this);

					// In registration mode success goes on to MainActivity with loginSuccess. In
					// both modes this screen then finishes.
					if (isRegiste) {
						startActivity(new Intent(RealNameActivity.this,
								MainActivity.class).putExtra("loginSuccess", true));
					}
					Toast.makeText(RealNameActivity.this, "认证成功", Toast.LENGTH_SHORT).show();
					finish();
				}
			}

			@Override
			public void taskFailed() {
				// Reached when CommonTask_old reports failure. The user stays on the screen with
				// all entered data kept.
				ToastUtils.showShort(getApplicationContext(), "访问失败，请检查网络连接");
			}
		});
		// CommonTask_old receives the URL and the JSON text as its two arguments.
		task.execute(path, param);
	}

	/**
	 * The crop size passed to PhotoUtils.cropImageUri, together with a 1:1 aspect ratio.
	 */
	private static final int output_X = 480;
	private static final int output_Y = 480;

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
		super.onActivityResult(requestCode, resultCode, intent);
		// The photo flow runs only for RESULT_OK, so a cancelled camera, gallery or crop leaves
		// the current images as they are.
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			case RealNameActivity.CODE_GALLERY_REQUEST:
				if (hasSdcard()) {
					cropImageUri = Uri.fromFile(fileCropUri);
					// PhotoUtils.getPath turns the gallery Uri into a path string. From SDK 19 on,
					// that path is wrapped again through FileProvider before it is handed to the
					// crop step.
					Uri newUri = Uri.parse(PhotoUtils.getPath(this, intent.getData()));
					if (Build.VERSION.SDK_INT >= 19) {// sdk版本是19
						newUri = FileProvider.getUriForFile(this,
								"com.torvirex.chinaonekey.fileprovider",
								new File(newUri.getPath()));
					}
					// The crop reads from newUri and writes to fileCropUri. Its result returns as
					// CODE_RESULT_REQUEST.
					PhotoUtils.cropImageUri(this, newUri, cropImageUri, 1, 1, output_X, output_Y, CODE_RESULT_REQUEST);
				} else {
					Toast.makeText(this, "设备没有SD卡!", Toast.LENGTH_SHORT).show();
				}
				break;
			case RealNameActivity.CODE_CAMERA_REQUEST:
				cropImageUri = Uri.fromFile(fileCropUri);
				// Crops the camera file through the same Uri given to the camera in takePhoto.
				PhotoUtils.cropImageUri(this, imageUri, cropImageUri, 1, 1, output_X, output_Y, CODE_RESULT_REQUEST);
				break;
			case RealNameActivity.CODE_RESULT_REQUEST:
				// A null bitmap is skipped, so the slot keeps its earlier image and data.
				Bitmap bitmap = PhotoUtils.getBitmapFromUri(cropImageUri, this);
				if (bitmap != null) {
					showImages(bitmap);
				}
				break;

			default:
				break;
			}
		}
		// This second switch runs even for non-OK results. The intent != null checks mean a result
		// without data leaves the text field unchanged.
		switch (requestCode) {
		case RealNameActivity.CODE_RESULT_NAME:
			if (intent != null) {
				// Each extra key matches the key that onClick put into the launching intent for
				// the same request code.
				tv_name.setText(intent.getStringExtra("name"));
			}
			break;
		case RealNameActivity.CODE_RESULT_ID:
			if (intent != null) {
				tv_id.setText(intent.getStringExtra("id"));
			}
			break;
		case RealNameActivity.CODE_RESULT_COMPANYNAME:
			if (intent != null) {
				tv_company_name.setText(intent.getStringExtra("companyname"));
			}
			break;
		case RealNameActivity.CODE_RESULT_YINGYEZHIZHAO:
			if (intent != null) {
				tv_yingyezhizhao.setText(intent.getStringExtra("yingyezhizhao"));
			}
			break;
		case RealNameActivity.CODE_RESULT_YUSHE:
			if (intent != null) {
				tv_yushe.setText(intent.getStringExtra("yushe"));
			}
			break;
		
		default:
			break;
		}
	}

	private void showImages(Bitmap bitmap) {
		Log.e("图片数据====", "" + bitmap);
		// The file name is built from the value of Init.getPhoneNumber plus a 14-digit timestamp
		// from year to second, then ".jpg". Two picks in the same second get the same name.
		SimpleDateFormat format = new SimpleDateFormat("yyyyMMddHHmmss");
		String timeStamp = format.format(new Date());
		if (isHead == -1) {
			// Only the head image is scaled down to 100 by 100 before encoding. The other slots
			// encode the bitmap as it came back from the crop.
			bitmap = zoomImage(bitmap, 100, 100);
			img_head.setImageBitmap(bitmap);
			bitmapName = Init.getPhoneNumber(this) + timeStamp + ".jpg";
			// The Base64 string is what makes bitmapStr non-empty and lets the head check pass on
			// save.
			bitmapStr = File2Base64util.bitmapToBase64(bitmap);
			Log.e("图片数据转base64===", bitmapStr + "");
		} else if (isHead == 1) {
			im_pic.setImageBitmap(bitmap);
			idbitmapName = Init.getPhoneNumber(this) + timeStamp + ".jpg";
			// im_pic fills idbitmapStr, which both save paths require. The company request sends
			// it as ini2.
			idbitmapStr = File2Base64util.bitmapToBase64(bitmap);
		}else if(isHead == 0){
			hand_image_picture.setImageBitmap(bitmap);
			idbitmapName1 = Init.getPhoneNumber(this) + timeStamp + ".jpg";
			idbitmapStr1 = File2Base64util.bitmapToBase64(bitmap);
		}else if(isHead == 2){
			beimian_image_picture.setImageBitmap(bitmap);
			idbitmapName2 = Init.getPhoneNumber(this) + timeStamp + ".jpg";
			idbitmapStr2 = File2Base64util.bitmapToBase64(bitmap);
		}else if(isHead == 3){
			yingyezhizhao_image_picture.setImageBitmap(bitmap);
			idbitmapName3 = Init.getPhoneNumber(this) + timeStamp + ".jpg";
			idbitmapStr3 = File2Base64util.bitmapToBase64(bitmap);
		}
	}

	/**
	 * 图片缩放
	 * 
	 * @param bgimage
	 *            源文件
	 * @param newWidth
	 * @param newHeight
	 * @return
	 */
	public static Bitmap zoomImage(Bitmap bgimage, double newWidth,
			double newHeight) {
		// 获取这个图片的宽和高
		float width = bgimage.getWidth();
		// Scales each axis on its own, so the aspect ratio is not kept. Example: a 480 by 480 crop
		// to 100 by 100 gives 100/480, about 0.208, on both axes.
		float height = bgimage.getHeight();
		// 创建操作图片的matrix对象
		Matrix matrix = new Matrix();
		// 计算缩放率，新尺寸除原始尺寸
		float scaleWidth = ((float) newWidth) / width;
		// For a 480 wide by 240 high source at 100 by 100, the scales are about 0.208 and about
		// 0.417, so the output is 100 by 100 and stretched vertically.
		float scaleHeight = ((float) newHeight) / height;
		// 缩放图片动作
		matrix.postScale(scaleWidth, scaleHeight);
		// 创建新的图片
		Bitmap bitmap = Bitmap.createBitmap(bgimage, 0, 0, (int) width,
				(int) height, matrix, true);
		// createBitmap applies the matrix to the full source area with filtering, so the result
		// size equals the source size times the scales.
		return bitmap;
	}

	@Override
	public void onClick(View arg0) {
		// Every handled row calls calcelHandler first, so any interaction stops the registration
		// auto-skip.
		switch (arg0.getId()) {
		case R.id.img_head:
			calcelHandler();
			// isHead must be set before showSelectDialog, because showImages reads it only after
			// the camera or gallery and the crop return.
			isHead = -1;
			showSelectDialog();
			break;
		case R.id.ln_name:
			calcelHandler();
			// The type extra tells InputRealNameActivity which field it is editing. The current
			// text goes under the key that is read back in onActivityResult.
			Intent intent = new Intent(this, InputRealNameActivity.class);
			intent.putExtra("name", tv_name.getText().toString());
			intent.putExtra("type", "name");
			startActivityForResult(intent, CODE_RESULT_NAME);
			break;
		case R.id.ln_type:
			calcelHandler();
			showTypeDialog();
			break;
		case R.id.ln_id:
			calcelHandler();
			Intent intent1 = new Intent(this, InputRealNameActivity.class);
			intent1.putExtra("id", tv_id.getText().toString());
			intent1.putExtra("type", "id");
			startActivityForResult(intent1, CODE_RESULT_ID);
			break;
		case R.id.ln_yushe:
			calcelHandler();
			Intent intent4 = new Intent(this ,InputRealNameActivity.class);
			intent4.putExtra("yushe", tv_yushe.getText().toString()) ;
			intent4.putExtra("type","yushe") ;
			startActivityForResult(intent4,CODE_RESULT_YUSHE);
			break;
		// ln_jiejing gets no listener in initView, so this case runs only if a listener is
		// attached somewhere else.
		case R.id.ln_jiejing:
			calcelHandler();
			break;
		case R.id.ln_company_name:
			calcelHandler();
			Intent intent2 = new Intent(this, InputRealNameActivity.class);
			intent2.putExtra("companyname", tv_company_name.getText().toString());
			intent2.putExtra("type", "companyname");
			startActivityForResult(intent2, CODE_RESULT_COMPANYNAME);
			break;
		case R.id.ln_yingyezhizhao:
			calcelHandler();
			Intent intent3 = new Intent(this, InputRealNameActivity.class);
			intent3.putExtra("yingyezhizhao", tv_yingyezhizhao.getText().toString());
			intent3.putExtra("type", "yingyezhizhao");
			startActivityForResult(intent3, CODE_RESULT_YINGYEZHIZHAO);
			break;
		case R.id.ln_hand_picture:
			calcelHandler();
			isHead = 0;
			showSelectDialog();
			break;
		case R.id.ln_pic:
			calcelHandler();
			isHead = 1;
			showSelectDialog();
			break;
		case R.id.ln_beimian_picture:
			calcelHandler();
			isHead = 2;
			showSelectDialog();
			break;
		case R.id.ln_yingyezhizhao_picture:
			calcelHandler();
			isHead = 3;
			showSelectDialog();
			break;

		}
	}

	private void showTypeDialog() {
		// The order of this list sets both the type value sent to the server and which entry turns
		// on the company rows.
		List<String> list = new ArrayList<String>();
			list.add("普通群众");
			list.add("认证警官");
			list.add("认证信息员");
			list.add("认证志愿者");
			list.add("认证锁匠");

		ActionSheetDialog d = new ActionSheetDialog(this)
		.builder().setTitle("请选择")
		.setCancelable(false)
		.setCanceledOnTouchOutside(false);
		// One listener is added per entry, and every listener reads the which value passed in
		// rather than i.
		for (int i = 0; i < list.size(); i++) {
			d.addSheetItem(list.get(i), ActionSheetDialog.SheetItemColor.Blue, new ActionSheetDialog.OnSheetItemClickListener() {
				@Override
				public void onClick(final int which) {
							// The code treats which as 1-based. Picking the third entry gives
							// which 3, type 2, and tv_type shows list index 2.
							type = which - 1;
							tv_type.setText(list.get(which-1));
						// Entries 1 to 4 set certificationType to 0 and hide the five company
						// rows. Entry 5 sets it to 1 and shows them. Earlier company inputs and
						// images stay stored while their rows are hidden.
						switch (which) {
						case 1:
							certificationType = 0;
							ln_company_name.setVisibility(View.GONE);
							ln_yingyezhizhao.setVisibility(View.GONE);
							ln_hand_picture.setVisibility(View.GONE);
							ln_beimian_picture.setVisibility(View.GONE);
							ln_yingyezhizhao_picture.setVisibility(View.GONE);
							break;
						case 2:
							certificationType = 0;
							ln_company_name.setVisibility(View.GONE);
							ln_yingyezhizhao.setVisibility(View.GONE);
							ln_hand_picture.setVisibility(View.GONE);
							ln_beimian_picture.setVisibility(View.GONE);
							ln_yingyezhizhao_picture.setVisibility(View.GONE);
							break;
						case 3:
							certificationType = 0;
							ln_company_name.setVisibility(View.GONE);
							ln_yingyezhizhao.setVisibility(View.GONE);
							ln_hand_picture.setVisibility(View.GONE);
							ln_beimian_picture.setVisibility(View.GONE);
							ln_yingyezhizhao_picture.setVisibility(View.GONE);
							break;
						case 4:
							certificationType = 0;
							ln_company_name.setVisibility(View.GONE);
							ln_yingyezhizhao.setVisibility(View.GONE);
							ln_hand_picture.setVisibility(View.GONE);
							ln_beimian_picture.setVisibility(View.GONE);
							ln_yingyezhizhao_picture.setVisibility(View.GONE);
							break;
						case 5:
							// Picking the fifth entry gives which 5, type 4 and certificationType
							// 1. Saving then takes the lockpersonnelcertification path.
							certificationType = 1;
							ln_company_name.setVisibility(View.VISIBLE);
							ln_yingyezhizhao.setVisibility(View.VISIBLE);
							ln_hand_picture.setVisibility(View.VISIBLE);
							ln_beimian_picture.setVisibility(View.VISIBLE);
							ln_yingyezhizhao_picture.setVisibility(View.VISIBLE);
							break;
						default:
							break;
						}
				}
			});
		}
		d.show();
	}

	public void lockpersonnelcertification() {
		AsyncHttpClient client = new AsyncHttpClient();
		// JSONObject handles escaping of the Base64 and text values, unlike the concatenated body
		// in upload().
		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.put("ts", Init.getPhoneNumber(this));
			jsonObject.put("tuhi", bitmapStr);
			jsonObject.put("tuhifn", bitmapName);
			// The name and company name are Base64-encoded after spaces are removed, as in
			// upload().
			jsonObject.put("tnn", Base64.encodeToString(tv_name.getText().toString()
					.replaceAll(" ", "").getBytes(), Base64.DEFAULT));
			jsonObject.put("in", tv_id.getText().toString().replaceAll(" ", ""));
			// Slot mapping: ini1 holds the hand photo, ini2 the im_pic photo, ini3 the beimian
			// photo, and bli the yingyezhizhao photo. Each has its own file name key.
			jsonObject.put("ini1", idbitmapStr1);
			jsonObject.put("inifn1", idbitmapName1);
			jsonObject.put("bl", tv_yingyezhizhao.getText().toString().replaceAll("", ""));   //营业执照备案号
			jsonObject.put("cn", Base64.encodeToString(tv_company_name.getText().toString().replaceAll(" ", "").getBytes(), Base64.DEFAULT)); //公司名称
			jsonObject.put("ini2", idbitmapStr);
			jsonObject.put("inifn2", idbitmapName);
			jsonObject.put("ini3", idbitmapStr2);
			jsonObject.put("inifn3", idbitmapName2);
			jsonObject.put("blifn", idbitmapName3);
			jsonObject.put("bli",idbitmapStr3);
		} catch (Exception e) {
			e.printStackTrace();
		}
		ByteArrayEntity entity = null;
		try {
			// The body is sent as UTF-8 bytes with a JSON content type.
			entity = new ByteArrayEntity(jsonObject.toString().getBytes(
					"UTF-8"));
			entity.setContentType(new BasicHeader("Content-Type",
					"application/json"));
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		String url = "http://server.example:8181/calllockpersonnelcertification";
		// AsyncHttpClient calls these handlers back on the calling thread's looper, so the toasts
		// and finish below run on the main thread.
		client.post(this, url, entity, "application/json",
				new JsonHttpResponseHandler() {
					@Override
					public void onSuccess(int statusCode, Header[] headers,
							final JSONObject object) {
						super.onSuccess(statusCode, headers, object);
						try {
							System.out.println(object + "======object实名认证");
							// Success only when the or field is the string "1". A missing field
							// throws JSONException, which is caught, and the screen stays open.
							if (object.getString("or").equals("1")) {
								Init.setRealName(
										tv_name.getText().toString()
												.replaceAll(" ", ""),
										RealNameActivity.this);

								// Same success steps as upload(): store the real name, open
								// MainActivity only in registration mode, then finish.
								if (isRegiste) {
									startActivity(new Intent(RealNameActivity.this,
											MainActivity.class).putExtra("loginSuccess", true));
								}
								Toast.makeText(RealNameActivity.this, "认证成功", Toast.LENGTH_SHORT).show();
								RealNameActivity.this.finish();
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
						Log.i("getList", "onFailure");
						// Any failed request shows a toast and keeps every entered value, so the
						// user can save again.
						Toast.makeText(RealNameActivity.this, "网络状况不良，请检查网络！", Toast.LENGTH_SHORT).show();
					}
				});
	}

}
