/*
 * Robolectric tests of the driver add and edit screen. The fields are filled by position (name,
 * licence number, file number), 保存 is clicked, and then the latest toast and the r_driver rows are
 * checked. The tests cover adding, each validation message, editing by id, and the share and
 * service buttons that carry a text summary.
 */
package com.landerex;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class driveraddTest {
	private driveradd open(Intent it) {
		return Robolectric.buildActivity(driveradd.class, it).setup().get();
	}

	/**
	 * The EditTexts are taken in order as name, jszh and dabh; the method returns the latest toast
	 * text.
	 */
	private String save(View root, String name, String jszh, String dabh) {
		List<EditText> eds = ui.all(root, EditText.class);
		eds.get(0).setText(name);
		eds.get(1).setText(jszh);
		eds.get(2).setText(dabh);
		ui.click(root, "保存");
		return ShadowToast.getTextOfLatestToast();
	}

	@Test
	public void addSavesTheDriver() throws Exception {
		driveradd a = open(new Intent());
		ui.shot(ui.root(a), "target/driveradd.png");
		assertEquals("保存成功", save(ui.root(a), "张三", "43030219800101001x", "430300123456"));
		// The lowercase x is stored in uppercase: "...001x" becomes "...001X".
		assertEquals("张三|43030219800101001X|430300123456;", ui.rows("select name,jszh,dabh from r_driver"));
		assertTrue(a.isFinishing());
		// Saving sets result code 2 and finishes the screen.
		assertEquals(2, shadowOf(a).getResultCode());
	}

	@Test
	public void eachFieldIsChecked() {
		View root = ui.root(open(new Intent()));
		// Each save breaks one field: a one-character name, a 10-digit licence number, and a
		// 10-digit file number. A 15-digit licence number is accepted. No row is written.
		assertEquals("姓名填写不正确.", save(root, "张", "430302198001010011", "430300123456"));
		assertEquals("驾驶证号填写不正确.", save(root, "张三", "4303021980", "430300123456"));
		assertEquals("档案编号填写不正确", save(root, "张三", "430302800101001", "4303001234"));
		assertEquals("", ui.rows("select * from r_driver"));
	}

	@Test
	public void editUpdatesTheRow() {
		// Opens the screen once before the raw insert, since exec goes through the shared handle
		// that new database() only reuses.
		open(new Intent());
		new database().exec("insert into r_driver(name,jszh,dabh)values('李四','430302800101001','430300000001')");
		// The id "1" matches the first autoincrement row, so the screen works in edit mode.
		driveradd a = open(new Intent().putExtra("id", "1").putExtra("name", "李四")
				.putExtra("jszh", "430302800101001").putExtra("dabh", "430300000001"));
		View root = ui.root(a);
		assertEquals("430302800101001", ui.all(root, EditText.class).get(1).getText().toString());
		assertEquals("修改成功", save(root, "李四", "430302800101001", "430300000009"));
		// The same id now has the new dabh, so the save updated the row instead of adding one.
		assertEquals("1|430300000009;", ui.rows("select id,dabh from r_driver"));
	}

	@Test
	public void shareAndServiceCarryTheSummary() {
		driveradd a = open(new Intent());
		View root = ui.root(a);
		ui.all(root, EditText.class).get(0).setText("王五");
		ui.click(root, "驾驶人信息转发");
		Intent chooser = shadowOf(a).getNextStartedActivity();
		// The chooser wraps the SEND intent, and EXTRA_INTENT holds the inner intent with the
		// text.
		String text = ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT);
		// Empty fields still appear as their labels.
		assertTrue(text, text.startsWith("姓名:王五;驾驶证号:;档案编号:"));
		ui.click(root, "转至客服");
		// The service button passes the same summary in "str", the extra chat uses to prefill its
		// input.
		assertEquals("姓名:王五;驾驶证号:;档案编号:", shadowOf(a).getNextStartedActivity().getStringExtra("str"));
	}
}
