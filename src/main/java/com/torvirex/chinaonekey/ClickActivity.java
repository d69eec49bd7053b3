package com.torvirex.chinaonekey;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.net.Uri;
import android.os.Bundle;
import android.util.Base64;
import android.util.Log;
import android.widget.Toast;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.location.LocationManagerProxy;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.torvirex.chinaonekey.bean.Gps;
import com.torvirex.chinaonekey.bean.LoginJsonBean;
import com.torvirex.chinaonekey.bean.RegisteAndLogin;
import com.torvirex.chinaonekey.eventbus.EventBusClass;
import com.torvirex.chinaonekey.service.LocationService;
import com.torvirex.chinaonekey.service.UploadService;
import com.torvirex.chinaonekey.service.WorkService;
import com.torvirex.chinaonekey.utils.CommonTask_old;
import com.torvirex.chinaonekey.utils.FastJsonUtil;
import com.torvirex.chinaonekey.utils.Init;
import com.torvirex.chinaonekey.utils.LatLngChangeUtil;
import com.torvirex.chinaonekey.utils.NetUtils;
import com.torvirex.chinaonekey.utils.NetworkChangeReceiver;
import com.torvirex.chinaonekey.utils.ToastUtils;

import de.greenrobot.event.EventBus;

import java.io.UnsupportedEncodingException;

import org.apache.http.Header;
import org.apache.http.entity.ByteArrayEntity;
import org.apache.http.message.BasicHeader;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Sends login and location reports, then routes to the gather, photo or register screen; falls
 * back to dialling a number when there is no network.
 */
