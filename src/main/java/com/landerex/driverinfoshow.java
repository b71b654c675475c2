/*
 * Vertical list that shows a driver's query result as labelled rows, one per field.
 */
package com.landerex;

import android.content.Context;
import android.widget.LinearLayout;

public class driverinfoshow extends LinearLayout {

	private Context ctx;

	public driverinfoshow(Context context) {
		super(context);

		this.setOrientation(LinearLayout.VERTICAL);

		ctx = context;

	}

	/*
	 * 显示结果值
	 */
	public void showvalue(driver driver0) {

		// Earlier rows are cleared first, so a repeat query replaces the shown result instead of
		// appending to it.
		this.removeAllViews();

		this.addView(new showview(ctx, "姓名", driver0.name));
		this.addView(new showview(ctx, "证件号码", driver0.jszh));

		this.addView(new showview(ctx, "准驾车型", driver0.zjcx));
		this.addView(new showview(ctx, "初次领证日期", driver0.lzrq));
		this.addView(new showview(ctx, "下次体检日期", driver0.tjrq));

		this.addView(new showview(ctx, "有效期始", driver0.yxqs));
		this.addView(new showview(ctx, "有效期止", driver0.yxqz));

		this.addView(new showview(ctx, "驾驶证状态", driver0.zt));

		this.addView(new showview(ctx, "累计积分", driver0.ljjf));

	}
}
