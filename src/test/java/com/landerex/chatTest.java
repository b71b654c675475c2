/*
 * Robolectric tests that drive the chat screen against StubServer. They cover sending text, queued
 * replies, polling stopping after the screen is destroyed, redrawing history, and voice recording,
 * upload and playback. Each test opens chat with a plate summary in the "str" extra, clicks
 * buttons by their words, and waits on rendered text or on rows of r_chatlist. The recorder class
 * is installed as a shadow, and the test writes the voice bytes itself.
 */
package com.landerex;

import static org.junit.Assert.*;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.text.Spanned;
import android.text.style.ImageSpan;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.Utils.record_;
import com.xtwz.R;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.Proxy;
import java.net.ProxySelector;
import java.net.SocketAddress;
import java.net.URI;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import stub.StubServer;

/**
 * Native graphics mode draws views for real, which the screenshot written under target needs.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = recorder.class)
public class chatTest {
	private ActivityController<chat> controller;
	private chat act;
	private View root;

	@Before
	public void setUp() throws Exception {
		ui.server();
		// The "str" extra prefills the input box, as the first test asserts.
		controller = Robolectric.buildActivity(chat.class, new Intent().putExtra("str", "号牌号码:湘C12345")).setup();
		act = controller.get();
		root = ui.root(act);
	}

	/** Asks the chat server directly: a GET, or a POST of the form when one is given. */
	private static String call(String url, String form) throws Exception {
		// Asserting 200 before reading makes a server error fail at the request itself.
		HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
		if (form != null) {
			c.setDoOutput(true);
			try (OutputStream out = c.getOutputStream()) {
				out.write(form.getBytes("UTF-8"));
			}
		}
		assertEquals(200, c.getResponseCode());
		return new String(c.getInputStream().readAllBytes(), "UTF-8");
	}

	private static String queue(String user, String reply) throws Exception {
		// Queues a reply for the given user through chatq.asp; the text is URL-encoded because it
		// holds Chinese and HTML.
		return call("http://m.chatservice.example/android/chatq.asp?d_userid=" + user + "&d_message=" + URLEncoder.encode(reply, "UTF-8"), null);
	}

	private EditText input() {
		return ui.all(root, EditText.class).get(0);
	}

	@Test
	public void textIsSentStoredAndAnswered() throws Exception {
		assertEquals("号牌号码:湘C12345", input().getText().toString());
		ui.click(root, "发送");
		ui.waitFor(() -> ui.texts(root).contains("消息：号牌号码:湘C12345"));
		ui.shot(root, "target/chat.png");
		// Rows come back as "type|value;" in insertion order: the greeting (3), the sent text (1),
		// then the server's acknowledgement (3).
		assertTrue(ui.rows("select d_type,d_value from r_chatlist").startsWith("3|有什么可以帮助您吗？;1|号牌号码:湘C12345;3|客服已收到您的第"));
		// A whitespace-only message must not be stored.
		input().setText("  ");
		ui.click(root, "发送");
		assertFalse(ui.rows("select d_value from r_chatlist").contains("  "));
	}

	@Test
	public void queuedReplyShowsByItselfWithItsImage() throws Exception {
		queue(new system().getuserid(act), "您的违章已处理<img src=\"http://m.chatservice.example/img/qrcode.png\">");
		List<URI> fetchedOnMain = new ArrayList<URI>();
		ProxySelector direct = ProxySelector.getDefault();
		// Every URL connection asks the default ProxySelector, so recording the thread here shows
		// where each image fetch ran. Returning NO_PROXY lets the requests still go out directly.
		ProxySelector.setDefault(new ProxySelector() {
			public List<Proxy> select(URI uri) {
				if (Looper.getMainLooper().isCurrentThread()) fetchedOnMain.add(uri);
				return Collections.singletonList(Proxy.NO_PROXY);
			}

			public void connectFailed(URI uri, SocketAddress sa, IOException e) {
			}
		});
		try {
			ui.waitFor(() -> ui.texts(root).contains("您的违章已处理"));
			TextView reply = ui.all(root, TextView.class).stream().filter(t -> t.getText().toString().startsWith("您的违章已处理")).findFirst().get();
			ImageSpan image = ((Spanned) reply.getText()).getSpans(0, reply.length(), ImageSpan.class)[0];
			// A non-zero width means the image has been loaded into the span.
			ui.waitFor(() -> image.getDrawable().getBounds().width() > 0);
		} finally {
			// Restores the default selector so later tests connect normally.
			ProxySelector.setDefault(direct);
		}
		// An empty list means no fetch ran on the main looper.
		assertEquals("[]", fetchedOnMain.toString());
	}

	@Test
	public void leavingStopsAskingForReplies() throws Exception {
		// The screen is destroyed before the reply is queued, so any later poll by it would have
		// taken the reply.
		controller.pause().stop().destroy();
		String user = new system().getuserid(act);
		queue(user, "稍后回复");
		// Twenty rounds of a 50 ms real sleep and 500 ms of looper time give background and posted
		// work a chance to run.
		for (int i = 0; i < 20; i++) {
			Thread.sleep(50);
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
		}
		// The reply can still be read directly, so the destroyed screen never fetched it.
		assertEquals("稍后回复", call("http://m.chatservice.example/android/chatr.asp", "d_userid=" + user));
	}

	@Test
	public void historyRedrawsThenClears() {
		// Inserts one row of each type: sent text, a voice file path, and a received text with an
		// image.
		new database().exec("insert into r_chatlist(d_type,d_value)values(1,'你好')");
		new database().exec("insert into r_chatlist(d_type,d_value)values(2,'/tmp/a.amr')");
		new database().exec("insert into r_chatlist(d_type,d_value)values(3,'图<img src=\"http://m.chatservice.example/help/a.png\">')");
		ui.click(root, "历史记录");
		String shown = ui.texts(root);
		assertTrue(shown, shown.contains("你好") && shown.contains("语音") && shown.contains("有什么可以帮助您吗？") && shown.contains("清屏"));
		// Playing the missing file makes the media player throw FileNotFoundException, and
		// clicking the voice item must survive this.
		ShadowMediaPlayer.addException(DataSource.toDataSource(act, Uri.parse("/tmp/a.amr")), new FileNotFoundException("/tmp/a.amr"));
		ui.all(root, record_.class).get(0).performClick();
		ui.click(root, "清屏");
		// Clearing empties the chat container, while the history button stays.
		assertEquals(0, ((LinearLayout) act.findViewById(R.id.lnchat)).getChildCount());
		assertNotNull(ui.find(root, "历史记录"));
	}

	/**
	 * Switches to voice mode, where the send button is gone. The static mFileName is read by
	 * reflection after ACTION_DOWN, the bytes are written there before ACTION_UP, and the path is
	 * returned.
	 */
	private String record(byte[] voice) throws Exception {
		ui.click(root, "语音");
		View hold = ui.find(root, "按住录音");
		assertNull(ui.find(root, "发送"));
		hold.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 5, 5, 0));
		Field f = chat.class.getDeclaredField("mFileName");
		f.setAccessible(true);
		String name = (String) f.get(null);
		Files.write(new File(name).toPath(), voice);
		hold.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_UP, 5, 5, 0));
		return name;
	}

	@Test
	public void voiceIsUploadedAndPlays() throws Exception {
		String name = record("AMR-voice".getBytes());
		ui.waitFor(() -> ui.texts(root).contains("发送成功"));
		// The stub server keeps the upload under target/stubdata/uploads with the same file name.
		assertEquals("AMR-voice", new String(Files.readAllBytes(new File("target/stubdata/uploads", new File(name).getName()).toPath())));
		List<MediaPlayer> players = new ArrayList<MediaPlayer>();
		ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(player));
		// A duration of 1000 ms and a preparation delay of 0 let the shadow player start at once.
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(act, Uri.parse(name)), new ShadowMediaPlayer.MediaInfo(1000, 0));
		ui.all(root, record_.class).get(0).performClick();
		assertTrue(players.stream().anyMatch(MediaPlayer::isPlaying));
	}

	@Test
	public void failedRecordingIsDropped() throws Exception {
		ui.click(root, "语音");
		View hold = ui.find(root, "按住录音");
		// The first press runs with the default storage state. The second runs with storage
		// mounted but a plain file named 违章查询 already present. Neither press may leave a voice
		// item.
		press(hold);
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		assertTrue(new File(Environment.getExternalStorageDirectory(), "违章查询").createNewFile());
		press(hold);
		assertTrue(ui.all(root, record_.class).isEmpty());
	}

	private static void press(View v) {
		v.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 5, 5, 0));
		v.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_UP, 5, 5, 0));
		// Runs posted main-thread work before the caller asserts.
		ui.idle();
	}

	@Test
	public void failedUploadSaysSo() throws Exception {
		// With the server down the upload must fail; finally restarts the server for the tests
		// that follow.
		StubServer.stop();
		try {
			record(new byte[] { 1 });
			ui.waitFor(() -> ui.texts(root).contains("发送失败"));
		} finally {
			StubServer.start();
		}
	}
}
