/*
 * Tests showinfo against the server's notice answer. At start it reports the database counters,
 * resets them, and shows a welcome alert, notices and an update prompt. The prompt's 确定 opens
 * update, and its checkbox stores update=false, which stops later prompts.
 */
package com.landerex;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.widget.CheckBox;

import java.io.File;
import java.nio.file.Files;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class showinfoTest {
	private Activity act;

	@Before
	public void setUp() throws Exception {
		ui.server();
		act = Robolectric.buildActivity(Activity.class).setup().get();
	}

	@Test
	public void noticesAtStart() throws Exception {
		database db = new database();
		// The counters are set before showinfo so the report can be checked. The server appends
		// each report to counts.txt, and the last line is this run's report.
		db.setValue("qcount", "3");
		db.setValue("fail", "1");
		db.setValue("wfs", "2");
		showinfo info = new showinfo(act, "1.0");
		ui.waitFor(() -> ui.dialog().contains("检测到新的版本"));
		List<String> counts = Files.readAllLines(new File("target/stubdata/counts.txt").toPath());
		String last = counts.get(counts.size() - 1);
		assertTrue(last, last.contains("d_count=3") && last.contains("fail_count=1") && last.contains("d_wfs=2"));
		// After the report the three counters read 0, and showad reads TRUE.
		assertEquals("0|0|0|TRUE", db.getValue("qcount") + "|" + db.getValue("fail") + "|" + db.getValue("wfs") + "|" + db.getValue("showad"));
		assertTrue(ShadowDialog.getShownDialogs().stream().anyMatch(d -> d instanceof AlertDialog
				&& "欢迎使用违章查询".equals(String.valueOf(shadowOf((AlertDialog) d).getMessage()))));
		ui.find(info, "查询服务已恢复").performClick();
		assertTrue(ui.dialog().contains("湘潭交警违章查询接口已恢复"));
	}

	@Test
	public void updatePromptOpensUpdateOrStopsPrompting() throws Exception {
		new showinfo(act, "1.0");
		ui.waitFor(() -> ui.dialog().contains("检测到新的版本"));
		// 确定 opens update. On the next prompt, ticking the checkbox stores update=false, and the
		// third showinfo then shows no update prompt.
		ui.click(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "确定");
		assertEquals(update.class.getName(), shadowOf(act).getNextStartedActivity().getComponent().getClassName());
		new showinfo(act, "1.0");
		ui.waitFor(() -> ui.dialog().contains("检测到新的版本"));
		ui.all(ShadowDialog.getLatestDialog().getWindow().getDecorView(), CheckBox.class).get(0).performClick();
		assertEquals("false", new database().getValue("update"));
		ShadowDialog.reset();
		new showinfo(act, "1.0");
		// Waits for any alert, then sleeps and idles so that a late update prompt would already be
		// showing.
		ui.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
		Thread.sleep(300);
		ui.idle();
		assertFalse(ui.dialog().contains("检测到新的版本"));
	}
}
