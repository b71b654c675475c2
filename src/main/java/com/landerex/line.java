/*
 * A grey View measured at the full offered width and a fixed height of 2 pixels, used as a
 * divider.
 */
package com.landerex;

import android.content.Context;
import android.view.View;

/**
 * A thin grey separator between form rows.
 */
public class line extends View {
	public line(Context context) {
		super(context);
		setBackgroundColor(0xffa8a9a8);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec), 2);
	}
}
