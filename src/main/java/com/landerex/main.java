/*
 * The start activity. It opens the database, then stacks a title, an ad view, notices, a scrolling
 * list and a bottom menu, and fills the list for the current tab. The menu records the tapped word
 * in menubar.menuTxt, and dispatchTouchEvent checks it after each touch to rebuild the list when
 * the tab changes. Each row opens a query screen on tap and an edit screen on long press, and
 * returning from the edit or add screens rebuilds the list so database changes appear.
 */
package com.landerex;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import com.wz.menu;
import com.xtwz.R;

/**
 * The start: title, ad slot, notices, the list of the current tab (机动车 or 驾驶人) and the menu.
 */
public class main extends Activity {
	/**
	 * Container that show() empties and refills.
	 */
	private LinearLayout list = null;
	private menu menubar = null;
	/**
	 * The tab whose list is shown; it starts on vehicles and is compared with menuTxt to detect a
	 * switch.
	 */
	private String tab = "机动车";
	private LinearLayout.LayoutParams lpsnr = new LinearLayout.LayoutParams(
			LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		// Must run before any new database() call, because it opens the shared handle and creates
		// the tables.
		new database(this);
		lpsnr.setMargins(4, 4, 4, 4);

		LinearLayout page = new LinearLayout(this);
		page.setOrientation(LinearLayout.VERTICAL);
		page.setBackgroundColor(0xffdddbdb);
		page.addView(new title(this, getResources().getString(R.string.app_name)));
		page.addView(new addgg(this));
		showinfo info = new showinfo(this, new system().getVersion(this));
		info.setOrientation(LinearLayout.VERTICAL);
		page.addView(info);
		list = new LinearLayout(this);
		list.setOrientation(LinearLayout.VERTICAL);
		ScrollView sv = new ScrollView(this);
		sv.addView(list);
		// A height of 0 with weight 1 lets the scroll view take whatever height remains between
		// the notices and the menu.
		page.addView(sv, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, 0, 1.0f));
		menubar = new menu(this);
		// The menu is 56 dp converted to pixels; for example, a density of 2.0 gives 112 px.
		page.addView(menubar, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT,
				(int) (56 * getResources().getDisplayMetrics().density)));
		setContentView(page);

		new system().testNet(this);
		show();
	}

	/*
	 * 菜单记下所点的标签，机动车和驾驶人换成对应的列表
	 */
	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// super runs first so the menu's own touch handling has updated menuTxt before it is
		// checked.
		boolean r = super.dispatchTouchEvent(ev);
		// Only the two tab words switch lists, and other menu words are ignored here. Comparing
		// with tab avoids rebuilding on every touch.
		if ((menubar.menuTxt.equals("机动车") || menubar.menuTxt.equals("驾驶人")) && !menubar.menuTxt.equals(tab)) {
			tab = menubar.menuTxt;
			show();
		}
		return r;
	}

	private void show() {
		list.removeAllViews();
		if (tab.equals("机动车")) {
			for (final vehicle v : new database().getvehiclelist()) {
				// The label joins the prefix and the number. The edit intent carries every stored
				// field, including id, so the edit screen can update that row.
				row(v.sf + v.hphm, new Intent(this, vehicleinfo.class), new Intent(this, vehicleadd.class)
						.putExtra("zs", v.zs).putExtra("sf", v.sf).putExtra("hphm", v.hphm)
						.putExtra("hpzl", v.hpzl).putExtra("engine", v.engine).putExtra("id", v.id));
			}
			add("添加车辆", vehicleadd.class);
		} else {
			for (driver d : new database().getdriverlist()) {
				row(d.name + " " + d.jszh, new Intent(this, driverinfo.class), new Intent(this, driveradd.class)
						.putExtra("name", d.name).putExtra("jszh", d.jszh).putExtra("dabh", d.dabh).putExtra("id", d.id));
			}
			add("添加驾驶人", driveradd.class);
		}
	}

	/*
	 * 点击查询，长按修改；两者带同样的参数
	 */
	private void row(String s, final Intent query, final Intent edit) {
		// The edit extras are copied into the query intent, so both screens receive the same
		// record.
		query.putExtras(edit);
		text tv = new text(this, s);
		tv.setTextSize(20);
		tv.setPadding(12, 12, 12, 12);
		tv.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				startActivity(query);
			}
		});
		tv.setOnLongClickListener(new View.OnLongClickListener() {
			public boolean onLongClick(View v) {
				startActivityForResult(edit, 1);
				return true;
			}
		});
		list.addView(tv, lpsnr);
	}

	private void add(String s, final Class<?> cls) {
		newbutton bt = new newbutton(this, s);
		bt.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				startActivityForResult(new Intent(main.this, cls), 1);
			}
		});
		list.addView(bt, lpsnr);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// The list is rebuilt whatever the result code, so even a cancelled edit reloads it.
		show();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu m) {
		m.add(0, 1, 0, "关于");
		m.add(0, 2, 0, "二维码");
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Item 1 opens the about screen; any other item, here only item 2, shows the code dialog.
		if (item.getItemId() == 1) {
			startActivity(new Intent(this, about.class));
		} else {
			new showAlertDialog().showcode(this);
		}
		return true;
	}
}
