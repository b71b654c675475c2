/*
 * Downloads an install package from a URL in string resources to a folder on external storage,
 * shows progress, and hands the finished file to the package installer. onCreate builds a
 * three-button title bar and starts the first downloadApkThread. The thread reports through
 * mHandler with message codes, which the handler turns into progress bar updates, log lines or the
 * install step on the UI thread. The fields progress, mSavePath and cancelUpdate carry state
 * between the thread, the handler and the buttons.
 */
package com.landerex;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;

import com.wz.newb;
import com.xtwz.R;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.protocol.HTTP;

public class update extends Activity 
{
	private Activity act = this;
	private LinearLayout ln = null;
	private ScrollView scrollview = null;
	private static final int DOWNLOAD = 1;
	private static final int DOWNLOAD_FINISH = 2;
	private static final int DOWNLOAD_FAIL = 0;
	private ProgressBar pb = null;
	private int progress = 0;
	private String mSavePath = "";
	private String urlPath = "";
	private String package_str = "";
	/**
	 * Volatile so the loop on the worker thread sees a stop request set by a button on the UI
	 * thread.
	 */
	private volatile boolean cancelUpdate = false;
	private downloadApkThread downloading = null;
	private showlog log;
	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		LayoutParams lps = new LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		lps.setMargins(4, 2, 4, 2);
		
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.update);
		
		
		RelativeLayout rltitle = (RelativeLayout) findViewById(R.id.rlupdatemaintitle);
		
		
		// Side buttons take a quarter of the screen width each and the centre one half, so on a
		// 480-pixel screen the bar splits 120 + 240 + 120.
		RelativeLayout.LayoutParams rlp = new RelativeLayout.LayoutParams(new system().getScreenWidth(act)/4,LayoutParams.FILL_PARENT);
		rlp.addRule(RelativeLayout.ALIGN_PARENT_TOP);
		rlp.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		newb newbback = new newb(act,"返回",1);
		rltitle.addView(newbback, rlp);
		newbback.setOnClickListener(new onclickback());
		
		
		RelativeLayout.LayoutParams rlpright = new RelativeLayout.LayoutParams(new system().getScreenWidth(act)/4,LayoutParams.FILL_PARENT);
		rlpright.addRule(RelativeLayout.ALIGN_PARENT_TOP);
		rlpright.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		newb newbhelp = new newb(act,"重新下载",2);
		rltitle.addView(newbhelp, rlpright);
		newbhelp.setOnClickListener(new onclickAgain());
		
		
		RelativeLayout.LayoutParams rlpcenter = new RelativeLayout.LayoutParams(new system().getScreenWidth(act)/2,LayoutParams.FILL_PARENT);
		rlpcenter.addRule(RelativeLayout.CENTER_HORIZONTAL);
		rlpcenter.addRule(RelativeLayout.CENTER_VERTICAL);

		newb buttoncenter = new newb(act,"浏览器下载",3);
		rltitle.addView(buttoncenter, rlpcenter);
		buttoncenter.setOnClickListener(new onclickweb());
		
		
		// Read before the thread starts, because run() builds the URL and file name from these
		// fields.
		urlPath =  this.getResources().getString(R.string.updateurl);
		package_str =  this.getResources().getString(R.string.apkname);
		ln = (LinearLayout) findViewById(R.id.ln);
		log = new showlog(this);
		pb = (ProgressBar) findViewById(R.id.progressBar);
		ln.addView(log, lps);
		
		downloading = new  downloadApkThread();
		downloading.start();
	}
	//连接网络取值
		public static String getContent(String url) throws Exception {
			StringBuilder sb = new StringBuilder();
			HttpClient client = new DefaultHttpClient();		
			HttpParams httpParams = client.getParams(); 
			HttpConnectionParams.setConnectionTimeout(httpParams, 3000);
			HttpConnectionParams.setSoTimeout(httpParams, 5000);
			HttpGet get = new HttpGet(url);
			HttpResponse response = client.execute(get);
			HttpEntity entity = response.getEntity();
	        if (entity != null) {	        	
	        	    BufferedReader reader = new BufferedReader(new InputStreamReader(entity.getContent(),HTTP.UTF_8),8192);
	        	    String line = null;
					while ((line = reader.readLine()) != null) {
						sb.append(line + "\n");						
					}
					reader.close();
				}		
			return sb.toString();
		}
	
	/**
	 * Runs one download attempt off the UI thread and reports each outcome as a code sent to
	 * mHandler.
	 */
	private class downloadApkThread extends Thread 
	{
		// The download this one replaces: it stops at its next read, and this one starts after it.
		private Thread previous = downloading;

		@Override
		public void run() 
		{
			try 
			{
				// previous is captured when the thread object is built, before onclickAgain or
				// onCreate assigns the new thread to downloading, so it is the thread being
				// replaced, or null on the first download.
				if (previous != null)
				{
					previous.join();
				}
				// Cleared only after the old thread has ended, so the old loop still sees true and
				// stops while this loop keeps running.
				cancelUpdate = false;
				//判断是否挂载了SD卡
				String storageState = Environment.getExternalStorageState();
				if (storageState.equals(Environment.MEDIA_MOUNTED))
				{
					fileUtils fr = new fileUtils();
					String sdpath = fr.getSDPATH();
					mSavePath = sdpath + "违章查询";
					mHandler.sendEmptyMessage(9);	
					URL url = new URL(urlPath);
					HttpURLConnection conn = (HttpURLConnection) url
							.openConnection();
					conn.connect();
					int length = conn.getContentLength();
					InputStream is = conn.getInputStream();
					File file = new File(mSavePath);
					
					if (!file.exists()) 
					{
						file.mkdir();
					}
					File apkFile = new File(mSavePath, package_str);
					FileOutputStream fos = new FileOutputStream(apkFile);//把服务器传过来的数据保到apkFile中
					int count = 0;
					byte[] buf = new byte[1024];
				
					do 
					{
						int numread = is.read(buf);
						count += Math.max(numread, 0);
						// Progress is a percentage of Content-Length: 51200 of 102400 bytes gives
						// 50. At end of stream read returns -1, and Math.max keeps it out of
						// count.
						progress = (int) (((float) count / length) * 100);// 计算进度条的当前位置
						mHandler.sendEmptyMessage(DOWNLOAD);// 更新进度条
						if (numread <= 0) 
						{
							// A stream that ends below 10,000 bytes counts as a failure, so an
							// 8,000-byte response sends DOWNLOAD_FAIL and nothing is installed.
							if(count<10*1000)
							{
								mHandler.sendEmptyMessage(DOWNLOAD_FAIL);
							}
							else
							{
								mHandler.sendEmptyMessage(DOWNLOAD_FINISH);
							}
							break;
										
						}
						fos.write(buf, 0, numread);// 写入到文件中
					} while (!cancelUpdate);
					fos.close();
					is.close();
				} 			
					else 
					{
						log.LogR("SD卡没有准备好,可以点击[通过浏览器下载安装]进行升级安装");
					}			
			} 
			catch (Exception e)
			{	
				log.LogR("SD卡没有准备好,可以点击[通过浏览器下载安装]进行升级安装");
				mHandler.sendEmptyMessage(8);
			}
		}
	};

	/**
	 * Built as a field while the activity is constructed on the main thread, so handleMessage runs
	 * there and may touch views. It reads progress when the message is handled, not when it was
	 * sent.
	 */
	private Handler mHandler = new Handler() 
	{
		@Override
		public void handleMessage(Message msg) 
		{
			switch (msg.what) 
			{
			case DOWNLOAD:
				pb.setProgress(progress);
				break;
			case 7:
				log.LogR("下载安装包出现错误.");
				break;				
			case 8:
				log.LogR("安装包下载失败,\n1.确认手机网络连接正常.\n2.可以试试[通过浏览器下载安装]进行升级.");
				break;
			case 9:
				log.LogR("保存目录:"+mSavePath+"/"+package_str);
				log.LogR("安装失败时可以先卸载已安装版本,再进入目录运行安装包!");
				break;
			case DOWNLOAD_FAIL:
				log.LogR("安装包下载失败");
				break;
			// Only this code starts installation.
			case DOWNLOAD_FINISH:
				log.Log("下载完成");
				log.Log("开始安装");
				installApk();
				break;
			}
		};
	};


	
	class onclickAgain implements OnClickListener
	{
		public void onClick(View v) 
		{
			log.LogR("重新下载安装包");
			// Set before the new thread is created so the running loop exits at its next check;
			// the new thread clears it again.
			cancelUpdate = true;
			downloading = new  downloadApkThread();
			downloading.start();
		}
		
	}
	
	
	
	class onclickback implements OnClickListener
	{
		public void onClick(View v) {
			finish();
		}
		
	}
	
	class onclickweb implements OnClickListener
	{
		public void onClick(View v) {
			log.Log("通过浏览器打开网络链接下载安装包");
			Uri uri = Uri.parse(urlPath);
			Intent intent = new Intent(Intent.ACTION_VIEW, uri);
			// Opens the same update URL in whichever app handles ACTION_VIEW, with no storage
			// check.
			startActivity(intent);
		}
		
	}
	
	private void installApk() 
	{
		File apkfile = new File(mSavePath,package_str);
		// A missing file ends the method with no message.
		if (!apkfile.exists()) 
		{
			return;
		}
		// 通过Intent安装APK文件
		Intent i = new Intent(Intent.ACTION_VIEW);
		i.setDataAndType(Uri.parse("file://" + apkfile.toString()),"application/vnd.android.package-archive");
		act.startActivity(i);
	
	}

}
