/*
 * Shows a web page in a full-screen activity with a custom title bar that has a back button on the
 * left and a refresh button on the right. The page address comes from the "url" intent extra, or a
 * fixed help page when the extra is absent. Links are loaded in the same WebView. The Chrome
 * client drives the progress bar and decides whether the WebView is visible once loading
 * completes.
 */
package com.wz;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.landerex.system;
import com.xtwz.R;

public class openurl extends Activity {
	private LinearLayout container=null;
	private Activity act=this;
	private WebView web=null;
	private ProgressBar progressBar=null;
	private TextView titleText=null;
	@Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.openurl);
        progressBar=(ProgressBar)findViewById(R.id.pb);
        RelativeLayout rltitle=(RelativeLayout)findViewById(R.id.rlvehicleaddmaintitle);
        // Each title button is one quarter of the value returned by getScreenWidth; for example,
        // 720 gives a button 180 pixels wide, filling the title bar's height.
        RelativeLayout.LayoutParams rlp=new RelativeLayout.LayoutParams(new system().getScreenWidth(act)/4, RelativeLayout.LayoutParams.FILL_PARENT);
		rlp.addRule(RelativeLayout.ALIGN_PARENT_TOP);
		rlp.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		newb newbback=new newb(act,"返回",1);
		rltitle.addView(newbback,rlp);	
		newbback.setOnClickListener(new onclickexit());
		RelativeLayout.LayoutParams rlp2=new RelativeLayout.LayoutParams(new system().getScreenWidth(act)/4, RelativeLayout.LayoutParams.FILL_PARENT);
		rlp2.addRule(RelativeLayout.ALIGN_PARENT_TOP);
		rlp2.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		newb newbflash=new newb(act,"刷新",2);
		rltitle.addView(newbflash,rlp2);
		newbflash.setOnClickListener(new onclickflash());
		titleText=(TextView)findViewById(R.id.tvmaintitle);
        web=(WebView)findViewById(R.id.webopenurl);
        String url=act.getIntent().getStringExtra("url");
        // A missing extra gives null, which selects the help page and sets the "帮助" title; when a
        // url is given, the title text is not changed here.
        if(url!=null){
        	web.loadUrl(url);
        }
        else{
        	titleText.setText("帮助");
            web.loadUrl("http://m.service-portal.example/help/add.asp");
        }
        web.setWebViewClient(new webViewClient());
        web.setWebChromeClient(new webchromeclient());
    }
	class onclickexit implements View.OnClickListener{
		@Override
		public void onClick(View v) {
			// Back moves through the WebView's own history first and closes the activity only when
			// there is no earlier page.
			if(web.canGoBack()){
				web.goBack();
			}
			else{
				finish();
			}
		}
  	}
	class onclickflash implements View.OnClickListener{
		@Override
		public void onClick(View v) {
			web.reload();
		}
  	}
	 class webViewClient extends WebViewClient {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				view.loadUrl(url);
				return true;
			}
		}
		class webchromeclient extends WebChromeClient{
			@Override
	     	public void onProgressChanged(WebView view, int newProgress) {
	     		// Any progress below 100 shows the progress bar; reaching 100 hides it and then
	     		// applies the title check.
	     		if(newProgress>=100){	
	     			// the page is only shown when its title is "ok"
	     			String title=(web.getTitle()==null?"":web.getTitle());
	     			if(title.equals("ok")){
	     				web.setVisibility(View.VISIBLE);
					}
					else{
						web.setVisibility(View.GONE);
					}
	     			progressBar.setVisibility(View.GONE);	
				}
				else{	
					progressBar.setVisibility(View.VISIBLE);
				}
				
			}
	     }
}
