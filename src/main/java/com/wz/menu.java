/*
 * Builds a horizontal bar of five tab buttons, each a menuButton kept in the shared menus list in
 * the order it was added and given equal width. Pressing a tab stores its label in menuTxt and
 * gives it the pressed background. Every tab except "客服" first resets all tabs to the normal
 * background, so it becomes the only highlighted one. The "客服" tab is highlighted without clearing
 * the others, opens the chat activity on click and shows a badge count set through addTXT;
 * setkfnormal removes its highlight.
 */
package com.wz;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.landerex.chat;
import com.xtwz.R;

import java.util.ArrayList;
import java.util.List;

public class menu extends LinearLayout{
	private LinearLayout lnme=this;
	private Context ctx=null;
	public String menuTxt="";
	private List<menuButton> menus=new ArrayList<menuButton>();
	/**
	 * Each tab fills the height and gets weight 1.0, so the five tabs split the bar's width
	 * equally.
	 */
	private LinearLayout.LayoutParams weightParams = new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT, 1.0f);
	public menu(Context context){
		super(context);
		ctx=context;
		setBackgroundDrawable(getResources().getDrawable(R.drawable.menubg));
		addmenu("机动车");	
		addmenu("驾驶人");
		addmenu("天气");
		addmenu("常违章地");
		addmenu("客服");
		// The tabs are attached only after all five exist, in list order, so the labels appear
		// left to right as added.
		for(int i=0;i<menus.size();i++){
			this.addView(menus.get(i), weightParams);
		}
		// This must run after the addmenu calls, because menus is empty before them; it starts the
		// bar with the first tab highlighted.
		menus.get(0).work();
	}
	public void addTXT(String t){
		// Finds the tab by its label and stops at the first match; if no tab has that label,
		// nothing changes.
		for(int i=0;i<menus.size();i++){
			if(menus.get(i).menutext.equals("客服")){
				menus.get(i).settoptext(t);
				break;
			}
		}
	}
	public void setkfnormal(){
		for(int i=0;i<menus.size();i++){
			if(menus.get(i).menutext.equals("客服")){
				menus.get(i).normal();
				break;
			}
		}
	}
	private void addmenu(String t){
		menuButton m1=new menuButton(ctx,t);
		menus.add(m1);
	}
	class menuButton extends RelativeLayout{
		public String menutext="";
		private RelativeLayout buttonbg=this;
		private TextView badgeView = null;
		private TextView tvadd; 
		public menuButton(Context context,String menuText){
			super(context);
			RelativeLayout.LayoutParams rlpcenter =new RelativeLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
			rlpcenter.addRule(RelativeLayout.CENTER_HORIZONTAL);
			rlpcenter.addRule(RelativeLayout.CENTER_VERTICAL);	
			setBackgroundDrawable(getResources().getDrawable(R.drawable.menubuttonbg));	
			tvadd = new TextView(context);
	        tvadd.setTextColor(Color.BLACK);
	        badgeView = new TextView(context);
	        // The badge is placed at the parent's top right corner, on top of the centred label,
	        // and stays GONE until settoptext receives a value other than "0".
	        RelativeLayout.LayoutParams rlpcenter1 =new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
	        rlpcenter1.addRule(RelativeLayout.ALIGN_PARENT_TOP);
	        rlpcenter1.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
	        badgeView.setBackgroundDrawable(getResources().getDrawable(R.drawable.circletxt));	        
	        badgeView.setText("0");
	        badgeView.setVisibility(View.GONE);
	        badgeView.setTextColor(Color.WHITE);
	        menutext=menuText;
	        tvadd.setText(menuText);
	        tvadd.setTextSize(16);
	        tvadd.setGravity(Gravity.CENTER);
			setGravity(Gravity.CENTER);
			this.addView(tvadd, rlpcenter);
			this.addView(badgeView,rlpcenter1);
			tvadd.setFocusable(false);
			tvadd.setClickable(false);
			setFocusable(true);
			this.setOnTouchListener(new myfocus());
			this.setOnClickListener(new click());
		}
		public void settoptext(String t){
			// A value of "0" hides the badge but keeps its earlier text; any other string, such as
			// "3", is shown as the count.
			if(t.equals("0")){
				badgeView.setVisibility(View.GONE);
			}
			else{
				badgeView.setText(t);
				badgeView.setVisibility(View.VISIBLE);
			}
		}
		public void normal(){
			buttonbg.setBackgroundDrawable(getResources().getDrawable(R.drawable.menubuttonbg));	
		}
		public void work(){
			buttonbg.setBackgroundDrawable(getResources().getDrawable(R.drawable.menubuttonbgdown));	
		}
		class myfocus implements OnTouchListener{
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				switch (event.getAction()) {   
				case MotionEvent.ACTION_DOWN:
				{				
					// The pressed label is recorded on ACTION_DOWN, before any click happens, so
					// menuTxt changes even if the touch is cancelled.
					menuTxt=menutext;
					if(menutext.equals("客服")){
						work();
					}
					else{
						for(int i=0;i<menus.size();i++){
							menus.get(i).normal();
						}
						work();
					}					
					break;
				}
			}
			return false;
			}	
		}
		class click implements OnClickListener{
			@Override
			public void onClick(View v) {
				// Only the "客服" branch starts an activity; the other tabs just move the highlight.
				if(!menutext.equals("客服")){
					for(int i=0;i<menus.size();i++){
						menus.get(i).normal();
					}
					work();
				}
				else{
					work();
					Intent it=new Intent();
					it.setClass(ctx, chat.class);
					ctx.startActivity(it);
				}
			}	
		}
	}
}
