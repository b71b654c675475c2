/*
 * Runs a chat screen: the user types a message or holds a button to record voice. Text is sent by
 * HTTP POST to a chat service and the reply is shown as an HTML bubble, while voice files are
 * uploaded as multipart form data. Each message becomes a row appended to the LinearLayout ln
 * inside the ScrollView sv. New ones are also written to the r_chatlist table with d_type 1 for
 * typed text, 2 for a voice file name and 3 for a service reply, which the history button replays.
 * The Handler is the shared hub: each message nudges the view down in 10-pixel steps until the
 * bottom, and an r message schedules Taskgetmessage to poll for replies, whose completion sends r
 * again until exitact or onDestroy sets exit.
 */
package com.landerex;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LevelListDrawable;
import android.media.MediaRecorder;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.Utils.FormFile;
import com.Utils.SocketHttpRequester;
import com.Utils.chatobj;
import com.Utils.record_;
import com.wz.newb;
import com.xtwz.R;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.protocol.HTTP;

public class chat  extends Activity{
	
	private static final String LOG_TAG = "AudioRecordTest";
    /**
     * Path of the latest recording, set by startRecording and read when a Tasksendrecord is built;
     * being static, it is shared by every instance of this screen.
     */
    private static String mFileName = null;
	/**
	 * Holds a recorder only between a successful startRecording and the matching stopRecording;
	 * null otherwise, which stopRecording uses to tell that nothing is running.
	 */
	private MediaRecorder mRecorder = null; 
	
	private RelativeLayout rl = null;
	private RelativeLayout rltitle = null;
	private LinearLayout ln = null;
	private EditText et = null;
	private Activity act = this;
	/**
	 * Bubble of the last text added by send or hsend; Task switches its background to chat1 when
	 * the service answers.
	 */
	private TextView tvobj = null;
	/**
	 * Once true, the handler no longer schedules the next poll, which ends the polling chain.
	 */
	private Boolean exit =false;
	private Button btrecord = null;
	private Button btrecord2 = null;
	
	private ScrollView sv = null;
	/**
	 * Scroll offset the handler last asked for; comparing it with the real offset tells whether
	 * the previous step moved, and that is what keeps the scroll loop going.
	 */
	private int svpos = 0;
	private Button bt = null;
	
	private newb newbbleft = null;
	private newb newbbright = null;
	private newb newbtright = null;
	private newb newbrecord = null;
	
	
	 /**
	  * Every message runs one 10-pixel scroll step, whatever its value; an r message also
	  * schedules the next poll about 1.5 seconds later unless exit is set.
	  */
	 Handler handler = new Handler() {
    	public void handleMessage(Message msg) {
    	try{
	    	if(msg.getData().get("msg")!=null)
	    		if(msg.getData().get("msg").toString().equals("r"))
	    			if(exit==false)
	    				handler.postDelayed(Threadgetm, 1511);
	    	// 在这里接收消息，处理消息
	    		
	    		
	    	int i = sv.getScrollY();
	    	// Zero means no step has run yet, or the view sits at the top, so the current offset
	    	// is adopted and the loop can start.
	    	if(svpos==0)
	    		svpos = i;
	    	// Steps go on only while the last one landed: from 300 with svpos 300 the view moves
	    	// to 310, and the next check finds 310 equal. At a bottom of 500, scrollTo clamps,
	    	// getScrollY stays 500 while svpos becomes 510, and no further step is posted.
	    	if(svpos==i)
	    		handler.postDelayed(Threadscroll, 20);
	    	sv.scrollTo(0,i+10);
	    	svpos = i+10;
	    	
	    	
    	}catch(Exception e)
    	{
    		e.printStackTrace();
    	}
    	}};
    	
    	/**
    	 * Queues a scroll message instead of scrolling directly, so each step passes through the
    	 * handler's comparison.
    	 */
    	Runnable Threadscroll = new Runnable(){
		@Override
		public void run() {
			sendmsg("msg","scroll");
		}};
		
		/**
		 * Starts one poll; only onCreate and Taskgetmessage send r, so a single chain runs, each
		 * poll starting after the previous one ends.
		 */
		Runnable Threadgetm = new Runnable(){
			@Override
			public void run() {
				new Taskgetmessage().execute();
			}};
			
