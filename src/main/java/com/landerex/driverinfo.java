/*
 * Driver query screen. It reads the driver's fields from the launching intent and runs two things
 * at once: a once-a-second counter on the main-thread handler, and an AsyncTask that fills the
 * driver object through http on a background thread. The counter lights the progress bar and
 * updates the centre button's "查询(n)" label. After onPostExecute sets wfquery, the next tick shows
 * a completion dialog, or driver0.info when state is 8, then stops the ticks and hides the bar.
 * actExit is set by exitact and onDestroy, and it keeps late ticks and results off a closing
 * screen.
 */
package com.landerex;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.wz.newb;
import com.wz.openurl;
import com.xtwz.R;

public class driverinfo extends Activity {

	private progressBar progressbar;
	/**
	 * Displays the result fields once the query finishes without state 8.
	 */
	private driverinfoshow drs;

	private LinearLayout ln = null;

	private AlertDialog ad = null;

	// 标志是否，已经查询完成
	private boolean wfquery = false;
	private boolean actExit = false;

	/**
	 * Filled from the intent by getref, written by the http call on the background thread, and
	 * then read by the handler and onPostExecute.
	 */
	private driver driver0 = new driver();

	// 查询的时间
	private int queryTime = 0;

	private Activity act = this;

	private newb buttoncenter = null;

	private LinearLayout.LayoutParams lpsnr = new LinearLayout.LayoutParams(
			ViewGroup.LayoutParams.FILL_PARENT,
			ViewGroup.LayoutParams.WRAP_CONTENT, 1.0f);

	/**
	 * 计时
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) // handle message
		{
			// A tick that was already on its way when the screen went away stops here.
			if (driverinfo.this.actExit) {
				return;
			}
			// Only messages with the "msg" key, as sent by ThreadTime, count as one elapsed
			// second.
			if (msg.getData().get("msg") != null) {
				driverinfo.this.queryTime++;
				driverinfo.this.buttoncenter.settitle("查询("
						+ driverinfo.this.queryTime + ")");
			}

			// Every tick reposts ThreadTime one second ahead, so counting continues until
			// removeCallbacks below, in exitact or in onDestroy stops it.
			driverinfo.this.handler.postDelayed(ThreadTime, 1000);

			if (driverinfo.this.wfquery) {
								
				// State 8 shows the query's own info text instead of the elapsed time.
				if(driverinfo.this.driver0.state==8)
				{
					new showAlertDialog().show(driverinfo.this.act, driverinfo.this.driver0.info);
				}
				else
				{
				
				new showAlertDialog().show(driverinfo.this.act,
						"\n查询完成，用时:" + driverinfo.this.queryTime + "秒\n");
				}

				// Runs after the repost above, so it cancels that pending tick and ends the
				// counting.
				handler.removeCallbacks(ThreadTime);

				driverinfo.this.progressbar.setNone();
			} else if (!driverinfo.this.wfquery) {
				// While waiting, the progress bar is lit according to the seconds elapsed.
				driverinfo.this.progressbar
						.setlight(driverinfo.this.queryTime);
			}
		}
	};

	/**
	 * Sends a message through the handler, so its handling always reaches the main thread. This
	 * holds both for the first call, made on a plain thread, and for the reposts.
	 */
	Runnable ThreadTime = new Runnable() {
		public void run() {
			driverinfo.this.sendmsg("msg", "start");
		}
	};

	Runnable Threadtestquery = new Runnable() {
		public void run() {
		}
	};

