/*
 * Reads the vehicle from the intent extras, shows its summary, then runs the query off the main
 * thread while a Handler ticks the progress bar once a second. When the query ends, the shared
 * wfquery flag stops the ticker, and the page gets the violations, a no-record note or an error
 * dialog. Database counters record each query, each failure and the number of violations found.
 */
package com.landerex;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.wz.newb;
import com.xtwz.R;

import java.util.List;

/**
 * Queries the violations of the vehicle passed in the extras and lists them; driverinfo's
 * counterpart.
 */
public class vehicleinfo extends Activity {
	private vehicle vehicle0 = new vehicle();
	private LinearLayout ln = null;
	private progressBar progressbar;
	private int queryTime = 0;
	/**
	 * Set to true by the back button or when the task ends; after that the ticker stops reposting
	 * itself.
	 */
	private boolean wfquery = false;
	private Handler handler = new Handler();
	private LinearLayout.LayoutParams lpsnr = new LinearLayout.LayoutParams(
			ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

	/**
	 * Reposts itself every 1000 ms until wfquery is set. For example, queryTime 11 gives progress
	 * 11 % 10 + 1 = 2.
	 */
	Runnable ThreadTime = new Runnable() {
		public void run() {
			if (!wfquery) {
				progressbar.setlight(++queryTime);
				handler.postDelayed(ThreadTime, 1000);
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.infolist);
		lpsnr.setMargins(4, 1, 4, 1);

		RelativeLayout rltitle = (RelativeLayout) findViewById(R.id.rlmaintitle);
		RelativeLayout.LayoutParams rlp = new RelativeLayout.LayoutParams(new system()
				.getScreenWidth(this) / 4, ViewGroup.LayoutParams.FILL_PARENT);
		rlp.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		newb newbback = new newb(this, "返回", 1);
		rltitle.addView(newbback, rlp);
		newbback.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// Stops the ticker before finishing, so it does not keep reposting for a closed
				// screen.
				wfquery = true;
				finish();
			}
		});

		Intent it = getIntent();
		vehicle0.sf = it.getStringExtra("sf");
		vehicle0.hphm = it.getStringExtra("hphm");
		vehicle0.hpzl = it.getStringExtra("hpzl");
		vehicle0.engine = it.getStringExtra("engine");
		vehicle0.号牌号码 = vehicle0.sf + vehicle0.hphm;
		vehicle0.号牌种类 = vehicle0.hpzl;

		ln = (LinearLayout) findViewById(R.id.ln);
		ln.addView(new addgg(this));
		vehinfo vi = new vehinfo(this);
		vi.setvalue(vehicle0);
		ln.addView(vi, lpsnr);
		progressbar = new progressBar(this);
		ln.addView(progressbar, lpsnr);

		// The query is counted when it starts, before its outcome is known.
		new database().addquery();
		handler.post(ThreadTime);
		new Task().execute();
	}

	class Task extends AsyncTask<String, Integer, List<wfinfo>> {
		@Override
		protected List<wfinfo> doInBackground(String... params) {
			http h = new http();
			h.getwfinfo(vehicle0);
			return h.getbswfs();
		}

		@Override
		protected void onPostExecute(List<wfinfo> wfs) {
			// The ticker stops and the bar hides even when the screen is already finishing.
			wfquery = true;
			progressbar.setNone();
			// If the user has left, nothing is added to the page and the failure and violation
			// counters stay unchanged.
			if (isFinishing()) {
				return;
			}
			// State 8 takes the failure path: the failure is counted, info is shown in a dialog,
			// and no list is drawn.
			if (vehicle0.state == 8) {
				new database().addfail();
				new showAlertDialog().show(vehicleinfo.this, vehicle0.info);
				return;
			}
			if (wfs.isEmpty()) {
				ln.addView(new text(vehicleinfo.this, "该车辆没有违章记录"), lpsnr);
			}
			for (wfinfo wf : wfs) {
				ln.addView(new text(vehicleinfo.this, wf.wfsj + "  " + wf.wfdd + "\n" + wf.wfxw,
						"号牌号码:" + wf.hphm + "\n违法时间:" + wf.wfsj + "\n违法地点:" + wf.wfdd + "\n违法代码:"
								+ wf.wfdm + "\n违法行为:" + wf.wfxw + "\n罚款金额:" + wf.fkje + "\n记分:" + wf.wfjf), lpsnr);
				// Each violation is saved as plate:time:place:code under the apkname resource.
				new system().savewfs(getResources().getString(R.string.apkname),
						wf.hphm + ":" + wf.wfsj + ":" + wf.wfdd + ":" + wf.wfdm);
			}
			// Adds zero when nothing was found.
			new database().addwfs(wfs.size());
		}
	}
}
