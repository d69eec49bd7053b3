/*
 * Application subclass that stores itself in an instance field when created and exposes a static
 * sensor flag, initially true.
 */
package com.torvirex.chinaonekey.application;

import android.app.Application;

public class MyApplication extends Application {
	private MyApplication myApplication = null;
	public static boolean gNeedSensor = true;
	
	@Override
	public void onCreate() {
		super.onCreate();
		myApplication = this; 
	}
}
