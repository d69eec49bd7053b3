/*
 * Lets the user pick a lock category, capture a photo or a short video, turn the capture into a
 * Base64 upload record and a Document entry, and then opens AfterPictureActivity. A click on a
 * category row stores its code in dct and shows a bottom popup. The popup's buttons start the
 * camera or the video recorder for a result, and onActivityResult does the processing once the
 * capture app returns. Results go into public static fields, here and on Jianli, rather than into
 * the Intent, so the data outlives this activity instance.
 */
package com.torvirex.chinaonekey;

import Decoder.BASE64Encoder;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Base64;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.ScrollView;

import com.torvirex.chinaonekey.entity.Document;
import com.torvirex.chinaonekey.utils.ImageThumbnail;
import com.torvirex.chinaonekey.utils.Init;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 开锁类别选择页面：选择类别后拍照或录像，再进入 AfterPictureActivity
 */
public class OpenLockMoneyActivity extends Activity implements OnClickListener {
	// 文件
	public static File temp;
	// 图片
	public static Bitmap bitImg;
	// 视频
	public static Bitmap bitVideo;
	// 缩放后的图片
	public static Bitmap bitmap;
	// uri
	public static Uri uri;

	// 视频文件
	public static File file_vedio;
	// 文件编码
	public static String data_vedio;

	// 上传图片list列表
	public static List<Map<String, String>> list_picture;
	// 上传视频list列表
	public static List<Map<String, String>> list_vedio;

	// 文件路径
	public static String filePath;

	// 标记
	public static String i;

	// 所选类别编号
	public static String dct;

	// 上下文
	private Context ctx;
	// 图片名
	private String Name_image;
	// 视频名
	private String Name_vedio;
	// 拍照调用
	private static final int PICTURE_TAKE = 1;
	// 视频调用
	private static final int VIDEO_0 = 0;
	private static final int VIDEO_1 = 1;
	// 弹出视窗
	private PopupWindow pop;
	// 拍照，视频和取消弹出按钮
	private Button paizhao, shipin, qvxiao;

	private ScrollView scrollview;

	/**
	 * Prefix for capture file names: a 17-digit timestamp down to the millisecond, where hh gives
	 * the hour on a 12-hour clock.
	 */
	public static SimpleDateFormat sdf2 = new SimpleDateFormat(
			"yyyyMMddhhmmssSSS");

	private LinearLayout ln_money_quxiao;
	/**
	 * Category rows; they all share this activity as click listener, and onClick maps each row's
	 * view id to a category code.
	 */
	private RelativeLayout door_lock_rl;
	private RelativeLayout juan_lock_rl;
	private RelativeLayout boli_lock_rl;
	private RelativeLayout che_lock_rl;
	private RelativeLayout jixiebaoxian_rl;
	private RelativeLayout dianzibaoxian_rl;
	private RelativeLayout indoor_lock_rl;
	private RelativeLayout chejia_5;
	private RelativeLayout chejia_4;
	private RelativeLayout chejia_3;
	private RelativeLayout chejia_2;
	private RelativeLayout chejia_1;
	private RelativeLayout atm_lock;
	private RelativeLayout jinkumen_lock;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		// 设置layout布局
		this.setContentView(R.layout.activity_openlock_money);

		ctx = this;
		// Name_image is restored here because the activity can be destroyed and recreated while
		// the camera app is in front, and onActivityResult reopens the photo by this name.
		if (savedInstanceState != null) {
			Name_image = savedInstanceState.getString("Name_image");
		}

