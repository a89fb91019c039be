/* Stand-in for the Mintegral ad SDK: its database, here only the table of stored video report records. */
package com.mintegral.msdk.base.b;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

public class i extends SQLiteOpenHelper {

	static final String TABLE = "video_report";

	private static i instance;
	private final Context context;

	private i(Context context) {
		super(context, "mintegral_report.db", null, 1);
		this.context = context;
	}

	/** One helper per application context. */
	public static synchronized i a(Context context) {
		Context app = context.getApplicationContext();
		if (instance == null || instance.context != app) {
			Log.d("i", "open for " + app.getPackageName());
			instance = new i(app);
		}
		return instance;
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL("CREATE TABLE " + TABLE + " (id INTEGER PRIMARY KEY AUTOINCREMENT, report_key TEXT,"
				+ " net_type INTEGER, video_length INTEGER, url TEXT, status INTEGER, bty INTEGER, net_type_name TEXT)");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}
}
