/*
 * Sets up process-wide services when the application starts: xUtils with debug logging, a default
 * universal image loader and the iFlytek speech utility. It also opens an xUtils database named
 * time_db at version 1, which turns on write-ahead logging whenever it is opened. The application
 * context goes into a static field so code without its own Context can reach it.
 */
package com.torvirex.chinaonekey.app;

import android.app.Application;
import android.content.Context;

import com.iflytek.cloud.SpeechUtility;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import org.xutils.DbManager;
import org.xutils.x;

public class MyApplication extends Application {	
	public static String maskviewStr="点击此处可一键110快速报警";
	public static String userPhone;
	private DbManager.DaoConfig daoConfig;
	private DbManager db;
	public DbManager.DaoConfig getDaoConfig() {
		return daoConfig;
	}

	@Override
	public void onCreate() {
		/***初始化xUtils,只需要初始化一次**/
		x.Ext.init(this);
		x.Ext.setDebug(true);  //打印Debug日志

		ImageLoaderConfiguration configuration=  ImageLoaderConfiguration.createDefault(this);
		ImageLoader.getInstance().init(configuration);
		context = getApplicationContext();
		
		/*************科大讯飞语音初始化************/
		SpeechUtility.createUtility(this, "appid=YOUR_IFLYTEK_APP_ID");
		daoConfig = new DbManager.DaoConfig()
				.setDbName("time_db")
				.setDbVersion(1)
				.setDbOpenListener(new DbManager.DbOpenListener() {
					@Override
					public void onDbOpened(DbManager db) {
						// 开启WAL
						db.getDatabase().enableWriteAheadLogging();
					}
				})
				.setDbUpgradeListener(new DbManager.DbUpgradeListener() {
					// Left empty, so raising the version number runs no migration.
					@Override
					public void onUpgrade(DbManager db, int oldVersion, int newVersion) {

					}
				});
		db = x.getDb(this.daoConfig);
	}
	/***全局context***/
	private static Context context;

	/**
	 * Returns null until onCreate has run.
	 */
	public static Context getContextObject() {
		return context;
	}
}
