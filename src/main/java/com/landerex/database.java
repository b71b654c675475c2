/*
 * Keeps one static SQLiteDatabase that every instance shares. The Context constructor opens or
 * creates xtwz.db and its four tables; every other method reads or writes through that handle, so
 * new database(ctx) must run first, as main.onCreate does. The key/value table r_set holds
 * settings and the counters bumped by addquery, addfail and addwfs. The list readers turn rows
 * into plain objects in insertion order.
 */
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
	/**
	 * Shared by all instances; it stays null until the Context constructor has run once.
	 */
	private static SQLiteDatabase db = null;

	/**
	 * Relies on the handle opened earlier; if none was opened, db is null and every method throws
	 * NullPointerException.
	 */
	public database() {
	}

	public database(Context ctx) {
		File file = ctx.getDatabasePath("xtwz.db");
		// Reopens only when there is no handle, it is closed, or it points at another path, so
		// repeated constructions reuse the open connection. The "if not exists" statements make a
		// rerun harmless.
		if (db == null || !db.isOpen() || !db.getPath().equals(file.getPath())) {
			// Creates the databases folder so openOrCreateDatabase does not fail on a fresh
			// install.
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
			// A missing key and a stored null both give "", so callers only need to test the
			// length.
			return c.moveToFirst() && c.getString(0) != null ? c.getString(0) : "";
		} finally {
			c.close();
		}
	}

	public void setValue(String key, String value) {
		// Because d_key is the primary key, "insert or replace" overwrites the old row, which
		// keeps one row per key.
		db.execSQL("insert or replace into r_set(d_key,d_value) values(?,?)", new Object[] { key, value });
	}

	public void exec(String sql) {
		db.execSQL(sql);
	}

	public void addquery() {
		add("qcount", 1);
	}

	public void addfail() {
		add("fail", 1);
	}

	public void addwfs(int n) {
		add("wfs", n);
	}

	/**
	 * Read-modify-write: a stored "4" with n=1 becomes "5", and an absent key counts from 0. A
	 * non-numeric stored value throws NumberFormatException.
	 */
	private void add(String key, int n) {
		String v = getValue(key);
		setValue(key, String.valueOf((v.length() > 0 ? Integer.parseInt(v) : 0) + n));
	}

	public List<vehicle> getvehiclelist() {
		List<vehicle> list = new ArrayList<vehicle>();
		Cursor c = db.rawQuery("select id,d_zs,d_hpzl,d_sf,d_number,d_eng from r_vehicle order by id", null);
		while (c.moveToNext()) {
			vehicle v = new vehicle();
			v.id = c.getString(0);
			v.zs = c.getString(1);
			v.hpzl = c.getString(2);
			v.sf = c.getString(3);
			v.hphm = c.getString(4);
			v.engine = c.getString(5);
			list.add(v);
		}
		c.close();
		return list;
	}

	public List<driver> getdriverlist() {
		List<driver> list = new ArrayList<driver>();
		Cursor c = db.rawQuery("select id,name,jszh,dabh from r_driver order by id", null);
		while (c.moveToNext()) {
			driver d = new driver();
			d.id = c.getString(0);
			d.name = c.getString(1);
			d.jszh = c.getString(2);
			d.dabh = c.getString(3);
			list.add(d);
		}
		c.close();
		return list;
	}

	public List<chatobj> getchatlist() {
		List<chatobj> list = new ArrayList<chatobj>();
		// r_chatlist has no key column, so SQLite's implicit rowid gives the insertion order.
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