	Runnable ThreadgetCookie = new Runnable() {
		public void run() {
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		this.setContentView(R.layout.infolist);

		RelativeLayout rltitle = (RelativeLayout) findViewById(R.id.rlmaintitle);
		RelativeLayout.LayoutParams rlp = new RelativeLayout.LayoutParams(new system()
				.getScreenWidth(this.act) / 4,
				ViewGroup.LayoutParams.FILL_PARENT);
		rlp.addRule(RelativeLayout.ALIGN_PARENT_TOP);
		rlp.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		newb newbback = new newb(this.act, "返回", 1);
		rltitle.addView(newbback, rlp);

		newbback.setOnClickListener(new onclickback());

		RelativeLayout.LayoutParams rlpright = new RelativeLayout.LayoutParams(new system()
				.getScreenWidth(this.act) / 4,
				ViewGroup.LayoutParams.FILL_PARENT);
		rlpright.addRule(RelativeLayout.ALIGN_PARENT_TOP);
		rlpright.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		newb newbhelp = new newb(this.act, "帮助", 2);
		rltitle.addView(newbhelp, rlpright);

		newbhelp.setOnClickListener(new hlistclick());

		// 中间点击 -- 按钮
		RelativeLayout.LayoutParams rlpcenter = new RelativeLayout.LayoutParams(new system()
				.getScreenWidth(this.act) / 2,
				ViewGroup.LayoutParams.FILL_PARENT);
		rlpcenter.addRule(RelativeLayout.CENTER_HORIZONTAL);
		rlpcenter.addRule(RelativeLayout.CENTER_VERTICAL);
		this.buttoncenter = new newb(this.act, "查询", 3);
		rltitle.addView(this.buttoncenter, rlpcenter);
		this.buttoncenter.setOnClickListener(new myclick());

		// Any failure while building the screen or starting the query closes the screen through
		// exitact.
		try {
			// Must run before chaxun, since the query reads the fields it copies into driver0.
			this.getref();

			lpsnr.setMargins(4, 1, 4, 1);

			LinearLayout.LayoutParams lp1 = new LinearLayout.LayoutParams(
					ViewGroup.LayoutParams.FILL_PARENT,
					ViewGroup.LayoutParams.WRAP_CONTENT, 1.0f);

			ln = (LinearLayout) this.findViewById(R.id.ln);

			// 添加广告
			this.ln.addView(new addgg(this.act));

			this.progressbar = new progressBar(this.act);
			this.ln.addView(this.progressbar);

			this.drs = new driverinfoshow(this.act);
			this.ln.addView(drs);

			newbutton btgz = new newbutton(this.act, "联系客服");
			btgz.setOnClickListener(new onclickgz());
			this.ln.addView(btgz, lpsnr);

			this.chaxun();

		} catch (Exception e) {
			e.printStackTrace();
			this.exitact();
		}
	}

	/*
	 * 查询前方共用方法
	 */
	public void chaxun() {

		// Reset before starting, so a repeat query counts from zero (the first tick, at once,
		// shows 0) and the first tick does not see the previous query's completion flag.
		this.queryTime = -1;
		this.wfquery = false;
		// Clears a state of 8 left by an earlier query, so the new result is judged afresh.
		this.driver0.state = 0;

		/* 计时 */
		new Thread(ThreadTime).start();

		Task t = new Task();
		t.execute("info");

	}

	/*
	 * 返回程序
	 */
	public void exitact() {
		// Stops pending ticks before finishing; actExit then makes any tick already queued return
		// early.
		handler.removeCallbacks(ThreadTime);
		handler.removeCallbacks(Threadtestquery);

		actExit = true;
		this.finish();
	}

	@Override
	protected void onDestroy() {
		// Closed by the system (e.g. on rotation) without exitact: the ticks and the query's
		// result must not reach the destroyed window either.
		handler.removeCallbacksAndMessages(null);
		actExit = true;
		super.onDestroy();
	}

	/*
	 * 获得参数传递
	 */
	public void getref() {
		Intent it = this.act.getIntent();

		driver0.id = it.getStringExtra("id");
		driver0.name = it.getStringExtra("name");
		driver0.dabh = it.getStringExtra("dabh");
		driver0.jszh = it.getStringExtra("jszh");

	}

	/*
	 * 查询完成进行提交
	 */
	public void qfinish() {
		if (!actExit) {
			this.wfquery = true;

			database db = new database();
			db.addfail();

			this.ln.addView(new t(this.act, this.driver0.info),
					this.lpsnr);

		}
	}

	/*
	 * send message for logic thread.
	 */
	public void sendmsg(String option, String str) {
		// The value is wrapped under the given key; the handler only checks whether the "msg" key
		// is present.
		Bundle data = new Bundle();
		data.putString(option, str);
		Message msg = this.handler.obtainMessage();
		msg.setData(data);
		this.handler.sendMessage(msg);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only the first back-key event, not auto-repeats, closes the screen. The method always
		// returns false and does not call super.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			this.exitact();
		}
		return false;
	}

	/*
	 * 确定button
	 */
	class onclick implements android.view.View.OnClickListener {
		public void onClick(View v) {

			driverinfo.this.exitact();
		}
	}

	/*
	 * 返回button
	 */
	class onclickback implements android.view.View.OnClickListener {
		public void onClick(View v) {

			driverinfo.this.exitact();
		}
	}

	class myclick implements View.OnClickListener {
		public void onClick(View v) {
			driverinfo.this.chaxun();
		}
	}

	class onclickcancle implements View.OnClickListener {
		public void onClick(View v) {

			driverinfo.this.ad.dismiss();
		}
	}

	/*
	 * 帮助
	 */
	class hlistclick implements View.OnClickListener {
		public void onClick(View v) {
			Intent intent3 = new Intent();
			intent3.setClass(driverinfo.this.act, openurl.class);
			intent3.putExtra("url", "http://m.helpdesk.example/help/add.asp");
			driverinfo.this.act.startActivityForResult(intent3, 1);
		}
	}

	class onclickgz implements View.OnClickListener {
		public void onClick(View v) {
			Intent it = new Intent();
			it.putExtra("str", "驾驶人信息查询");
			it.setClass(driverinfo.this.act, chat.class);
			driverinfo.this.act.startActivity(it);
		}
	}

	/**
	 * onPreExecute and onPostExecute run on the main thread; doInBackground runs on a worker
	 * thread.
	 */
	class Task extends AsyncTask<String, Integer, String> {

		String updateDataTime = "";

		// 定义Layout
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.FILL_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);

		// 执行前
		@Override
		protected void onPreExecute() {
			// 更新查询次数
			database db = new database();
			// Each started query is counted before the background work begins.
			db.addquery();

			// 执行基本方法
			super.onPreExecute();
		}

		// 执行后
		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);

			// Set even when the screen is exiting, so the next tick, if any, ends the counter.
			driverinfo.this.wfquery = true;

			if (!driverinfo.this.actExit) {

				if(driverinfo.this.driver0.state==8)
				{
					database db = new database();
					db.addfail();					
				}
				else
				{
					driverinfo.this.drs.showvalue(driverinfo.this.driver0);
				}

			}
		}

		@Override
		protected String doInBackground(String... params) {

			http h = new http();
			
			// The result is written into driver0 itself; the returned string is unused.
			h.getdriverinfo( driverinfo.this.driver0 );

			return "";
		}
	}

}