			@Override
		    protected void onCreate(Bundle savedInstanceState) {
		        super.onCreate(savedInstanceState);
		        // Must come before setContentView; the window rejects feature requests after
		        // content is set.
		        this.requestWindowFeature(Window.FEATURE_NO_TITLE); 
		        act = this;
		        setContentView(R.layout.chat);
		        ln = (LinearLayout)findViewById(R.id.lnchat);
		        
		        ln.addView(new addgg(act));
		        rl = (RelativeLayout)findViewById(R.id.rlchat);
		        
		        rltitle = (RelativeLayout)findViewById(R.id.rlchattitle);
		        
		        // The title bar puts the back and history buttons in a quarter of the screen width
		        // each, at opposite edges.
		        RelativeLayout.LayoutParams rlp = new RelativeLayout.LayoutParams( new system().getScreenWidth(act)/4,  
		        		LinearLayout.LayoutParams.FILL_PARENT);
		        rlp.addRule(RelativeLayout.ALIGN_PARENT_TOP);
		        rlp.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		        newb newbback = new newb(act,"返回",1);
		        rltitle.addView(newbback, rlp);
		        newbback.setOnClickListener(new onclickbak());
		        
		        RelativeLayout.LayoutParams rlpright = new RelativeLayout.LayoutParams(  new system().getScreenWidth(act)/4,  
		        		LinearLayout.LayoutParams.FILL_PARENT);
		        rlpright.addRule(RelativeLayout.ALIGN_PARENT_TOP);
		        rlpright.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		        newbtright = new newb(act,"历史记录",2);
		        rltitle.addView(newbtright, rlpright);
		        newbtright.setOnClickListener(new historylist());
		        
		        RelativeLayout rlbottom = (RelativeLayout)findViewById(R.id.rlchatbuttom);
		        
		        
		        
		        // The bottom bar has the voice toggle in the left quarter, send in the right
		        // quarter and the text field in the middle half.
		        RelativeLayout.LayoutParams rlp4 = new RelativeLayout.LayoutParams( new system().getScreenWidth(act)/4,  
		        		LinearLayout.LayoutParams.FILL_PARENT);
		        rlp4.addRule(RelativeLayout.ALIGN_PARENT_TOP);
		        rlp4.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		        newbbleft = new newb(act,"语音",1);
		        rlbottom.addView(newbbleft, rlp4);
		        newbbleft.setOnClickListener(new onclickrecord());
		        
		        RelativeLayout.LayoutParams rlp5 = new RelativeLayout.LayoutParams(  new system().getScreenWidth(act)/4,  
		        		LinearLayout.LayoutParams.FILL_PARENT);
		        rlp5.addRule(RelativeLayout.ALIGN_PARENT_TOP);
		        rlp5.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		        newbbright = new newb(act,"发送",2);
		        rlbottom.addView(newbbright, rlp5);
		        newbbright.setOnClickListener(new onclicksend());
		        
		        
		        et = new EditText(act);
		        RelativeLayout.LayoutParams rlp6 = new RelativeLayout.LayoutParams(  new system().getScreenWidth(act)/2,  
		        		LinearLayout.LayoutParams.FILL_PARENT);
		        rlp6.addRule(RelativeLayout.CENTER_HORIZONTAL);
		        rlp6.addRule(RelativeLayout.ALIGN_PARENT_TOP);
		        rlbottom.addView(et, rlp6);
		        
		        sv=(ScrollView)findViewById(R.id.chatscrollView1); 
		        
		        // The hold-to-record button covers the right three quarters and starts hidden;
		        // onclickrecord swaps it in for the text field and the send button.
		        newbrecord = new newb(act,"按住录音",3);
		        newbrecord.setVisibility(View.GONE);
		        RelativeLayout.LayoutParams rlp7 = new RelativeLayout.LayoutParams(  
		        		new system().getScreenWidth(act)*3/4,  
		        		LinearLayout.LayoutParams.FILL_PARENT);
		        rlp7.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		        rlp7.addRule(RelativeLayout.ALIGN_PARENT_TOP);
		       
		        rlbottom.addView(newbrecord, rlp7);
		        newbrecord.setOnTouchListener(new touch());
		        
		        // The greeting goes through receive, so it is also stored as a type 3 row each
		        // time the screen opens.
		        receive("有什么可以帮助您吗？"); 
		        
		        // Starts the polling chain and the first scroll step.
		        sendmsg("msg","r");
		        
		        // Runs last, so the text field it fills already exists.
		        getref();
		        
			}
			
