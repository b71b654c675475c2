package com.landerex;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.wz.newb;

import stub.StubServer;

import java.io.FileOutputStream;
import java.time.Duration;
import java.util.function.BooleanSupplier;
import java.util.ArrayList;
import java.util.List;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** Test helpers: find views as a user sees them, read the store, take a screenshot. */
public class ui {
	public static <T extends View> List<T> all(View v, Class<T> c) {
		List<T> list = new ArrayList<T>();
		// Views that are not VISIBLE, and all their children, are skipped, as a user cannot see
		// them.
		if (v.getVisibility() != View.VISIBLE) return list;
		if (c.isInstance(v)) list.add(c.cast(v));
		if (v instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) list.addAll(all(((ViewGroup) v).getChildAt(i), c));
		return list;
	}

	public static View root(Activity a) {
		return a.getWindow().getDecorView();
	}

	/** The newb button or text view that shows this word. */
	public static View find(View root, String word) {
		// newb views match on gettitle() first. Returns null when nothing matches, so click() on a
		// missing word throws NullPointerException.
		for (newb b : all(root, newb.class)) if (b.gettitle().equals(word)) return b;
		for (TextView t : all(root, TextView.class)) if (t.getText().toString().equals(word)) return t;
		return null;
	}

	public static void click(View root, String word) {
		find(root, word).performClick();
		idle();
	}

	/** A finger's tap on the view, dispatched through the activity as Android does. */
	public static void touch(Activity a, View v) {
		// Runs posted work first so the view's place and size are read after it.
		idle();
		int[] l = new int[2];
		v.getLocationInWindow(l);
		// The centre of the view in window coordinates.
		float x = l[0] + v.getWidth() / 2f, y = l[1] + v.getHeight() / 2f;
		// Down at 0 ms and up at 10 ms make a tap, not a long press.
		a.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
		a.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_UP, x, y, 0));
		idle();
	}

	public static String texts(View root) {
		StringBuilder sb = new StringBuilder();
		// Each text ends with '\n', so a contains check spans two views only with an explicit
		// newline.
		for (TextView t : all(root, TextView.class)) sb.append(t.getText()).append('\n');
		return sb.toString();
	}

	public static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Waits for background work (AsyncTask, threads, timers) until the condition holds. */
	public static void waitFor(BooleanSupplier done) throws InterruptedException {
		// Up to 100 rounds of 50 ms real sleep and 250 ms looper time: about 5 s real and 25 s of
		// looper time. The sleep lets background threads run; idleFor advances the main looper's
		// clock so their posts and timers fire.
		for (int i = 0; i < 100 && !done.getAsBoolean(); i++) {
			Thread.sleep(50);
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(250));
		}
		assertTrue("timed out", done.getAsBoolean());
	}

	/** The texts of the dialogs on screen. */
	public static String dialog() {
		StringBuilder sb = new StringBuilder();
		// getShownDialogs keeps dismissed dialogs until reset, so only those still showing count.
		for (Dialog d : ShadowDialog.getShownDialogs()) if (d.isShowing()) sb.append(texts(d.getWindow().getDecorView()));
		return sb.toString();
	}

	/** The stand-in servers, started once for the JVM, and the store opened as main opens it. */
	public static void server() throws Exception {
		StubServer.start();
		// Each test gets a fresh application, so the store is opened again every time.
		new database(RuntimeEnvironment.getApplication());
	}

	/** The rows of a query, each as its columns joined by '|', rows by ';'. */
	public static String rows(String sql) {
		// Opens the app's own xtwz.db; flag 0 is SQLiteDatabase.OPEN_READWRITE. A NULL column
		// appends "null".
		SQLiteDatabase db = SQLiteDatabase.openDatabase(
				RuntimeEnvironment.getApplication().getDatabasePath("xtwz.db").getPath(), null, 0);
		Cursor c = db.rawQuery(sql, null);
		StringBuilder sb = new StringBuilder();
		while (c.moveToNext()) {
			for (int i = 0; i < c.getColumnCount(); i++) sb.append(i > 0 ? "|" : "").append(c.getString(i));
			sb.append(';');
		}
		c.close();
		db.close();
		return sb.toString();
	}

	public static void shot(View v, String file) throws Exception {
		// A fixed 480x800 layout keeps screenshots the same size; drawing real pixels needs the
		// NATIVE graphics mode these test classes set.
		v.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
		v.layout(0, 0, 480, 800);
		Bitmap bm = Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888);
		v.draw(new Canvas(bm));
		FileOutputStream out = new FileOutputStream(file);
		bm.compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
	}
}
