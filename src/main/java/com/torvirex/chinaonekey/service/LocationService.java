/*
 * Started service that asks AMap for network location fixes and, on the first fix without an
 * error, publishes and stores it, then stops itself. Each fix's address parts and coordinates are
 * copied into the shared EventBusClass instance, saved through Init and posted on the default
 * EventBus. onStart drives the request; onBind returns null, so the service cannot be bound.
 * onDestroy removes the updates and destroys the proxy.
 */
package com.torvirex.chinaonekey.service;

import android.app.Service;
import android.content.Intent;
import android.location.Location;
import android.os.Bundle;
import android.os.IBinder;
import android.util.Log;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.location.LocationManagerProxy;
import com.amap.api.location.LocationProviderProxy;
import com.torvirex.chinaonekey.bean.Gps;
import com.torvirex.chinaonekey.eventbus.EventBusClass;
import com.torvirex.chinaonekey.utils.Init;
import com.torvirex.chinaonekey.utils.LatLngChangeUtil;

import de.greenrobot.event.EventBus;

public class LocationService extends Service implements AMapLocationListener {

	private String TAG = "LocationService"; 
	private LocationManagerProxy mLocationManagerProxy;

	@Override
	public void onStart(Intent intent, int startId) {
		init();
		super.onStart(intent, startId);
	}

	private void init() {
		mLocationManagerProxy = LocationManagerProxy.getInstance(this);
		// 60 * 1000 is 60000 ms between updates; 15 is the minimum distance argument; this service
		// is the listener.
		mLocationManagerProxy.requestLocationData(
				LocationProviderProxy.AMapNetwork, 60 * 1000, 15, this);
	}

	@Override
	public void onCreate() {
		super.onCreate();
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public void onDestroy() {
		// Relies on onStart having run init, since mLocationManagerProxy is only assigned there.
		mLocationManagerProxy.removeUpdates(this);
		mLocationManagerProxy.destroy();
		super.onDestroy();
	}

	/**
	 * The android.location callbacks are left empty; only the AMapLocation overload below handles
	 * fixes.
	 */
	@Override
	public void onLocationChanged(Location location) {

	}

	@Override
	public void onProviderDisabled(String arg0) {

	}

	@Override
	public void onProviderEnabled(String arg0) {

	}

	@Override
	public void onStatusChanged(String arg0, int arg1, Bundle arg2) {

	}

	@Override
	public void onLocationChanged(AMapLocation amapLocation) {
		// Error code 0 is the only case treated as a fix; any other code is logged and the service
		// keeps waiting for the next update.
		if (amapLocation != null
				&& amapLocation.getAMapException().getErrorCode() == 0) {
			// 存储
			EventBusClass over = EventBusClass.getInstance();
			// Subscribers see the tag "LocationService_over"; latitude and longitude are stored as
			// decimal strings built by concatenation.
			over.setTAG(TAG + "_" + "over");
			over.setAddress(amapLocation.getAddress());
			over.setProvince(amapLocation.getProvince());
			over.setCity(amapLocation.getCity());
			over.setDistrict(amapLocation.getDistrict());
			over.setStreet(amapLocation.getStreet());
			over.setLat(amapLocation.getLatitude() + "");
			over.setLon(amapLocation.getLongitude() + "");
			over.setCityCode(amapLocation.getCityCode());
			over.setAddress(amapLocation.getAddress());
			over.setAdCode(amapLocation.getAdCode());

			Init.setCityCode(amapLocation.getCityCode(), getBaseContext());
			Init.setAdCode(amapLocation.getAdCode(), getBaseContext());
			Init.setLat(amapLocation.getLatitude() + "", getBaseContext());
			Init.setLon(amapLocation.getLongitude() + "", getBaseContext());
			// The converted pair is saved separately as the GPS latitude and longitude, alongside
			// the raw values saved above.
			Gps gps = LatLngChangeUtil.latgps84_To_Gcj02(
					amapLocation.getLatitude(), amapLocation.getLongitude());
			Init.setGpsLat(gps.getWgLat() + "", getBaseContext());
			Init.setGpsLon(gps.getWgLon() + "", getBaseContext());
			Init.setAddress(amapLocation.getAddress(), getBaseContext());
			Init.setCityName(amapLocation.getCity(), getBaseContext());
			
			// Posted only after every Init value is written.
			EventBus.getDefault().post(over);
			
			Log.e("自动定位", "定位成功");
					Intent mService = new Intent(getApplicationContext(),
							LocationService.class);
					// Stopping after one good fix leads to onDestroy, which removes the location
					// updates.
					stopService(mService);

		} else {
			Log.e("hahhahhahah", "Location ERR:"
					+ amapLocation.getAMapException().getErrorCode());
		}
	}

}
