/*
 * Exercises the main screen and the vehicle query flow. Each test starts the local server and the
 * database first. Robolectric records started activities instead of launching them, so each one is
 * read back with getNextStartedActivity and built by hand from its intent when the test needs it.
 * Vehicle queries depend on the server's data: a plate has to be registered once through
 * saveCustomer before its violations are listed, and the wfs and fail counters in the database are
 * checked after each query.
 */
package com.landerex;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;

import java.io.File;
import java.nio.file.Files;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import stub.StubServer;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class mainTest {
	@Before
	public void setUp() throws Exception {
		ui.server();
	}

	private main open() {
		return Robolectric.buildActivity(main.class).setup().get();
	}

	private vehicleinfo query(String sf, String hphm, String hpzl, String engine) {
		Intent it = new Intent().putExtra("sf", sf).putExtra("hphm", hphm).putExtra("hpzl", hpzl).putExtra("engine", engine);
		return Robolectric.buildActivity(vehicleinfo.class, it).setup().get();
	}

	@Test
	public void startShowsVehiclesAndMenu() throws Exception {
		main a = open();
		String shown = ui.texts(ui.root(a));
		assertTrue(shown, shown.contains("违章查询") && shown.contains("添加车辆") && shown.contains("常违章地"));
		// Robolectric reports an active network by default, so the no-network prompt must not
		// appear.
		assertFalse(ui.dialog().contains("网络连接不可用"));
	}

	@Test
	public void noNetworkAsksForSettings() {
		ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
		// Clearing the active network info makes main show the no-network prompt as it starts.
		shadowOf(cm).setActiveNetworkInfo(null);
		open();
		assertTrue(ui.dialog().contains("网络连接不可用"));
	}

	@Test
	public void tabsSwitchListsAndOpenChat() {
		// The row is inserted before open so the driver list loads it.
		new database().exec("insert into r_driver(name,jszh,dabh)values('张三','430302198001010011','430300123456')");
		main a = open();
		View root = ui.root(a);
		// touch sends a real down/up pair through the activity, so tabs that react to touches
		// rather than clicks switch the way they do on a device.
		ui.touch(a, ui.find(root, "驾驶人"));
		assertTrue(ui.texts(root).contains("张三 430302198001010011"));
		ui.find(root, "张三 430302198001010011").performClick();
		Intent drv = shadowOf(a).getNextStartedActivity();
		// Joining the class name and dabh checks both in one assertion, and a failure shows both
		// values.
		assertEquals(driverinfo.class.getName() + "|430300123456", drv.getComponent().getClassName() + "|" + drv.getStringExtra("dabh"));
		// A long click opens driveradd for editing, where a plain click opened driverinfo.
		ui.find(root, "张三 430302198001010011").performLongClick();
		assertEquals(driveradd.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
		ui.touch(a, ui.find(root, "机动车"));
		assertTrue(ui.texts(root).contains("添加车辆"));
		ui.touch(a, ui.find(root, "客服"));
		assertEquals(chat.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void addedVehicleIsQueried() throws Exception {
		main a = open();
		View root = ui.root(a);
		ui.click(root, "添加车辆");
		// The form is built from the intent main started for a result. Its result code and intent
		// are then fed back with receiveResult, so main handles the saved vehicle and lists it as
		// 湘C12345.
		Intent add = shadowOf(a).getNextStartedActivityForResult().intent;
		vehicleadd form = Robolectric.buildActivity(vehicleadd.class, add).setup().get();
		// The first field is the plate number and the second the engine number. With the default
		// choices the server records 湘C12345, type 02 and engine 6789, as the assertion on
		// customers.txt below shows.
		ui.all(ui.root(form), EditText.class).get(0).setText("12345");
		ui.all(ui.root(form), EditText.class).get(1).setText("6789");
		ui.click(ui.root(form), "保存");
		shadowOf(a).receiveResult(add, shadowOf(form).getResultCode(), shadowOf(form).getResultIntent());
		ui.shot(root, "target/main-list.png");
		ui.find(root, "湘C12345").performClick();
		vehicleinfo info = Robolectric.buildActivity(vehicleinfo.class, shadowOf(a).getNextStartedActivity()).setup().get();
		ui.waitFor(() -> ui.texts(ui.root(info)).contains("韶山中路与建设路口"));
		ui.shot(ui.root(info), "target/vehicleinfo.png");
		// A line in customers.txt shows the query first registered the vehicle, which the server
		// requires before it lists violations.
		assertTrue(new String(Files.readAllBytes(new File("target/stubdata/customers.txt").toPath()), "UTF-8").contains("湘C12345|02|6789"));
		assertEquals("2", new database().getValue("wfs"));
		// A list item's text is the time and place, a newline, then the offence. Clicking it shows
		// a dialog that includes the fine.
		ui.find(ui.root(info), "2026-05-17 17:05  河东大道\n机动车违反规定停放、临时停车").performClick();
		assertTrue(ui.dialog().contains("罚款金额:100"));
	}

	@Test
	public void noViolationsRefusedRecordAndNoServer() throws Exception {
		// Plate 66666 gets the no-violation text and plate 88888 with engine 0000 is refused
		// registration. With the server stopped the connection error shows, and fail is expected
		// at 2 afterwards.
		vehicleinfo none = query("湘C", "66666", "01", "0000");
		ui.waitFor(() -> ui.texts(ui.root(none)).contains("该车辆没有违章记录"));
		query("湘C", "88888", "01", "0000");
		ui.waitFor(() -> ui.dialog().contains("车辆信息登记未成功"));
		StubServer.stop();
		try {
			query("湘C", "88888", "01", "1234");
			ui.waitFor(() -> ui.dialog().contains("连接服务器出现错误"));
			assertEquals("2", new database().getValue("fail"));
		} finally {
			StubServer.start();
		}
	}

	@Test
	public void aboutAndQrCode() {
		main a = open();
		// Menu item 1 opens about and item 2 shows the QR-code dialog.
		shadowOf(a).clickMenuItem(1);
		assertEquals(about.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
		shadowOf(a).clickMenuItem(2);
		assertTrue(ui.dialog().contains("软件下载二维码"));
	}

	@Test
	public void adShowsWhenItsPageIsTheAd() {
		// showad set to TRUE makes main add the ad view.
		new database().setValue("showad", "TRUE");
		main a = open();
		// The ad view is the second child of the layout's root. Its WebView loads the ad page
		// while the view itself stays hidden.
		addgg ad = (addgg) ((ViewGroup) ((ViewGroup) a.findViewById(android.R.id.content)).getChildAt(0)).getChildAt(1);
		WebView web = (WebView) ad.getChildAt(0);
		assertEquals("http://ads.example/android/appgg.asp", shadowOf(web).getLastLoadedUrl());
		assertEquals(View.GONE, ad.getVisibility());
		// A history entry titled 汽车 and 100% progress make the ad view visible; the server's ad
		// page carries that same title.
		shadowOf(web).pushEntryToHistory("汽车");
		shadowOf(web).getWebChromeClient().onProgressChanged(web, 100);
		assertEquals(View.VISIBLE, ad.getVisibility());
	}
}
