/*
 * Stand-in for the AMap search SDK's GeocodeResult (com.amap.api.services.geocoder), which no
 * registry serves. The app asks only for reverse geocoding, so none is ever made.
 */
package com.amap.api.services.geocoder;

public class GeocodeResult {
}
