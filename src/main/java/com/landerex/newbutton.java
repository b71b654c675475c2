package com.landerex;

import android.content.Context;

import com.wz.newb;

/**
 * A button in the page body or in a dialog: a newb with room around its word. type 1 and 2 are
 * the left and right styles of a pair, 3 (the default) the center style.
 */
public class newbutton extends newb {
	public newbutton(Context context, String title) {
		this(context, title, 3);
	}

	public newbutton(Context context, String title, int type) {
		super(context, title, type);
		// Set after super, so it replaces any padding newb applies in its constructor.
		setPadding(8, 14, 8, 14);
	}
}
