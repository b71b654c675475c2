/*
 * Builds and shows small custom dialogs: showcode shows a heading, a drawable image and one
 * button, while show shows a caller's message with one button. Each call builds a vertical
 * LinearLayout on the dialog background, opens an empty AlertDialog from the builder and then
 * swaps that layout in as its content. The ad field holds the most recently shown dialog, and
 * onclickclose dismisses whatever ad holds at click time, so one instance serves one open dialog
 * at a time.
 */
package com.landerex;

import android.app.AlertDialog;
import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.xtwz.R;

public class showAlertDialog {
	/**
	 * Set by each show call and read by onclickclose; stays null until a dialog has been shown.
	 */
	private AlertDialog ad = null;
	
	
	public void showcode(Context ctx) {
		
		LinearLayout.LayoutParams lp2 = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
				1.0f);
		// Full size with weight 1 lets the image take the space left after the heading and the
		// button row.
		LinearLayout.LayoutParams lps = new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT,
		1);

		LinearLayout lntemp2 = new LinearLayout(ctx);
		LinearLayout lntemp3 = new LinearLayout(ctx);
		lntemp2.setGravity(Gravity.CENTER_HORIZONTAL);
		lntemp2.setOrientation(LinearLayout.VERTICAL);
		lntemp2.setBackgroundDrawable(ctx.getResources().getDrawable(R.drawable.dialogbg));
		
		newbutton bt1 = new newbutton(ctx, "关闭",1);
		
		bt1.setOnClickListener(new onclickclose());
		
		TextView tv = new TextView(ctx);
		tv.setTextSize(20);
		tv.setTextColor(Color.BLACK);
		tv.setText("软件下载二维码");
		
		
		lntemp2.addView(tv);
		ImageView  iv = new ImageView(ctx);
		iv.setImageResource(R.drawable.qrcode);
		iv.setPadding(8, 20, 8, 20);
		lntemp2.addView(iv,lps);
		
		lntemp3.addView(bt1,lp2);
		lntemp2.addView(lntemp3);
		// show() must come before setContentView, since the builder sets no content and the layout
		// is swapped in on the live dialog.
		ad = new AlertDialog.Builder(ctx).show();
		ad.setContentView(lntemp2);
		
	}
    public void show(Context ctx,String msg){
		// An empty message returns before anything is built, so no dialog appears; a null msg
		// throws here instead.
		if(msg.length()<1) return;
		LinearLayout.LayoutParams lp2 = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
				1.0f);

		LinearLayout lntemp2 = new LinearLayout(ctx);
		LinearLayout lntemp3 = new LinearLayout(ctx);
		lntemp2.setGravity(Gravity.CENTER_HORIZONTAL);
		lntemp2.setOrientation(LinearLayout.VERTICAL);
		lntemp2.setBackgroundDrawable(ctx.getResources().getDrawable(R.drawable.dialogbg));
		
		newbutton bt1 = new newbutton(ctx, "确定",1);
		
		bt1.setOnClickListener(new onclickclose());
		
		TextView tv = new TextView(ctx);
		tv.setTextSize(20);
		tv.setTextColor(Color.BLACK);
		// The added newlines pad the message above and below.
		tv.setText("\n"+msg+"\n");
		lntemp2.addView(tv);
		lntemp3.addView(bt1,lp2);
		lntemp2.addView(lntemp3);
		ad = new AlertDialog.Builder(ctx).show();
		ad.setContentView(lntemp2);
	}
	
	
	class onclickclose  implements OnClickListener{
	    
		@Override
		public void onClick(View view){
			
			ad.dismiss();
		}
	}
}
