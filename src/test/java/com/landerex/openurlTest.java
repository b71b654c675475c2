/*
 * Tests the openurl activity's WebView. A url extra is loaded as given, and the 刷新 and 返回 buttons
 * reload or step back. Without an extra, a default help page loads and stays hidden until it has
 * finished loading with the title ok.
 */
package com.landerex;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.webkit.WebView;

import com.wz.openurl;
import com.xtwz.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class openurlTest {
	@Test
	public void loadsTheGivenPageAndStepsBack() {
		openurl a = Robolectric.buildActivity(openurl.class, new Intent().putExtra("url", "http://m.helpdesk.example/help/add.asp")).setup().get();
		View root = ui.root(a);
		WebView web = a.findViewById(R.id.webopenurl);
		assertEquals("http://m.helpdesk.example/help/add.asp", shadowOf(web).getLastLoadedUrl());
		ui.click(root, "刷新");
		assertEquals(1, shadowOf(web).getReloadInvocations());
		// With back history, 返回 steps the WebView back and keeps the activity open. Without it, 返回
		// finishes the activity.
		shadowOf(web).setCanGoBack(true);
		ui.click(root, "返回");
		assertEquals(1, shadowOf(web).getGoBackInvocations());
		assertFalse(a.isFinishing());
		shadowOf(web).setCanGoBack(false);
		ui.click(root, "返回");
		assertTrue(a.isFinishing());
	}

	@Test
	public void defaultHelpShowsOnlyWhenTitleIsOk() {
		openurl a = Robolectric.buildActivity(openurl.class).setup().get();
		WebView web = a.findViewById(R.id.webopenurl);
		assertTrue(ui.texts(ui.root(a)).contains("帮助"));
		assertEquals("http://m.service-portal.example/help/add.asp", shadowOf(web).getLastLoadedUrl());
		// At 50% the progress bar shows and at 100% it hides. The WebView stays hidden unless the
		// page title is ok, which the server's help pages carry.
		shadowOf(web).getWebChromeClient().onProgressChanged(web, 50);
		assertEquals(View.VISIBLE, a.findViewById(R.id.pb).getVisibility());
		shadowOf(web).getWebChromeClient().onProgressChanged(web, 100);
		assertEquals(View.GONE, web.getVisibility());
		assertEquals(View.GONE, a.findViewById(R.id.pb).getVisibility());
		shadowOf(web).pushEntryToHistory("ok");
		shadowOf(web).getWebChromeClient().onProgressChanged(web, 100);
		assertEquals(View.VISIBLE, web.getVisibility());
	}
}
