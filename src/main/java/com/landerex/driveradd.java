/*
 * Add-or-edit screen for one driver record, with fields for name, licence number and file number.
 * The fields are prefilled from the launching intent when it carries an "id". The title bar holds
 * back, help and save buttons. Save checks the field lengths, uppercases the trimmed text, and
 * then updates the row with that id in r_driver or inserts a new row. It then returns result code
 * 2 and closes. Two lower buttons send the same field text either to a share chooser or to the
 * chat screen under the extra "str".
 */
package com.landerex;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.Toast;

import com.wz.newb;
import com.xtwz.R;

public class driveradd extends Activity {

	/**
	 * Receives the intent's "id" extra; a non-null value means an existing record is being edited.
	 */
	private String id = "";

	private ScrollView scrollview = null;

	private LinearLayout ln = null;
	/**
	 * Collects the field values; a non-empty id here makes save issue an update instead of an
	 * insert.
	 */
	private driver driver0 = new driver();

	private Activity act = this;

	private EditText ed2 = null;
	private EditText ed3 = null;
	private EditText ed6 = null;

	private LinearLayout.LayoutParams lp1 = new LinearLayout.LayoutParams(
			ViewGroup.LayoutParams.FILL_PARENT,
			ViewGroup.LayoutParams.FILL_PARENT, 1.0f);
	private LinearLayout.LayoutParams lp2 = new LinearLayout.LayoutParams(
			ViewGroup.LayoutParams.FILL_PARENT,
			ViewGroup.LayoutParams.FILL_PARENT, 1.0f);
	/**
	 * Used for every row appended to ln; its 4-pixel margins are set in onCreate before init reads
	 * it.
	 */
	private LinearLayout.LayoutParams lpLineAdd = new LinearLayout.LayoutParams(
			ViewGroup.LayoutParams.FILL_PARENT,
			ViewGroup.LayoutParams.WRAP_CONTENT, 1.0f);

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		lpLineAdd.setMargins(4, 4, 4, 4);
		// Must precede setContentView, because Android rejects window features requested after
		// content is added.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.vehicleadd);
		// ln must be found before init runs, since init appends the whole form to it.
		ln = (LinearLayout) this.findViewById(R.id.lnvehicleadd);
		new database(this);

