/*
 * Stand-in for the AMap search SDK's GeocodeSearch (com.amap.api.services.geocoder), which no
 * registry serves. Reverse geocoding without a network service: the address comes from
 * android.location.Geocoder where it has one, otherwise the point's coordinates are the address.
 * The result goes to onRegeocodeSearched(result, 0) on the main looper.
 */
package com.amap.api.services.geocoder;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.util.List;
import java.util.Locale;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

public class GeocodeSearch {
	/** Coordinates in AMap's own (GCJ-02) system. */
	public static final String AMAP = "autonavi";
	private static final ExecutorService WORKER = Executors.newSingleThreadExecutor(new ThreadFactory() {
		@Override
		public Thread newThread(Runnable r) {
			Thread t = new Thread(r, "GeocodeSearch");
			t.setDaemon(true);
			return t;
		}
	});

	private final Context context;
	private final Handler main = new Handler(Looper.getMainLooper());
	private OnGeocodeSearchListener listener;

	public interface OnGeocodeSearchListener {
		void onRegeocodeSearched(RegeocodeResult result, int rCode);

		void onGeocodeSearched(GeocodeResult result, int rCode);
	}

	public GeocodeSearch(Context context) {
		this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
	}

	public void setOnGeocodeSearchListener(OnGeocodeSearchListener listener) {
		this.listener = listener;
	}

	public void getFromLocationAsyn(final RegeocodeQuery query) {
		WORKER.execute(new Runnable() {
			@Override
			public void run() {
				final RegeocodeResult result = new RegeocodeResult(query, new RegeocodeAddress(findAddress(query)));
				main.post(new Runnable() {
					@Override
					public void run() {
						if (listener != null) {
							listener.onRegeocodeSearched(result, 0);
						}
					}
				});
			}
		});
	}

	private String findAddress(RegeocodeQuery query) {
		double lat = query.point.getLatitude();
		double lon = query.point.getLongitude();
		try {
			if (Geocoder.isPresent()) {
				List<Address> found = new Geocoder(context, Locale.getDefault()).getFromLocation(lat, lon, 1);
				if (found != null && !found.isEmpty() && found.get(0).getMaxAddressLineIndex() >= 0) {
					return found.get(0).getAddressLine(0);
				}
			}
		} catch (Exception e) {
			Log.w("GeocodeSearch", "geocoder failed", e);
		}
		return String.format(Locale.US, "%.6f, %.6f", lat, lon);
	}
}
