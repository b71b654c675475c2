/*
 * Tests the vehicleadd form. Saving a new vehicle inserts a row into r_vehicle and finishes with
 * result code 1, and a plate number that is too short is refused. An intent carrying an id edits
 * that row, and the share and customer-service buttons carry a text summary of the plate.
 */
package com.landerex;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class vehicleaddTest {
	private vehicleadd open(Intent it) {
		return Robolectric.buildActivity(vehicleadd.class, it).setup().get();
	}

	@Test
	public void addSavesTheVehicle() throws Exception {
		vehicleadd a = open(new Intent());
		View root = ui.root(a);
		ui.shot(root, "target/vehicleadd.png");
		List<Spinner> spinners = ui.all(root, Spinner.class);
		// Spinner 0 holds the plate type and spinner 2 the plate letter. Index 0 in each gives
		// type 01 and letter A, so the stored row reads 湘A|01.
		spinners.get(0).setSelection(0); // 大型汽车
		spinners.get(2).setSelection(0); // letter A
		List<EditText> eds = ui.all(root, EditText.class);
		eds.get(0).setText("12345");
		eds.get(1).setText("6789");
		ui.click(root, "保存");
		assertEquals("保存成功", ShadowToast.getTextOfLatestToast());
		assertEquals("湘A|01|12345|6789;", ui.rows("select d_sf,d_hpzl,d_number,d_eng from r_vehicle"));
		assertTrue(a.isFinishing());
		assertEquals(1, shadowOf(a).getResultCode());
	}

	@Test
	public void shortPlateIsRefused() {
		vehicleadd a = open(new Intent());
		View root = ui.root(a);
		// A four-character plate is too short: a toast explains and no row is stored.
		ui.all(root, EditText.class).get(0).setText("1234");
		ui.all(root, EditText.class).get(1).setText("6789");
		ui.click(root, "保存");
		assertEquals("号牌号码填写不正确.", ShadowToast.getTextOfLatestToast());
		assertEquals("", ui.rows("select * from r_vehicle"));
		assertFalse(a.isFinishing());
	}

	@Test
	public void editUpdatesTheRow() {
		// The form is opened once first so the app opens its database before the raw insert into
		// r_vehicle.
		open(new Intent());
		new database().exec("insert into r_vehicle(d_zs,d_hpzl,d_sf,d_number,d_eng)values('','01','湘A','11111','2222')");
		// The extras describe the inserted row with id 1. hpzl 16 selects 教练汽车, and sf 京B replaces
		// 湘A when the row is saved.
		Intent it = new Intent().putExtra("id", "1").putExtra("hphm", "11111").putExtra("engine", "2222")
				.putExtra("zs", "").putExtra("sf", "京B").putExtra("hpzl", "16");
		vehicleadd a = open(it);
		View root = ui.root(a);
		List<EditText> eds = ui.all(root, EditText.class);
		assertEquals("11111", eds.get(0).getText().toString());
		assertEquals("2222", eds.get(1).getText().toString());
		assertEquals("教练汽车", ui.all(root, Spinner.class).get(0).getSelectedItem());
		eds.get(0).setText("99999");
		ui.click(root, "保存");
		assertEquals("修改成功", ShadowToast.getTextOfLatestToast());
		assertEquals("京B|16|99999;", ui.rows("select d_sf,d_hpzl,d_number from r_vehicle"));
	}

	@Test
	public void shareAndServiceCarryTheSummary() {
		vehicleadd a = open(new Intent());
		View root = ui.root(a);
		ui.all(root, EditText.class).get(0).setText("12345");
		// With the default choices the summary starts with 湘C12345 and type 02. It goes out inside
		// a chooser intent and to chat as the str extra.
		ui.click(root, "车辆信息转发");
		Intent chooser = shadowOf(a).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		String text = ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT);
		assertTrue(text, text.startsWith("号牌号码:湘C12345;号牌类别:02;"));
		ui.click(root, "转至客服");
		Intent chat = shadowOf(a).getNextStartedActivity();
		assertEquals(com.landerex.chat.class.getName(), chat.getComponent().getClassName());
		assertTrue(chat.getStringExtra("str").startsWith("号牌号码:湘C12345"));
	}
}