		init();
		// 让取消区域获得焦点
		ln_money_quxiao.setFocusable(true);
		ln_money_quxiao.setFocusableInTouchMode(true);
		ln_money_quxiao.requestFocus();
		ln_money_quxiao.requestFocusFromTouch();

	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putString("Name_image", Name_image);
	}

	public void init() {

		scrollview = (ScrollView) findViewById(R.id.scrollview_view_openlockmoney);

		// The listener returns false for every action, so the ScrollView still handles all touches
		// and scrolls as usual; the cases do nothing.
		scrollview.setOnTouchListener(new OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {

				switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:
					break;

				case MotionEvent.ACTION_MOVE:
					break;

				case MotionEvent.ACTION_UP:
					break;
				}
				return false;
			}
		});

		ln_money_quxiao = (LinearLayout) findViewById(R.id.ln_money_quxiao);
		door_lock_rl = (RelativeLayout) findViewById(R.id.door_lock_rl);

		juan_lock_rl = (RelativeLayout) findViewById(R.id.juan_lock_rl);
		boli_lock_rl = (RelativeLayout) findViewById(R.id.boli_lock_rl);
		che_lock_rl = (RelativeLayout) findViewById(R.id.che_lock_rl);

		indoor_lock_rl = (RelativeLayout) findViewById(R.id.indoor_lock_rl);

		chejia_5 = (RelativeLayout) findViewById(R.id.chejia_5);
		chejia_4 = (RelativeLayout) findViewById(R.id.chejia_4);
		chejia_3 = (RelativeLayout) findViewById(R.id.chejia_3);
		chejia_2 = (RelativeLayout) findViewById(R.id.chejia_2);
		chejia_1 = (RelativeLayout) findViewById(R.id.chejia_1);

		atm_lock = (RelativeLayout) findViewById(R.id.atm_lock);

		jinkumen_lock = (RelativeLayout) findViewById(R.id.jinkumen_lock);

		// Every row registers the same listener, so onClick can only tell them apart by view id.
		ln_money_quxiao.setOnClickListener(this);
		door_lock_rl.setOnClickListener(this);
		juan_lock_rl.setOnClickListener(this);
		boli_lock_rl.setOnClickListener(this);
		che_lock_rl.setOnClickListener(this);
		indoor_lock_rl.setOnClickListener(this);
		chejia_5.setOnClickListener(this);
		chejia_4.setOnClickListener(this);
		chejia_3.setOnClickListener(this);
		chejia_2.setOnClickListener(this);
		chejia_1.setOnClickListener(this);
		atm_lock.setOnClickListener(this);

		jinkumen_lock.setOnClickListener(this);
	}

	/**
	 * activity子视图中设置按钮的反映
	 */
	@SuppressLint("NewApi")
	@Override
	public void onClick(View v) {
		// Each category row writes its code ("1" to "14") into the static dct before the popup
		// opens, so the code is already set when the capture result arrives; the cancel area just
		// closes the activity.
		switch (v.getId()) {
		case R.id.ln_money_quxiao:
			finish();
			break;
		case R.id.door_lock_rl:
			dct = "1";
			showPop();
			break;
		case R.id.indoor_lock_rl:
			dct = "2";
			showPop();
			break;
		case R.id.juan_lock_rl:
			dct = "3";
			showPop();
			break;
		case R.id.boli_lock_rl:
			dct = "4";
			showPop();
			break;
		case R.id.che_lock_rl:
			dct = "5";
			showPop();
			break;
		case R.id.chejia_5:
			dct = "6";
			showPop();
			break;
		case R.id.chejia_4:
			dct = "7";
			showPop();
			break;
		case R.id.chejia_3:
			dct = "8";
			showPop();

			break;
		case R.id.chejia_2:
			dct = "9";
			showPop();
			break;
		case R.id.chejia_1:
			dct = "10";
			showPop();
			break;
		case R.id.jixiebaoxian_rl:
			dct = "11";
			showPop();
			break;
		case R.id.dianzibaoxian_rl:
			dct = "12";
			showPop();
			break;
		case R.id.atm_lock:
			dct = "13";
			showPop();
			break;
		case R.id.jinkumen_lock:
			dct = "14";
			showPop();
			break;
		}
	}

	/**
	 * 拍照视频选择按钮
	 */
	@SuppressWarnings("deprecation")
	private void showPop() {
		View contentView = LayoutInflater.from(this).inflate(
				R.layout.click_imageview_takepicture, null);
		// A new focusable popup, full width and as tall as its content, is built on each call and
		// replaces the old pop reference.
		pop = new PopupWindow(contentView, LayoutParams.MATCH_PARENT,
				LayoutParams.WRAP_CONTENT, true);
		// 设置阴影透明度
		WindowManager.LayoutParams lp = this.getWindow().getAttributes();
		// Lowers the whole activity window's opacity to 0.6 while the popup is up; each popup
		// button sets it back to 1.0 before doing anything else.
		lp.alpha = 0.6f;
		this.getWindow().setAttributes(lp);
		// 获取弹出popupwindow的父布局
		View rootview = this.getWindow().getDecorView();
		// 显示在父布局的底部，设置位置
		pop.showAtLocation(rootview, Gravity.BOTTOM, 0, 0);

		paizhao = (Button) contentView.findViewById(R.id.btn_paizhao);
		shipin = (Button) contentView.findViewById(R.id.btn_shipin);
		qvxiao = (Button) contentView.findViewById(R.id.btn_qvxiao);

		paizhao.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				pop.dismiss();
				WindowManager.LayoutParams lp = getWindow().getAttributes();
				lp.alpha = 1.0f;
				getWindow().setAttributes(lp);

				// The photo name is the timestamp, then the value of Init.getPhoneNumber, then
				// ".jpg". Because of EXTRA_OUTPUT the camera writes the full image to that file in
				// the external storage root, and the result handler reads it back by the same
				// name.
				Name_image = sdf2.format(new Date()) + "image"
						+ Init.getPhoneNumber(ctx) + ".jpg";
				Intent openIntent = new Intent(
						MediaStore.ACTION_IMAGE_CAPTURE);
				Uri imageurl = Uri.fromFile(new File(Environment
						.getExternalStorageDirectory(), Name_image));
				openIntent.putExtra(MediaStore.EXTRA_OUTPUT, imageurl);
				// Request code 1 sends the result to the photo branch of onActivityResult.
				startActivityForResult(openIntent, PICTURE_TAKE);
			}
		});

		shipin.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				pop.dismiss();
				WindowManager.LayoutParams lp = getWindow().getAttributes();
				lp.alpha = 1.0f;
				getWindow().setAttributes(lp);

				// Name_vedio is used only as the name in the upload record and the Document; the
				// video file itself is found through the Uri the recorder returns.
				Name_vedio = sdf2.format(new Date()) + "video"
						+ Init.getPhoneNumber(ctx) + ".mp4";

				Intent intent = new Intent(
						android.provider.MediaStore.ACTION_VIDEO_CAPTURE);
				// 以最低质量最小的摄像
				intent.putExtra(MediaStore.EXTRA_VIDEO_QUALITY, 0);
				// 限制时长
				intent.putExtra(MediaStore.EXTRA_DURATION_LIMIT, 30); // 限制时长
				// Request code 0 selects the video branch. No EXTRA_OUTPUT is given, so the
				// recorder picks where to save and reports the location as a Uri in the result
				// Intent.
				startActivityForResult(intent, VIDEO_0);
			}
		});

		qvxiao.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				pop.dismiss();
				WindowManager.LayoutParams lp = getWindow().getAttributes();
				lp.alpha = 1.0f;
				getWindow().setAttributes(lp);
			}
		});

	}

	/**
	 * 拍照、录像返回结果处理
	 */

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// -1 is Activity.RESULT_OK; a cancelled or failed capture skips the switch, and nothing is
		// stored.
		if (resultCode == -1) {
			switch (requestCode) {
			case PICTURE_TAKE:
				// Reopens the file the camera wrote under Name_image. If it can't be opened, the
				// method returns before any list or Document is touched.
				Jianli.temp = new File(Environment.getExternalStorageDirectory()
						+ "/" + Name_image);

				ContentResolver cr = this.getContentResolver();
				try {
					// 图像
					bitImg = BitmapFactory.decodeStream(cr.openInputStream(Uri
							.fromFile(Jianli.temp)));
				} catch (FileNotFoundException e) {
					e.printStackTrace();
					return;
				}

				// 图片压缩后缩略图
				int scale = ImageThumbnail.reckonThumbnail(bitImg.getWidth(),
						bitImg.getHeight(), 400, 500);
				// Shrinks both sides by the same integer scale from reckonThumbnail, called with
				// bounds 400 and 500; for example, a scale of 4 turns a 1600x2000 photo into
				// 400x500.
				bitmap = ImageThumbnail.PicZoom(bitImg, bitImg.getWidth()
						/ scale, bitImg.getHeight() / scale);

				byte[] datas = null;
				try {
					ByteArrayOutputStream bos = new ByteArrayOutputStream();
					// The scaled image, not the original, is encoded as JPEG at quality 90, and
					// those bytes are what get Base64-encoded.
					bitmap.compress(Bitmap.CompressFormat.JPEG, 90, bos);
					bos.flush();
					bos.close();

					datas = bos.toByteArray();

				} catch (IOException e) {
					e.printStackTrace();
				}

				// base64编码
				BASE64Encoder encoder = new BASE64Encoder();
				String byte_array = encoder.encode(datas);
				// The list is rebuilt for each capture, so it holds only the latest photo; docList
				// is cleared when the order form closes.
				Jianli.list_picture = new ArrayList<Map<String, String>>();
				// Upload record keys: fn holds the file name, ft the type code ("2" for a photo,
				// "1" for a video), and fb the Base64 body.
				Map<String, String> mp = new HashMap<String, String>();
				mp.put("fn", Name_image);
				mp.put("ft", "2");
				mp.put("fb", byte_array);

				Jianli.list_picture.add(mp);

				// Frees the full-size decoded bitmap, since only the scaled copy in bitmap is
				// kept.
				bitImg.recycle();
				// 添加到简历doc中
				Document docImg = new Document();
				// The Document points at the full-size file on disk, not at the scaled bitmap.
				docImg.setIsPic(true);
				docImg.setPicName(Name_image);
				docImg.setPicPath(Environment.getExternalStorageDirectory()
						+ "/" + Name_image);
				Jianli.docList.add(docImg);

				// AfterPictureActivity opens only after docList holds the new photo entry.
				Intent intent = new Intent();
				intent.setClass(ctx, AfterPictureActivity.class);
				startActivity(intent);
				break;
			case VIDEO_0:
				uri = data.getData();
				// The recorder's content Uri is looked up in MediaStore to get the video's row id,
				// which is used for the thumbnail, and its file path.
				Cursor cursor = this.getContentResolver().query(uri, null,
						null, null, null);

				// If the query gives no cursor or no row, nothing is recorded and
				// AfterPictureActivity is not opened.
				if ((null != cursor) && (cursor.moveToFirst())) {
					int video_id = cursor.getInt(cursor
							.getColumnIndex(MediaStore.Video.Media._ID));

					// 得到视频的地址
					Jianli.filePath = cursor
							.getString(cursor
									.getColumnIndex(MediaStore.Video.Media.DATA));
					cursor.close();

					/* 根据视频的ID 得到缩略图 */
					Jianli.bitVideo = MediaStore.Video.Thumbnails.getThumbnail(
							this.getContentResolver(), video_id,
							MediaStore.Video.Thumbnails.MICRO_KIND, null);

					file_vedio = new File(Jianli.filePath);

					// If opening or reading fails, the exception is only printed, and data_vedio
					// keeps whatever it held before (null on first use). That value still goes
					// into the record below.
					try {
						FileInputStream inputFile = new FileInputStream(
								file_vedio);
						ByteArrayOutputStream baos = new ByteArrayOutputStream();

						// Reads the whole video into memory in chunks the size of available() at
						// open time, then encodes it with Base64.DEFAULT, which wraps the output
						// into lines.
						byte[] buffer = new byte[inputFile.available()];
						int length = -1;
						while ((length = inputFile.read(buffer)) != -1) {
							baos.write(buffer, 0, length);
						}
						baos.flush();
						baos.close();

						data_vedio = Base64.encodeToString(baos.toByteArray(),
								Base64.DEFAULT);

					} catch (FileNotFoundException e) {
						e.printStackTrace();
					} catch (IOException e) {
						e.printStackTrace();
					}

					// Rebuilt for each capture like the photo list, so it holds just this video's
					// record, with type code "1".
					Jianli.list_vedio = new ArrayList<Map<String, String>>();
					Map<String, String> vedio = new HashMap<String, String>();
					vedio.put("fn", Name_vedio);
					vedio.put("ft", "1");
					vedio.put("fb", data_vedio);

					Jianli.list_vedio.add(vedio);

					cursor.close();
					// 添加到简历doc中
					Document docVideo = new Document();
					docVideo.setIsPic(false);
					docVideo.setVideoName(Name_vedio);
					docVideo.setVideoThu(Jianli.bitVideo);
					// filePath is read through the Jianli prefix, so it is the value set above.
					docVideo.setVideoPath(Jianli.filePath);
					Jianli.docList.add(docVideo);

					// AfterPictureActivity opens only after docList holds the new video entry.
					Intent in = new Intent();
					in.setClass(ctx, AfterPictureActivity.class);
					startActivity(in);

				}

				break;
			default:
				break;

			}

		}

	}

}
