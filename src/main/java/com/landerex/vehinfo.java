/*
 * Vertical card that shows four labelled values of a vehicle. The constructor sets padding,
 * background and orientation. setvalue repeats that setup, clears existing children and adds one
 * showview per field, so calling it again replaces the rows rather than appending.
 */
package com.landerex;

import android.content.Context;
import android.widget.LinearLayout;

import com.xtwz.R;

public class vehinfo  extends LinearLayout {
	private Context ctx;
	private int id = 0;
	public boolean rom = false;
	public vehinfo(Context context)
	{
		super(context);
		ctx = context;
		this.setPadding(8, 4, 8, 4);
		this.setBackgroundDrawable(this.getResources().getDrawable(R.drawable.buttonbg));
		this.setOrientation(LinearLayout.VERTICAL);			
		this.removeAllViews();

	}
	public void setvalue(vehicle vehicle)
	{

		this.setPadding(8, 4, 8, 4);
		this.setBackgroundDrawable(this.getResources().getDrawable(R.drawable.buttonbg));
		this.setOrientation(LinearLayout.VERTICAL);			
		this.removeAllViews();
		
		this.addView(new showview(ctx, "号牌种类", vehicle.号牌种类));
		this.addView(new showview(ctx, "号牌号码", vehicle.号牌号码));
		this.addView(new showview(ctx, "状态", vehicle.状态));
		this.addView(new showview(ctx, "有效期止", vehicle.有效期止));
		
	}
}
