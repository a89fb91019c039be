/* Stand-in for the Mintegral ad SDK: the access to the stored video report records. */
package com.mintegral.msdk.base.b;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.util.Log;

import com.mintegral.msdk.base.entity.q;

import java.util.ArrayList;
import java.util.List;

public class w {

	private static final String[] COLUMNS = {"report_key", "net_type", "video_length", "url", "status", "bty", "net_type_name"};

	private final i helper;

	private w(i helper) {
		this.helper = helper;
	}

	public static w a(i helper) {
		return helper == null ? null : new w(helper);
	}

	/** Stores one record. */
	public synchronized long insert(q record) {
		Log.d("w", "insert " + record.key);
		ContentValues values = new ContentValues();
		values.put(COLUMNS[0], record.key);
		values.put(COLUMNS[1], record.netType);
		values.put(COLUMNS[2], record.videoLength);
		values.put(COLUMNS[3], record.url);
		values.put(COLUMNS[4], record.status);
		values.put(COLUMNS[5], record.bty);
		values.put(COLUMNS[6], record.netTypeName);
		return helper.getWritableDatabase().insert(i.TABLE, null, values);
	}

	/** How many records are stored. */
	public synchronized int c() {
		return (int) DatabaseUtils.queryNumEntries(helper.getReadableDatabase(), i.TABLE);
	}

	/** The stored records of that key, oldest first. */
	public synchronized List<q> a(String key) {
		List<q> list = new ArrayList<>();
		Cursor cursor = helper.getReadableDatabase().query(i.TABLE, COLUMNS, "report_key = ?", new String[]{key},
				null, null, "id");
		try {
			while (cursor.moveToNext()) {
				list.add(new q(cursor.getString(0), cursor.getInt(1), cursor.getInt(2), cursor.getString(3),
						cursor.getInt(4), cursor.getInt(5), cursor.getString(6)));
			}
		} finally {
			cursor.close();
		}
		Log.d("w", "read " + list.size() + " of " + key);
		return list;
	}
}
