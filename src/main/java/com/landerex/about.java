/*
 * Builds an about screen in code inside the layout's container: a title carrying the app version,
 * the about text from resources, an image, and a back button. Views are added in that order, so
 * they stack top to bottom. The back button closes the activity.
 */
package com.landerex;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.xtwz.R;

public class about extends Activity {
	private LinearLayout ln = null;
	private Activity act = this;
	/**
	 * Used only for the back button, so its margins affect nothing else.
	 */
	private LinearLayout.LayoutParams lpsnr = new LinearLayout.LayoutParams(
	LinearLayout.LayoutParams.FILL_PARENT,LinearLayout.LayoutParams.WRAP_CONTENT);
		
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.about);	
		
		lpsnr.setMargins(4, 1, 4, 1);		
		ln = (LinearLayout)findViewById(R.id.lnabout);
		ln.setBackgroundColor(0xffdddbdb);
		ln.setOrientation(LinearLayout.VERTICAL);
		// The version string comes from system.getVersion and is appended to the heading text.
		ln.addView(new title(act,"关于应用程序V"+new system().getVersion(act)));		
		ln.addView(new text(act,getResources().getString(R.string.about)));		

		ImageView iv = new ImageView(act);
		iv.setPadding(0, 8, 0, 8);
		iv.setImageResource(R.drawable.qrcode);
		ln.addView(iv);
		
		newbutton btback = new newbutton(act, "返回");		
		ln.addView(btback,lpsnr);
		btback.setOnClickListener(new onclickback());
	}

	class onclickback implements View.OnClickListener {
		public void onClick(View v) {
			// Returns to whatever activity started this one.
			finish();
		}
	}
}
