/*
 * Builds the emergency home screen: call and alarm buttons, a server-fed banner carousel, optional
 * voice listening for cries for help, Bluetooth door keys through MiaodouKeyAgent, and a server
 * query that can raise an alarm by itself. onCreateView wires the views, requests permissions,
 * registers the Bluetooth state receiver and starts the banner and policy requests. onResume reads
 * the stored settings: it may register the Home-key and screen-off receivers and start speech
 * recognition, and it rebuilds the virtual key list for the agent. Alarm paths fill the shared
 * UploadService.mUploadData and a static from field, then open GatherActivity or TakePicActivity,
 * or dial a number when there is no network. The firstTime counter decides whether door result
 * callbacks show dialogs.
 */
package com.torvirex.chinaonekey.fragment;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Service;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.hardware.Camera;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.os.PowerManager;
import android.support.annotation.NonNull;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.hzblzx.miaodou.sdk.MiaodouKeyAgent;
import com.hzblzx.miaodou.sdk.core.bluetooth.MDActionListener;
import com.hzblzx.miaodou.sdk.core.model.BigSurprise;
import com.hzblzx.miaodou.sdk.core.model.MDVirtualKey;
import com.iflytek.cloud.InitListener;
import com.iflytek.cloud.RecognizerListener;
import com.iflytek.cloud.RecognizerResult;
import com.iflytek.cloud.SpeechError;
import com.iflytek.cloud.SpeechRecognizer;
import com.iflytek.cloud.SpeechUtility;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.nostra13.universalimageloader.cache.disc.impl.UnlimitedDiskCache;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.cache.memory.impl.UsingFreqLimitedMemoryCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.nostra13.universalimageloader.core.download.BaseImageDownloader;
import com.nostra13.universalimageloader.utils.StorageUtils;
import com.torvirex.chinaonekey.AdversityActivity;
import com.torvirex.chinaonekey.DetailAlarmActivity;
import com.torvirex.chinaonekey.GatherActivity;
import com.torvirex.chinaonekey.HomeActivity;
import com.torvirex.chinaonekey.R;
import com.torvirex.chinaonekey.RecivedListActivity;
import com.torvirex.chinaonekey.RedTenActivity;
import com.torvirex.chinaonekey.RegisteActivity;
import com.torvirex.chinaonekey.SettingActivity;
import com.torvirex.chinaonekey.TakePicActivity;
import com.torvirex.chinaonekey.VolunteerActivity;
import com.torvirex.chinaonekey.WebView_Technology;
import com.torvirex.chinaonekey.WelfareRescueActivity;
import com.torvirex.chinaonekey.bean.BannerBean;
import com.torvirex.chinaonekey.bean.BannerView;
import com.torvirex.chinaonekey.bean.KeyInfo;
import com.torvirex.chinaonekey.dialog.FailOpenDoorDialog;
import com.torvirex.chinaonekey.dialog.OpenedDoorDialog;
import com.torvirex.chinaonekey.dialog.OpeningDoorDialog;
import com.torvirex.chinaonekey.eventbus.EventBusClass;
import com.torvirex.chinaonekey.service.UploadService;
import com.torvirex.chinaonekey.utils.CommonTask_old;
import com.torvirex.chinaonekey.utils.Init;
import com.torvirex.chinaonekey.utils.JsonParser;
import com.torvirex.chinaonekey.utils.NetUtils;
import com.torvirex.chinaonekey.utils.PermissionUtils;
import com.torvirex.chinaonekey.utils.SPUtils;
import com.torvirex.chinaonekey.utils.ScreenUtil;
import com.torvirex.chinaonekey.utils.ToastUtils;
import com.torvirex.chinaonekey.view.ActionSheetDialog;
import com.torvirex.chinaonekey.view.LoadingDialog;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.entity.ByteArrayEntity;
import org.apache.http.message.BasicHeader;
import org.apache.http.protocol.HTTP;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as the click listener for every button and as the MDActionListener that receives scan,
 * success and error callbacks from MiaodouKeyAgent.
 */
@SuppressLint("NewApi")
public class SosFragment extends BaseFragment implements View.OnClickListener,MDActionListener{

	private String TAG="MainActivity";
	/**
	 * Assigned in onCreateView; llt_110 and llt_silence must be set before staryAlphaAnimationXml
	 * runs because it animates them.
	 */
	private LinearLayout llt_110, llt_119, llt_120;
	private LinearLayout llt_12345, llt_silence, llt_home_safe;
	private LinearLayout llt_rescue;

	/**
	 * Banner pager; onCreateView sets its width to the screen width, and the auto-play handler
	 * advances it.
	 */
	private ViewPager vpZhuyeTupian;
	/**
	 * One indicator view per banner, at the same index as its page in imageViewsList; the banner
	 * success callback fills it.
	 */
	private List<View> dots;
	private int currentItem;
	/**
	 * Index of the dot that is currently focused, so onPageSelected can reset it to the normal
	 * drawable before focusing the new one.
	 */
	private int oldPosition = 0;
	private PagerAdapter adapter;
	/**
	 * Scratch value that the auto-play handler uses to hold the pager's current item.
	 */
	private int index;
	// 是否需要启动图片自动轮播
	private boolean needActiveTupianRoll = true;
	private boolean rollEnabled = true;
	/**
	 * Shared LoadingDialog instance; initView makes it non-cancelable, and queryanyalarm dismisses
	 * it after a successful query.
	 */
	private LoadingDialog loadingDialog;
	//android6.0动态权限
	private Context ctx;
	/**
	 * All seven permissions are requested together when the view is created, and the same array is
	 * checked again in onRequestPermissionsResult.
	 */
	private final String[] PERMISSIONS=new String[]{
			Manifest.permission.CAMERA,
			Manifest.permission.ACCESS_FINE_LOCATION,
			Manifest.permission.ACCESS_COARSE_LOCATION,
			Manifest.permission.RECORD_AUDIO,
			Manifest.permission.WRITE_EXTERNAL_STORAGE,
			Manifest.permission.CALL_PHONE,
			Manifest.permission.READ_CONTACTS
	};
	/**
	 * Request code that onRequestPermissionsResult matches to find this fragment's permission
	 * request.
	 */
	private final int REQUEST_CODE_PERMISSIONS=110;
	//秒豆
	private BluetoothAdapter mBluetoothAdapter;
	/**
	 * Starts at 1, and each delayed runnable in openDoor, openedDoor and failOpenDoor adds one;
	 * onComplete and onError show result dialogs only when it is no longer 1.
	 */
	private int firstTime = 1;
	/**
	 * Parsed from the stored key JSON in each onResume; onComplete searches it for the pid of the
	 * key that opened.
	 */
	private List<KeyInfo> keyInfoList = new ArrayList<KeyInfo>();
	private KeyInfo keyInfo ;
	String aid;
	/**
	 * These four values hold the last KeyInfo read in onResume; when the stored list is null, they
	 * still hold earlier values (empty strings at first) and are used to make a single key.
	 */
	private String userId = "";//用户ID
    private String keyName = "";//钥匙名称
    private String community = "";//社区
    private String keyId ="";//钥匙ID
    /**
     * ct and st are set by queryvip from the last element of its result array; only their final
     * values are tested.
     */
    private String ct;
    private String st;
    
    
	