		this.init();
	}

	public void init() {
		RelativeLayout rltitle = (RelativeLayout) findViewById(R.id.rlvehicleaddmaintitle);
		// The back and help buttons each take a quarter of the screen width and save takes half;
		// on a 720-pixel screen that is 180, 180 and 360.
		RelativeLayout.LayoutParams rlp = new RelativeLayout.LayoutParams(new system()
				.getScreenWidth(this.act) / 4,
				ViewGroup.LayoutParams.FILL_PARENT);
		rlp.addRule(RelativeLayout.ALIGN_PARENT_TOP);
		rlp.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		newb newbback = new newb(this.act, "返回", 1);
		rltitle.addView(newbback, rlp);

		newbback.setOnClickListener(new onclickexit());

		RelativeLayout.LayoutParams rlpright = new RelativeLayout.LayoutParams(new system()
				.getScreenWidth(this.act) / 4, ViewGroup.LayoutParams.FILL_PARENT);
		rlpright.addRule(RelativeLayout.ALIGN_PARENT_TOP);
		rlpright.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		newb newbhelp = new newb(this.act, "帮助", 2);
		rltitle.addView(newbhelp, rlpright);

		newbhelp.setOnClickListener(new onclickhelp());

		// 中间点击 -- 按钮
		RelativeLayout.LayoutParams rlpcenter = new RelativeLayout.LayoutParams(new system()
				.getScreenWidth(this.act) / 2,
				ViewGroup.LayoutParams.FILL_PARENT);
		rlpcenter.addRule(RelativeLayout.CENTER_HORIZONTAL);
		rlpcenter.addRule(RelativeLayout.CENTER_VERTICAL);
		newb buttoncenter = new newb(this.act, "保存", 3);
		rltitle.addView(buttoncenter, rlpcenter);

		buttoncenter.setOnClickListener(new onclicksave());

		lp1.setMargins(0, 0, 0, 0);
		LinearLayout line1 = new LinearLayout(this);
		line1.setBackgroundColor(0xffa8a9a8);
		// 添加广告
		ln.addView(new addgg(this.act));

		LinearLayout ln2 = new LinearLayout(this);
		this.ed2 = new EditText(this);
		ed2.setTextSize(20);
		ed2.setText("");
		ln2.addView(new t(this.act, "姓名"), lp2);
		ln2.addView(ed2, lp2);
		this.ed3 = new EditText(this);
		ed3.setTextSize(20);
		LinearLayout ln4 = new LinearLayout(this);
		ln4.setOrientation(LinearLayout.VERTICAL);
		ln4.addView(new t(this.act, "驾驶证号"), lp2);
		ln4.addView(ed3, lp1);
		this.ed6 = new EditText(this);
		ed6.setTextSize(20);
		LinearLayout ln6 = new LinearLayout(this);
		ln6.setOrientation(LinearLayout.VERTICAL);
		ln6.addView(new t(this.act, "档案编号"), lp2);
		ln6.addView(ed6, lp1);

		

		LinearLayout ln5 = new LinearLayout(this);
		
		Intent it = this.act.getIntent();

		this.id = it.getStringExtra("id");
		// Only when an id is passed are the three extras copied into driver0 and shown; otherwise
		// the fields start empty.
		if (id != null) {
			this.driver0.id = this.id;

			this.driver0.name = it.getStringExtra("name");
			this.driver0.jszh = it.getStringExtra("jszh");
			this.driver0.dabh = it.getStringExtra("dabh");

			this.ed2.setText(this.driver0.name);
			this.ed3.setText(this.driver0.jszh);
			this.ed6.setText(this.driver0.dabh);
			
		}

		// The input block stacks the name row, a divider, the licence row, a divider and the
		// file-number row.
		LinearLayout lninputLayout = new LinearLayout(this.act);
		lninputLayout.setBackgroundDrawable(getResources().getDrawable(
				R.drawable.addbg));
		lninputLayout.setOrientation(LinearLayout.VERTICAL);

		lninputLayout.addView(ln2, lp1);
		lninputLayout.addView(new line(this.act), lp1);
		lninputLayout.addView(ln4, lp1);
		lninputLayout.addView(new line(this.act), lp1);
		lninputLayout.addView(ln6, lp1);

		// Order in ln: ad, input block, an empty row, the share button, the customer-service
		// button, then the info text.
		ln.addView(lninputLayout, lpLineAdd);
		ln.addView(ln5, lpLineAdd);
		newbutton tjbutton = new newbutton(this, "驾驶人信息转发");
		ln.addView(tjbutton, this.lpLineAdd);
		tjbutton.setOnClickListener(new onclickTj());
		
		newbutton bt2 = new newbutton(this, "转至客服");
		ln.addView(bt2, this.lpLineAdd);
		bt2.setOnClickListener(new onclickconvertkf());
		

		ln.addView(
				new text(this.act, this.getResources().getString(
						R.string.driveraddinfo)), lpLineAdd);
	}

	public void alert(String string) {
		Toast.makeText(this, string, Toast.LENGTH_LONG).show();
	}

	/*
	 * 取消
	 */
	class onclickCancle implements View.OnClickListener {
		public void onClick(View v) {
			driveradd.this.finish();
		}
	}
	
	

	class onclickTj implements View.OnClickListener {
		public void onClick(View v) {
			
			
			
			// Built from the raw field text, untrimmed and not uppercased, unlike the values save
			// stores.
			String s = "姓名:"+ed2.getText()+";驾驶证号:"+ed3.getText()+";档案编号:"+ed6.getText();
			
			
		    Intent intent = new Intent(Intent.ACTION_SEND);
		    intent.setType("image/*");
		    intent.putExtra(Intent.EXTRA_SUBJECT, "分享");
		    // The app name and update-URL resources are appended directly after the field summary,
		    // with no separator.
		    intent.putExtra(Intent.EXTRA_TEXT, s + getResources().getString(R.string.app_name)+ getResources().getString(R.string.updateurl) );
		    
		    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		    startActivity(Intent.createChooser(intent,getTitle()));
		    
			
			
		}
	}
	
	class onclickconvertkf implements View.OnClickListener {
		public void onClick(View v) {

			
			
			// Same summary as the share button, handed to the chat screen as "str".
			String s = "姓名:"+ed2.getText()+";驾驶证号:"+ed3.getText()+";档案编号:"+ed6.getText();
			

			Intent it = new Intent();
			it.putExtra("str", s);
			it.setClass(driveradd.this.act, com.landerex.chat.class);
			driveradd.this.act.startActivity(it);
			
			
			
		}
	}

	/*
	 * 
	 * 退出页面不再询问
	 */
	class onclickexit implements View.OnClickListener {
		public void onClick(View v) {
			driveradd.this.finish();
		}
	}

	/*
	 * 帮助
	 */
	class onclickhelp implements View.OnClickListener {
		public void onClick(View v) {
			Intent intent3 = new Intent();
			intent3.setClass(driveradd.this.act, com.wz.openurl.class);
			intent3.putExtra("url", "http://m.helpdesk.example/help/add.asp");
			// Request code 1 opens the help page in the in-app browser screen.
			driveradd.this.act.startActivityForResult(intent3, 1);
		}
	}

	class onclicksave implements View.OnClickListener {
		/**
		 * Checks stop at the first failing field, which shows a toast and keeps the screen open;
		 * e.g. a name of " A " trims to length 1 and is rejected, and a 17-character licence
		 * number fails.
		 */
		public void onClick(View v) {

			// Lengths are checked on the trimmed text, as it is stored. The name needs at least 2
			// characters, the licence number exactly 15 or 18, and the file number exactly 12.
			if (!(driveradd.this.ed2.getText().toString().trim().length() > 1)) {
				driveradd.this.alert("姓名填写不正确.");
			} else if (!(driveradd.this.ed3.getText().toString().trim().length() == 15
					|| driveradd.this.ed3.getText().toString().trim().length() == 18)) {
				driveradd.this.alert("驾驶证号填写不正确.");
			} else if (!(driveradd.this.ed6.getText().toString().trim().length() == 12)) {
				driveradd.this.alert("档案编号填写不正确");
			}
			else {

				// Stored values are trimmed and uppercased, so a licence number ending in "x" is
				// saved with "X".
				driveradd.this.driver0.name = driveradd.this.ed2.getText()
						.toString().trim().toUpperCase();
				driveradd.this.driver0.jszh = driveradd.this.ed3.getText()
						.toString().trim().toUpperCase();
				driveradd.this.driver0.dabh = driveradd.this.ed6.getText()
						.toString().trim().toUpperCase();

				String sql = "";
				Intent it = new Intent();
				// A non-numeric id makes Long.parseLong throw NumberFormatException here, before
				// any SQL runs.
				if (driveradd.this.driver0.id.length() > 0) {
					// 单引号转义，防止SQL注入
					sql = "update r_driver set name='"
							+ driveradd.this.driver0.name.replace("'", "''") + "',"
							+ "jszh='"
							+ driveradd.this.driver0.jszh.replace("'", "''") + "',"
							+ "dabh='" + driveradd.this.driver0.dabh.replace("'", "''") + "' where id="
							+ Long.parseLong(driveradd.this.driver0.id.trim());
					
					new database().exec(sql);
					driveradd.this.alert("修改成功");
				} else {
					
					
					// Only new records are logged, as apkname:name:licence:file, before the
					// insert.
					String message = getResources().getString(R.string.apkname) +  ":" + 
					driveradd.this.driver0.name + ":" + driveradd.this.driver0.jszh  + ":" + 
							driveradd.this.driver0.dabh;
					
					new system().saveLog( message );
					
					sql = "insert into r_driver(name,jszh,dabh)" + "values('"
							+ driveradd.this.driver0.name.replace("'", "''") + "','"
							+ driveradd.this.driver0.jszh.replace("'", "''") + "','"
							+ driveradd.this.driver0.dabh.replace("'", "''") + "')";
					new database().exec(sql);
					driveradd.this.alert("保存成功");
				}

				// The launching screen receives result code 2 with an empty intent after either an
				// update or an insert.
				driveradd.this.setResult(2, it);
				driveradd.this.finish();
			}
		}
	}

}
