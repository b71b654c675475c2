/*
 * A LinearLayout that, on construction, reads three stored counters, resets them to "0" and starts
 * a background thread that reports them with a hashed device id. The thread parses the XML reply
 * with inforeader and passes each result to the UI through sendmsg as one-key bundles. The handler
 * then adds clickable text rows, stores an ad setting, shows a server message and compares
 * versions, possibly opening the update prompt. The update field and the cb and ad fields are
 * shared between the thread, the handler and the prompt's listeners.
 */
package com.landerex;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.xtwz.R;

import java.io.StringReader;
import java.util.List;

import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.InputSource;
import org.xml.sax.XMLReader;

public class showinfo extends LinearLayout {
	private LinearLayout ln = this;
	private CheckBox cb = null;
	public String savelog = "0";
	private String oldVersion = "";
	private AlertDialog ad = null;
	public boolean may = false;
	private String update = "";
	private String newVersion = "";
	private String fail_count = null;
	private String d_count = null;
	private String d_wfs = null;
	private String d_userid = null;
	private Context ctx = null;

	/**
	 * Counters are read and then zeroed before the thread starts; the thread writes them back only
	 * if the report gets an empty reply.
	 */
	public showinfo(Context context, String version) {
		super(context);
		ctx = context;
		setGravity(Gravity.CENTER);
		d_count = new database().getValue("qcount");
		fail_count = new database().getValue("fail");
		d_wfs = new database().getValue("wfs");
		new database().setValue("qcount", "0");
		new database().setValue("fail", "0");
		new database().setValue("wfs", "0");
		d_userid = new system().getuserid(ctx);
		oldVersion = version;
		new Thread(Threadgetinfo).start();
	}

	/**
	 * Each bundle carries a single key, so the handler's key checks below act independently.
	 */
	public void sendmsg(String option, String str) {
		Bundle data = new Bundle();
		data.putString(option, str);
		Message msg = handler.obtainMessage();
		msg.setData(data);
		handler.sendMessage(msg);
	}

	/**
	 * A no-argument Handler binds to the constructing thread's Looper, so these view and dialog
	 * calls run there rather than on the report thread.
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.getData().get("showad") != null) {
				String showad = msg.getData().get("showad").toString();
				// Values of three characters or fewer are ignored, keeping the stored showad as it
				// was.
				if (showad.length() > 3) {
					new database().setValue("showad", showad);
				}

			}

			if (msg.getData().get("msg") != null) {
				try {
					// Expects "show#msg"; "A#B#C" shows A and reveals B on tap, while text without
					// "#" throws on parts[1] and is skipped.
					String[] parts = msg.getData().get("msg").toString().split("#");
					showinfo.this.ln.addView(new text(ctx, parts[0], parts[1]));
				} catch (Exception e) {
					e.printStackTrace();
					return;
				}
			}

			if (msg.getData().get("message") != null) {
				String m = msg.getData().get("message").toString();
				// Messages of zero or one character show no alert.
				if (m.length() > 1) {
					new AlertDialog.Builder(ctx).setTitle("提示").setMessage(m)
							.setPositiveButton("确定", new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog, int which) {
								}
							}).show();
				}
			}

			if (msg.getData().get("VersionName") != null) {
				newVersion = msg.getData().get("VersionName").toString();
				System.out.println("old" + oldVersion);
				System.out.println("new" + newVersion);
				// After trimming, "1.0" against "1.1" sets may, while "1.0" against " 1.0" does
				// not; nothing here resets it to false.
				if (oldVersion.length() > 0 && newVersion.length() > 0
						&& !oldVersion.trim().equals(newVersion.trim())) {
					may = true;
				}

				// The prompt also needs the server's flag to be exactly "TRUE" and the stored
				// "update" value not to be "false".
				if (update.equals("TRUE") && oldVersion.length() > 0 && newVersion.length() > 0
						&& !oldVersion.trim().equals(newVersion.trim())) {
					if (!new database().getValue("update").equals("false")) {
						update();
					}
				}
			}
		}
	};

	Runnable Threadgetinfo = new Runnable() {
		@Override
		public void run() {
			// Runs off the UI thread, so it only sets fields and posts through sendmsg; views
			// change in the handler.
			String url = getResources().getString(R.string.counturl);
			url = url + "?d_packet=" + getResources().getString(R.string.apkname) + "&d_userid=" + d_userid
					+"&fail_count="+fail_count+ "&d_count=" + d_count + "&d_wfs=" + d_wfs;
					
			String results = new http().post(url, "");
			// A report that did not go through leaves its counters for the next one.
			if (results.length() == 0) {
				new database().setValue("qcount", d_count);
				new database().setValue("fail", fail_count);
				new database().setValue("wfs", d_wfs);
			}
			// A parse failure is printed and the steps below use whatever mr collected before it.
			SAXParserFactory factory = SAXParserFactory.newInstance();
			inforeader mr = new inforeader();
			XMLReader reader;
			try {
				reader = factory.newSAXParser().getXMLReader();
				// Keep the parser from resolving external entities
				try {
					reader.setFeature("http://xml.org/sax/features/external-general-entities", false);
					reader.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
				} catch (Exception e) {
					e.printStackTrace();
				}
				reader.setContentHandler(mr);
				reader.parse(new InputSource(new StringReader(results)));
			} catch (Exception e) {
				e.printStackTrace();
			}
			List<infoobj> infos = mr.GetInfos();
			for (int i = 0; i < infos.size(); i++) {
				sendmsg("msg", infos.get(i).showinfo + "#" + infos.get(i).msginfo);
			}
			// Assigned before VersionName is posted, so the handler sees the new flag when it
			// decides whether to prompt.
			update = mr.getUpdate();
			sendmsg("showad", mr.getShowad());
			sendmsg("message", mr.getMessage());
			sendmsg("VersionName", mr.getVersionName());
		}
	};

	/**
	 * Attached to the prompt's checkbox, reading the cb field set by the latest update() call.
	 */
	class onclickcancle implements OnClickListener {
		@Override
		public void onClick(View v) {
			// A checked box stores "false", which stops later update prompts; unchecking it again
			// lets them come back.
			new database().setValue("update", String.valueOf(!cb.isChecked()));
		}
	}