    /**
     * Counts onResume calls.
     */
    private int toastTime = 0;
	//设置时间格式
	public SimpleDateFormat timeFormatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");	
	/**
	 * Rebuilt in each onResume and handed to MiaodouKeyAgent.keyList; onComplete finds the
	 * reported key in it by reference, not by value.
	 */
	private ArrayList<MDVirtualKey> keyList = new ArrayList<MDVirtualKey>();;
	
	/**
	 * Replaced by the server's banner list on success; its size sets the wrap point of the
	 * auto-play loop.
	 */
	private List<BannerView> bannerViewList = new ArrayList<BannerView>();
	 /**
	  * One page ImageView per banner, with the image URL stored as its tag; the pager adapter
	  * serves these views directly.
	  */
	 private List<ImageView> imageViewsList = new ArrayList<ImageView>();
	private ImageLoader imageLoader = ImageLoader.getInstance();
	 /**
     * 语音识别，科大讯飞
     */
    private SpeechRecognizer mRecognize;
    //语音识别结果
    private HashMap<String, String> mRecognizeResults = new LinkedHashMap<String, String>();
    /**
     * Recreated by speech(); onEndOfSpeech passes this same listener back to startListening to
     * keep listening.
     */
    private MyRecognizerListener myRecognizerListener;
    /**
     * Passed as the engine_type parameter in setParam.
     */
    private String mEngineType = "cloud";
    /**
     * Holds the return code of the last startListening call.
     */
    private int recognizeCode = 0;
	/**
	 * homeKey and powerKey are set by the two receivers and cleared in onResume; printResult opens
	 * the gather screen only when both are false and the screen is on.
	 */
	private boolean homeKey = false;
	private boolean powerKey = false;
	/**
	 * Mirrors the open-help setting read in onResume; it decides whether the Home and screen-off
	 * receivers and the recognizer are set up, and whether onDestroy releases them.
	 */
	private boolean openHelp = false;
	
	/**
	 * One opening-door dialog per view: openDoor shows it, and onComplete or onError dismisses it.
	 */
	private OpeningDoorDialog dialog ;
	
	private Boolean isfirst=true;
	/**
	 * 初始化监听器
	 */
	private InitListener mInitListener = new InitListener() {

		@Override
		public void onInit(int code) {
			if (code != 0) {
				Log.e("==初始化失败，错误码=", "===" + code);
			}

		}
	};
	
