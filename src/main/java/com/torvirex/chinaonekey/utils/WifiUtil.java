package com.torvirex.chinaonekey.utils;

import android.content.Context;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiManager;

import java.util.List;

/**
 * Wifi 工具: 开关、扫描、已保存的配置、连接与添加热点.
 */
public class WifiUtil {
	private WifiManager mWifiManager;
	/** 已保存的网络配置 (getConfiguration 时读取) */
	private List<WifiConfiguration> mWifiConfigurations;

	public WifiUtil(Context context) {
		mWifiManager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
	}

	public void openWifi() {
		// setWifiEnabled is called only when the state actually has to change.
		if (!mWifiManager.isWifiEnabled()) {
			mWifiManager.setWifiEnabled(true);
		}
	}

	public void closeWifi() {
		if (mWifiManager.isWifiEnabled()) {
			mWifiManager.setWifiEnabled(false);
		}
	}

	/** WifiManager.WIFI_STATE_* */
	public int checkWifiState() {
		return mWifiManager.getWifiState();
	}

	public void startScanWifi() {
		mWifiManager.startScan();
	}

	public List<ScanResult> getScanResults() {
		return mWifiManager.getScanResults();
	}

	public void getConfiguration() {
		// A snapshot of saved networks. isConfiguration and ConnectWifi see only this list, so
		// call this again after addWifiConfig or the new networkId is not found.
		mWifiConfigurations = mWifiManager.getConfiguredNetworks();
	}

	/** SSID (带双引号) 已有配置时返回其 networkId, 否则 -1 */
	public int isConfiguration(String SSID) {
		// Until getConfiguration has run, the result is always -1. The SSID must carry the
		// surrounding double quotes the system stores.
		if (mWifiConfigurations != null) {
			for (WifiConfiguration config : mWifiConfigurations) {
				if (config.SSID != null && config.SSID.equals(SSID)) {
					return config.networkId;
				}
			}
		}
		return -1;
	}

	/** 连接已保存的网络 */
	public boolean ConnectWifi(int wifiId) {
		if (mWifiConfigurations != null) {
			for (WifiConfiguration config : mWifiConfigurations) {
				if (config.networkId == wifiId) {
					// true also disables the other saved networks, so the device joins this one.
					return mWifiManager.enableNetwork(wifiId, true);
				}
			}
		}
		return false;
	}

	/** 为扫描到的热点 ssid 加一个配置 (有密码按 WPA/WPA2, 无密码为开放网络), 返回 networkId, 失败 -1 */
	public int addWifiConfig(List<ScanResult> wifiList, String ssid, String pwd) {
		if (wifiList == null) {
			return -1;
		}
		for (ScanResult wifi : wifiList) {
			// Scan results hold the bare SSID, without quotes. Only the first matching entry is
			// used.
			if (wifi.SSID != null && wifi.SSID.equals(ssid)) {
				WifiConfiguration config = new WifiConfiguration();
				config.SSID = "\"" + wifi.SSID + "\"";
				if (pwd == null || "".equals(pwd)) {
					config.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.NONE);
				} else {
					// A quoted passphrase is taken as ASCII text rather than hex.
					config.preSharedKey = "\"" + pwd + "\"";
					config.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.WPA_PSK);
				}
				config.hiddenSSID = false;
				config.status = WifiConfiguration.Status.ENABLED;
				// addNetwork itself returns -1 when the system rejects the configuration.
				return mWifiManager.addNetwork(config);
			}
		}
		return -1;
	}
}
