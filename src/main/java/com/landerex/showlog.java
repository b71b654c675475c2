/*
 * A vertical LinearLayout used as an on-screen log: Log appends a black line and LogR a red one,
 * each as a new TextView added in call order.
 */
package com.landerex;

import android.content.Context;
import android.graphics.Color;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.xtwz.R;

public class showlog extends LinearLayout  {
	private Context ctx = null;
	public showlog(Context context) {
		super(context);
		ctx = context;
		setOrientation(VERTICAL);
		setBackgroundDrawable(getResources().getDrawable(R.drawable.buttonbg));
	}
	/**
	 * Lines only accumulate; nothing here removes them.
	 */
	public void  Log(String str){
		TextView tv = new TextView(ctx);
		tv.setTextSize(20);
		tv.setPadding(10, 2, 2, 2);
		tv.setTextColor(Color.BLACK);
		tv.setText(str);
		addView(tv);
	}
	
	public void  LogR(String str){
		TextView tv = new TextView(ctx);
		tv.setTextSize(20);
		tv.setPadding(10, 2, 2, 2);
		tv.setTextColor(Color.RED);
		tv.setText(str);
		addView(tv);
	}
}
