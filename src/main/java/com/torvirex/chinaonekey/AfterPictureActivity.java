/*
 * Shows the captured photo or a video thumbnail for a lock-service order and lets the user fill in
 * detail address, contact, service type, appointment time and remark. It then posts the order as
 * JSON to the server's calllock endpoint. onCreate copies the media lists, document list and lock
 * settings from static fields of Jianli and OpenLockMoneyActivity, so those must be filled before
 * this screen starts. Edits go out through startActivityForResult and come back in
 * onActivityResult, which writes them into text views that upload_http later reads. A push event
 * of type 5 also triggers the upload, which is why the activity registers with EventBus in init
 * and unregisters in onDestroy.
 */
package com.torvirex.chinaonekey;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.Base64;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.iflytek.speech.util.VedioUtil;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.torvirex.chinaonekey.bean.JPushBean;
import com.torvirex.chinaonekey.entity.Document;
import com.torvirex.chinaonekey.eventbus.EventBusClass;
import com.torvirex.chinaonekey.utils.FastJsonUtil;
import com.torvirex.chinaonekey.utils.ImageThumbnail;
import com.torvirex.chinaonekey.utils.Init;
import com.torvirex.chinaonekey.view.ActionSheetDialog;
import com.torvirex.chinaonekey.view.ActionSheetDialog.OnSheetItemClickListener;
import com.torvirex.chinaonekey.view.ActionSheetDialog.SheetItemColor;
import com.torvirex.chinaonekey.view.LoadingDialog;

import de.greenrobot.event.EventBus;

import java.io.FileNotFoundException;
import java.io.UnsupportedEncodingException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

import org.apache.http.Header;
import org.apache.http.entity.ByteArrayEntity;
import org.apache.http.message.BasicHeader;
import org.apache.http.protocol.HTTP;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 下单界面
 */
public class AfterPictureActivity extends Activity implements OnClickListener {
	private String Name_image ;
	private String Name_vedio ;
	/**
	 * Picture and video attachment maps, each read for the keys fn, ft and fb in upload_http;
	 * onCreate assigns the lists held by Jianli.
	 */
	public static List<Map<String,String>> picture ;
	public static List<Map<String,String>> vedio ;
	public static SimpleDateFormat sdf2 = new SimpleDateFormat("yyyyMMddhhmmssSSS");
	private Button finish_xiadan ;
	private TextView text_prepare_time ;
	private String remark ;
	private RelativeLayout relative_beizhu ;
	private TextView text_beizhu;
	private RelativeLayout relative_detail_address;
	private TextView text_detail_position;
	private RelativeLayout relative_lianxi_way;
	private TextView lianxi_way ;
	private RelativeLayout relative_service_way;
	private RelativeLayout relative_prepare_time;
	private TextView tv_quickly_door;
	/**
	 * Service type sent as ct: it starts at 1 and is replaced by the 1-based index picked in
	 * showDialog, so 1 means immediate visit and 2 means scheduled visit.
	 */
	private int type = 1 ;
	private TextView tv_map_position;
	private String adCode;
	private String phone;
	private String latitude;
	private String longitude;
	private String gpsLongitude;
	private String gpsLatitude;
	private TextView text_qvxiao;
	private String serviceType;
	private String address;
	private String detailAddress;
	private String contactWay;
	private String preparedTime;
	private String commitTime;
	/**
	 * Formats the commit time sent as cdt, in 24-hour form.
	 */
	SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
	/**
	 * Request codes for InputMessageActivity; the date picker uses request code 1 instead, which
	 * has its own branch at the end of onActivityResult.
	 */
	public static final int CODE_RESULT_ADDRESS = 161;
	public static final int CODE_RESULT_WAY = 162;
	public static final int CODE_RESULT_BEIZHU = 163;
	public static String filepath ;
	private ImageView after_picture ;
	private Context ctx ;
	private String categoryCode ;
	private String lockEntry ;
	
	
	/**
	 * Same list object as Jianli.docList, which is why clearing it in onDestroy empties both; each
	 * entry's getIsPic decides whether a photo or a video is previewed and uploaded.
	 */
	public static ArrayList<Document> docList ;
	public static Bitmap bitmapVideo ;
	

