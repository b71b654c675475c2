/*
 * A TextView with white text on the textbg background, or a caller's colour in the int
 * constructor. The three-String constructor stores a hidden message and shows it in a
 * showAlertDialog when tapped; the other two only display text and react to no clicks.
 */
package com.landerex;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.TextView;

import com.xtwz.R;

public class text extends TextView{
	private String msg  ;
	private Context ctx = null;
	public text(Context context,String str,String msg) {
		super(context);
		this.msg = msg;
		ctx = context;
		setBackgroundDrawable(getResources().getDrawable(R.drawable.textbg));
		this.setTextColor(Color.WHITE);
		this.setText(str);
		this.setOnClickListener(new onclick());
	}
	/**
	 * No click listener is set here and msg stays null.
	 */
	public text(Context context,String str) {
		super(context);
		ctx = context;
		setBackgroundDrawable(getResources().getDrawable(R.drawable.textbg));
		this.setTextColor(Color.WHITE);
		this.setText(str);
	}
	public text(Context context,String str,int color) {
		super(context);
		ctx = context;
		setBackgroundDrawable(getResources().getDrawable(R.drawable.textbg));
		this.setTextColor(color);
		this.setText(str);
	}
	class onclick implements OnClickListener{
	    
		@Override
		public void onClick(View v) {
			
			// A new dialog helper per tap; an empty msg shows nothing because show returns early.
			new showAlertDialog().show(ctx,msg);
		}
	}
	
}
