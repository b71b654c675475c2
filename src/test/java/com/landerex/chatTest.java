package com.landerex;

import static org.junit.Assert.*;

import android.content.Intent;
import android.media.MediaPlayer;
import android.net.Uri;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.Utils.record_;
import com.xtwz.R;

import java.io.File;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import stub.StubServer;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class chatTest {
	private chat act;
	private View root;

	@Before
	public void setUp() throws Exception {
		ui.server();
		act = Robolectric.buildActivity(chat.class, new Intent().putExtra("str", "号牌号码:湘C12345")).setup().get();
		root = ui.root(act);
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
		assertTrue(ui.rows("select d_type,d_value from r_chatlist").startsWith("3|有什么可以帮助您吗？;1|号牌号码:湘C12345;3|客服已收到您的第"));
		input().setText("  ");
		ui.click(root, "发送");
		assertFalse(ui.rows("select d_value from r_chatlist").contains("  "));
	}

	@Test
	public void queuedReplyShowsByItself() throws Exception {
		String user = new system().getuserid(act);
		HttpURLConnection c = (HttpURLConnection) new URL("http://m.chatservice.example/android/chatq.asp?d_userid=" + user
				+ "&d_message=" + URLEncoder.encode("您的违章已处理", "UTF-8")).openConnection();
		assertEquals(200, c.getResponseCode());
		ui.waitFor(() -> ui.texts(root).contains("您的违章已处理"));
	}

	@Test
	public void historyRedrawsThenClears() {
		new database().exec("insert into r_chatlist(d_type,d_value)values(1,'你好')");
		new database().exec("insert into r_chatlist(d_type,d_value)values(2,'/tmp/a.amr')");
		ui.click(root, "历史记录");
		String shown = ui.texts(root);
		assertTrue(shown, shown.contains("你好") && shown.contains("语音") && shown.contains("有什么可以帮助您吗？") && shown.contains("清屏"));
		ui.click(root, "清屏");
		assertEquals(0, ((LinearLayout) act.findViewById(R.id.lnchat)).getChildCount());
		assertNotNull(ui.find(root, "历史记录"));
	}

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
		assertEquals("AMR-voice", new String(Files.readAllBytes(new File("target/stubdata/uploads", new File(name).getName()).toPath())));
		List<MediaPlayer> players = new ArrayList<MediaPlayer>();
		ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(player));
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(act, Uri.parse(name)), new ShadowMediaPlayer.MediaInfo(1000, 0));
		ui.all(root, record_.class).get(0).performClick();
		assertTrue(players.stream().anyMatch(MediaPlayer::isPlaying));
	}

	@Test
	public void failedUploadSaysSo() throws Exception {
		StubServer.stop();
		try {
			record(new byte[] { 1 });
			ui.waitFor(() -> ui.texts(root).contains("发送失败"));
		} finally {
			StubServer.start();
		}
	}
}
