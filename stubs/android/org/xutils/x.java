/*
 * Stand-in for the xUtils3 library (org.xutils.x), which no registry serves. Only what the app calls:
 * x.Ext.init/setDebug, x.http() (GET/POST over HttpURLConnection, replies on the main looper) and
 * x.getDb(DaoConfig) (a DbManager on Android's own SQLite).
 */
package org.xutils;

import android.app.Application;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import org.xutils.http.HttpManager;

public final class x {
	private static Application app;
	private static boolean debug;
	private static final HttpManager HTTP = new HttpManager();

	private x() {
	}

	public static class Ext {
		public static void init(Application application) {
			app = application;
		}

		public static void setDebug(boolean isDebug) {
			debug = isDebug;
			HttpManager.debug = isDebug;
		}
	}

	public static HttpManager http() {
		return HTTP;
	}

	/** Opens (creating or upgrading) the database named in the config; x.Ext.init must have run. */
	public static DbManager getDb(DbManager.DaoConfig config) {
		if (app == null) {
			throw new IllegalStateException("x.Ext.init(app) has not been called");
		}
		// Each call opens a new helper here, unlike xUtils, which keeps one DbManager per config.
		Db db = new Db(config);
		db.getDatabase();
		if (config.getDbOpenListener() != null) {
			config.getDbOpenListener().onDbOpened(db);
		}
		if (debug) {
			Log.d("xUtils", "db opened: " + config.getDbName());
		}
		return db;
	}

	private static final class Db extends SQLiteOpenHelper implements DbManager {
		private final DaoConfig config;

		Db(DaoConfig config) {
			super(app, config.getDbName(), null, config.getDbVersion());
			this.config = config;
		}

		@Override
		public SQLiteDatabase getDatabase() {
			return getWritableDatabase();
		}

		@Override
		public void onCreate(SQLiteDatabase database) {
			// tables are made by whoever uses them
		}

		@Override
		public void onUpgrade(SQLiteDatabase database, int oldVersion, int newVersion) {
			if (config.getDbUpgradeListener() != null) {
				config.getDbUpgradeListener().onUpgrade(this, oldVersion, newVersion);
			}
		}
	}
}
