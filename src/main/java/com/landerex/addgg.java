/*
 * An ad strip that does something only when the stored "showad" setting equals "TRUE". It then
 * adds a WebView of height system.ggheight, loads the ad page, and stays hidden until loading
 * finishes. The strip is shown only if the page title matches one expected value. load tracks the
 * state (1 loading, 2 shown, 3 failed or hidden), and flash reloads only from state 3.
 */
package com.landerex;

import android.content.Context;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;

public class addgg extends LinearLayout{
	private Context ctx;
	private LinearLayout thisln;
	private String ggurl = "";
	private WebView web = null;
	private int load = 0;//1-加载中，2-已显示，3-加载失败或不显示
	
	public addgg(Context context) {
		super(context);
		// Set even when ads are off; only the callbacks set 3, so flash then never touches the
		// null web.
		load = 1;
		ggurl = "http://ads.example/android/appgg.asp";
		
		if (new database().getValue("showad").equals("TRUE")){
			// Lets the anonymous callbacks change this view's visibility.
			thisln = this;
			this.setVisibility(View.GONE);
			
			ctx = context;
			
			web = new WebView(ctx);
			WebSettings ws = web.getSettings();
			ws.setJavaScriptEnabled(true);
			// Clearing cache and history makes each new strip fetch the page fresh.
			web.clearCache(true);
			web.clearHistory();		
			web.loadUrl(ggurl);
			int ggheight = system.ggheight;
			LinearLayout.LayoutParams  lps = new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT,ggheight);
			this.addView(web, lps);
			web.setWebChromeClient(new WebChromeClient(){
				public void onProgressChanged(WebView view,int newProgress){
					if (newProgress>=100 ){
						String title = "";
						if (web.getTitle() == null){
							title = "";
						}else{
							title = web.getTitle();
						}
						// 页面标题符合时才显示广告
						if (title.equals("汽车")){
							thisln.setVisibility(View.VISIBLE);
							load = 2;
						}else{
							// A null title counts as empty, lands here, and leaves the strip
							// hidden.
							load = 3;
						}
					}
				}
			});
			web.setWebViewClient(new WebViewClient(){ 
				@Override  public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
				    // On a load error, loading stops, the view is blanked, and the strip is marked
				    // 3 and hidden, so flash can retry.
				    view.stopLoading();  
				    view.clearView(); 
				    load = 3;
				    thisln.setVisibility(View.GONE);
				    return;  
				}  	
			});
		}
	}
	
	public void flash(){
		// A strip that is loading or shown is never reloaded; setting 1 first stops repeated calls
		// from starting another load.
		if (load==3){
			load = 1;
			web.loadUrl(ggurl);
		}
	}
}
