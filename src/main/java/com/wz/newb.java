/*
 * Provides a title-bar button: a LinearLayout holding one centred white label, with its title also
 * stored as the view tag. The type argument chooses the look and the touch feedback: 1 uses the
 * left background, 2 the right and 3 the centre title background with larger text. Each touch
 * listener swaps in a "down" drawable on press and restores the normal one on release or cancel.
 * The listeners return false, so a click listener set by the caller, as openurl does, still
 * receives the tap.
 */
package com.wz;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.xtwz.R;

public class newb  extends LinearLayout{
	private LinearLayout lnme=this;
	private Context ctx=null;
	private TextView tvadd; 
	
	
	/**
	 * This constructor leaves tvadd null, so settitle and gettitle work only on instances built
	 * with the three-argument constructor.
	 */
	public newb(Context context){
		super(context);
	}
	public newb(Context context,String title,int type){
		super(context);
		ctx=context;
		// The tag keeps the title given at construction; settitle changes only the visible text,
		// not the tag.
		setTag(title);
		tvadd = new TextView(context);
        tvadd.setTextColor(Color.WHITE);
        tvadd.setText(title);
		lnme.setGravity(Gravity.CENTER);
		lnme.addView(tvadd);
		// The label is neither focusable nor clickable, so taps reach this layout and its
		// listeners instead of the TextView.
		tvadd.setFocusable(false);
		tvadd.setClickable(false);
		setFocusable(true);
		setClickable(true);
		// Any type other than 1, 2 or 3 gets no background and no touch listener, but it stays
		// clickable.
		if(type==1){
			lnme.setBackgroundDrawable(getResources().getDrawable(R.drawable.bgleft));	
			setOnTouchListener(new myfocus());
		}
		if(type==2){
			lnme.setBackgroundDrawable(getResources().getDrawable(R.drawable.bgright));	
			setOnTouchListener(new myfocusright());
		}
		if(type==3){
			tvadd.setTextSize(18);
			lnme.setBackgroundDrawable(getResources().getDrawable(R.drawable.titlebuttonbg));	
			setOnTouchListener(new myfocuscenter());
		}
	}
	public void settitle(String t){
		tvadd.setText(t);
	}
	public String gettitle(){
		return tvadd.getText().toString();
	}
	/**
	 * down and up always use the centre title drawables, whatever type the button was built with.
	 */
	public void down(){
		lnme.setBackgroundDrawable(getResources().getDrawable(R.drawable.titlebuttonbgdown));	
	}
	public void up(){
		lnme.setBackgroundDrawable(getResources().getDrawable(R.drawable.titlebuttonbg));	
	}
	class myfocus implements OnTouchListener{
		@Override
		public boolean onTouch(View v, MotionEvent event) {
			switch (event.getAction()) {   
			case MotionEvent.ACTION_DOWN:
			{
				tvadd.setTextColor(Color.WHITE);
				lnme.setBackgroundDrawable(getResources().getDrawable(R.drawable.bgleftdown));	
				break;
			}
				
			case MotionEvent.ACTION_UP:
			{
				tvadd.setTextColor(Color.WHITE);
				lnme.setBackgroundDrawable(getResources().getDrawable(R.drawable.bgleft));	
				break;
			}
			case MotionEvent.ACTION_CANCEL:{
				tvadd.setTextColor(Color.WHITE);
				lnme.setBackgroundDrawable(getResources().getDrawable(R.drawable.bgleft));	
				break;
			}
		}
		return false;
		}	
	}
	class myfocuscenter implements OnTouchListener{
		@Override
		public boolean onTouch(View v, MotionEvent event) {
			switch (event.getAction()) {   
			case MotionEvent.ACTION_DOWN:
			{
				tvadd.setTextColor(Color.WHITE);
				lnme.setBackgroundDrawable(getResources().getDrawable(R.drawable.titlebuttonbgdown));	
				break;
			}
				
			case MotionEvent.ACTION_UP:
			{
				tvadd.setTextColor(Color.WHITE);
				lnme.setBackgroundDrawable(getResources().getDrawable(R.drawable.titlebuttonbg));	
				break;
			}
			case MotionEvent.ACTION_CANCEL:{
				tvadd.setTextColor(Color.WHITE);
				lnme.setBackgroundDrawable(getResources().getDrawable(R.drawable.titlebuttonbg));	
				break;
			}
		}
		return false;
		}	
	}
	class myfocusright implements OnTouchListener{
		@Override
		public boolean onTouch(View v, MotionEvent event) {
			switch (event.getAction()) {   
			case MotionEvent.ACTION_DOWN:
			{
				tvadd.setTextColor(Color.WHITE);
				lnme.setBackgroundDrawable(getResources().getDrawable(R.drawable.bgrightdown));	
				break;
			}
				
			case MotionEvent.ACTION_UP:
			{
				tvadd.setTextColor(Color.WHITE);
				lnme.setBackgroundDrawable(getResources().getDrawable(R.drawable.bgright));	
				break;
			}
			case MotionEvent.ACTION_CANCEL:{
				tvadd.setTextColor(Color.WHITE);
				lnme.setBackgroundDrawable(getResources().getDrawable(R.drawable.bgright));	
				break;
			}
		}
		return false;
		}	
	}
}
