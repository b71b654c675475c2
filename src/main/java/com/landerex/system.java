/*
 * Mixed helpers: a strict date check, a timestamped recording path, screen metrics, network checks
 * with a settings dialog, a hashed user id and two background form posts. getScreenWidth also sets
 * the static ggheight as a side effect. testNet stores the context that onclickoption later uses
 * to open settings, so the network dialog is meant to be opened through testNet.
 * setNetworkMethod's dialog and checkbox live in the ad and cb fields shared with its listeners.
 */
package com.landerex;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Environment;
import android.provider.Settings;
import android.provider.Settings.Secure;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.xtwz.R;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.security.MessageDigest;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;

public class system {
	/**
	 * Changed only by getScreenWidth; stays 100 until then, and a width with no case keeps the
	 * previous value.
	 */
	public static int ggheight = 100;

	public static boolean IsDateFormat(String dataStr) {
		SimpleDateFormat dFormat;
		boolean state = false;
		try {
			// Non-lenient, so an out-of-range month or day fails instead of rolling over; parse
			// reads from the start, so trailing text after a valid date still passes, and null is
			// caught and gives false.
			dFormat = new SimpleDateFormat("yyyy-MM-dd");
			dFormat.setLenient(false);
			dFormat.parse(dataStr);
			state = true;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return state;
	}

	/**
	 * Fire and forget: packet and message go to the task as params[0] and params[1] and are sent
	 * as d_packet and d_message.
	 */
	public void savewfs(String packet,String m) {
		new Tasksavewfs().execute(new String[] { packet,m });
	}

	public String getRecordFile(Activity act) {
		String f = getfilepath(act);
		// A path ending in "/" takes the name directly, otherwise a slash is added; "/x" and "/x/"
		// both give "/x/<stamp>.amr". The stamp has one-second resolution, so two calls in the
		// same second share a path.
		if ((f.lastIndexOf("/") + 1) == f.length()) {
			f = f + fileid() + ".amr";
		} else {
			f = f + "/" + fileid() + ".amr";
		}
		Log.d("test1", f);
		return f;
	}

	public String getfilepath(Activity act) {
		String s = "";
		String sdstate = Environment.getExternalStorageState();

		// With external storage mounted, the folder under the SD path is created if missing (mkdir
		// makes only one level); otherwise the app's private files directory is used.
		if (sdstate.equals(Environment.MEDIA_MOUNTED)) {
			String sdpath = new fileUtils().getSDPATH();
			s = sdpath + "违章查询";
			File file = new File(s);
			if (!file.exists()) {
				file.mkdir();
			}
		} else {
			s = s + act.getFilesDir();
		}
		return s;
	}

	public void saveLog(String message) {
		// The message text itself is the database key, set to "1" before the upload starts, so
		// each distinct message is sent at most once, even if that upload fails.
		if (!(new database().getValue(message).equals("1"))) {
			new database().setValue(message, "1");
			new Task().execute(new String[] { message });
		}
	}

	public String getVersion(Activity act) {
		String versionName = "";
		// Looks up the package named by the packagename resource; any failure leaves the result as
		// "".
		try {
			PackageInfo versioninfo = act.getPackageManager().getPackageInfo(
					act.getResources().getString(R.string.packagename), 0);
			versionName = versioninfo.versionName;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return versionName;
	}

	public void alert(Context ctx, String message) {
		Toast.makeText(ctx, message, Toast.LENGTH_LONG).show();
	}

	public int getScreenWidth(Activity act) {
		DisplayMetrics dm = new DisplayMetrics();
		act.getWindowManager().getDefaultDisplay().getMetrics(dm);
		// Exact widths only: 240 gives 38, 320 gives 50, 480 gives 76, and 720 or 800 give 100; a
		// width such as 1080 leaves ggheight unchanged.
		switch (dm.widthPixels) {
		case 240:
			ggheight = 38;
			break;
		case 320:
			ggheight = 50;
			break;
		case 480:
			ggheight = 76;
			break;
		case 720:
			ggheight = 100;
			break;
		case 800:
			ggheight = 100;
			break;
		default:

		}
		return dm.widthPixels;
	}

	public int getScreenHeight(Activity act) {
		DisplayMetrics dm = new DisplayMetrics();
		act.getWindowManager().getDefaultDisplay().getMetrics(dm);
		return dm.heightPixels;
	}

	private Context ctx;

	public void testNet(Context context) {
		ctx = context;
		if (!isConn(ctx)) {
			setNetworkMethod(ctx);
		}
	}

	/**
	 * True only when an active network exists and reports itself available; no active network
	 * gives false.
	 */
	public static boolean isConn(Context context) {
		boolean bisConnFlag = false;
		ConnectivityManager conManager = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo network = conManager.getActiveNetworkInfo();
		if (network != null) {
			bisConnFlag = conManager.getActiveNetworkInfo().isAvailable();
		}

		return bisConnFlag;

	}

	private AlertDialog ad;
	private CheckBox cb;

	public void setNetworkMethod(final Context context) {

		LinearLayout.LayoutParams lp2 = new LinearLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, 1.0f);

		LinearLayout lntemp2 = new LinearLayout(context);
		LinearLayout lntemp3 = new LinearLayout(context);

		// The dialog appears unless "netoption" is stored as "true", which the checkbox sets; each
		// showing replaces the cb and ad fields.
		if (!(new database().getValue("netoption").equals("true"))) {
			cb = new CheckBox(context);
			cb.setText("不再提示联网设置。");

			cb.setOnClickListener(new onclickcheck());
			lntemp2.setGravity(Gravity.CENTER_HORIZONTAL);
			lntemp2.setOrientation(LinearLayout.VERTICAL);
			lntemp2.setBackgroundDrawable(context.getResources().getDrawable(
					R.drawable.dialogbg));
			newbutton bt1 = new newbutton(context, "设置", 1);
			newbutton bt2 = new newbutton(context, "取消", 1);
			bt1.setOnClickListener(new onclickoption());
			bt2.setOnClickListener(new onclickclose());
			TextView tv = new TextView(context);
			tv.setTextSize(20);
			tv.setTextColor(Color.BLACK);
			tv.setText("网络连接不可用,是否进行设置?");
			lntemp2.addView(tv);
			lntemp2.addView(cb);
			lntemp3.addView(bt1, lp2);
			lntemp3.addView(bt2, lp2);
			lntemp2.addView(lntemp3);
			ad = new AlertDialog.Builder(context).show();
			ad.setContentView(lntemp2);
		}
	}

	/**
	 * Unlike isConn, scans every network and returns true at the first CONNECTED one, active or
	 * not.
	 */
	public static boolean isNetworkAvailable(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		if (cm != null) {
			NetworkInfo[] info = cm.getAllNetworkInfo();
			if (info != null) {
				for (int i = 0; i < info.length; i++) {
					if (info[i].getState() == NetworkInfo.State.CONNECTED) {
						return true;
					}
				}
			}
		}
		return false;
	}

	/**
	 * When ANDROID_ID is null or empty, toMd5 hashes the stored id from getid instead, so the
	 * result stays the same across runs once stored.
	 */
	public String getuserid(Context ctx) {
		String android_id = Secure.getString(ctx.getContentResolver(),
				Secure.ANDROID_ID);
		return toMd5(android_id);
	}

	private String getid() {
		Date newDate;
		DateFormat mytimeformat;
		String nowDate = "";
		String u = new database().getValue("userid");
		// A stored id longer than five characters is reused; otherwise a 14-digit yyyyMMddHHmmss
		// stamp is made and saved for later calls.
		if (u.length() > 5) {
			// 初始化 用户号
			nowDate = u;
		} else {
			// 生成用户编号
			newDate = new Date();
			mytimeformat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
			nowDate = mytimeformat.format(newDate).replace("-", "")
					.replace(" ", "").replace(":", "");
			new database().setValue("userid", nowDate);
		}
		return nowDate;
	}

	private String fileid() {
		Date newDate = new Date();
		DateFormat mytimeformat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		String nowDate = mytimeformat.format(newDate).replace("-", "")
				.replace(" ", "").replace(":", "");
		return nowDate;
	}

	private String toMd5(String s) {
		if (s == null || s.length() == 0) {
			s = getid();
		}

		// getBytes uses the platform's default charset.
		byte[] bytes = s.getBytes();

		try {
			final MessageDigest algorithm = MessageDigest.getInstance("MD5");
			algorithm.reset();
			algorithm.update(bytes);

			return toHexString(algorithm.digest(), "");
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}

	private String toHexString(byte[] bytes, String separator) {
		StringBuilder hexString = new StringBuilder();
		for (byte b : bytes) {
			// Masking with 0xFF turns the signed byte into 0 to 255 before conversion, so byte -1
			// becomes 255 and then "ff".
			hexString.append(Integer.toHexString(0xFF & b)).append(separator);
		}

		return hexString.toString();
	}

	class onclickcheck implements OnClickListener {
		@Override
		public void onClick(View view) {
			// The checkbox state is saved on every click, so unchecking it brings the prompt back.
			if (cb.isChecked()) {
				new database().setValue("netoption", "true");
			} else {
				new database().setValue("netoption", "false");
			}
		}
	}

	class onclickclose implements OnClickListener {
		@Override
		public void onClick(View view) {
			ad.dismiss();
		}
	}

	class onclickoption implements OnClickListener {
		@Override
		public void onClick(View view) {

			// The dialog closes first; newer systems open the wireless settings action, while SDK
			// 10 and older target the settings component directly.
			ad.dismiss();

			Intent intent;
			if (Build.VERSION.SDK_INT > 10) {
				intent = new Intent(Settings.ACTION_WIRELESS_SETTINGS);
			} else {
				intent = new Intent();
				ComponentName component = new ComponentName("com.android.settings", "com.android.settings.WirelessSettings");
				intent.setComponent(component);
				intent.setAction("android.intent.action.VIEW");
			}

			ctx.startActivity(intent);
		}
	}

	/**
	 * Posts the two fields form-encoded as UTF-8, logs each reply line and returns "" in every
	 * case; errors are only printed.
	 */
	class Tasksavewfs extends AsyncTask<String, Integer, String> {
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
		}

		@Override
		protected String doInBackground(String... params) {
			String results = "";
			try {
				String strUrl = "http://stats.example/android/savewfs.asp";
				BasicNameValuePair pair = new BasicNameValuePair("d_message",
						params[1]);
				BasicNameValuePair pair1 = new BasicNameValuePair("d_packet",
						params[0]);
				List<NameValuePair> nvps = new ArrayList<NameValuePair>();
				nvps.add(pair1);
				nvps.add(pair);
				HttpEntity requesthttpentity = new UrlEncodedFormEntity(nvps,
						"UTF-8");
				HttpPost httppost = new HttpPost(strUrl);
				httppost.setEntity(requesthttpentity);
				HttpClient httpclient = new DefaultHttpClient();
				HttpResponse response;
				response = httpclient.execute(httppost);
				HttpEntity httpentity = response.getEntity();
				InputStream inputstream = httpentity.getContent();
				BufferedReader reader = new BufferedReader(
						new InputStreamReader(inputstream, "UTF-8"));
				String line;

				while ((line = reader.readLine()) != null) {

					Log.d("test1", line);
				}
				reader.close();
				httpclient.getConnectionManager().shutdown();
			} catch (Exception e) {
				e.printStackTrace();
			}
			return results;
		}
	}

	/**
	 * Same post as Tasksavewfs with only d_message, reading the reply through and discarding it.
	 */
	class Task extends AsyncTask<String, Integer, String> {
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
		}

		@Override
		protected String doInBackground(String... params) {
			String results = "";
			String strUrl = "http://stats.example/android/savelog.asp";
			try {
				BasicNameValuePair pair = new BasicNameValuePair("d_message",
						params[0]);
				List<NameValuePair> nvps = new ArrayList<NameValuePair>();
				nvps.add(pair);
				HttpEntity requesthttpentity = new UrlEncodedFormEntity(nvps,
						"UTF-8");
				HttpPost httppost = new HttpPost(strUrl);
				httppost.setEntity(requesthttpentity);
				HttpClient httpclient = new DefaultHttpClient();
				HttpResponse response;
				response = httpclient.execute(httppost);
				HttpEntity httpentity = response.getEntity();
				InputStream inputstream = httpentity.getContent();
				BufferedReader reader = new BufferedReader(
						new InputStreamReader(inputstream, "UTF-8"));
				String line;
				while ((line = reader.readLine()) != null) {
				}
				reader.close();
				httpclient.getConnectionManager().shutdown();
			} catch (Exception e) {
				e.printStackTrace();
			}
			return results;
		}
	}

}
