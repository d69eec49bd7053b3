/*
 * Stand-in for the AMap search SDK's RegeocodeAddress (com.amap.api.services.geocoder), which no
 * registry serves: the address found for a point.
 */
package com.amap.api.services.geocoder;

public class RegeocodeAddress {
	private final String formatAddress;

	RegeocodeAddress(String formatAddress) {
		this.formatAddress = formatAddress;
	}

	public String getFormatAddress() {
		return formatAddress;
	}
}