			/**
			 * Prefills the text field from a str extra of the launching intent; nothing is sent
			 * until the user taps send.
			 */
			private void getref()
			{
				Intent it = act.getIntent();
				if(it.getStringExtra("str")!=null)
				{
					String s = it.getStringExtra("str");
					et.setText(s);
				}
				
			}
			
			@Override
			protected void onDestroy()
			{
				// Closed by the system (e.g. on rotation) without exitact: polling stops here too.
				handler.removeCallbacks(Threadscroll);
				handler.removeCallbacks(Threadgetm);
				exit = true;
				super.onDestroy();
			}
			
			/**
			 * Both steps are needed: removal drops a pending poll, and exit stops a poll already
			 * running from rescheduling itself when it finishes.
			 */
			private void exitact()
			{
				handler.removeCallbacks(Threadscroll);
				handler.removeCallbacks(Threadgetm);
				exit = true;
				this.finish();
			}
			
			 /**
			  * Wraps one key and value in a Bundle and posts it to handler, so the scroll or poll
			  * step runs on the main thread whatever thread calls this.
			  */
			 public void sendmsg(String option,String str)
			 {
			 Bundle data = new Bundle(); 
	    		data.putString(option, str); 
	    		Message msg = handler.obtainMessage(); 
	    		msg.setData(data); 
	    		handler.sendMessage(msg); 
			 }
			
