/*
 * Stand-in for xUtils3's DbManager (org.xutils.DbManager), which no registry serves: the database
 * that x.getDb opens on Android's SQLite, with the DaoConfig and listeners the app uses.
 */
package org.xutils;

import android.database.sqlite.SQLiteDatabase;

public interface DbManager {
	SQLiteDatabase getDatabase();

	interface DbOpenListener {
		void onDbOpened(DbManager db);
	}

	interface DbUpgradeListener {
		void onUpgrade(DbManager db, int oldVersion, int newVersion);
	}

	class DaoConfig {
		private String dbName = "xUtils.db";
		private int dbVersion = 1;
		private DbOpenListener dbOpenListener;
		private DbUpgradeListener dbUpgradeListener;

		public DaoConfig setDbName(String dbName) {
			if (dbName != null && dbName.length() > 0) {
				this.dbName = dbName;
			}
			return this;
		}

		public DaoConfig setDbVersion(int dbVersion) {
			this.dbVersion = dbVersion;
			return this;
		}

		public DaoConfig setDbOpenListener(DbOpenListener dbOpenListener) {
			this.dbOpenListener = dbOpenListener;
			return this;
		}

		public DaoConfig setDbUpgradeListener(DbUpgradeListener dbUpgradeListener) {
			this.dbUpgradeListener = dbUpgradeListener;
			return this;
		}

		String getDbName() {
			return dbName;
		}

		int getDbVersion() {
			return dbVersion;
		}

		DbOpenListener getDbOpenListener() {
			return dbOpenListener;
		}

		DbUpgradeListener getDbUpgradeListener() {
			return dbUpgradeListener;
		}
	}
}
