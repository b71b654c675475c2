/*
 * Title bar view: an inner LinearLayout with the titlebg background holds one white, size-20
 * TextView showing the given text, centred in both directions.
 */
package com.landerex;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.xtwz.R;

public class title extends LinearLayout  {
	public title(Context context,String Text) {
		super(context);
		
		LinearLayout.LayoutParams lpLinetitle = new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT,LayoutParams.WRAP_CONTENT,1.0f);
		// Both layers fill the width with weight 1, so the text spans the whole bar and its
		// gravity centres it.
		LinearLayout.LayoutParams lpLinetitletext = new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT,LayoutParams.FILL_PARENT,1.0f);
		LinearLayout lntitle = new LinearLayout(context);
		
		TextView tv1 = new TextView(context);
		tv1.setTextColor(Color.WHITE);
		tv1.setTextSize(20);
		tv1.setText(Text);
		tv1.setGravity(Gravity.CENTER);
		lntitle.addView(tv1,lpLinetitletext);
		lntitle.setBackgroundDrawable(getResources().getDrawable(R.drawable.titlebg));
		addView(lntitle, lpLinetitle);
	}
	

}