			/**
			 * Replays a stored user message: same row as send, but it gets the chat1 background at
			 * once and nothing is written to the database.
			 */
			private void hsend(String s)
			{
				LinearLayout.LayoutParams lps1 = new LinearLayout.LayoutParams(40, 40);
		        lps1.setMargins(2, 2, 4, 2);
		        LinearLayout.LayoutParams lps = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		        LinearLayout.LayoutParams lps2 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		        lps2.setMargins(0, 4, 50, 4);
		        
		        LinearLayout ln1 = new LinearLayout(this);
		        ln.setPadding(4, 4, 4, 4); 
		        ImageView iv = new ImageView(this);
		        iv.setScaleType(ScaleType.MATRIX);
		        iv.setImageResource(R.drawable.user);
		        
		        ln1.addView(iv, lps1);
		        TextView tv = new TextView(this);
		        tv.setBackgroundDrawable(getResources().getDrawable(R.drawable.chat1));
		        tv.setTextColor(Color.BLACK);
		        tv.setText(s);
		        tvobj =tv;
		        
		        ln1.addView(tv, lps2);
		        
		        ln.addView(ln1, lps);
		        sendmsg("msg","scroll");
			}
			/**
			 * Shows a newly typed message with the chat3 background until Task reports it reached
			 * the service, then stores it as a type 1 row.
			 */
			private void send(String s)
			{
				LinearLayout.LayoutParams lps1 = new LinearLayout.LayoutParams(40, 40);
		        lps1.setMargins(2, 2, 4, 2);
		        LinearLayout.LayoutParams lps = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		        LinearLayout.LayoutParams lps2 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		        lps2.setMargins(0, 4, 50, 4);
		        
		        LinearLayout ln1 = new LinearLayout(this);
		        ln.setPadding(4, 4, 4, 4); 
		        ImageView iv = new ImageView(this);
		        iv.setScaleType(ScaleType.MATRIX);
		        iv.setImageResource(R.drawable.user);
		        
		        ln1.addView(iv, lps1);
		        TextView tv = new TextView(this);
		        tv.setBackgroundDrawable(getResources().getDrawable(R.drawable.chat3));
		        tv.setTextColor(Color.BLACK);
		        tv.setText(s);
		        tvobj =tv;
		        
		        ln1.addView(tv, lps2);
		        
		        ln.addView(ln1, lps);
		        
		        // Quotes are removed only from the stored copy, because the text sits between
		        // single quotes in the SQL; the bubble keeps them, so a reloaded history can read
		        // differently.
		        s = s.replace("'", "");
		        new database().exec("insert into r_chatlist(d_type,d_value)values(1,'"+s+"')");
		        
		        
		        sendmsg("msg","scroll");
		        
			}
			 /**
			  * Replays a stored voice row: the record_ view is marked sent and labelled before it
			  * is placed in a user row, with no database write.
			  */
			 private void hsend(record_ s)
				{
					s.sendok();
					s.setText("语音");
					LinearLayout.LayoutParams lps1 = new LinearLayout.LayoutParams(40, 40);
			        lps1.setMargins(2, 2, 4, 2);
			        LinearLayout.LayoutParams lps = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
			        LinearLayout.LayoutParams lps2 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
			        lps2.setMargins(0, 4, 50, 4);
			        
			        LinearLayout ln1 = new LinearLayout(this);
			        ln.setPadding(4, 4, 4, 4); 
			        ImageView iv = new ImageView(this);
			        iv.setScaleType(ScaleType.MATRIX);
			        iv.setImageResource(R.drawable.user);
			        
			        ln1.addView(iv, lps1);
			      
			        ln1.addView(s, lps2);
			        
			        ln.addView(ln1, lps);
			        sendmsg("msg","scroll");
				}
				/**
				 * Adds a new voice bubble and stores its file name as a type 2 row; Tasksendrecord
				 * later writes the upload outcome onto this same view.
				 */
				private void send(record_ s)
				{
					
					LinearLayout.LayoutParams lps1 = new LinearLayout.LayoutParams(40, 40);
			        lps1.setMargins(2, 2, 4, 2);
			        LinearLayout.LayoutParams lps = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
			        LinearLayout.LayoutParams lps2 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
			        lps2.setMargins(0, 4, 50, 4);
			        
			        LinearLayout ln1 = new LinearLayout(this);
			        ln.setPadding(4, 4, 4, 4); 
			        ImageView iv = new ImageView(this);
			        iv.setScaleType(ScaleType.MATRIX);
			        iv.setImageResource(R.drawable.user);
			        
			        ln1.addView(iv, lps1);
			      
			        ln1.addView(s, lps2);
			        
			        ln.addView(ln1, lps);
			        
			        
			        new database().exec("insert into r_chatlist(d_type,d_value)values(2,'"+s.filename+"')");
			        
			        
			        sendmsg("msg","scroll");
				}
				// Fetches a reply's images off the UI thread and shows each in tv when it comes.
				private Html.ImageGetter imageGetter(final TextView tv)
				{
		        // Html.fromHtml calls getDrawable once for each img tag and draws whatever object
		        // it gets back, so the object returned here is later filled in place.
		        return new Html.ImageGetter() { 
		 	            public Drawable getDrawable(final String source) { 
		 	                // The image is fetched off the UI thread and shown in its place when it comes.
		 	                final LevelListDrawable drawable = new LevelListDrawable(); 
		 	                // Each image gets its own thread; a failed download or undecodable
		 	                // data leaves the drawable with no level and zero bounds, so it takes
		 	                // no space.
		 	                new Thread(new Runnable() { public void run() {
		 	                URL url; 
		 	                try { 
		 	                    url = new URL(source); 
		 	                    InputStream in = url.openStream();
		 	                    final Drawable image = Drawable.createFromStream(in, "");
		 	                    in.close();
		 	                    // Drawables and the TextView may only be changed on the UI thread,
		 	                    // hence runOnUiThread.
		 	                    if (image != null) act.runOnUiThread(new Runnable() { public void run() {
		 	                        drawable.addLevel(1, 1, image);
		 	                        drawable.setLevel(1);
		 	                        drawable.setBounds(0, 0, image.getIntrinsicWidth(), image.getIntrinsicHeight()); 
		 	                        // Setting the same text again makes the TextView measure the
		 	                        // image span anew with its new bounds.
		 	                        tv.setText(tv.getText());
		 	                    } });
		 	                } catch (Exception e) { 
		 	                    e.printStackTrace();
		 	                } 
		 	                } }).start();
		 	                return drawable; 
		 	            } 
		 	        }; 
				}
				
