/*
 * A chat-style row with a speaker icon and a status label, bound to an audio location in filename.
 * Tapping the row calls playsound, which builds a fresh MediaPlayer, prepares it synchronously and
 * starts it. The background stays in its pending style until sendok switches it.
 */
package com.Utils;

import android.content.Context;
import android.media.MediaPlayer;
import android.net.Uri;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.xtwz.R;

import java.io.IOException;

public class record_ extends LinearLayout {
	private Context ctx;
	private TextView tv;
	/**
	 * Parsed with Uri.parse on every play, so a change after construction affects later taps.
	 */
	public String filename = "";
	
	public record_(Context context,String fn) {
		super(context);
		ctx = context;
		filename = fn;
		this.setBackgroundDrawable(getResources().getDrawable((R.drawable.chat3)));
		ImageView iv = new ImageView(ctx);
		iv.setScaleType(ImageView.ScaleType.MATRIX);
		iv.setImageResource(android.R.drawable.ic_lock_silent_mode_off);
		tv = new TextView(ctx);
		tv.setText("正在发送...");
		// Children are neither focusable nor clickable, so taps reach the row's own click
		// listener.
		tv.setFocusable(false);
		tv.setClickable(false);
		iv.setFocusable(false);
		iv.setClickable(false);
		this.addView(iv);
		this.addView(tv);
		this.setOnClickListener(new clickplay());
	}
	public void sendok(){
		this.setBackgroundDrawable(getResources().getDrawable((R.drawable.chat1)));
	}
	public void setText(String s){
		tv.setText(s);
	}
	
	// 播放本地音频文件
	public void playsound() {
		// Each call makes its own player, so repeated taps can overlap, and each player releases
		// itself on failure or completion.
		MediaPlayer mPlayer = new MediaPlayer();
		Uri playUri = Uri.parse(filename);

		try {
			mPlayer.setDataSource(ctx, playUri);
			// prepare blocks the calling thread until the source is ready.
			mPlayer.prepare();
		} catch (IllegalStateException e) {
			e.printStackTrace();
			mPlayer.release();
			return;
		} catch (IOException e) {
			// The file is missing or can't be played.
			e.printStackTrace();
			mPlayer.release();
			return;
		}
		// Releasing on completion frees the player; without it every play would hold one.
		mPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
			public void onCompletion(MediaPlayer mp) {
				mp.release();
			}
		});
		mPlayer.start();
	}

	class clickplay implements OnClickListener{

		public void onClick(View v) {
			playsound();
		}
	}
	
}
