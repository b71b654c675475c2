/*
 * Drives the driverinfo activity against the local HTTP server and database that ui.server
 * prepares before each test. build passes a row id, a name and the jszh and dabh extras, then runs
 * the activity through setup, which starts the query. Each test waits with ui.waitFor for the
 * result dialog and reads counters such as qcount and fail from the database. A dialog has to be
 * dismissed or reset before the next query so that ui.dialog sees only the new text.
 */
package com.landerex;

import static org.junit.Assert.*;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;

import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class driverinfoTest {
	@Before
	public void setUp() throws Exception {
		ui.server();
	}

	private ActivityController<driverinfo> build(String jszh, String dabh) {
		Intent it = new Intent().putExtra("id", "1").putExtra("name", "张三").putExtra("jszh", jszh).putExtra("dabh", dabh);
		return Robolectric.buildActivity(driverinfo.class, it).setup();
	}

	private driverinfo open(String jszh, String dabh) {
		return build(jszh, dabh).get();
	}

	@Test
	public void queryShowsTheLicenceAndQueriesAgain() throws Exception {
		View root = ui.root(open("430302198001010011", "430300123456"));
		ui.waitFor(() -> ui.dialog().contains("查询完成"));
		ui.shot(root, "target/driverinfo.png");
		String shown = ui.texts(root);
		assertTrue(shown, shown.contains("准驾车型  C1") && shown.contains("下次体检日期  2026-12-31") && shown.contains("累计积分  3"));
		// qcount is expected to be 1 after the first successful query and 2 after the repeat
		// below.
		assertEquals("1", new database().getValue("qcount"));
		ShadowDialog.getLatestDialog().dismiss();
		// The button label carries a number in parentheses, so the regex pulls that number out of
		// the shown texts to rebuild the exact label ui.click matches. For example, texts
		// containing 查询(3) give the label 查询(3).
		ui.click(root, "查询(" + ui.texts(root).replaceAll("(?s).*查询\\((\\d+)\\).*", "$1") + ")");
		ui.waitFor(() -> ui.dialog().contains("查询完成"));
		assertEquals("2", new database().getValue("qcount"));
	}

	@Test
	public void wrongOrShortFileNumberShowsTheErrorAndCountsAFailure() throws Exception {
		open("430302198001010011", "430300129999");
		ui.waitFor(() -> ui.dialog().contains("档案编号不正确"));
		assertEquals("1", new database().getValue("fail"));
		// ShadowDialog.reset clears the list of shown dialogs, so the second wait cannot pass on
		// the first dialog's text.
		ShadowDialog.reset();
		// A three-digit dabh gets the same error, and the fail counter is expected to go from 1 to
		// 2.
		open("430302198001010011", "999");
		ui.waitFor(() -> ui.dialog().contains("档案编号不正确"));
		assertEquals("2", new database().getValue("fail"));
	}

	@Test
	public void closedWhileQueryingShowsNothingMore() throws Exception {
		// The activity is destroyed right after setup while its query is still running. The loop
		// then gives background work about twenty rounds of a 50 ms real sleep plus 500 ms of
		// looper time, and no dialog may appear.
		build("430302198001010011", "430300123456").pause().stop().destroy();
		for (int i = 0; i < 20; i++) {
			Thread.sleep(50);
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
		}
		assertEquals("", ui.dialog());
	}

	@Test
	public void unknownLicenceAndNoServerAreErrors() throws Exception {
		open("430302199912310000", "430300123456");
		ui.waitFor(() -> ui.dialog().contains("您所查验的驾驶证号在该发证机关不存在"));
		System.setProperty("xtwz.drvhost", "127.0.0.2");
		try {
			open("430302198001010011", "430300123456");
			ui.waitFor(() -> ui.dialog().contains("连接服务器出现错误"));
		} finally {
			System.setProperty("xtwz.drvhost", "127.0.0.1");
		}
	}
}
