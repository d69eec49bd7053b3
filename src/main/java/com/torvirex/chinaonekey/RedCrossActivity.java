/*
 * Hosts a screen with four tiles and a back button. With no active network, the tiles dial numbers
 * or open material verification directly. Otherwise a camera check runs first, shared upload
 * fields are filled, and the tiles route into capture, registration or a remote video viewer. The
 * viewer path reads a stored id, user and password: a numeric id is connected through the Viewer
 * SDK and opens WatchActivity if that streamer is already marked online, else a QR scan is
 * requested and parsed in onActivityResult. Two receivers, registered in onCreate and unregistered
 * in onDestroy, keep streamerOnlineMap current. A long click on the viewer tile offers to clear
 * the stored id.
 */
package com.torvirex.chinaonekey;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.hardware.Camera;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.taltavik.rvs.viewer.Viewer;
import com.torvirex.chinaonekey.eventbus.EventBusClass;
import com.torvirex.chinaonekey.service.UploadService;
import com.torvirex.chinaonekey.utils.Init;
import com.torvirex.chinaonekey.utils.MyViewerHelper;
import com.torvirex.chinaonekey.utils.NetUtils;
import com.torvirex.chinaonekey.utils.ToastUtils;
import com.zhongyun.zxing.journeyapps.barcodescanner.CaptureActivity;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class RedCrossActivity extends Activity implements View.OnClickListener, MyViewerHelper.LoginListener,View.OnLongClickListener{
	/**
	 * Request code for the QR scan started from onClick; onActivityResult only parses results
	 * returned under this code.
	 */
	public static final int REQUEST_CODE = 10002;
	private RelativeLayout ln_120;//120
	private RelativeLayout emergency_service;//应急服务
	private RelativeLayout iv_visual_verification;//远程可视化
	private RelativeLayout material_vertification;//物资验证
	
	private Context ctx;
	
	private String TAG = "RedCrossActivity";
	private ImageView red_back;
	private TextView tv_visual_verification;
	/**
	 * Id, user and password of the remote streamer. They are loaded from Init storage on a
	 * viewer-tile click or parsed from a scanned code, and are always passed together to
	 * connectStreamer.
	 */
	private String mCid1 = "";
	private String mUser1 = "";
	private String mPwd1 = "";
	/**
	 * Numeric form of mCid1 set by a scan; it becomes 0 when the scanned id is not a valid long.
	 */
	private long cid =0;
	
	private Viewer mViewer;
	private MyViewerHelper myViewerHelper;
	private boolean hardecode;
	/**
	 * Set by a long click on the viewer tile; the confirm button in dialog() clears the stored id
	 * only when this is true.
	 */
	private boolean longClick1 = false;
	/**
	 * Set when the viewer tile is clicked; onActivityResult parses scanned credentials only when
	 * this is true, otherwise it reuses the current fields.
	 */
	private boolean clicked1 = false;
	

	
	/**
	 * Online state per streamer id, written only by streamerStateRecver; an id that was never
	 * broadcast has no entry and is treated as offline.
	 */
	private Map<Long, Boolean> streamerOnlineMap;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_redcross);
		
		ctx = this;
		
		initView();
		
		// An id stored by an earlier scan is shown on the tile; otherwise the default label is
		// used.
		mCid1 = Init.getCid4(ctx);
		if (mCid1 != null && !mCid1.equals("")) {
			tv_visual_verification.setText(mCid1);
		}else{
			tv_visual_verification.setText("远程可视化");
		}
		// 初始化SDK等操作
    	myViewerHelper = MyViewerHelper.getInstance(this);
    	// The login outcome comes back through onLoginResult, so the listener is set before login
    	// starts.
    	myViewerHelper.setLoginListener(this);
    	myViewerHelper.login();
    	
    	// SDK相关类初始化
    	mViewer = Viewer.getViewer();	
    	
    	// 列表相关初始化
    	streamerOnlineMap = new HashMap<Long, Boolean>();

    	// 收发监听器注册
    	registerReceiver(streamerStateRecver, new IntentFilter("com.taltavik.ex.viewer.streamer.online"));
    	// Both receivers stay registered until onDestroy. One updates streamerOnlineMap and the
    	// tile label; the other only shows toasts.
    	registerReceiver(sessionStateRecver, new IntentFilter("com.taltavik.ex.viewer.streamer.session"));
    	new ArrayList<Long>();
	}

	public void initView() {
		// onDestroy unregisters this activity from the default EventBus, so initView should run
		// once per instance.
		EventBus.getDefault().register(this);
		tv_visual_verification = (TextView)findViewById(R.id.tv_visual_verification);
		red_back = (ImageView)findViewById(R.id.red_back);
		ln_120 = (RelativeLayout) findViewById(R.id.ln_120);
		emergency_service = (RelativeLayout) findViewById(R.id.emergency_service);
		material_vertification = (RelativeLayout) findViewById(R.id.material_vertification);
		iv_visual_verification = (RelativeLayout) findViewById(R.id.iv_visual_verification);
		red_back.setOnClickListener(this);
		ln_120.setOnClickListener(this);
		material_vertification.setOnClickListener(this);
		emergency_service.setOnClickListener(this);
		iv_visual_verification.setOnClickListener(this);
		// Only the viewer tile gets a long-click handler.
		iv_visual_verification.setOnLongClickListener(this);
	}

	public void onEventMainThread(EventBusClass eventbusClass) {
	}
	
	/**
	 * Probes the camera by opening camera 0; any exception returns false. On success the camera is
	 * released at once so later screens can open it.
	 */
	public boolean isCameraCanUse(){  
        boolean canUse = true;  
        Camera mCamera = null;  
        try {  
            mCamera = Camera.open(0);  
            mCamera.setDisplayOrientation(90);  
        }catch(Exception e){  
            canUse = false;  
        }  
        if(canUse){  
        	mCamera.release();  
            mCamera = null;  
        }  
        return canUse;  
    } 
	
	/** 
	 * 判断当前网络是否可用 
	 */
	private boolean isNetworkCanUse() {
		boolean flag = false;
		ConnectivityManager manager = (ConnectivityManager) ctx
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		// 获取当前网络可用信息
		if (manager.getActiveNetworkInfo() != null) {// 保证网络连接可以使用
			// Returns false when there is no active network; otherwise it returns the availability
			// flag of that network.
			flag = manager.getActiveNetworkInfo().isAvailable();
		}
		return flag;
	}
	
	/**
	 * Shows a cancellable notice whose single button has an empty handler, so pressing it just
	 * closes the dialog.
	 */
	private void showAuthorityLackDialog(String msg)
	{
		new AlertDialog.Builder(this)
		.setTitle("提示")
		.setMessage(msg)
		.setCancelable(true)
		.setNeutralButton("知道了", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
		
			}
		})
		.show();
	}
	
	@Override  
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {  
	    super.onActivityResult(requestCode, resultCode, data);  
	    switch (requestCode) {  
	    case REQUEST_CODE:  
	        switch (resultCode) {  
	        case RESULT_OK:  
	            if (data != null) {  
	                String content = data.getExtras().getString("SCAN_RESULT");  
	                if (content != null) {
	                	Log.e("===二维码===", "扫描成功");
	                	if (clicked1) {
	                		// The id is the text between the first '=' and the first '&'. For
	                		// 'cid=123&username=ab&password=xy', cidStart is 4 and cidEnd is 7,
	                		// giving '123'. If '&' is missing or comes before the '=', the id is
	                		// empty.
	                		int cidStart = content.indexOf("=")+1;
	                		int cidEnd = content.indexOf("&");
	                		mCid1 = cidEnd >= cidStart ? content.substring(cidStart, cidEnd) : "";
	                		mUser1 = getUserName(content);
	                		mPwd1 = getPwd(content);
	                		
	                		// The parsed values are persisted even when the id is not numeric, so
	                		// the next tile click reads them back.
	                		Init.setCid4(mCid1, ctx);
	                		Init.setUser4(mUser1, ctx);
	                		Init.setPwd4(mPwd1, ctx);
	                		
	                		// Only a numeric id updates the label. Any other id resets cid to 0
	                		// and asks the user to scan the right code.
	                		if (isValidLong(mCid1)) {
	                			cid = Long.valueOf(mCid1); 
	                			tv_visual_verification.setText(mCid1);
	                		}else{
	                			cid = 0;
	                			Toast.makeText(ctx, "请扫描可视化关怀中的二维码", Toast.LENGTH_LONG).show();
	                		}
	                	}
	                	// Connection is attempted whatever the parse outcome. The online check
	                	// reads state from earlier broadcasts, so a streamer first reported online
	                	// after this call does not open the viewer here.
	                	mViewer.connectStreamer(cid, mUser1, mPwd1);
	                    if (streamerOnlineMap.get(cid) != null
	                            && streamerOnlineMap.get(cid)) {
	                        // streamer在线
	                        // 进入WatchActivity
	                        Intent it = new Intent(RedCrossActivity.this, WatchActivity.class);
	                        it.putExtra("cid", cid);
	                        it.putExtra("hardecode", hardecode);
	                        startActivity(it);
	                    }
	                } else {
	                	Log.e("===二维码结果为空===", "扫描结果为空");
	                }
	            }
	            break;  
	        case RESULT_CANCELED:  
	            if (data != null) {  
	                // A cancelled scan only logs whatever text it carries.
	                String content = data.getStringExtra("SCAN_RESULT");
	                Log.e("===二维码1223===", String.valueOf(content));
	            }  
	            break;  
	        default:  
	            break;  
	        }  
	        break;  
	    default:  
	        break;  
	    }  
	}  
	
	//获取用户名
	private String getUserName(String str){
		String username = "";
		// Captures the word characters between 'username=' and '&password'; if there are several
		// matches the last one wins, and if there are none the result is empty. For example,
		// 'a=1&username=bob&password=x' yields 'bob'.
		Pattern pattern = Pattern.compile("username=(\\w+)&password");
		Matcher matcher = pattern.matcher(str);
		while (matcher.find( )) {
				username = matcher.group(1);
		}
		return username;
	}
	
	//获取密码
	private String getPwd(String str){
		// Everything after the last '=' is taken as the password, so '...&password=xy' yields
		// 'xy'. Text with no '=' is returned whole, because lastIndexOf gives -1 and the substring
		// starts at 0.
		return str.substring(str.lastIndexOf("=")+1, str.length());
	}
	
	/**
	 * Null, empty and out-of-range input all return false, because parseLong throws
	 * NumberFormatException for each.
	 */
	public static boolean isValidLong(String st){
	    try{
	        Long.parseLong(st);
	    }catch(NumberFormatException nfe){
	        return false;
	    }
	    return true;
	}
	
	@Override
	public void onClick(View arg0) {
		// With no active network, only back, the two call tiles and material verification respond;
		// the call tiles dial without filling upload data.
		if (!isNetworkCanUse()) {
			switch (arg0.getId()) {
			case R.id.red_back:
				finish();
				break;
			case R.id.ln_120:
				if ("010".equals(Init.getCityCode(ctx))) {	
					//城市代码为010时改拨010999
					startActivity(new Intent(Intent.ACTION_CALL, Uri.parse("tel:010999")));
				}else{
					startActivity(new Intent(Intent.ACTION_CALL, Uri.parse("tel:120")));
				}
				break;
			case R.id.emergency_service:
				startActivity(new Intent(Intent.ACTION_CALL, Uri.parse("tel:05550100100")));
				break;
			case R.id.material_vertification://物资验证
				startActivity(new Intent(ctx,TakeAndScanActivity.class));
				break;

			default:
				break;
			}
		}else{
			// When online, every tile, including back, first needs a usable camera; if the camera
			// cannot be opened, a notice is shown and nothing else happens.
			if(!isCameraCanUse()){
				showAuthorityLackDialog("摄像头已被禁用！\n请放开相关权限");
				return;
			}
			//开始上传递交信息：
			UploadService.mUploadData.setDp("");//拨号 当前拨打电话号码 无号码(其他任意字符)
			UploadService.mUploadData.setAt("1");//成功
			// These shared fields on UploadService.mUploadData are set before routing, so any
			// screen started below sees them.
			UploadService.mUploadData.setPce(Init.getPromotionCode(ctx));
			UploadService.mUploadData.setPct(Init.getPromotionCodeType(ctx));
			switch (arg0.getId()) {
			case R.id.red_back:
				finish();
				break;
			case R.id.ln_120:
				// The hint phone is stored first because the no-connection fallback below dials
				// whatever Init returns.
				Init.setHintPhone("120", ctx);
				// NetUtils is checked again after isNetworkCanUse passed. If it reports no
				// connection, the user is told and the stored number is dialled.
				if (NetUtils.isConnected(ctx)) {
					// Unregistered users go to registration. Registered users get call type '2'
					// and go to GatherActivity or TakePicActivity depending on the stored data
					// type, with the static from field naming the source tile.
					if ("1".equals(Init.getIsRegisted(ctx))) {
						UploadService.mUploadData.setRt("2");
						if ("1".equals(Init.getDataType(ctx))) {
							GatherActivity.from="120";
							startActivity(new Intent(ctx, GatherActivity.class));
						}else{
							TakePicActivity.from="120";
							startActivity(new Intent(ctx, TakePicActivity.class));
						}
					}else{
						startActivity(new Intent(ctx, RegisteActivity.class));
					}
				}else{
					ToastUtils.showShort(ctx,ctx.getResources().getString(R.string.toast_no_net_call));
					callNumber(Init.getHintPhone(ctx));
				}
				break;
			case R.id.iv_visual_verification:
				// Stored credentials are read again on each click; setting clicked1 makes a
				// following scan overwrite them.
				mCid1 = Init.getCid4(ctx);
				mUser1 = Init.getUser4(ctx);
				mPwd1 = Init.getPwd4(ctx);
				clicked1 = true;
				if (mCid1 != null && mCid1 != "") {
					// A numeric stored id connects at once and opens WatchActivity only if already
					// marked online. A missing or non-numeric id launches the QR scanner instead.
					if (isValidLong(mCid1)){
		    			long cid1 = Long.valueOf(mCid1); 
		    			mViewer.connectStreamer(cid1, mUser1, mPwd1);
		                if (streamerOnlineMap.get(cid1) != null
		                        && streamerOnlineMap.get(cid1)) {
		                    // streamer在线
		                    // 进入WatchActivity
		                    Intent it = new Intent(RedCrossActivity.this, WatchActivity.class);
		                    it.putExtra("cid", cid1);
		                    it.putExtra("hardecode", hardecode);
		                    startActivity(it);
		                }else{
		                	Toast.makeText(this, "采集端未在线", Toast.LENGTH_SHORT).show();
		                }
		 			}else{
		 				Intent intent = new Intent(this, CaptureActivity.class);  
		 				startActivityForResult(intent, REQUEST_CODE);
		 			}
				}else{
					Intent intent = new Intent(this, CaptureActivity.class);  
	 				startActivityForResult(intent, REQUEST_CODE);
				}
				break;
			case R.id.emergency_service:
				Init.setHintPhone("05550100100", ctx);
				if (NetUtils.isConnected(ctx)) {
					// Same routing as the first call tile, but with call type '23' and atp '2'.
					if ("1".equals(Init.getIsRegisted(ctx))) {
						UploadService.mUploadData.setRt("23");// 呼叫类型 应急服务
						UploadService.mUploadData.setAtp("2");
						if ("1".equals(Init.getDataType(ctx))) {
							GatherActivity.from="emergency";
							startActivity(new Intent(ctx, GatherActivity.class));
						}else{
							TakePicActivity.from="emergency";
							startActivity(new Intent(ctx, TakePicActivity.class));
						}
					}else{
						startActivity(new Intent(ctx, RegisteActivity.class));
					}
				}else{//没网的时候直接拨打
					ToastUtils.showShort(ctx,ctx.getResources().getString(R.string.toast_no_net_call));
					callNumber(Init.getHintPhone(ctx));
				}
				break;
			case R.id.material_vertification://物资验证
				startActivity(new Intent(ctx,TakeAndScanActivity.class));
				break;

			default:
				break;
			}
		}
	}

	/**
	 * ACTION_CALL places the call directly instead of opening the dialer.
	 */
	private void callNumber(String number) {
		startActivity(new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + number)));
	}
	
	/**
	 * 创建Option菜单
	 */
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
	    super.onCreateOptionsMenu(menu);
	    // Adds one item with group, id and order all 0.
	    menu.add(0,0,0,"添加采集端");
	    return true;
	}

	@Override
	public void onDestroy() {
		tv_visual_verification.setText("远程可视化");
		EventBus.getDefault().unregister(this);

		
		// These receivers were registered in onCreate; once removed, broadcasts no longer touch
		// the map or the tile label.
		unregisterReceiver(streamerStateRecver);
        unregisterReceiver(sessionStateRecver);
		
        // Logs out through the helper obtained the same way as for login in onCreate.
        MyViewerHelper.getInstance(this).logout();
		super.onDestroy();
	}
	@Override
    public void onResume() {
        super.onResume();
    }
	
    @Override
    public void onPause() {
        super.onPause();
    }
    
	@Override
	public void onLoginResult(boolean success) {
		
	}

	private BroadcastReceiver streamerStateRecver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent != null) {
                // A broadcast without streamerCid is stored under -1; one without online counts as
                // offline.
                final long streamerCid = intent.getLongExtra("streamerCid", -1);
                final boolean online = intent.getBooleanExtra("online", false);

                // Both connect paths read this map before opening WatchActivity; each new
                // broadcast overwrites the earlier state for that id.
                streamerOnlineMap.put(streamerCid, online);
                
                if (online) {
                	tv_visual_verification.setText(streamerCid+"已在线");
                	Toast.makeText(ctx, streamerCid+" 已在线", Toast.LENGTH_SHORT).show();
                }else{
                	tv_visual_verification.setText(streamerCid+"已离线");
                	Toast.makeText(ctx, streamerCid+" 已离线", Toast.LENGTH_SHORT).show();
                }

            }
        }
    };
    
    private BroadcastReceiver sessionStateRecver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent != null) {
                long streamerCid = intent.getLongExtra("streamerCid", -1);
                // Session state only produces a toast; it never changes streamerOnlineMap.
                final boolean onSession = intent.getBooleanExtra("session", false);

                if (onSession){
                	Toast.makeText(ctx, streamerCid+" 已连通，可以观看实时视频", Toast.LENGTH_SHORT).show();
    			}else{
    				Toast.makeText(ctx, streamerCid+" 未连通", Toast.LENGTH_SHORT).show();
    			}
            }
        }
    };

	@Override
	public boolean onLongClick(View v) {
		switch (v.getId()) {
		case R.id.iv_visual_verification:
			longClick1 = true;
			dialog();
			break;

		default:
			break;
		}
		// Returns true for every view, so the long click is consumed.
		return true;
	}
	
	public void dialog(){
		// The custom layout is applied after show(), so it replaces the content the dialog builds
		// when it is shown.
		RelativeLayout layout = (RelativeLayout) LayoutInflater.from(RedCrossActivity.this).inflate(R.layout.alert_dialog_video, null);
		final Dialog dialog = new AlertDialog.Builder(RedCrossActivity.this).create();
		// The dialog cannot be cancelled, so only its two buttons close it.
		dialog.setCancelable(false);
		dialog.show();
		dialog.getWindow().setContentView(layout);
		
		TextView textMsg = (TextView) layout.findViewById(R.id.dialog_msg_ml);
		textMsg.setText("确认断开连接吗？");
		//确定
		Button btnOK = (Button) layout.findViewById(R.id.dialog_ok);
		btnOK.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Clearing the stored id makes the next viewer-tile click start a QR scan.
				if (longClick1) {
					mCid1 = "";
                	Init.setCid4(mCid1,ctx);
                	tv_visual_verification.setText("可视化关怀");
				}
				dialog.dismiss();
			}
		});
		//取消
		Button btnCancel = (Button) layout.findViewById(R.id.dialog_cancel);
		btnCancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Cancel closes the dialog and leaves the stored id untouched.
				dialog.cancel();
			}
		});
	}
}