	/**
	 * 监听Home键
	 */
	private final BroadcastReceiver homePressReceiver = new BroadcastReceiver() {

		// Extra key and value carried by ACTION_CLOSE_SYSTEM_DIALOGS when the Home key closes
		// system dialogs.
		final String SYSTEM_DIALOG_REASON_KEY = "reason";
		final String SYSTEM_DIALOG_REASON_HOME_KEY = "homekey";

		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			// Only a close-system-dialogs broadcast whose reason is exactly the Home key value
			// sets the flag; a missing reason or any other reason is ignored.
			if (Intent.ACTION_CLOSE_SYSTEM_DIALOGS.equals(action)) {
				String reason = intent.getStringExtra(SYSTEM_DIALOG_REASON_KEY);
				if (reason != null) {
					if (reason.equals(SYSTEM_DIALOG_REASON_HOME_KEY)) {
						homeKey = true;
					}
				}
			}
		}
	};

	/**
	 * 监听电源键
	 */
	private final BroadcastReceiver mBatInfoReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context arg0, Intent arg1) {

			String action = arg1.getAction();
			// Turning the screen off counts as a power key press; the flag stays set until the
			// next onResume clears it.
			if (Intent.ACTION_SCREEN_OFF.equals(action)) {
				powerKey = true;
			}
		}
	};

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		View view = inflater.inflate(R.layout.activity_main, container, false);
		// ctx must be set before requestMorePermissions, which passes it to PermissionUtils.
		ctx=view.getContext();

		requestMorePermissions();
		
		// Built once here so the door callbacks can show and dismiss the same dialog.
		dialog = new OpeningDoorDialog(getActivity());
		
		//注册蓝牙状态receiver
		getActivity().registerReceiver(mReceiver, makeFilter());
		// initView must run before the width is set below, because it assigns vpZhuyeTupian.
		initView(view);
		llt_110 = (LinearLayout) view.findViewById(R.id.llt_110);
		llt_silence = (LinearLayout) view.findViewById(R.id.llt_silence);
		llt_120 = (LinearLayout) view.findViewById(R.id.llt_120);
		llt_119 = (LinearLayout) view.findViewById(R.id.llt_119);
		llt_home_safe = (LinearLayout) view.findViewById(R.id.llt_home_safe);
		llt_12345=(LinearLayout)view.findViewById(R.id.llt_12345);
		llt_rescue=(LinearLayout)view.findViewById(R.id.llt_rescue);

		// Runs after the findViewById calls above, since it animates llt_110 and llt_silence.
		staryAlphaAnimationXml();
		initImageLoader(mContext);
		//设置显示区宽度
		int winWid =ScreenUtil.getScreenDispaly(getActivity())[0];
		FrameLayout.LayoutParams mLayoutParam = new FrameLayout.LayoutParams(
				winWid, ViewGroup.LayoutParams.WRAP_CONTENT);
		vpZhuyeTupian.setLayoutParams(mLayoutParam);
		// 获取首页图片
		initBannerData(view);
		// The banner success callback adds to dots, so the list must exist before that callback
		// runs.
		dots = new ArrayList<View>();
		setListeners();
		// The policy query can start an alarm by itself 3 seconds after a matching response.
		queryvip();
		return view;
	}
	//动态权限设置
	private void requestMorePermissions(){
		// Nothing extra happens when every permission is already granted; denials are handled in
		// onRequestPermissionsResult.
		PermissionUtils.checkAndRequestMorePermissions(ctx, PERMISSIONS, REQUEST_CODE_PERMISSIONS, new PermissionUtils.PermissionRequestSuccessCallBack() {
			@Override
			public void onHasPermission() {

			}
		});

	}

	/**
	 * Shown only when a permission was refused with "don't ask again"; the positive button opens
	 * the app's system settings page.
	 */
	private void showToAppSettingDialog() {
		new AlertDialog.Builder(ctx)
				.setTitle("需要权限")
				.setMessage("我们需要相关权限，才能实现功能，点击前往，将转到应用的设置界面，请开启应用的相关权限。")
				.setPositiveButton("前往", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						PermissionUtils.toAppSetting(ctx);
					}
				})
				.setNegativeButton("取消", null)
				.show();
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
		switch (requestCode) {
			case REQUEST_CODE_PERMISSIONS:
				// Checks the whole PERMISSIONS array again rather than the permissions argument,
				// then reports refusals through the two callbacks.
				PermissionUtils.onRequestMorePermissionsResult(ctx, PERMISSIONS,
						new PermissionUtils.PermissionCheckCallBack() {
							@Override
							public void onHasPermission() {

							}

							@Override
							public void onUserHasAlreadyTurnedDown(String... permission) {
								// A plain refusal only shows which permissions are needed, so the
								// system prompt can still be asked for again later.
								Toast.makeText(ctx,"我们需要"+ Arrays.toString(permission) +"权限",Toast.LENGTH_SHORT).show();
							}

							@Override
							public void onUserHasAlreadyTurnedDownAndDontAsk(String... permission) {
								Toast.makeText(ctx,"我们需要"+ Arrays.toString(permission) +"权限",Toast.LENGTH_SHORT).show();
								// After "don't ask again" the system prompt can no longer appear,
								// so the user is offered the settings page.
								showToAppSettingDialog();
							}
						});
				break;
			default:
				break;
		}
	}

	/**
	 * 按钮透明度动画
	 */
	private void staryAlphaAnimationXml() {
		// Both buttons share one Animation object loaded from the image_alpha resource.
		Animation alphaAnim = AnimationUtils.loadAnimation(getActivity(),
				R.anim.image_alpha);
		llt_110.startAnimation(alphaAnim);
		llt_silence.startAnimation(alphaAnim);
	}

	/**
	 * 语音识别
	 */
	public void speech() {
		// Each call makes a new recognizer and clears earlier results, so phrases from an earlier
		// session are not joined to new speech; the return code of startListening is kept in
		// recognizeCode.
		mRecognize = SpeechRecognizer.createRecognizer(getActivity(),
				mInitListener);
		SpeechUtility.createUtility(getActivity(),
				"appid=YOUR_IFLYTEK_APPID");
		mRecognizeResults.clear();
		setParam();
		myRecognizerListener = new MyRecognizerListener();
		recognizeCode = mRecognize.startListening(myRecognizerListener);
	}

	/**
	 * 参数设置
	 */
	public void setParam() {
		// 清空参数
		mRecognize.setParameter("params", null);
		// 设置听写引擎
		mRecognize.setParameter("engine_type", mEngineType);

		// 设置返回结果格式
		mRecognize.setParameter("result_type", "json");

		// 设置语言
		mRecognize.setParameter("language", "zh_cn");
		// 设置语言区域
		mRecognize.setParameter("accent", "mandarin");
		// 设置语音前端点:静音超时时间，即用户多长时间不说话则当做超时处理
		mRecognize.setParameter("vad_bos", "60000");
		// 设置语音后端点:后端点静音检测时间，即用户停止说话多长时间内即认为不再输入， 自动停止录音
		mRecognize.setParameter("vad_eos", "50000");
		// 设置标点符号,设置为"0"返回结果无标点,设置为"1"返回结果有标点
		mRecognize.setParameter("asr_ptt", "1");
		// 设置音频保存格式
		mRecognize.setParameter("audio_format", "wav");
		// 存放音频的位置
		String videoPath = Environment.getExternalStorageDirectory()
				+ "/msc/iat.wav";
		mRecognize.setParameter("asr_audio_path", Environment
				.getExternalStorageDirectory() + "/msc/iat.wav");
		Log.e("===", "音频存放位置==" + videoPath);

	}

	/**
	 * 解析语音结果
	 * 
	 * @param results
	 */
	private void printResult(RecognizerResult results) {
		// Each partial result is stored under its "sn" value; the LinkedHashMap keeps arrival
		// order, so the joined text reads in sequence. If the JSON cannot be parsed, sn stays null
		// and the text is stored under a null key.
		String text = JsonParser.parseIatResult(results.getResultString());
		String sn = null;
		try {
			JSONObject resultJson = new JSONObject(results.getResultString());
			sn = resultJson.optString("sn");
		} catch (JSONException e) {

			e.printStackTrace();
		}
		mRecognizeResults.put(sn, text);
		// 转成string 并集
		StringBuffer resultBuffer = new StringBuffer();
		for (String key : mRecognizeResults.keySet()) {
			resultBuffer.append(mRecognizeResults.get(key));
		}
		Log.e("===", "说话内容为===" + resultBuffer.toString());
		String data = resultBuffer.toString();
		// The single character 救 already covers the two longer phrases, so any text that contains
		// it triggers. For example, sn 1 "我要" and sn 2 "救命" join to "我要救命", which matches.
		if (data.contains("救命啊") || data.contains("救命") || data.contains("救")) {
			// Fills the shared upload data the same way onClick and data() do before an alarm.
			UploadService.mUploadData.setDp("");
			UploadService.mUploadData.setAt("1");
			UploadService.mUploadData.setPce(Init
					.getPromotionCode(getActivity()));
			UploadService.mUploadData.setPct(Init
					.getPromotionCodeType(getActivity()));
			// Stores 120 as the hint phone, so later offline fallbacks read it back.
			Init.setHintPhone("120", getActivity());
			if (NetUtils.isConnected(getActivity())) {
				if ("1".equals(Init.getIsRegisted(getActivity()))) {
					// Report type 2 is the same value that alarm() uses for 120.
					UploadService.mUploadData.setRt("2");
					if ("1".equals(Init.getDataType(getActivity()))) {
						PowerManager pm = (PowerManager) getActivity()
								.getSystemService(getActivity().POWER_SERVICE);
						boolean isScreenOn = pm.isScreenOn();
						// 亮屏且未按Home键和电源键时才进入采集页面
						if(isScreenOn && !homeKey && !powerKey){
							GatherActivity.from = "120";
							startActivity(new Intent(getActivity(), GatherActivity.class));
						}else{
							callNumber("4000000000");
						}
					} else {
						callNumber("4000000000");
					}
				} else {

					// An unregistered user is sent to registration instead of raising the alarm.
					startActivity(new Intent(getActivity(),RegisteActivity.class));

				}
			} else {
				ToastUtils
						.showShort(
								getActivity(),
								getActivity().getResources().getString(
										R.string.toast_no_net_call));
				callNumber("4000000000");
			}
		} else {
			// Non-matching text is thrown away, so the next phrase is tested on its own.
			mRecognizeResults.clear();
		}
	}

	/**
	 * 初始化imageloader
	 * 
	 * @param context
	 */
	public static void initImageLoader(Context context) {
		// Configures the global ImageLoader: 2 MB memory cache, a disk cache in the app's own
		// imageloader/Cache folder, 3 threads, and LIFO order so the most recently requested image
		// loads first.
		File cacheDir = StorageUtils.getOwnCacheDirectory(context,
				"imageloader/Cache");

		ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(
				context)
				.memoryCacheExtraOptions(480, 800)
				.threadPoolSize(3)
				.threadPriority(Thread.NORM_PRIORITY - 2)
				.denyCacheImageMultipleSizesInMemory()
				.memoryCache(new UsingFreqLimitedMemoryCache(2 * 1024 * 1024))
				.memoryCacheSize(2 * 1024 * 1024).discCacheSize(50 * 1024 * 1024)
				.discCacheFileNameGenerator(new Md5FileNameGenerator())
				// 将保存的时候的URI名称用MD5 加密
				.tasksProcessingOrder(QueueProcessingType.LIFO)
				.discCacheFileCount(100) // 缓存的文件数量
				.discCache(new UnlimitedDiskCache(cacheDir))// 自定义缓存路径
				.defaultDisplayImageOptions(DisplayImageOptions.createSimple())
				.imageDownloader(
						new BaseImageDownloader(context, 5 * 1000, 30 * 1000)) // connectTimeout (5 s), readTimeout (30 s)超时时间
				.writeDebugLogs()
				.build();// 开始构建

		ImageLoader.getInstance().init(config);
	}
	
	
	/**首页图片轮播条
	 * @param view
	 */
	private void initBannerData(View view) {
		// The endpoint is built from the stored server IP and port; the body is a hand-built JSON
		// string with the two promotion values.
		String path = "http://" + Init.getIP(getActivity()) + ":"
				+ Init.getPort(getActivity()) + "/getad";
		String mpct = Init.getPromotionCode(getActivity());
		String pct = Init.getPromotionCodeType(getActivity());
		String param = "{\"mpct\":\"" + mpct + "\",\"pct\":\"" + pct+"\"}";
		CommonTask_old task = new CommonTask_old();
		task.setTaskHandler(new CommonTask_old.CommonTaskHandler_old() {

			@Override
			public void taskSuccessful(String jsonString) {
				Gson gson = new Gson();
				BannerBean bannerBean = gson.fromJson(jsonString,
						BannerBean.class);
				String retcode = bannerBean.getOr();
				// Only "1" in the "or" field counts as success; any other code leaves the banner
				// empty and shows no message.
				if ("1".equals(retcode)) {
					bannerViewList = bannerBean.getFr();
					LinearLayout dotLayout = (LinearLayout) view
							.findViewById(R.id.dotLayout);
					dotLayout.removeAllViews();
					// For each banner this makes a page view (id = index, tag = image URL) and an
					// 18×18 px dot with 2 px side margins. Only the first pass, while
					// needActiveTupianRoll is true, focuses dot 0 and starts auto-play, so a
					// single play loop is scheduled.
					for (int i = 0; i < bannerViewList.size(); i++) {
						ImageView imageView = new ImageView(mContext);
						imageView.setId(i);
						imageView.setTag(bannerViewList.get(i).getAiu());
						imageView.setScaleType(ImageView.ScaleType.FIT_XY);
						
						imageViewsList.add(imageView);

						ImageView v = new ImageView(mContext);
						LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
								18, 18);
						params.leftMargin = 2;
						params.rightMargin = 2;
						dotLayout.addView(v, params);
						dots.add(v);
						if (needActiveTupianRoll) {
							dots.get(i).setBackgroundResource(
									R.drawable.dot_focused);
							autoPlayHandler.sendEmptyMessageDelayed(AUTO_PLAY,
									DELAY);
							needActiveTupianRoll = false;
						}

					}
					// The adapter is created only after imageViewsList is filled, because getCount
					// reads its size.
					adapter = new InnerPagerAdapter();
					vpZhuyeTupian.setAdapter(adapter);
			
				}
			}

			@Override
			public void taskFailed() {
				// A failed request shows a toast, and the banner stays empty.
				Toast.makeText(getActivity(), "访问失败，请检查网络连接",
						Toast.LENGTH_SHORT).show();
			}
		});
		task.execute(path, param);
	}
	
	
	/**
	 * 蓝牙
	 * @param context
	 * @return
	 */
	@SuppressLint("NewApi")

	public BluetoothAdapter getDefaultAdapter(Context context) {

	    BluetoothAdapter mBluetoothAdapter = null;

	    // API 17 and below use the static default adapter; API 18 and above use BluetoothManager.
	    // The two branches together cover every API level.
	    if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.JELLY_BEAN_MR1) {

	        mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();

	    } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {

	        BluetoothManager mBluetoothManager = (BluetoothManager) context.getSystemService(Context.BLUETOOTH_SERVICE);

	        mBluetoothAdapter = mBluetoothManager.getAdapter();

	    }

	    return mBluetoothAdapter;

	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		// The listener removes itself on its first call, so its body runs once after the first
		// layout; API 16 and above use the newer remove method.
		getActivity().getWindow().getDecorView().getViewTreeObserver()
				.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
					@SuppressLint("NewApi")
					@Override
					public void onGlobalLayout() {
						if (Build.VERSION.SDK_INT >= 16) {
							getActivity().getWindow().getDecorView()
									.getViewTreeObserver()
									.removeOnGlobalLayoutListener(this);
						} else {
							getActivity().getWindow().getDecorView()
									.getViewTreeObserver()
									.removeGlobalOnLayoutListener(this);
						}

						// Reads the isFirstRun flag, with true as the default when nothing is
						// stored.
						Boolean b = (Boolean) SPUtils.get(getActivity(),
								"isFirstRun", true);
					}
				});
	}

	/**
	 * Matches only Bluetooth on/off state changes for mReceiver.
	 */
	private IntentFilter makeFilter() {
		IntentFilter filter = new IntentFilter();
		filter.addAction(BluetoothAdapter.ACTION_STATE_CHANGED);
		return filter;
	}
	
	// 接收蓝牙状态变化的广播
	private BroadcastReceiver mReceiver = new BroadcastReceiver() {
		public void onReceive(Context context, Intent intent) {
			// A missing extra gives 0, which matches none of the cases below, so it is only
			// logged.
			int state = intent.getIntExtra(BluetoothAdapter.EXTRA_STATE, 0);
			Log.e("===蓝牙连接状态==",state+"");
			switch (state) {
			case BluetoothAdapter.STATE_OFF:
				Log.e("===","STATE_OFF");
				break;
			case BluetoothAdapter.STATE_TURNING_ON:
				Log.e("===","TURNING_ON");
				break;
			case BluetoothAdapter.STATE_ON:
				Log.e("===","STATE_ON");
				//注册receiver 和开启吐司
				MiaodouKeyAgent.registerBluetooth(getActivity());
				MiaodouKeyAgent.enableToast();
				break;
			case BluetoothAdapter.STATE_TURNING_OFF:
				Log.e("===","STATE_TURNING_OFF");
				break;
			}
		}
	};

	@Override
	public void onDestroy() {
		// The Home and screen-off receivers and the recognizer are set up only when openHelp is
		// true, so their release is guarded by the same flag.
		if(openHelp){
			if (homePressReceiver != null)
				getActivity().unregisterReceiver(homePressReceiver);
			if (mBatInfoReceiver != null) {
				getActivity().unregisterReceiver(mBatInfoReceiver);
			}

			if (null != mRecognize) {
				// 退出时释放连接
				mRecognize.cancel();
				mRecognize.destroy();
			}
			if (myRecognizerListener != null) {
				myRecognizerListener = null;
			}
		}
		
		// Pairs with the registration in onCreateView; removing pending AUTO_PLAY messages stops
		// the handler from driving the pager after the view is gone.
		getActivity().unregisterReceiver(mReceiver);
		autoPlayHandler.removeMessages(AUTO_PLAY);
		// Pairs with the register call in initView.
		EventBus.getDefault().unregister(this);
		super.onDestroy();
	}

	private void initView(View v) {

		// onEventMainThread below is the subscriber method for this registration.
		EventBus.getDefault().register(this);
		
		loadingDialog = LoadingDialog.getInstance(getActivity());
		
		// Back presses cannot dismiss the loading dialog.
		loadingDialog.setCancelable(false);

		vpZhuyeTupian = (ViewPager) v.findViewById(R.id.vp_zhuye_tupian);
		// Every button, including the menu and volunteer buttons, goes to this fragment's onClick.
		v.findViewById(R.id.llt_110).setOnClickListener(this);
		v.findViewById(R.id.llt_silence).setOnClickListener(this);
		v.findViewById(R.id.llt_120).setOnClickListener(this);
		v.findViewById(R.id.llt_119).setOnClickListener(this);
		v.findViewById(R.id.llt_home_safe).setOnClickListener(this);
		v.findViewById(R.id.llt_12345).setOnClickListener(this);
		//窗口按钮
		v.findViewById(R.id.btn_menu).setOnClickListener(this);
		v.findViewById(R.id.btn_volunteer).setOnClickListener(this);
		v.findViewById(R.id.llt_rescue).setOnClickListener(this);
	}
	
	/**
	 * Receives EventBusClass events on the main thread; it takes no action on them.
	 */
	public void onEventMainThread(EventBusClass event){
	}

	/**
	 * POSTs {"id": aid} to port 8181 /queryalarm. When "or" is "1", it opens one
	 * DetailAlarmActivity for each entry in "fr", copying ten string fields into extras, and then
	 * closes the loading dialog. A missing field throws JSONException, which ends the loop and is
	 * only logged.
	 */
	public void queryanyalarm(String aid){
		AsyncHttpClient client = new AsyncHttpClient();
		String url = "http://" + Init.getIP(getActivity()) + ":8181/queryalarm";
		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.put("id", aid+"");
			
		} catch (Exception e) {
			e.printStackTrace();
		}
		HttpEntity entity = null;
		try {
			// The JSON is sent as UTF-8 bytes, with the content type set on the entity as well as
			// in the post call.
			entity = new ByteArrayEntity(jsonObject.toString().getBytes("UTF-8"));
			((ByteArrayEntity)entity).setContentType(new BasicHeader(HTTP.CONTENT_TYPE, "application/json"));
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		client.post(getActivity(), url, entity, "application/json",new JsonHttpResponseHandler(){

			@Override
			public void onSuccess(int statusCode, Header[] headers,
					JSONObject response) {
				super.onSuccess(statusCode, headers, response);
				
				try {
					if (response.getString("or").equals("1")) {
						JSONArray Array=response.getJSONArray("fr");
						for(int i=0;i<Array.length();i++){
  							JSONObject job=Array.getJSONObject(i);
  							
                  			Intent inte=new Intent(getActivity(),DetailAlarmActivity.class);
  							inte.putExtra("tnn", job.getString("tnn"));
  							inte.putExtra("ts",job.getString("ts"));
 							inte.putExtra("furl",job.getString("furl"));
 							inte.putExtra("tuhui",job.getString("tuhui"));
 							inte.putExtra("gln",job.getString("gln"));
 							inte.putExtra("glt",job.getString("glt"));
 							inte.putExtra("adt",job.getString("adt"));
 							inte.putExtra("rt",job.getString("rt"));
 							inte.putExtra("at",job.getString("at"));
 							inte.putExtra("ad",job.getString("ad"));
 							startActivity(inte);
	 						}
						LoadingDialog.getInstance(getActivity()).dismiss();
						}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers,
					Throwable throwable, JSONObject errorResponse) {
				super.onFailure(statusCode, headers, throwable, errorResponse);
				
				Toast.makeText(getActivity(), "网络状况不良，请检查网络！", Toast.LENGTH_SHORT).show();
			}
			
			
		});
		
		
		
		
	}

	/**
	 * Tries to open camera 0 and set its orientation; any exception (for example, the camera held
	 * by another app) gives false. On success the camera is released at once, so the check keeps
	 * no hold on it.
	 */
	public boolean isCameraCanUse() {
	    boolean canUse = true;
	    Camera mCamera = null;
	    try {
	        mCamera = Camera.open(0);
	        mCamera.setDisplayOrientation(90);
	    } catch (Exception e) {
	        canUse = false;
	    }
	    if(canUse) {
	        mCamera.release();
	        mCamera = null;
	    }
	    return canUse;
	}
	/**
	 * No active network gives false; otherwise the result is that network's isAvailable value.
	 */
	private boolean isNetworkCanUse(){
		boolean flag = false;
		ConnectivityManager manager=(ConnectivityManager)getActivity().getSystemService(Service.CONNECTIVITY_SERVICE);
		if(manager.getActiveNetworkInfo()!=null){
			flag=manager.getActiveNetworkInfo().isAvailable();
		}
		return flag;
	}

	/**
	 * Information dialog whose single button only closes it.
	 */
	private void showAuthorityLackDialog(String str) {
		new AlertDialog.Builder(getActivity())
				.setTitle("提示")
				.setMessage(str)
				.setCancelable(true)
				.setNeutralButton("知道了", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {

					}
				}).show();
	}

	/**
	 * 点击事件
	 */

	public void onClick(View arg0) {
		// With no network, the call buttons dial straight away using ACTION_CALL, which relies on
		// the CALL_PHONE permission requested above. Other buttons do nothing offline.
		if(!isNetworkCanUse())
		{
			switch (arg0.getId()) {
		
			case R.id.llt_110:
				startActivity(new Intent(Intent.ACTION_CALL,
						Uri.parse("tel:110")));
				break;
			case  R.id.llt_silence:
				startActivity(new Intent(Intent.ACTION_CALL,
					Uri.parse("tel:110")));
				break;
			case R.id.llt_119:
				startActivity(new Intent(Intent.ACTION_CALL,
						Uri.parse("tel:119")));
				break;
			case R.id.llt_12345:
				startActivity(new Intent(Intent.ACTION_CALL,
						Uri.parse("tel:12345")));
				break;
			case R.id.llt_120:
				// Where the stored city code is "010", the 120 button dials 010999 instead of 120.
				if ("010".equals(Init.getCityCode(getActivity()))){
					startActivity(new Intent(Intent.ACTION_CALL,
							Uri.parse("tel:010999")));
				}else{
					startActivity(new Intent(Intent.ACTION_CALL,
							Uri.parse("tel:120")));
				}
				break;
				
		
			
			}
		}
		else{
			
			// Online, every button, including the menu, is blocked while the camera cannot be
			// opened.
			if(!isCameraCanUse())
			{
				showAuthorityLackDialog("摄像头已被禁用！\n请放开相关权限");
				return;
			}
			// Prepares the shared upload fields before any online action, the same as data().
			UploadService.mUploadData.setDp("");
			UploadService.mUploadData.setAt("1");
			UploadService.mUploadData.setPce(Init
					.getPromotionCode(getActivity()));
			UploadService.mUploadData.setPct(Init
					.getPromotionCodeType(getActivity()));
		
			switch (arg0.getId()) {
			
			case R.id.btn_menu:
	        outMenu();
				break;
			//申请表
			case R.id.btn_volunteer:
				// Registered users get the volunteer form: its static type and title are set
				// before the start. Unregistered users go to registration.
				if ("1".equals(Init.getIsRegisted(getActivity()))) {
					VolunteerActivity.type = 0;
					VolunteerActivity.title = "志愿者申请表";
					startActivity(new Intent(getActivity(),
							VolunteerActivity.class));
				} else {
					startActivity(new Intent(getActivity(),
							RegisteActivity.class));
				}
				break;
			
				
				
			// Alarm arguments are phone, report type and source tag: 110 → rt 1, silent → rt 29
			// from "silence", 119 → rt 11, 120 → rt 2.
			case R.id.llt_110:
				alarm("110", "1", "110");
				break;
			case R.id.llt_silence:
				alarm("110", "29", "silence");
				break;
			case R.id.llt_home_safe:// 家安全
				startActivity(new Intent(getActivity(), HomeActivity.class));
				break;
			
			// Follows the same pattern as alarm() with rt 30 and source "rescue", but does not set
			// the hint phone. The offline fallback dials whichever number was stored last.
			case R.id.llt_rescue:
				if (NetUtils.isConnected(getActivity())) {
					if ("1".equals(Init.getIsRegisted(getActivity()))) {
						UploadService.mUploadData.setRt("30");
						if ("1".equals(Init.getDataType(getActivity()))) {
							GatherActivity.from = "rescue";
							
							startActivity(new Intent(getActivity(),
									GatherActivity.class));
						} else {
							TakePicActivity.from = "rescue";
							startActivity(new Intent(getActivity(),
									TakePicActivity.class));
						}
					} else {

						startActivity(new Intent(getActivity(),
								RegisteActivity.class));

					}
				} else {
					ToastUtils.showShort(getActivity(), getActivity().getResources()
							.getString(R.string.toast_no_net_call));
					callNumber(Init.getHintPhone(getActivity()));
				}
				break;
			case R.id.llt_119:
				alarm("119", "11", "119");
				break;
			case R.id.llt_12345:
				// Follows the same pattern as alarm() with rt 22 and source "1234", setting the
				// hint phone to 12345 first.
				Init.setHintPhone("12345", getActivity());
				if (NetUtils.isConnected(getActivity())) {
					if ("1".equals(Init.getIsRegisted(getActivity()))) {
						UploadService.mUploadData.setRt("22");
						if ("1".equals(Init.getDataType(getActivity()))) {
							GatherActivity.from = "1234";
							
							startActivity(new Intent(getActivity(),
									GatherActivity.class));
						} else {
							TakePicActivity.from = "1234";
							startActivity(new Intent(getActivity(),
									TakePicActivity.class));
						}
					} else {

						startActivity(new Intent(getActivity(),
								RegisteActivity.class));

					}
				} else {
					ToastUtils.showShort(getActivity(), getActivity().getResources()
							.getString(R.string.toast_no_net_call));
					callNumber(Init.getHintPhone(getActivity()));
				}
				break;
			case R.id.llt_120:
				alarm("120", "2", "120");
				break;
			default:
				break;
			}
		}

	}
	
	//110,120,119
	public void alarm(String phone , String rt , String from){
		Init.setHintPhone(phone, getActivity());
		if (NetUtils.isConnected(getActivity())) {
			if ("1".equals(Init.getIsRegisted(getActivity()))) {
				UploadService.mUploadData.setRt(rt);
				if ("1".equals(Init.getDataType(getActivity()))) {
					GatherActivity.from = from;
					
					startActivity(new Intent(getActivity(),
							GatherActivity.class));
				} else {
					TakePicActivity.from = from;
					startActivity(new Intent(getActivity(),
							TakePicActivity.class));
				}
			} else {
				
				startActivity(new Intent(getActivity(),
						RegisteActivity.class));

			}
		} else {
			ToastUtils.showShort(getActivity(), getActivity().getResources()
					.getString(R.string.toast_no_net_call));
			callNumber(Init.getHintPhone(getActivity()));
		}
	}

	
	private void setListeners() {
		// Moves focus from the old dot to the new one; this relies on dots and pages sharing
		// indices.
		vpZhuyeTupian.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			
			public void onPageSelected(int position) {{
					dots.get(oldPosition).setBackgroundResource(
							R.drawable.dot_normal);
					dots.get(position).setBackgroundResource(
							R.drawable.dot_focused);
					oldPosition = position;
					currentItem = position;
				}
			}
			
			public void onPageScrolled(int arg0, float arg1, int arg2) {
			}
			
			public void onPageScrollStateChanged(int arg0) {
			}
			
		});
	}
	
	public void onResume() {
		// openHelp is true only when the stored setting is exactly "true".
		if (Init.getOpenHelp(getActivity()).equals("true")) {
			openHelp = true;
		}else{
			openHelp = false;
		}

				if (openHelp) {
					// The flags are cleared before the receivers are registered, so presses before
					// this resume do not stop the voice-triggered capture screen.
					homeKey = false;
					powerKey = false;
					IntentFilter homeFilter = new IntentFilter(
							Intent.ACTION_CLOSE_SYSTEM_DIALOGS);
					getActivity().registerReceiver(homePressReceiver, homeFilter);
					
					IntentFilter filter = new IntentFilter(Intent.ACTION_SCREEN_OFF);
					getActivity().registerReceiver(mBatInfoReceiver, filter);
					
					speech();	
				}			
		
        toastTime ++;
		boolean gNeedSensor = false;
		// The sensor flag follows the stored setting and is passed to the agent below; onPause
		// turns it off.
		if (Init.getNeedSensor(getActivity()).equals("true")) {
			gNeedSensor = true;
		}
		
		
		//秒豆钥匙----注册receiver
        MiaodouKeyAgent.init(getActivity());
        mBluetoothAdapter = getDefaultAdapter(getActivity());
		// Registers with the agent only if Bluetooth is already on; otherwise mReceiver does it
		// when the state changes to on.
		if(mBluetoothAdapter.isEnabled()){
			//注册receiver 和开启吐司
			MiaodouKeyAgent.registerBluetooth(getActivity());
			MiaodouKeyAgent.enableToast();
		}
        // From here on, this fragment receives the agent's scan, success and error callbacks.
        MiaodouKeyAgent.setMDActionListener(this);
        
        String strKeyInfo = Init.getKeyInfoList(mContext);
        Gson gson = new Gson();
        keyInfoList = gson.fromJson(strKeyInfo, new TypeToken<List<KeyInfo>> (){}.getType());
        // The list is cleared and rebuilt on each resume, so keys removed from storage do not
        // linger.
        keyList.clear();
        if(keyInfoList != null){
        	if(keyInfoList.size() >0){}
        	// One virtual key is made for each stored KeyInfo, in stored order.
        	for(int i = 0;i<keyInfoList.size();i++){
        		keyInfo = keyInfoList.get(i);
        		userId = keyInfo.getUserId();
            	keyName = keyInfo.getKeyName();
            	community = keyInfo.getCommunity();
            	keyId = keyInfo.getKeyId();
            	MDVirtualKey key = MiaodouKeyAgent.makeVirtualKey(getActivity(), userId, keyName, community,keyId);
            	keyList.add(key);

        	}
        	
        }else{
    		// With no stored list, a single key is made from the current field values, which are
    		// empty strings on first use.
    		MDVirtualKey key = MiaodouKeyAgent.makeVirtualKey(getActivity(), userId, keyName, community,keyId);
    		keyList.add(key);

    	}  
        
        // The agent reads keys from this static field, so the rebuilt list takes effect only after
        // this assignment.
        MiaodouKeyAgent.keyList = keyList;
        
		MiaodouKeyAgent.setNeedSensor(gNeedSensor);
		super.onResume();
		
		
	}
	
	
	
	/**
	 * Stops the agent's sensor and releases the recognizer; the next onResume calls speech() again
	 * when openHelp is set.
	 */
	public void onPause() {
		MiaodouKeyAgent.setNeedSensor(false);
		if (null != mRecognize) {
			// 退出时释放连接
			mRecognize.cancel();
			mRecognize.destroy();
		}
		if (myRecognizerListener != null) {
			myRecognizerListener = null;
		}

		super.onPause();
	}
	
	
	/**
	 * Serves the prebuilt banner ImageViews as pages, with each view used as its own page key.
	 */
	private class InnerPagerAdapter extends PagerAdapter {

		public int getCount() {
			return imageViewsList.size();
		}

		public boolean isViewFromObject(View arg0, Object arg1) {
			return (arg0 == arg1);
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			
			final ImageView imageView = imageViewsList.get(position);
			// Each instantiation sets fixed click targets on pages 0, 1, 3 and 5, but only where
			// that many pages exist. For example, with 4 banners pages 0, 1 and 3 get listeners
			// and page 2 has none.
			if (imageViewsList.size() > 5)
			imageViewsList.get(5).setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View arg0) {
					
					startActivity(new Intent(getActivity(),WebView_Technology.class));
					
				}
			});
			if (imageViewsList.size() > 1)
			imageViewsList.get(1).setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View arg0) {
					
					startActivity(new Intent(getActivity(),RedTenActivity.class));
					
				}
			});
			imageViewsList.get(0).setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View arg0) {
									
					startActivity(new Intent(getActivity(),WelfareRescueActivity.class));
					
				}
			});
			if (imageViewsList.size() > 3)
			imageViewsList.get(3).setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View arg0) {
					Intent intent=new Intent(getActivity(), AdversityActivity.class);
					intent.putExtra("awu", "http://www.partner-site.example/");
					startActivity(intent);
					
				}
			});
			
			// The same drawable is shown while loading, for an empty URI and on failure; results
			// are cached in memory and on disk.
			DisplayImageOptions options = new DisplayImageOptions.Builder()
					.showImageOnLoading(R.drawable.lunbo_1)
					.showImageForEmptyUri(R.drawable.lunbo_1)
					.showImageOnFail(R.drawable.lunbo_1).cacheInMemory(true)
					.cacheOnDisc(true).considerExifParams(true)
					.imageScaleType(ImageScaleType.EXACTLY_STRETCHED)
					.resetViewBeforeLoading(true).build();
			// The tag holds the banner URL; adding "" turns a null tag into the string "null".
			imageLoader.displayImage(imageView.getTag()+"",imageView,options);
			((ViewPager) container).addView(imageViewsList.get(position));
			return imageViewsList.get(position);

		}

		/**
		 * Only detaches the view; it stays in imageViewsList and is added again when the page
		 * returns.
		 */
		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			((ViewPager) container).removeView(imageViewsList.get(position));
		}

	}


	//电话
	private void callNumber(String n) {
		// ACTION_CALL dials at once without a confirmation screen; it relies on the CALL_PHONE
		// permission.
		startActivity(new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + n)));
	}
	
	/**
	 * Time between automatic slides, in milliseconds.
	 */
	private final int DELAY = 3000;
	private final int AUTO_PLAY = 0;
	
	/**
	 * Each AUTO_PLAY message refreshes the adapter, moves to the next page and posts itself again,
	 * so the loop runs until onDestroy removes it. With 3 banners dotSize is 2, so the pages go
	 * 0→1→2→0.
	 */
	private Handler autoPlayHandler = new Handler() {
		public void handleMessage(Message msg) {

			switch (msg.what) {
			case AUTO_PLAY:

				int dotSize = bannerViewList.size() - 1;
				index = vpZhuyeTupian.getCurrentItem();
				adapter.notifyDataSetChanged();
				
				vpZhuyeTupian.setCurrentItem(index == dotSize ? 0: index + 1);

				autoPlayHandler.sendEmptyMessageDelayed(AUTO_PLAY, DELAY);
				break;

			default:
				break;
			}
		}

	};
	
	
	/**
	 * Menu sheet with two entries: settings and the received feedback list.
	 */
	private void outMenu() {
		ActionSheetDialog d = new ActionSheetDialog(getActivity()).builder().setTitle("请选择")
				.setCancelable(false)
				.setCanceledOnTouchOutside(false);

		d.addSheetItem("设置", ActionSheetDialog.SheetItemColor.Blue,
				new ActionSheetDialog.OnSheetItemClickListener() {
					@Override
					public void onClick(int which) {
						startActivity(new Intent(getActivity(),
								SettingActivity.class));
					}
				});
		d.addSheetItem("查询反馈", ActionSheetDialog.SheetItemColor.Blue,
				new ActionSheetDialog.OnSheetItemClickListener() {
					@Override
					public void onClick(int which) {
						startActivity(new Intent(getActivity(),
								RecivedListActivity.class));
					}
				});
		d.show();
	}
	
	
	//讯飞语音
	class MyRecognizerListener implements RecognizerListener {

		public void onVolumeChanged(int volume, byte[] data) {

		}

		public void onBeginOfSpeech() {

		}

		public void onEndOfSpeech() {
			// Restarts listening as soon as speech ends, so recognition runs for as long as the
			// recognizer lives.
			recognizeCode = mRecognize.startListening(myRecognizerListener);
		}

		public void onResult(RecognizerResult results, boolean isLast) {
			// Every result is handled, whether or not it is the last one, so the help-word check
			// runs on the text gathered so far.
			printResult(results);
			
		}

		public void onError(SpeechError error) {
		}

		public void onEvent(int eventType, int arg1, int arg2, Bundle obj) {

		}
	}

	//秒豆
	public void findAvaliableKey(MDVirtualKey arg0) {
		
		
	}

	/**
	 * Finds the reported key in keyList by reference, then looks up the stored KeyInfo with the
	 * same pid; the last match wins, and pid stays "" when nothing matches.
	 */
	public void onComplete(int arg0, MDVirtualKey arg1) {
		String pid = "";
		for(int i=0;i<keyList.size();i++){

			if(arg1 == keyList.get(i)){
				MDVirtualKey key = keyList.get(i);
				if(keyInfoList != null){
					for(int j = 0;j<keyInfoList.size();j++){
						if(key.pid.equals(keyInfoList.get(j).getPid())){//如果pid相等
							pid = keyInfoList.get(j).getPid();
						}
					}
				}
				
			}
		}
		// Result dialogs appear only after scaningDevices has moved firstTime off 1.
		if(firstTime != 1){
			dialog.dismiss();
			openedDoor(pid);
		}
	}
	private Handler handler1 = new Handler();
	public void openedDoor(final String pid){
		// Delayed by 50 ms, then it counts the attempt, uploads the open record and shows the
		// success dialog.
		handler1.postDelayed(new Runnable() {
			
			@Override
			public void run() {
				firstTime++;
				uploadOpenInfo(pid);
				OpenedDoorDialog openedDoorDialog = new OpenedDoorDialog(getActivity());
				openedDoorDialog.show();

			}
		}, 50);
		
	}
	protected void uploadOpenInfo(String pid) {
		//上传开门信息
		String path = "http://www.app-server.example/WebMine/open.do";
		// Body fields: pid, the current time in timeFormatter's format, and the stored phone
		// number.
		String param = "{\"pid\":\"" + pid + "\",\"opentime\":\"" + timeFormatter.format(new Date(System.currentTimeMillis())) + "\",\"tel\":\""+Init.getPhoneNumber(mContext)+"\"}";
		CommonTask_old task = new CommonTask_old();
		// Both outcomes are ignored; the upload has no effect on the UI.
		task.setTaskHandler(new CommonTask_old.CommonTaskHandler_old() {

			@Override
			public void taskSuccessful(String jsonString) {

			}

			@Override
			public void taskFailed() {

			}
		});
		task.execute(path, param);
	}
	
	private Handler handler2 = new Handler();
	public void failOpenDoor(){
		// Delayed by 50 ms like openedDoor, but it shows the failure dialog and uploads nothing.
		handler2.postDelayed(new Runnable() {
			
			@Override
			public void run() {
				firstTime++;
				FailOpenDoorDialog dialog = new FailOpenDoorDialog(getActivity());
				dialog.show();
			}
		},50);
	}

	private Handler handler =new Handler();
	public void openDoor(){
		// Shows the shared opening dialog after 50 ms and increments firstTime, which enables the
		// result callbacks.
		handler.postDelayed(new Runnable() {
			
			@Override
			public void run() {
				firstTime++;
				dialog.show();
			}
		},50);	
		
	}

	
	
	public void onDisconnect() {
		
	}


	/**
	 * A door error replaces the opening dialog with the failure dialog, but only after a scan has
	 * started.
	 */
	public void onError(int arg0, int arg1) {
		if(firstTime != 1){
			dialog.dismiss();
			failOpenDoor();
		}
		
	}


	/**
	 * Key-specific errors take no action.
	 */
	public void onError(int arg0, int arg1, MDVirtualKey arg2) {
		
	}


	public void onOpendoorGetSurpirsed(List<BigSurprise> arg0) {
		
	}


	/**
	 * The agent calls this when it starts scanning; it is the only path here that moves firstTime
	 * off 1.
	 */
	public void scaningDevices() {
		openDoor();
		
	}	
	
	
	
	
	/**
	 * Fills the shared upload data with the same values used by onClick before an alarm; queryvip
	 * calls it before an automatic alarm.
	 */
	public void data(){
		UploadService.mUploadData.setDp("");
		UploadService.mUploadData.setAt("1");
		UploadService.mUploadData.setPce(Init
				.getPromotionCode(getActivity()));
		UploadService.mUploadData.setPct(Init
				.getPromotionCodeType(getActivity()));
		
	}
	
	
	
	
	//查询视频策略
	public void queryvip(){
		// POSTs {"ts": phone number} to port 8181 /queryterminalviplist. When "or" is "1", only
		// the last entry's ct and st are kept. With ct "1" and st "1", after 3 seconds it raises a
		// 110 alarm if the first open-alarm setting is "true", or else a 120 alarm if the second
		// is.
		AsyncHttpClient client = new AsyncHttpClient();
		String ur = "http://" + Init.getIP(getActivity()) + ":8181/queryterminalviplist";
		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.put("ts", Init.getPhoneNumber(getActivity()));			
		} catch (Exception e) {
			e.printStackTrace();
		}
		HttpEntity entity = null;
		try {
			entity = new ByteArrayEntity(jsonObject.toString().getBytes("UTF-8"));
			((ByteArrayEntity)entity).setContentType(new BasicHeader(HTTP.CONTENT_TYPE, "application/json"));
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		client.post(getActivity(), ur, entity, "application/json",new JsonHttpResponseHandler(){

			public void onSuccess(int statusCode, Header[] headers,
					JSONObject response) {
				super.onSuccess(statusCode, headers, response);
					
				try {
						if (response.getString("or").equals("1")) {
							
								JSONArray ja=response.getJSONArray("fr");
									// For example, fr = [{ct:"0",st:"1"},{ct:"1",st:"1"}] leaves
									// ct = "1" and st = "1", which leads to an alarm.
									for (int i = 0; i<ja.length(); i++){
										JSONObject jt = ja.getJSONObject(i);
										ct=jt.getString("ct");
										st=jt.getString("st");
									}
									// An empty "fr" leaves ct unchanged (null at first), and
									// "1".equals(null) is false, so nothing happens.
									if ("1".equals(ct)) {
										// st "0" means no automatic action.
										if (st.equals("0")) {
											
										}else if (st.equals("1")) {
												if(Init.getOpenAlarm(getActivity()).equals("true")){
													new Handler().postDelayed(new Runnable() {
													@Override
													public void run() {
														data();
														alarm("110", "1", "110");
														
													}
												}, 3000);
												}else if(Init.getOpenAlarm1(getActivity()).equals("true")){
													new Handler().postDelayed(new Runnable() {
														@Override
														public void run() {
															data();
															alarm("120", "2", "120");
														}
													}, 3000);
												}
										}
										
									}												
							}
						
					} catch (JSONException e) {
						
						e.printStackTrace();
					}				
			}

			@Override
			public void onFailure(int statusCode, Header[] headers,
					Throwable throwable, JSONObject errorResponse) {
				super.onFailure(statusCode, headers, throwable, errorResponse);
				
				// A request failure only shows a toast; no alarm is raised.
				Toast.makeText(getActivity(), "网络状况不良，请检查网络！", Toast.LENGTH_SHORT).show();
			}
			
			
		});
	}

}
