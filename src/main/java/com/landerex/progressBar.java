package com.landerex;

import android.content.Context;
import android.view.View;
import android.widget.ProgressBar;

/**
 * A horizontal bar that moves one step each second while a query runs and hides when it ends.
 */
public class progressBar extends ProgressBar {
	public progressBar(Context context) {
		super(context, null, android.R.attr.progressBarStyleHorizontal);
		setMax(10);
	}

	public void setlight(int seconds) {
		setVisibility(View.VISIBLE);
		// Cycles 1 to 10 against a max of 10: second 9 shows 10, and second 10 wraps to 1.
		setProgress(seconds % 10 + 1);
	}

	public void setNone() {
		setVisibility(View.GONE);
	}
}
