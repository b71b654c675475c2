/*
 * Checks the http helper against the local server. The form helpers fill a vehicle's cookie,
 * check-code URL and sslcode fields, a stopped server leaves the vehicle in state 8 with an error
 * text, and system.saveLog sends a repeated message only once.
 */
package com.landerex;

import static org.junit.Assert.*;

import java.io.File;
import java.nio.file.Files;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stub.StubServer;

@RunWith(RobolectricTestRunner.class)
public class httpTest {
	@Before
	public void setUp() throws Exception {
		ui.server();
	}

	@Test
	public void formHelpersFillTheVehicle() {
		vehicle v = new vehicle();
		v.sf = "HB0A";
		v.hphm = "A12345";
		v.engine = "6789";
		v.hpzl = "02";
		http h = new http();
		// The server's form token contains a slash, so the %2F in the returned value shows the
		// token comes back URL-encoded, and the PHPSESSID cookie is kept on the vehicle.
		assertTrue(h.getweifa_troning(v).contains("%2F"));
		assertTrue(v.cookie.contains("PHPSESSID="));
		h.getcookie(v);
		assertTrue(v.cookie, v.cookie.startsWith("jdc="));
		assertTrue(v.yzmurl.startsWith("http://m.hbgajg.com/checkcode.php?k="));
		assertEquals(12, v.sslCode.length());
		assertEquals(4, h.getsslcode().length());
		assertEquals(0, v.state);
	}

	@Test
	public void unreachableServerSetsState8() throws Exception {
		// stop closes the listening socket so requests fail. The finally block restarts it because
		// every test in the JVM shares the one server.
		StubServer.stop();
		try {
			vehicle v = new vehicle();
			new http().getweifa_troning(v);
			assertEquals(8, v.state);
			assertTrue(v.info.startsWith("连接服务器出现错误"));
		} finally {
			StubServer.start();
		}
	}

	@Test
	public void saveLogPostsOnce() throws Exception {
		String message = "xtwz.apk:测试" + System.nanoTime();
		new system().saveLog(message);
		new system().saveLog(message);
		File log = new File("target/stubdata/savelog.txt");
		ui.waitFor(() -> read(log).contains(message));
		// The extra half second gives a second, unwanted post time to arrive. split with limit -1
		// keeps trailing empty pieces, so the piece count minus one equals the number of times the
		// message occurs.
		Thread.sleep(500);
		assertEquals(1, read(log).split(message, -1).length - 1);
	}

	private static String read(File f) {
		try {
			return f.exists() ? new String(Files.readAllBytes(f.toPath()), "UTF-8") : "";
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}
}
