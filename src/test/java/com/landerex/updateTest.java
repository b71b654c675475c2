/*
 * Tests update's download of the install package from the local server, which sends it in 2 KB
 * pieces every 0.1 s. The package is saved to 违章查询/xtwz.apk on external storage and followed by an
 * install intent. The tests also cover restarting the download and a failed download. setUp marks
 * external storage as mounted for every test.
 */
package com.landerex;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Environment;
import android.view.View;
import android.widget.ProgressBar;

import java.io.File;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowEnvironment;

@RunWith(RobolectricTestRunner.class)
public class updateTest {
	@Before
	public void setUp() throws Exception {
		ui.server();
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
	}

	@Test
	public void downloadsAndInstalls() throws Exception {
		update a = Robolectric.buildActivity(update.class).setup().get();
		View root = ui.root(a);
		ui.waitFor(() -> ui.texts(root).contains("下载完成"));
		File apk = new File(Environment.getExternalStorageDirectory(), "违章查询/xtwz.apk");
		// The server sends target/resources.ap_ unless stub.apk is set, so equal lengths show the
		// whole file arrived.
		assertEquals(new File("target/resources.ap_").length(), apk.length());
		assertEquals(100, ui.all(root, ProgressBar.class).get(0).getProgress());
		Intent install = shadowOf(a).getNextStartedActivity();
		assertEquals("application/vnd.android.package-archive", install.getType());
		assertTrue(install.getData().getPath().endsWith("违章查询/xtwz.apk"));
		ui.click(root, "浏览器下载");
		Intent view = shadowOf(a).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, view.getAction());
		assertEquals(a.getString(com.xtwz.R.string.updateurl), view.getDataString());
	}

	@Test
	public void downloadingAgainRestartsTheDownload() throws Exception {
		View root = ui.root(Robolectric.buildActivity(update.class).setup().get());
		ui.click(root, "重新下载");
		ui.waitFor(() -> ui.texts(root).contains("下载完成"));
		// The extra 1.5 s gives a second run time to add another 下载完成 if it had kept going, and
		// exactly one must be shown.
		Thread.sleep(1500);
		ui.idle();
		assertEquals(1, ui.texts(root).split("下载完成", -1).length - 1);
		assertEquals(new File("target/resources.ap_").length(), new File(Environment.getExternalStorageDirectory(), "违章查询/xtwz.apk").length());
	}

	@Test
	public void failedDownloadIsLogged() throws Exception {
		// stub.apk names a missing file, so the server's read fails and it answers with status
		// 500. The property is cleared in finally so other tests get the real package.
		System.setProperty("stub.apk", "target/missing.apk");
		try {
			View root = ui.root(Robolectric.buildActivity(update.class).setup().get());
			ui.waitFor(() -> ui.texts(root).contains("安装包下载失败"));
		} finally {
			System.clearProperty("stub.apk");
		}
	}
}
