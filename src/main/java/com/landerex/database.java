package com.landerex;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.Utils.chatobj;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * The app's SQLite store: saved vehicles, drivers, the chat history and a key/value table for
 * settings and counters. new database(Context) opens (or creates) it; new database() reuses it.
 */
public class database {
	private static SQLiteDatabase db = null;

	public database() {
	}

	public database(Context ctx) {
		File file = ctx.getDatabasePath("xtwz.db");
		if (db == null || !db.isOpen() || !db.getPath().equals(file.getPath())) {
			file.getParentFile().mkdirs();
			db = SQLiteDatabase.openOrCreateDatabase(file, null);
			db.execSQL("create table if not exists r_vehicle(id integer primary key autoincrement,"
					+ "d_zs text,d_hpzl text,d_sf text,d_number text,d_eng text)");
			db.execSQL("create table if not exists r_driver(id integer primary key autoincrement,"
					+ "name text,jszh text,dabh text)");
			db.execSQL("create table if not exists r_chatlist(d_type text,d_value text)");
			db.execSQL("create table if not exists r_set(d_key text primary key,d_value text)");
		}
	}

	public String getValue(String key) {
		Cursor c = db.rawQuery("select d_value from r_set where d_key=?", new String[] { key });
		try {
			return c.moveToFirst() && c.getString(0) != null ? c.getString(0) : "";
		} finally {
			c.close();
		}
	}

	public void setValue(String key, String value) {
		db.execSQL("insert or replace into r_set(d_key,d_value) values(?,?)", new Object[] { key, value });
	}

	public void exec(String sql) {
		db.execSQL(sql);
	}

	public void addquery() {
		add("qcount");
	}

	public void addfail() {
		add("fail");
	}

	private void add(String key) {
		String v = getValue(key);
		setValue(key, String.valueOf((v.length() > 0 ? Integer.parseInt(v) : 0) + 1));
	}

	public List<chatobj> getchatlist() {
		List<chatobj> list = new ArrayList<chatobj>();
		Cursor c = db.rawQuery("select d_type,d_value from r_chatlist order by rowid", null);
		while (c.moveToNext()) {
			chatobj o = new chatobj();
			o.d_type = c.getString(0);
			o.d_value = c.getString(1);
			list.add(o);
		}
		c.close();
		return list;
	}
}