	@SuppressLint("InflateParams")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.after_picture);
		
		// init must run first because it binds tv_map_position and after_picture, which the next
		// line and the document loop write to.
		init();
		tv_map_position.setText(Init.getAddress(this));
		categoryCode = OpenLockMoneyActivity.dct ;
		lockEntry = Jianli.le ;
		picture = Jianli.list_picture ;
		vedio = Jianli.list_vedio ;
		docList = Jianli.docList ;
		filepath = Jianli.filePath ;
		bitmapVideo = Jianli.bitVideo ;
        
		// Each document overwrites the preview, so the ImageView shows whatever the last entry in
		// docList produced; an empty list leaves it blank.
		for (int t = 0; t < docList.size(); t++) {
			if (docList.get(t).getIsPic()) {
				ContentResolver cr = AfterPictureActivity.this.getContentResolver();
				try {
					// Every picture entry decodes the same Jianli.temp file and shrinks it by the
					// integer factor from reckonThumbnail against a 300 by 400 box; with a factor
					// of 4, a 1200x1600 bitmap becomes 300x400.
					Bitmap mBitmap = BitmapFactory.decodeStream(cr.openInputStream(Uri.fromFile(Jianli.temp)));
					int scale = ImageThumbnail.reckonThumbnail(
							mBitmap.getWidth(), mBitmap.getHeight(), 300, 400);
					Bitmap bitdd = ImageThumbnail.PicZoom(mBitmap,
							mBitmap.getWidth() / scale, mBitmap.getHeight()
									/ scale);
					after_picture.setImageBitmap(bitdd);
					// The full-size bitmap is recycled once the scaled copy is in the view.
					mBitmap.recycle();
				} catch (FileNotFoundException e) {
					e.printStackTrace();
				}
			} else {
				// The lock entry flag picks which stored video URI to query: "1" uses
				// OpenLockMoneyActivity.uri, anything else uses SelectType_locksafe_Activity.uri.
				// Only the first row is read.
				Cursor cursor = AfterPictureActivity.this.getContentResolver().query("1".equals(lockEntry) ? OpenLockMoneyActivity.uri : SelectType_locksafe_Activity.uri, null, null, null, null);
				if (cursor != null && cursor.moveToNext()) {
					int id = cursor.getInt(cursor.getColumnIndex(MediaStore.Video.Media._ID));
					// The static filepath and bitmapVideo are replaced with the queried row's path
					// and micro thumbnail, while the preview itself comes from VedioUtil working
					// on that path.
					filepath = cursor.getString(cursor.getColumnIndex(MediaStore.Video.Media.DATA));
					bitmapVideo = MediaStore.Video.Thumbnails.getThumbnail(getContentResolver(),
							id, MediaStore.Video.Thumbnails.MICRO_KIND, null);
					Bitmap bitmapv = VedioUtil.getVideoThumbnail(filepath);
					after_picture.setImageBitmap(bitmapv);
				}
				if (cursor != null) cursor.close();
			}
		}
        
	}
	public void init() {
		text_qvxiao = (TextView) findViewById(R.id.text_qvxiao);
		tv_map_position = (TextView) findViewById(R.id.tv_map_position);
		relative_detail_address = (RelativeLayout) findViewById(R.id.relative_detail_address);
		relative_lianxi_way = (RelativeLayout) findViewById(R.id.relative_lianxi_way);
		relative_service_way = (RelativeLayout) findViewById(R.id.relative_service_way);
		relative_prepare_time = (RelativeLayout) findViewById(R.id.relative_prepare_time);
		relative_beizhu = (RelativeLayout) findViewById(R.id.relative_beizhu);
		text_detail_position = (TextView) findViewById(R.id.text_detail_position);
		lianxi_way = (TextView) findViewById(R.id.lianxi_way);
		tv_quickly_door = (TextView) findViewById(R.id.tv_quickly_door);
		text_prepare_time = (TextView) findViewById(R.id.text_prepare_time);
		text_beizhu = (TextView) findViewById(R.id.text_beizhu);
		after_picture = (ImageView) findViewById(R.id.after_picture) ;
		finish_xiadan = (Button) findViewById(R.id.finish_xiadan);
		relative_detail_address.setOnClickListener(this);
		relative_lianxi_way.setOnClickListener(this);
		relative_service_way.setOnClickListener(this);
		relative_beizhu.setOnClickListener(this);
		text_qvxiao.setOnClickListener(this);
		finish_xiadan.setOnClickListener(this);
		relative_prepare_time.setOnClickListener(this);
		// Pairs with the unregister in onDestroy; without it onEventMainThread would receive no
		// push events.
		EventBus.getDefault().register(this);
	}
	@Override
	public void onClick(View arg0) {
		switch (arg0.getId()) {
		//取消
		case R.id.text_qvxiao:
			finish();
			break;
		//输入详细地址
		case R.id.relative_detail_address:
			Intent intent = new Intent(AfterPictureActivity.this,InputMessageActivity.class);
			intent.putExtra("address", text_detail_position.getText().toString());
			intent.putExtra("type", "address");
			// The current text is passed in so the input screen can show it; the reply comes back
			// under the same key in onActivityResult.
			startActivityForResult(intent, CODE_RESULT_ADDRESS);
			break;
		//输入联系方式
		case R.id.relative_lianxi_way:
			Intent intent1 = new Intent(AfterPictureActivity.this,InputMessageActivity.class);
			intent1.putExtra("way",lianxi_way.getText().toString());
			intent1.putExtra("type", "way");
			startActivityForResult(intent1, CODE_RESULT_WAY);
			break;
		//选择服务方式
		case R.id.relative_service_way:
			showDialog() ;
			break;
		//选择预约时间
		case R.id.relative_prepare_time:
			Intent inte = new Intent(AfterPictureActivity.this,DatePickActivity.class); 
			inte.putExtra("date", text_prepare_time.getText().toString());
			// Request code 1 is matched by the date branch at the end of onActivityResult.
			startActivityForResult(inte, 1);
			break;
		//备注
		case R.id.relative_beizhu:
			Intent intent2 = new Intent(AfterPictureActivity.this,InputMessageActivity.class);
			intent2.putExtra("beizhu",text_beizhu.getText().toString());
			intent2.putExtra("type", "beizhu");
			startActivityForResult(intent2, CODE_RESULT_BEIZHU);
			break;
		//完成
		case R.id.finish_xiadan:
			// Sends the order with whatever the fields hold now; nothing is checked for emptiness
			// first.
			upload_http();
			break;

		default:
			break;
		}
	}
	@SuppressLint("NewApi")
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
		super.onActivityResult(requestCode, resultCode, intent);
		// Result code 0 is RESULT_CANCELED, so a screen the user backed out of leaves every field
		// unchanged.
		if (resultCode == 0) {
			return;
		}
		switch (requestCode) {
		case CODE_RESULT_ADDRESS:
			if (intent != null) {
				text_detail_position.setText(intent.getStringExtra("address"));
			}
			break;

		case CODE_RESULT_WAY:
			if (intent != null) {
				lianxi_way.setText(intent.getStringExtra("way"));;
			}
			break;
		case CODE_RESULT_BEIZHU:
			if (intent != null) {
				text_beizhu.setText(intent.getStringExtra("beizhu"));
			}
			break;
		}
		
		// Date picker results arrive under request code 1 and update the appointment time only
		// when the date differs from the one shown.
		if (resultCode == Activity.RESULT_OK && requestCode == 1) {   
            String date = intent.getStringExtra("date");
            if(!text_prepare_time.getText().toString().equals(date)){
            	text_prepare_time.setText(intent.getStringExtra("date"));
            }else{
            	System.out.println("选择未变");
            }
            
        }
	}
	
	public void showDialog() {
		// Each label's position fixes its number: the listener gets 1 for the first item and 2 for
		// the second, and list.get(which-1) maps that back to the label.
		final List<String> list = new ArrayList<String>();
		list.add("立即上门");
		list.add("预约上门");
		ActionSheetDialog d = new ActionSheetDialog(AfterPictureActivity.this)
				.builder()
				.setTitle("请选择")
				.setCancelable(false)
				.setCanceledOnTouchOutside(false);
		for (int i = 0; i < list.size(); i++) {
			d.addSheetItem(list.get(i), SheetItemColor.Blue,
					new OnSheetItemClickListener() {
						@SuppressLint("NewApi")
						@Override
						public void onClick(int which) {
							// The same number is sent as ct by upload_http.
							type = which;
							tv_quickly_door.setText(list.get(which-1));
						}
					});
		}
		d.show();
	}
	
	@Override
	public void onDestroy() {
		// An empty RESULT_CANCELED intent is set for whatever started this screen.
		Intent result = new Intent() ;  
        this.setResult(RESULT_CANCELED, result); 
        // Clearing only when finishing keeps the documents if the system destroys the activity for
        // recreation.
        if (isFinishing()) Jianli.docList.clear();
        super.onDestroy();
        EventBus.getDefault().unregister(this);
	}
	
	//EventBus推送消息
	@SuppressLint("NewApi")
	public void onEventMainThread(EventBusClass pm) {
		// Only a JPush_over event with non-empty data is parsed; a JPushBean of type 5 submits the
		// order automatically and plays the oneclickhelp sound. Parse errors are swallowed, so a
		// bad payload leaves the screen as it was.
		if(pm.getTAG().equals("JPush_over")){
			if(pm.getSdata()!=null&&!"".equals(pm.getSdata())){
				try {
					JPushBean jpushBean = FastJsonUtil.stringToObject(pm.getSdata(), JPushBean.class);
					String type = jpushBean.getType();
					if("5".equals(type)){
						upload_http();
						MediaPlayer mp = MediaPlayer.create(this, R.raw.oneclickhelp);
						mp.start();
					}
				} catch (Exception e) {	
				}
			}
		}
	}
	
	public void upload_http (){
		// The loading dialog is dismissed in both response callbacks.
		LoadingDialog.getInstance(this).show("加载中...");
		AsyncHttpClient client = new AsyncHttpClient();
		// The host comes from Init.getIP; port 8181 and the calllock path are fixed.
		String ur = "http://" + Init.getIP(this) + ":8181/calllock" ;
		JSONObject jsonObject = new JSONObject();
		try {
			commitTime = sdf.format(new Date()) ;
			jsonObject.put("ac", Init.getAdCode(this));
			// Free-text fields (map address, remark, detail address) are Base64-encoded from
			// default-charset bytes. Base64.DEFAULT wraps lines, so these strings can contain
			// newlines. Spaces are stripped from the remark and detail address before encoding.
			jsonObject.put("ad", new String(new String (Base64.encode(tv_map_position.getText().toString().getBytes(),Base64.DEFAULT))));
			jsonObject.put("gln", Init.getLon(this));
			jsonObject.put("glt", Init.getLat(this));
			jsonObject.put("ts", Init.getPhoneNumber(this));
			jsonObject.put("cdt", commitTime);
			jsonObject.put("ln", Init.getGpsLon(this));
			jsonObject.put("lt", Init.getGpsLat(this));
			jsonObject.put("dp",new String(new String (Base64.encode(text_beizhu.getText().toString().replaceAll(" ", "").getBytes(),Base64.DEFAULT))));
			jsonObject.put("le", lockEntry);
			jsonObject.put("dct", categoryCode);
			jsonObject.put("da", new String(new String (Base64.encode(text_detail_position.getText().toString().replaceAll(" ", "").getBytes(),Base64.DEFAULT))));
			jsonObject.put("ds", lianxi_way.getText().toString().replaceAll("", ""));
			// ct carries the service type from showDialog, or 1 if it was never changed.
			jsonObject.put("ct", type);
			jsonObject.put("dcdt", text_prepare_time.getText().toString());
			JSONArray ImgArr = new JSONArray ();
			JSONArray videoArr = new JSONArray ();
			// Each document rewrites "fl", so the last document's kind decides whether images or
			// videos are sent. The image loop starts at ImgArr.length(), so later picture
			// documents add nothing new: two picture documents with three picture maps still give
			// three entries.
			for (int d = 0; d < docList.size(); d++) {
				if (docList.get(d).getIsPic()) {
					for (int i = ImgArr.length(); i < picture.size(); i++) {
						JSONObject ImgObj = new JSONObject();
						ImgObj.put("fn", picture.get(i).get("fn"));
						ImgObj.put("ft", picture.get(i).get("ft"));
						ImgObj.put("fb", picture.get(i).get("fb"));
						ImgArr.put(ImgObj);
					}
					jsonObject.put("fl", ImgArr);
				}else{
					// The video loop restarts at zero for each video document and appends all
					// video maps to the same array again; one video document with two maps gives
					// two entries.
					for (int n = 0; n < vedio.size(); n++) {
						JSONObject vedioObj = new JSONObject();
						vedioObj.put("fn", vedio.get(n).get("fn"));
						vedioObj.put("ft", vedio.get(n).get("ft"));
						vedioObj.put("fb", vedio.get(n).get("fb"));
						videoArr.put(vedioObj);
					}
					jsonObject.put("fl", videoArr);
				}
			}

		} catch (Exception e1) {
			// A JSON failure is only logged, and the partly filled object is still posted.
			e1.printStackTrace();
		}
		ByteArrayEntity entity = null;
		try {
			// If encoding fails, entity stays null and is still passed to post.
			entity = new ByteArrayEntity(jsonObject.toString().getBytes("UTF-8"));
			entity.setContentType(new BasicHeader(HTTP.CONTENT_TYPE,"application/json"));
		} catch (UnsupportedEncodingException e1) {
			e1.printStackTrace();
		}
		client.post(AfterPictureActivity.this, ur, entity,
				"application/json", new JsonHttpResponseHandler() {
					@Override
					public void onSuccess(int statusCode, Header[] headers,
							JSONObject response) {
						super.onSuccess(statusCode, headers, response);
						Log.e("锁下单结果",response+"lll");
						LoadingDialog.getInstance(AfterPictureActivity.this).dismiss();
						try {
							// Only an or value of "1" closes the screen and shows the done toast;
							// any other value leaves the form open for another try, and a missing
							// or key throws and is logged.
							String result = response.getString("or");
							if (result.equals("1")) {
								AfterPictureActivity.this.finish();
								Toast.makeText(AfterPictureActivity.this, "完成", Toast.LENGTH_SHORT).show();
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
					@Override
					public void onFailure(int statusCode, Header[] headers,Throwable throwable, JSONObject errorResponse) {
						super.onFailure(statusCode, headers, throwable,errorResponse);
						LoadingDialog.getInstance(AfterPictureActivity.this).dismiss();
						// On failure the form stays open, so the user can submit again.
						Toast.makeText(AfterPictureActivity.this, "网络状况不良，请检查网络！", Toast.LENGTH_SHORT).show();
					}
				});
	}
}
