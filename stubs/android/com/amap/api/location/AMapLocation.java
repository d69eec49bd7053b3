/*
 * Stand-in for the AMap location SDK 1.x AMapLocation (com.amap.api.location), which no registry
 * serves: an Android Location plus the address parts LocationManagerProxy finds for it (empty
 * strings when there is no address for the point).
 */
package com.amap.api.location;

import android.location.Location;

public class AMapLocation extends Location {
	String province = "";
	String city = "";
	String district = "";
	String street = "";
	String cityCode = "";
	String adCode = "";
	String address = "";
	private final AMapLocException exception;

	public AMapLocation(Location location) {
		super(location);
		// The error code is always 0, unlike AMap, which reports failed fixes here.
		exception = new AMapLocException(0, "success");
	}

	public AMapLocException getAMapException() {
		return exception;
	}

	public String getProvince() {
		return province;
	}

	public String getCity() {
		return city;
	}

	public String getDistrict() {
		return district;
	}

	public String getStreet() {
		return street;
	}

	public String getCityCode() {
		return cityCode;
	}

	public String getAdCode() {
		return adCode;
	}

	public String getAddress() {
		return address;
	}
}