public class ClickActivity extends Activity implements AMapLocationListener,
		NetworkChangeReceiver.ConnectionChangeListener {
	private Context ctx;
	private LocationManagerProxy mLocationManagerProxy;
	private String TAG = "ClickActivity";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.click);
		ctx = this;
		// With a network, start() runs only after a successful login reply; without one it runs
		// straight away and takes its dialling branch.
		if (NetUtils.isConnected(ctx)) {
			login();
			initMap();
			Init.setCityCode("", ClickActivity.this);
			EventBus.getDefault().register(this);
			startService(new Intent(this, LocationService.class));// 获取地理位置服务
			startService(new Intent(this, UploadService.class));// 上传数据服务
			startService(new Intent(this, WorkService.class));

			// 注册连接改变接口
			NetworkChangeReceiver.addConnectionChangeListener(this);
		} else start();

	}

	/**
	 * 判断是否要采点拍照
	 */
	public void start() {
		// The hint phone is overwritten with this same value on every call, so the number dialled
		// below is always this one.
		Init.setHintPhone("110", ctx);
		if (NetUtils.isConnected(ctx)) {
			// （0：未注册，1：已注册）
			// 如果注册了则根据类型不同直接进入采集界面和直接拍照界面

			// 如果是未注册则直接转入注册页面
			if ("1".equals(Init.getIsRegisted(ctx))) {// 如果注册了则根据类型不同直接进入采集界面和直接拍照界面
				// These upload fields are set before the next screen opens, so it sees them
				// already filled.
				UploadService.mUploadData.setRt("1");
				UploadService.mUploadData.setPct(Init.getPromotionCodeType(this));
				UploadService.mUploadData.setAt("1");
				// 通过判断dataType判断是采集还是拍照，（0：拍照，1：采集）
				if ("1".equals(Init.getDataType(ctx))) {// 采集
					// The static from field is set before startActivity, so it is in place when
					// the screen is created.
					GatherActivity.from = "110";
					startActivity(new Intent(ctx, GatherActivity.class));
				} else {// 拍照
					TakePicActivity.from = "110";
					startActivity(new Intent(ctx, TakePicActivity.class));
				}
			} else {// 转入注册页面
				startActivity(new Intent(ctx, RegisteActivity.class));
			}
		} else {
			ToastUtils.showShort(ctx, ctx.getResources().getString(R.string.toast_no_net_call));
			callNumber(Init.getHintPhone(ClickActivity.this));
		}
	}

	private void callNumber(String phoneNumber) {
		// ACTION_CALL dials at once without a confirmation screen and needs the CALL_PHONE
		// permission.
		startActivity(new Intent("android.intent.action.CALL", Uri.parse("tel:" + phoneNumber)));
	}

	@Override
	protected void onDestroy() {
		Log.e("关闭", "退出");
		EventBus.getDefault().unregister(this);
		Intent UploadServiceIntent = new Intent(this, UploadService.class);
		stopService(UploadServiceIntent);
		System.exit(0);
		mLocationManagerProxy.removeUpdates(this);
		mLocationManagerProxy.destroy();
		NetworkChangeReceiver.removeConnectionChangeListener(this);
		stopService(new Intent(this, WorkService.class));
		stopService(new Intent(this, LocationService.class));// 获取地理位置服务
		super.onDestroy();
	}

	public void onEventMainThread(EventBusClass eventBusClass) {
		eventBusClass.getTAG().equals("LocationService_over");
	}

	/**
	 * 初始化高德地图 更新位置服务
	 */
	private void initMap() {
		mLocationManagerProxy = LocationManagerProxy.getInstance(this);
		// 此方法为每隔固定时间会发起一次定位请求，为了减少电量消耗或网络流量消耗，
		// 注意设置合适的定位时间的间隔，并且在合适时间调用removeUpdates()方法来取消定位请求
		// 在定位结束后，在合适的生命周期调用destroy()方法
		mLocationManagerProxy.requestLocationData("lbs", 30 * 1000, 15, this);
	}

	/**
	 * Required by the Android LocationListener contract; all fixes arrive through the AMapLocation
	 * overload below.
	 */
	@Override
	public void onLocationChanged(Location location) {
	}

	@Override
	public void onProviderDisabled(String provider) {
	}

	@Override
	public void onProviderEnabled(String provider) {
	}

	@Override
	public void onStatusChanged(String provider, int status, Bundle extras) {
	}

	/**
	 * 定位回调
	 */
	@Override
	public void onLocationChanged(AMapLocation amapLocation) {
		// An error code of 0 means AMap returned a usable fix.
		if (amapLocation != null && amapLocation.getAMapException().getErrorCode() == 0) {
			// 获取位置信息
			Init.setAdCode(amapLocation.getAdCode(), ClickActivity.this);
			Init.setCityCode(amapLocation.getCityCode(), getBaseContext());
			// Init keeps AMap's own pair as lat/lon and the converted pair as gps lat/lon.
			Init.setLat(amapLocation.getLatitude() + "", getBaseContext());
			Init.setLon(amapLocation.getLongitude() + "", getBaseContext());
			Gps g = LatLngChangeUtil.latgps84_To_Gcj02(amapLocation.getLatitude(), amapLocation.getLongitude());
			Init.setGpsLat(g.getWgLat() + "", getBaseContext());
			Init.setGpsLon(g.getWgLon() + "", getBaseContext());
			Init.setAddress(amapLocation.getAddress(), getBaseContext());
			Init.setCityName(amapLocation.getCity(), getBaseContext());
			// Argument order puts the converted pair in ln/lt and AMap's pair in gln/glt.
			uploadLocationInfo(
					g.getWgLon(),
					g.getWgLat(),
					amapLocation.getLongitude(),
					amapLocation.getLatitude(),
					amapLocation.getAddress()
			);
		} else {
			Log.e("hahhahhahah", "Location ERR:" + amapLocation.getAMapException().getErrorCode());
		}
	}

	private void uploadLocationInfo(double longitude, double latitude, double gpsLongitude, double gpsLatitude,
			String address) {
		AsyncHttpClient client = new AsyncHttpClient();
		// http://ip:8181/updatelocation {ts=电话号码，ln=经度,lt=纬度,gln=GPS经度,glt=GPS纬度,dp=所在地描述,ac=区域代码,cc=城市代码}
		// {or=返回码}
		String url = "http://" + Init.getIP(this) + ":" + 8181 + "/updatelocation";
		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.put("ts", Init.getPhoneNumber(this));
			jsonObject.put("ln", longitude);
			jsonObject.put("lt", latitude);
			jsonObject.put("gln", gpsLongitude);
			jsonObject.put("glt", gpsLatitude);
			// Base64.DEFAULT wraps output every 76 characters and adds a trailing newline; the
			// bytes use the platform charset.
			jsonObject.put("dp", new String(Base64.encode(address.getBytes(), Base64.DEFAULT)));
			jsonObject.put("ac", Init.getAdCode(ClickActivity.this));
			jsonObject.put("cc", Init.getCityCode(ClickActivity.this));
		} catch (Exception e1) {
			e1.printStackTrace();
		}
		ByteArrayEntity entity = null;
		try {
			// UTF-8 is always supported on Java, so the catch below does not fire in practice.
			entity = new ByteArrayEntity(jsonObject.toString().getBytes("UTF-8"));
			entity.setContentType(new BasicHeader("Content-Type", "application/json"));
		} catch (UnsupportedEncodingException e1) {
			e1.printStackTrace();
		}
		client.post(this, url, entity, "application/json", new JsonHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
				super.onSuccess(statusCode, headers, response);
				Log.i("uploadLocationInfo", "onSuccess");
				Log.i("uploadLocationInfo", response.toString());
				try {
					response.getString("or").equals("1");
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
				super.onFailure(statusCode, headers, throwable, errorResponse);
				Log.i("uploadLocationInfo", "onFailure");
			}
		});
	}

	// 网络连接状态改变回调
	@Override
	public void onConnectionChange(boolean isNetworkAvailable) {
		// Fires only after onCreate has registered this listener on the online path.
		if (isNetworkAvailable) {
			Toast.makeText(ClickActivity.this, "网络已连接", Toast.LENGTH_SHORT).show();
		} else {
			Toast.makeText(ClickActivity.this, "网络已断开", Toast.LENGTH_SHORT).show();
		}
	}

	@Override
	public void onBlueToothConnection(boolean isBlueToothAvailable, BluetoothAdapter mBluetoothAdapter) {
		// 蓝牙连接状态监听
	}

	/***
	 * 登录
	 * http://ip:port/login {ts=电话号码,tup=密码,an=APP版本,ln=经度,lt=纬度,gln=GPS经度,glt=GPS纬度,
	 * pct=推广码类型,dp=地址Base64,rid=推送ID} 返回 {or=返回码(1成功),tnn=姓名,pct=推广码类型,pce=推广码,tuhiu=头像地址}
	 */
	private void login() {
		// The host and port both come from Init, not from Contants.
		String path = "http://" + Init.getIP(ClickActivity.this) + ":" + Init.getPort(ClickActivity.this)
				+ "/login";
		RegisteAndLogin registeAndLogin = new RegisteAndLogin();
		registeAndLogin.setTs(Init.getPhoneNumber(ClickActivity.this));
		registeAndLogin.setTup(Init.getPassWord(ClickActivity.this));
		registeAndLogin.setAn(Init.getAPPVersion(ClickActivity.this));
		registeAndLogin.setLn(Init.getLon(ClickActivity.this));
		registeAndLogin.setLt(Init.getLat(ClickActivity.this));
		registeAndLogin.setGln(Init.getGpsLon(ClickActivity.this));
		registeAndLogin.setGlt(Init.getGpsLat(ClickActivity.this));
		registeAndLogin.setPct(Init.getPromotionCodeType(ClickActivity.this));
		registeAndLogin.setDp(new String(Base64.encode(Init.getAddress(ClickActivity.this).getBytes(),
				Base64.DEFAULT)));// 将地址进行base64编码
		registeAndLogin.setRid(Init.getRegistrationID(ClickActivity.this));
		String param = FastJsonUtil.objectToString(registeAndLogin);

		CommonTask_old task = new CommonTask_old();
		task.setTaskHandler(new CommonTask_old.CommonTaskHandler_old() {
			@Override
			public void taskSuccessful(String result) {
				Log.e("json", result);
				LoginJsonBean loginJson = FastJsonUtil.stringToObject(result, LoginJsonBean.class);

				// "or" must be a numeric string; anything else makes Integer.valueOf throw.
				int lo = Integer.valueOf(loginJson.getOr());
				// Only code 1 stores the profile, marks the account as registered and moves on;
				// every other code shows the credentials toast and stays here.
				if (lo == 1) {
					Init.setRealName(loginJson.getTnn(), ClickActivity.this);
					Init.setPromotionCodeType(loginJson.getPct(), ClickActivity.this);
					Init.setPromotionCode(loginJson.getPce(), ClickActivity.this);
					Init.setIsRegisted("1", ClickActivity.this);
					Init.setHeadURL(loginJson.getTuhiu(), ClickActivity.this);
					ClickActivity.this.start();
				} else {
					Toast.makeText(ClickActivity.this, "帐号或密码错误", Toast.LENGTH_SHORT).show();
				}
			}

			@Override
			public void taskFailed() {
				ToastUtils.showShort(ClickActivity.this.getApplicationContext(), "访问失败，请检查网络连接");
			}
		});
		// The task expects the URL first and the JSON body second.
		task.execute(new String[] { path, param });
	}

}