				/**
				 * Shows a service-side bubble without storing it; used for history replay and for
				 * send-failure notices. The row is right-aligned, with the text placed before the
				 * service icon.
				 */
				private void hreceive(String s)
				{
					LinearLayout.LayoutParams lps = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
			        LinearLayout.LayoutParams lps2 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
			        lps2.setMargins(50, 4, 4, 4);
			        LinearLayout.LayoutParams lps1 = new LinearLayout.LayoutParams(40, 40);
			        lps1.setMargins(4, 2, 2, 2);
			        
			        LinearLayout ln1 = new LinearLayout(this);
			        ln1.setGravity(Gravity.RIGHT);
			        ln.setPadding(4, 4, 4, 4); 
			        ImageView iv = new ImageView(this);
			        iv.setScaleType(ScaleType.MATRIX);
			        iv.setImageResource(R.drawable.kuf);
			        
			        
			        TextView tv = new TextView(this);
			        tv.setBackgroundDrawable(getResources().getDrawable(R.drawable.chat2));
			        tv.setTextColor(Color.BLACK);
			        
			 	       // The reply is rendered as HTML; imageGetter gets this same tv so it can
			 	       // refresh it once pictures arrive, and LinkMovementMethod makes its links
			 	       // tappable.
			 	       tv.setText(Html.fromHtml(s, imageGetter(tv), null)); 
			        tv.setMovementMethod(LinkMovementMethod.getInstance()); 
			        
			        
			        
			        
			        ln1.addView(tv, lps2);
			        
			        ln1.addView(iv, lps1);
			        
			        ln.addView(ln1, lps);
			        sendmsg("msg","scroll");
				}
				
				/**
				 * Same bubble as hreceive, but the reply is also stored as a type 3 row.
				 */
				private void receive(String s)
				{
					LinearLayout.LayoutParams lps = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
			        LinearLayout.LayoutParams lps2 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
			        lps2.setMargins(50, 4, 4, 4);
			        LinearLayout.LayoutParams lps1 = new LinearLayout.LayoutParams(40, 40);
			        lps1.setMargins(4, 2, 2, 2);
			        
			        LinearLayout ln1 = new LinearLayout(this);
			        ln1.setGravity(Gravity.RIGHT);
			        ln.setPadding(4, 4, 4, 4); 
			        ImageView iv = new ImageView(this);
			        iv.setScaleType(ScaleType.MATRIX);
			        iv.setImageResource(R.drawable.kuf);
			        
			        
			        TextView tv = new TextView(this);
			        tv.setBackgroundDrawable(getResources().getDrawable(R.drawable.chat2));
			        tv.setTextColor(Color.BLACK);
			        
			 	       tv.setText(Html.fromHtml(s, imageGetter(tv), null)); 
			        tv.setMovementMethod(LinkMovementMethod.getInstance()); 
			        // Stripped after the bubble has its text, so only the stored copy loses its
			        // quotes.
			        s = s.replace("'", "");
			        
			        new database().exec("insert into r_chatlist(d_type,d_value)values(3,'"+s+"')");
			        
			        ln1.addView(tv, lps2);
			        
			        ln1.addView(iv, lps1);
			        
			        ln.addView(ln1, lps);
			        sendmsg("msg","scroll");
				}
			
					

				    
				    
				    /**
				     * Configures MediaRecorder in the order its state machine needs: source,
				     * output format, output file, then the encoder, which is accepted only after
				     * the format, and finally prepare and start.
				     */
				    private void startRecording() {
				    	
				        mRecorder = new MediaRecorder();
				        mRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
				        mRecorder.setOutputFormat(MediaRecorder.OutputFormat.THREE_GPP);
				        // A fresh path for each press, kept in the static field so Tasksendrecord
				        // can pick it up.
				        mFileName= new system().getRecordFile(act);
				        mRecorder.setOutputFile(mFileName);
				        
				        
				        mRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);

