/*
 * Stand-in for the AMap location SDK 1.x LocationManagerProxy (com.amap.api.location), which no
 * registry serves. It hands on the fixes of Android's LocationManager (network and GPS providers,
 * starting with the last known fix) as AMapLocations, with address parts from android.location.Geocoder
 * where it has any (the area and city codes from the Address's extras "adcode" and "citycode"), delivered
 * on the main looper.
 */
package com.amap.api.location;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

public class LocationManagerProxy {
	private static final String TAG = "LocationManagerProxy";
	private static final ExecutorService GEOCODER = Executors.newSingleThreadExecutor(new ThreadFactory() {
		@Override
		public Thread newThread(Runnable r) {
			Thread t = new Thread(r, "LocationManagerProxy");
			t.setDaemon(true);
			return t;
		}
	});

	private final Context context;
	private final LocationManager locationManager;
	private final Handler main = new Handler(Looper.getMainLooper());
	private final Map<AMapLocationListener, LocationListener> listeners = new HashMap<AMapLocationListener, LocationListener>();

	private LocationManagerProxy(Context context) {
		this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
		this.locationManager = (LocationManager) this.context.getSystemService(Context.LOCATION_SERVICE);
	}

	public static LocationManagerProxy getInstance(Context context) {
		return new LocationManagerProxy(context);
	}

	public void requestLocationData(String provider, long minTime, float minDistance, AMapLocationListener listener) {
		requestLocationUpdates(provider, minTime, minDistance, listener);
	}

	public void requestLocationUpdates(String provider, long minTime, float minDistance,
			final AMapLocationListener listener) {
		removeUpdates(listener);
		LocationListener bridge = new LocationListener() {
			@Override
			public void onLocationChanged(Location location) {
				deliver(location, listener);
			}
		};
		listeners.put(listener, bridge);
		if (locationManager == null) {
			return;
		}
		Location last = null;
		// The provider argument is ignored and network and GPS are always asked, unlike AMap,
		// which uses the named provider.
		for (String p : new String[] { LocationManager.NETWORK_PROVIDER, LocationManager.GPS_PROVIDER }) {
			try {
				if (!locationManager.getAllProviders().contains(p)) {
					continue;
				}
				locationManager.requestLocationUpdates(p, minTime, minDistance, bridge, Looper.getMainLooper());
				Location l = locationManager.getLastKnownLocation(p);
				if (l != null && (last == null || l.getTime() > last.getTime())) {
					last = l;
				}
			} catch (SecurityException e) {
				Log.w(TAG, "no location permission for " + p, e);
			} catch (IllegalArgumentException e) {
				Log.w(TAG, "no provider " + p, e);
			}
		}
		if (last != null) {
			deliver(last, listener);
		}
	}

	public void removeUpdates(AMapLocationListener listener) {
		LocationListener bridge = listeners.remove(listener);
		if (bridge != null && locationManager != null) {
			locationManager.removeUpdates(bridge);
		}
	}

	public void destroy() {
		for (AMapLocationListener l : listeners.keySet().toArray(new AMapLocationListener[0])) {
			removeUpdates(l);
		}
	}

	/** The same as destroy(); both spellings are called. */
	public void destory() {
		destroy();
	}

	private void deliver(Location location, final AMapLocationListener listener) {
		final AMapLocation fix = new AMapLocation(location);
		GEOCODER.execute(new Runnable() {
			@Override
			public void run() {
				fillAddress(fix);
				main.post(new Runnable() {
					@Override
					public void run() {
						if (listeners.containsKey(listener)) {
							listener.onLocationChanged(fix);
						}
					}
				});
			}
		});
	}

	private void fillAddress(AMapLocation fix) {
		try {
			if (!Geocoder.isPresent()) {
				return;
			}
			List<Address> found = new Geocoder(context, Locale.getDefault()).getFromLocation(fix.getLatitude(),
					fix.getLongitude(), 1);
			if (found == null || found.isEmpty()) {
				return;
			}
			Address a = found.get(0);
			fix.province = orEmpty(a.getAdminArea());
			fix.city = orEmpty(a.getLocality() != null ? a.getLocality() : a.getSubAdminArea());
			fix.district = orEmpty(a.getSubLocality());
			fix.street = orEmpty(a.getThoroughfare());
			fix.address = orEmpty(a.getMaxAddressLineIndex() >= 0 ? a.getAddressLine(0) : null);
			if (a.getExtras() != null) {
				fix.adCode = orEmpty(a.getExtras().getString("adcode"));
				fix.cityCode = orEmpty(a.getExtras().getString("citycode"));
			}
		} catch (Exception e) {
			Log.w(TAG, "geocoder failed", e);
		}
	}

	private static String orEmpty(String s) {
		return s == null ? "" : s;
	}
}
