/*
 * Lock-service screen with a back row, an orders link, a call icon and three lock tiles. Each tile
 * stores a code in Jianli.le, then either opens OpenLockMoneyActivity or pops up a
 * photo/video/cancel sheet. A chosen capture is handed to the camera app through
 * startActivityForResult. onActivityResult turns the result into a Base64 string inside a
 * one-entry map list keyed fn, ft and fb, appends a Document to Jianli.docList and opens
 * AfterPictureActivity. The capture request and its result share state through the Name_image and
 * Name_vedio fields and through static fields on Jianli and on this class.
 */
package com.torvirex.chinaonekey;

import Decoder.BASE64Encoder;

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
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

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

public class SelectType_locksafe_Activity extends Activity implements
		OnClickListener {

	private ImageView imageivew_call_phone;
	public static List<Map<String, String>> list_picture;
	public static List<Map<String, String>> list_vedio;
	/**
	 * Shared by both capture handlers to build the timestamp prefix of each file name, down to
	 * milliseconds.
	 */
	public static SimpleDateFormat sdf2 = new SimpleDateFormat("yyyyMMddhhmmssSSS");
	public static File file_vedio;
	public static String filePath;
	public static File temp;
	public static String le;
	public static String data_vedio; // 视频的Base64编码
	public static Bitmap bitImg; // 原始图片
	public static Bitmap bitmap; // 缩略图
	public static Bitmap bitVideo;
	public static Uri uri;
	private static final int VIDEO_1 = 1;
	/**
	 * Request codes passed to startActivityForResult and matched in onActivityResult; PICTURE_TAKE
	 * and VIDEO_1 both hold the value 1.
	 */
	private final static int VIDEO_TAKE = 0;
	private final static int PICTURE_TAKE = 1;

	private Button btn_paizhao = null;
	private Button btn_shipin = null;
	private Button btn_qvxiao;
	private PopupWindow popupwindow;
	private LinearLayout back;
	private TextView text_my;
	private ImageView ib_start_lock;
	private ImageView ib_repair_lock;
	private ImageView ib_change_lock;
	private Context ctx;
	private String Name_image; // 图片名字
	/**
	 * Video name built when the video button is pressed; unlike Name_image it is not written to
	 * the saved state bundle.
	 */
	private String Name_vedio;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_lock_safe);
		ctx = this;
		// Restores the photo name set before the camera app was launched, because the activity may
		// be recreated while the camera runs and the PICTURE_TAKE result rebuilds the file path
		// from this name.
		if (savedInstanceState != null) {
			Name_image = savedInstanceState.getString("Name_image");
		}
		init();
		back.setFocusable(true);
		back.setFocusableInTouchMode(true);
		back.requestFocus();
		back.requestFocusFromTouch();

	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Pairs with the restore in onCreate; without it a recreated activity would have a null
		// Name_image and look for the photo under the wrong path.
		outState.putString("Name_image", Name_image);
	}

	/**
	 * Wires every clickable view to this activity's onClick, which dispatches by view id.
	 */
	public void init() {
		imageivew_call_phone = (ImageView) this
				.findViewById(R.id.imageivew_call_phone);
		text_my = (TextView) this.findViewById(R.id.text_my);
		back = (LinearLayout) findViewById(R.id.ln_back);
		ib_start_lock = (ImageView) findViewById(R.id.ib_start_lock);
		ib_repair_lock = (ImageView) findViewById(R.id.ib_repair_lock);
		ib_change_lock = (ImageView) findViewById(R.id.ib_change_lock);

		imageivew_call_phone.setOnClickListener(this);
		back.setOnClickListener(this);
		ib_start_lock.setOnClickListener(this);
		ib_repair_lock.setOnClickListener(this);
		ib_change_lock.setOnClickListener(this);
		text_my.setOnClickListener(this);
	}

	@Override
	public void onClick(View arg0) {
		switch (arg0.getId()) {

		case R.id.ln_back:
			finish();
			break;

		case R.id.text_my:
			startActivity(new Intent(ctx, MyOrderActivity.class));
			break;

		case R.id.ib_start_lock:

			// Only the start tile (code 1) skips the capture sheet and opens OpenLockMoneyActivity
			// directly; codes 2 and 3 show the sheet first.
			Jianli.le = "1";
			Intent in = new Intent(SelectType_locksafe_Activity.this,
					OpenLockMoneyActivity.class);
			startActivity(in);
			break;

		case R.id.ib_repair_lock:

			Jianli.le = "2";
			showPopupWindow();
			break;

		case R.id.ib_change_lock:

			Jianli.le = "3";
			showPopupWindow();
			break;

		case R.id.imageivew_call_phone:
			// ACTION_CALL dials straight away without a dialer confirmation step, which requires
			// the CALL_PHONE permission.
			Intent phone = new Intent(Intent.ACTION_CALL, Uri.parse("tel:"
					+ "01000000000"));
			startActivity(phone);
			break;
		}
	}

	// 显示拍照或录像方式窗口
	private void showPopupWindow() {

		View contentView = LayoutInflater.from(this).inflate(
				R.layout.click_imageview_takepicture, null);
		// Focusable, full-width popup sized to the height of its content.
		popupwindow = new PopupWindow(contentView, LayoutParams.MATCH_PARENT,
				LayoutParams.WRAP_CONTENT, true);

		WindowManager.LayoutParams lp = getWindow().getAttributes();
		// Dims the activity to 60% opacity while the sheet is up; each of the three sheet buttons
		// sets it back to 1.0 after dismissing.
		lp.alpha = 0.6f;
		getWindow().setAttributes(lp);

		// A fresh copy of the activity layout is inflated here only to serve as the anchor view
		// for showing the popup at the bottom.
		View rootview = LayoutInflater.from(this).inflate(
				R.layout.activity_lock_safe, null);
		popupwindow.showAtLocation(rootview, Gravity.BOTTOM, 0, 0);

		btn_paizhao = (Button) contentView.findViewById(R.id.btn_paizhao);
		btn_shipin = (Button) contentView.findViewById(R.id.btn_shipin);
		btn_qvxiao = (Button) contentView.findViewById(R.id.btn_qvxiao);

		// 为拍照按钮添加点击事件

		btn_paizhao.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				popupwindow.dismiss();

				WindowManager.LayoutParams lp = getWindow().getAttributes();
				lp.alpha = 1.0f;
				getWindow().setAttributes(lp);
				// The name is the timestamp, the word image, the phone number from Init and .jpg.
				// The camera writes the full-size photo to that file on external storage via
				// EXTRA_OUTPUT, and onActivityResult reads it back under the same name.
				Name_image = sdf2.format(new Date()) + "image"
						+ Init.getPhoneNumber(ctx) + ".jpg";
				Intent openIntent = new Intent(
						MediaStore.ACTION_IMAGE_CAPTURE); // "android.media.action.IMAGE_CAPTURE"
				Uri imageurl = Uri.fromFile(new File(Environment
						.getExternalStorageDirectory(), Name_image));
				openIntent.putExtra(MediaStore.EXTRA_OUTPUT, imageurl);
				startActivityForResult(openIntent, PICTURE_TAKE);
			}
		});

		// 为录像按钮添加点击事件
		btn_shipin.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				popupwindow.dismiss();
				WindowManager.LayoutParams lp = getWindow().getAttributes();
				lp.alpha = 1.0f;
				getWindow().setAttributes(lp);
				// This name is used only as the fn value and the Document name; the recorder
				// chooses its own file, whose path comes back through the result URI.
				Name_vedio = sdf2.format(new Date()) + "video"
						+ Init.getPhoneNumber(ctx) + ".mp4";
				Intent intent = new Intent(
						MediaStore.ACTION_VIDEO_CAPTURE);
				// Quality 0 requests low quality and the limit caps recording at 30 seconds, which
				// keeps the Base64 payload built later smaller.
				intent.putExtra(MediaStore.EXTRA_VIDEO_QUALITY, 0);
				intent.putExtra(MediaStore.EXTRA_DURATION_LIMIT, 30);
				startActivityForResult(intent, VIDEO_TAKE);
			}
		});

		// 为取消按钮添加点击事件
		btn_qvxiao.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				popupwindow.dismiss();
				WindowManager.LayoutParams lp = getWindow().getAttributes();
				lp.alpha = 1.0f;
				getWindow().setAttributes(lp);
			}
		});

	}

	protected void onActivityResult(int rqCode, int rtCode, Intent data) {
		super.onActivityResult(rqCode, rtCode, data);
		// Cancelled or failed captures fall through with nothing stored and no screen opened.
		if (rtCode == RESULT_OK) {

			switch (rqCode) {
			// 视频
			case VIDEO_TAKE: {

				// The returned content URI is queried for the row id, used for the thumbnail
				// lookup, and the DATA column, the file's path on disk.
				uri = data.getData();
				Cursor cursor = this.getContentResolver().query(uri, null,
						null, null, null);
				if (cursor != null
						&& cursor.moveToFirst()) {
					int id = cursor.getInt(cursor
							.getColumnIndex(MediaStore.MediaColumns._ID));

					Jianli.filePath = cursor
							.getString(cursor
									.getColumnIndex(MediaStore.MediaColumns.DATA));
					cursor.close();

					// MICRO_KIND returns the small thumbnail the media store keeps for this video
					// id.
					Jianli.bitVideo = MediaStore.Video.Thumbnails.getThumbnail(
							this.getContentResolver(), id,
							MediaStore.Video.Thumbnails.MICRO_KIND, null);
					file_vedio = new File(Jianli.filePath);

					// 将视频转为字节数组
					try {
						// Reads the whole video into memory in chunks and Base64-encodes it with
						// DEFAULT flags, which insert line breaks. If reading throws, the static
						// data_vedio keeps whatever value it held before.
						FileInputStream inputFile = new FileInputStream(
								file_vedio);
						ByteArrayOutputStream baos = new ByteArrayOutputStream();
						byte[] buffer = new byte[inputFile.available()];
						int length = -1;
						while ((length = inputFile.read(buffer)) != -1) {
							baos.write(buffer, 0, length);
						}
						baos.flush();
						baos.close(); // 关闭流
						data_vedio = Base64.encodeToString(baos.toByteArray(),
								Base64.DEFAULT);
					} catch (FileNotFoundException e) {
						e.printStackTrace();
					} catch (IOException e) {
						e.printStackTrace();
					}

					// A new list is created on each result, so list_vedio holds only the latest
					// video; ft 1 marks a video, while the picture branch uses 2.
					Jianli.list_vedio = new ArrayList<>();
					Map<String, String> m_vedio = new HashMap<>();
					m_vedio.put("fn", Name_vedio);
					m_vedio.put("ft", "1");
					m_vedio.put("fb", data_vedio);
					Jianli.list_vedio.add(m_vedio);
					cursor.close();
					
					// Describes the video by name, thumbnail and path; isPic false sets it apart
					// from photo entries.
					Document dt1 = new Document();
					dt1.setIsPic(false);
					dt1.setVideoName(Name_vedio);
					dt1.setVideoThu(Jianli.bitVideo);
					dt1.setVideoPath(Jianli.filePath);
					Jianli.docList.add(dt1);
					Intent in = new Intent();
					in.setClass(ctx, AfterPictureActivity.class);
					startActivity(in);
				}

				break;

			}
			// 拍照
			case PICTURE_TAKE:
			{
				// Rebuilds the photo path from Name_image, which must match the EXTRA_OUTPUT file;
				// the result intent itself is not read in this branch.
				Jianli.temp = new File(Environment.getExternalStorageDirectory() + "/"
						+ Name_image);
				ContentResolver cr = this.getContentResolver();
				try {
					bitImg = BitmapFactory.decodeStream(cr.openInputStream(Uri
							.fromFile(Jianli.temp)));
				} catch (FileNotFoundException e) {
					e.printStackTrace();
					// If the photo file cannot be opened, nothing is stored and no screen opens.
					return;
				}
				// 压缩图片
				int sc = ImageThumbnail.reckonThumbnail(bitImg.getWidth(),
						bitImg.getHeight(), 300, 400);
				// Both sides are divided by the integer factor from reckonThumbnail, which is
				// given a 300 by 400 target. For example, a factor of 4 turns 1200 by 1600 into
				// 300 by 400, and integer division drops any remainder.
				bitmap = ImageThumbnail.PicZoom(bitImg, bitImg.getWidth() / sc,
						bitImg.getHeight() / sc);
				// 将bitmap转为字节数组
					byte[] datas = null;
					try {
						ByteArrayOutputStream bos = new ByteArrayOutputStream();
						// JPEG quality 30 further shrinks the thumbnail bytes before they are
						// Base64-encoded.
						bitmap.compress(Bitmap.CompressFormat.JPEG, 30, bos);
						bos.flush();
						bos.close();
						datas = bos.toByteArray();
					} catch (IOException e) {
						e.printStackTrace();
					}
				// Photos are encoded with this encoder, a different Base64 implementation from the
				// android.util.Base64 used for video.
				BASE64Encoder encoder = new BASE64Encoder();

				String byte_array = encoder.encode(datas);
				// A new one-entry list is created per photo; ft 2 marks a picture.
				Jianli.list_picture = new ArrayList<>();

				Map<String, String> m = new HashMap<>();
				m.put("fn", Name_image);
				m.put("ft", "2");
				m.put("fb", byte_array);
				Jianli.list_picture.add(m);
				// Frees the full-size decode; only the scaled bitmap stays in the static field.
				bitImg.recycle();
				Document d = new Document();
				d.setIsPic(true);
				d.setPicName(Name_image);
				// The path points at the full-size file the camera wrote, not at the thumbnail.
				d.setPicPath(Environment.getExternalStorageDirectory() + "/"
						+ Name_image);
				// docList is appended to here and cleared when the order form closes.
				Jianli.docList.add(d);

				Intent intent = new Intent();
				intent.setClass(ctx, AfterPictureActivity.class);
				startActivity(intent);

			}
				break;
			}
		}
	}

	/**
	 * Logs the path and whether the file exists, reads the file into one buffer of its full length
	 * with a single read, and returns it Base64-encoded with DEFAULT flags. A missing file throws
	 * FileNotFoundException from the stream constructor.
	 */
	private String encodeBase64File(String path) throws Exception {
		Log.e("aaaaa", path);
		File file = new File(path);
		Log.e("aaaaa", file.exists() + "");
		FileInputStream inputFile = new FileInputStream(file);
		byte[] buffer = new byte[(int) file.length()];
		inputFile.read(buffer);
		inputFile.close();
		String str = Base64.encodeToString(buffer, Base64.DEFAULT);
		return str;
	}
}
