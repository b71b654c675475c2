package com.landerex;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.TextView;

/**
 * The label in front of a form field.
 */
public class t extends TextView {
	/**
	 * The size 18 is in sp, the unit setTextSize uses by default.
	 */
	public t(Context context, String str) {
		super(context);
		setTextColor(Color.BLACK);
		setTextSize(18);
		setGravity(Gravity.CENTER_VERTICAL);
		setPadding(6, 4, 4, 4);
		setText(str);
	}
}
