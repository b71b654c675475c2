/*
 * A single black text row that shows the label, two spaces, then the value, with null shown as
 * empty text.
 */
package com.landerex;

import android.content.Context;
import android.graphics.Color;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * One "label  value" row of a result list.
 */
public class showview extends LinearLayout {
	public showview(Context context, String label, String value) {
		super(context);
		TextView tv = new TextView(context);
		tv.setTextColor(Color.BLACK);
		tv.setTextSize(16);
		tv.setPadding(4, 4, 4, 4);
		tv.setText(label + "  " + (value == null ? "" : value));
		addView(tv);
	}
}