	/**
	 * Cancel only closes the prompt; the stored update setting is left as the checkbox made it.
	 */
	class onclickcancle2 implements OnClickListener {
		@Override
		public void onClick(View v) {
			ad.dismiss();
		}
	}

	/**
	 * Reassigns cb and ad on each call, so the listeners act on the most recent prompt.
	 */
	public void update() {
		LinearLayout.LayoutParams lp1 = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
				1.0f);

		LinearLayout.LayoutParams lp3 = new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT,
				1.0f);

		LinearLayout lntemp2 = new LinearLayout(ctx);
		LinearLayout lntemp = new LinearLayout(ctx);
		lntemp2.setGravity(Gravity.CENTER_HORIZONTAL);
		lntemp2.setOrientation(LinearLayout.VERTICAL);
		lntemp2.setBackgroundDrawable(ctx.getResources().getDrawable(R.drawable.dialogbg));
		
		cb = new CheckBox(ctx);
		cb.setText("不用再提醒");
		newbutton bt1 = new newbutton(ctx, "确定",1);
		newbutton bt3 = new newbutton(ctx, "取消",2);
		bt1.setOnClickListener(new onclickupdate());
		cb.setOnClickListener(new onclickcancle());
		bt3.setOnClickListener(new onclickcancle2());
		lntemp.addView(bt1, lp3);
		lntemp.addView(bt3, lp3);
		TextView tv = new TextView(ctx);
		tv.setTextSize(20);
		tv.setTextColor(Color.WHITE);
		tv.setText("检测到新的版本，不升级新的版本可能使查询无法使用。\n是否升级新版本？");
		lntemp2.addView(tv);
		lntemp2.addView(cb);
		lntemp2.addView(lntemp);
		ad = new AlertDialog.Builder(ctx).show();
		ad.setContentView(lntemp2);
	}

	/**
	 * Opens the update activity through the stored context, then closes the prompt.
	 */
	class onclickupdate implements OnClickListener {

		@Override
		public void onClick(View v) {
			Intent it = new Intent();
			it.setClass(ctx, update.class);
			ctx.startActivity(it);
			ad.dismiss();
		}
	}
}