				        try {
				            // If prepare fails, the recorder is released and nulled here, so
				            // stopRecording then returns without touching it.
				            mRecorder.prepare();
				        } catch (IOException e) {
				        	e.printStackTrace();
				        	mRecorder.release();
				        	mRecorder = null;
				        	return;
				        }

				        mRecorder.start();
				    }

				    private void stopRecording() {
				        // Nothing to stop when the recording could not start.
				        if (mRecorder == null) return;
				        boolean recorded = true;
				        try {
				            mRecorder.stop();
				        } catch (RuntimeException e) {
				            // Too short a press: nothing was recorded, so nothing is sent.
				            e.printStackTrace();
				            recorded = false;
				        }
				        // The recorder is freed even after a failed stop, so the microphone is not
				        // left held.
				        mRecorder.release();
				        mRecorder = null;
				        // Tasksendrecord reads mFileName in its constructor, which runs here, so
				        // it keeps this file even if a later press replaces the path.
				        if (recorded) new Tasksendrecord().execute("上传语音");
				        
				    }
				    
				    /**
				     * Posts the file as multipart form data together with the package name, user
				     * id and file name. It returns true only when SocketHttpRequester.post reports
				     * success and false on any exception. It is called from
				     * Tasksendrecord.doInBackground, off the UI thread.
				     */
				    public boolean uploadFile(String fileurl) {  
				        File file = new File(fileurl); 
				        try {
				        	
				            String requestUrl = "http://m.chatservice.example/android/upload.aspx";    
				            Map<String, String> params = new HashMap<String, String>();  
				            params.put("d_packet", getResources().getString(R.string.apkname));
				    		params.put("d_userid", new system().getuserid(act));
				    		params.put("fileName", file.getName());
				            FormFile formfile = new FormFile(file.getName(), file, "image", "application/octet-stream");    
				            if(SocketHttpRequester.post(requestUrl, params, formfile)) {    
				                return true;  
				            }  
				        } catch (Exception e) {    
				            e.printStackTrace();  
				        }  
				        return false;
				    }  

			
					/**
					 * Back on its first press, not an auto-repeat, leaves through exitact; the
					 * method returns false for every key and never calls super.
					 */
					@Override   
					public boolean onKeyDown(int keyCode, KeyEvent event) {   
					        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) { 
					        exitact();   
					}   return false;   
					           
					}
					
					/**
					 * ACTION_DOWN starts recording, and ACTION_UP or ACTION_CANCEL stops it, so a
					 * release and a cancelled gesture both end the recording.
					 */
					class touch implements View.OnTouchListener {
						@Override
						public boolean onTouch(View v, MotionEvent event) {
							switch (event.getAction()) {
							
							case MotionEvent.ACTION_DOWN:
								
								newbrecord.down();
								startRecording();
								break;
							case MotionEvent.ACTION_UP:
							case MotionEvent.ACTION_CANCEL:
								newbrecord.up();
								
								stopRecording();
								break;

							default:
								break;
							}

							return false;
						}
					}
				
				// 发送消息的异步执行类
				class Task extends AsyncTask<String, Integer, String> {
					/**
					 * The result string carries either the reply or a failure notice, so this flag
					 * tells onPostExecute which of the two it got.
					 */
					private boolean sent = false;

					@Override
					protected String doInBackground(String... params) {
						String result = "";
						StringBuilder sb = new StringBuilder();
						try {
							
							String strUrl = "http://m.chatservice.example/android/chat.asp";
							HttpPost httppost = null;

							// ---回发参数---
							// 参数集合
							BasicNameValuePair param1 = new BasicNameValuePair("d_message",params[0]);
							BasicNameValuePair param2 = new BasicNameValuePair("d_userid", new system().getuserid(act));
							BasicNameValuePair param3 = new BasicNameValuePair("d_packet", getResources().getString(R.string.apkname));
							List<NameValuePair> nvps = new ArrayList<NameValuePair>();
							nvps.add(param1);
							nvps.add(param2);nvps.add(param3);
							
							HttpEntity requesthttpentity = new UrlEncodedFormEntity(nvps, HTTP.UTF_8);

							httppost = new HttpPost(strUrl);
							httppost.setEntity(requesthttpentity);// 设置参数

							HttpClient httpclient = new DefaultHttpClient();
							// 得到回应信息
							HttpResponse response = httpclient.execute(httppost);
							HttpEntity httpentity = response.getEntity();
							// 接收数据包
							InputStream inputstream = httpentity.getContent();

							// ---结果---
							BufferedReader reader = new BufferedReader(new InputStreamReader(inputstream, HTTP.UTF_8));

							// Lines are joined without separators, so a multi-line reply arrives
							// as one string; line breaks written as HTML tags still show through
							// fromHtml.
							while ((result = reader.readLine()) != null) {
								sb.append(result);
							}

							reader.close();
							inputstream.close();
							httpclient.getConnectionManager().shutdown();
							result = sb.toString();
							sent = true;

						} catch (Exception e) {
							e.printStackTrace();
							// Replaced by a notice that onPostExecute shows as a bubble instead of
							// a reply.
							result = "消息发送失败，请确认手机联网正常。。。";
						}
						return result;
					}

					@Override
					protected void onPostExecute(String result) {
						super.onPostExecute(result);
						try{
							// A failure is shown, but kept out of the history as no reply of the service's.
							if (!sent) {
								act.setTitle("发送失败");
								hreceive(result);
								return;
							}
							act.setTitle("发送成功");
							// tvobj refers to whichever text bubble was added last, and that
							// bubble gets the chat1 background here.
							tvobj.setBackgroundDrawable(getResources().getDrawable(R.drawable.chat1));
							
							// A successful reply goes through receive, so it is stored as a type 3
							// row.
							receive(result); 
						}
						catch(Exception e)
						{}
						
					}

					@Override
					protected void onPreExecute() {
						super.onPreExecute();

					}
				}
				//获取留言
				class Taskgetmessage extends AsyncTask<String, Integer, String> {

					/**
					 * Asks the service for pending messages with the user id and package name; any
					 * failure yields an empty string.
					 */
					@Override
					protected String doInBackground(String... params) {
						String result = "";
						StringBuilder sb = new StringBuilder();
						try {
							
							String strUrl = "http://m.chatservice.example/android/chatr.asp";
							HttpPost httppost = null;

							// ---回发参数---
							// 参数集合
							BasicNameValuePair param2 = new BasicNameValuePair("d_userid", new system().getuserid(act));
							BasicNameValuePair param3 = new BasicNameValuePair("d_packet", getResources().getString(R.string.apkname));
							List<NameValuePair> nvps = new ArrayList<NameValuePair>();
							
							nvps.add(param2);nvps.add(param3);
							
							HttpEntity requesthttpentity = new UrlEncodedFormEntity(nvps, HTTP.UTF_8);

							httppost = new HttpPost(strUrl);
							httppost.setEntity(requesthttpentity);// 设置参数

							HttpClient httpclient = new DefaultHttpClient();
							// 得到回应信息
							HttpResponse response = httpclient.execute(httppost);
							HttpEntity httpentity = response.getEntity();
							// 接收数据包
							InputStream inputstream = httpentity.getContent();

							// ---结果---
							BufferedReader reader = new BufferedReader(new InputStreamReader(inputstream, HTTP.UTF_8));

							while ((result = reader.readLine()) != null) {
								sb.append(result);
							}

							reader.close();
							inputstream.close();
							httpclient.getConnectionManager().shutdown();
							result = sb.toString();

						} catch (Exception e) {
							e.printStackTrace();
							result = "";
						}
						return result;
					}

					@Override
					protected void onPostExecute(String result) {
						super.onPostExecute(result);
						// Sent first, so the polling chain goes on even if showing the result
						// throws; handler checks exit before scheduling again.
						sendmsg("msg","r");
						Log.d("test1", "完成");
						try{
							
							// An empty body, or a failed request, shows nothing.
							if(result.length()>0)
								receive(result); 
						}
						catch(Exception e)
						{}
						
					}

					@Override
					protected void onPreExecute() {
						Log.d("test1", "准备");
						super.onPreExecute();

					}
				}
				
				
				class onclicksend implements View.OnClickListener {
					@Override
					public void onClick(View v) {
						// The trim only decides whether there is anything to send; the untrimmed
						// text is what gets shown and posted.
						if(et.getText().toString().trim().length()>0)
						{
						send(et.getText().toString());
						// Read before the field is cleared.
						String s = et.getText().toString(); 
						
						et.setText("");
						
					    
						new Task().execute(s);
						}
						
						
					}
				}
				/**
				 * Toggles the right title button. The first press clears the list and replays
				 * r_chatlist rows by d_type: 1 as user text, 2 as a voice file and 3 as a reply,
				 * with other types skipped. The second press clears the list again and restores
				 * the label.
				 */
				class historylist implements View.OnClickListener {
					@Override
					public void onClick(View arg0) {
						if(newbtright.gettitle().equals("历史记录"))
						{
							newbtright.settitle("清屏");
							ln.removeAllViews();
							List<chatobj> vs = new database().getchatlist();
							for(int i = 0; i<vs.size();i++)
							{
								if(vs.get(i).d_type.equals("1"))//用户发送
									hsend(vs.get(i).d_value);
								if(vs.get(i).d_type.equals("2"))//用户录音
								{
									record_ r = new record_(act, vs.get(i).d_value);
									hsend(r);
									
								}
								if(vs.get(i).d_type.equals("3"))//系统发送
									hreceive(vs.get(i).d_value);
								
								
							}
						}
						else
						{
							ln.removeAllViews();
							newbtright.settitle("历史记录");
						}
					}
				}
				class onclickbak implements View.OnClickListener {
					@Override
					public void onClick(View v) {
						exitact();
						
					}
				}
				
				/**
				 * Switches the bottom bar between typing, with the text field and send button, and
				 * recording, with the hold button, and flips the left label to name the other
				 * mode.
				 */
				class onclickrecord implements View.OnClickListener {
					@Override
					public void onClick(View v) {
						if(newbbleft.gettitle().equals("语音"))
						{
							newbbright.setVisibility(View.GONE);
							et.setVisibility(View.GONE);
							
							newbrecord.setVisibility(View.VISIBLE);
							
							
							newbbleft.settitle("文字");
						}
						else
						{
							newbbright.setVisibility(View.VISIBLE);
							et.setVisibility(View.VISIBLE);
							
							newbrecord.setVisibility(View.GONE);
							
							
							newbbleft.settitle("语音");
						}
					}
				}
				 class Tasksendrecord extends AsyncTask<String , Integer, String> {
					 private record_ r =null; 
					 private boolean uploadresult = false;
					 /**
					  * Built on the UI thread right after stopRecording, so it captures the file
					  * just recorded.
					  */
					 public Tasksendrecord(){
						 r= new record_(act,mFileName);
					 }
				/**    
				* 这里的String参数对应AsyncTask中的第一个参数    
				* 这里的String返回值对应AsyncTask的第三个参数    
				* 该方法并不运行在UI线程当中，主要用于异步操作，所有在该方法中不能对UI当中的空间进行设置和修改   
				*/      
				@Override    
				protected String doInBackground(String... params) {  
					// uploadresult is written here and read in onPostExecute; AsyncTask runs the
					// two in sequence and makes the write visible there.
					uploadresult = uploadFile(r.filename);
				return "";      
				}         
				/**   
				* 这里的String参数对应AsyncTask中的第三个参数（也就是接收doInBackground的返回值）
				* 在doInBackground方法执行结束之后在运行，并且运行在UI线程当中 可以对UI空间进行设置   
				*/      
				@Override    
				protected void onPostExecute(String result) {          
				// The bubble added in onPreExecute shows the outcome.
				if(uploadresult)
				{
					r.setText("发送成功");
					r.sendok();
				}
				else
					r.setText("发送失败");
					super.onPostExecute(result);      
				}       
				     
				@Override    
				protected void onPreExecute() {         
				// Runs on the UI thread before the upload starts, so the bubble and its type 2 row
				// appear even if the upload then fails.
				send(r);  
				super.onPreExecute();      
				}        
				}    
}
