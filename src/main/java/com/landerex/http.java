/*
 * Looks up a vehicle's traffic violations and a driver's licence record from public
 * traffic-service web sites, mostly through HTTP requests written by hand onto raw sockets, and
 * stores the results on the vehicle or driver object passed in. The vehicle path runs in order.
 * getweifa_troning collects cookies and a hidden form token. getcookie posts the plate form and
 * keeps the captcha image URL and sslcode. getwfinfo then posts the query with the user's captcha
 * answer and hands the page to wfdo; if the site asks for owner details, savebaseinfo posts them
 * and runs getwfinfo again. The driver path is getdriverinfo followed by driverinforead on the
 * JSON reply. Network and parse errors are caught and reported by setting state 8 and an info
 * message on the current vehicle or driver.
 */
package com.landerex;

import android.util.Log;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.PrintWriter;
import java.io.UnsupportedEncodingException;
import java.net.Socket;
import java.net.URLEncoder;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.CookieStore;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.cookie.Cookie;
import org.apache.http.impl.client.AbstractHttpClient;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.json.JSONException;
import org.json.JSONObject;

public class http {
	private int xh=0;
	/**
	 * Set when savebaseinfo is first triggered and never reset, so for the life of this object a
	 * later request for owner details is reported as a failed registration.
	 */
	private boolean infosaved=false;
	/**
	 * Current vehicle. Each vehicle method replaces it with its argument, and the error branches
	 * and wfdo read it, so calls for different vehicles must not overlap on one instance.
	 */
	private vehicle vehicle=new  vehicle();
	public String updateDataTime="";
	private driver driverInfo=new driver();
	List<wfinfo> wdwfs=new ArrayList<wfinfo>();
	/**
	 * Gets one wfinfo for each seven-cell row parsed by wfdo; nothing here clears it, so repeated
	 * queries on one instance add to the same list.
	 */
	List<wfinfo> bswfs=new ArrayList<wfinfo>();	
	List<NameValuePair> nvpsref=new ArrayList<NameValuePair>();

	/**
	 * Sends a POST with no body, using 20-second connect and read timeouts, and joins the reply
	 * lines without their line breaks in the platform default charset. Any failure returns an
	 * empty string, which looks the same as an empty reply.
	 */
	public String post(String s,String s2) {
		StringBuilder sb = new StringBuilder();
		HttpPost httppost;
		InputStream inputstream;
		try {
			// 创建一个POST对象
			httppost = new HttpPost(s);

			HttpClient httpclient = new DefaultHttpClient();
			HttpParams httpParams = httpclient.getParams();
			HttpConnectionParams.setConnectionTimeout(httpParams, 20000);
			HttpConnectionParams.setSoTimeout(httpParams, 20000);
			// 读取url的内容
			HttpResponse response = httpclient.execute(httppost);
			HttpEntity httpentity = response.getEntity();
			inputstream = httpentity.getContent();
			BufferedReader reader = new BufferedReader(
					new InputStreamReader(inputstream));
			String line = "";
			while ((line = reader.readLine()) != null) {
				sb.append(line);
			}
			reader.close();
			httpclient.getConnectionManager().shutdown();

		} catch (Exception e) {
			e.printStackTrace();
			return "";
		}

		return sb.toString();
	}
	
	/**
	 * Returns the check-code body read as UTF-8, or whatever was read before a failure. On failure
	 * it also flags the current vehicle with state 8.
	 */
	public String getsslcode(){
		// The millisecond timestamp makes each URL distinct, so no cached reply is reused.
		String url="http://www.hbgajg.com/index.php?m=service&c=index&a=getcheckcode&nocache="+new  Date().getTime();
		String Referer="http://m.hbgajg.com/";
		StringBuilder sb = new StringBuilder();
		HttpGet httpget;
		InputStream inputstream;
		try {
			// 创建一个GET对象
		
			httpget = new HttpGet(url);
			httpget.setHeader("Referer", Referer);
			HttpClient httpclient = new DefaultHttpClient();
			// 读取url的内容
			HttpResponse response = httpclient.execute(httpget);
			HttpEntity httpentity = response.getEntity();
			inputstream = httpentity.getContent();
			CookieStore mCookieStore = ((AbstractHttpClient) httpclient).getCookieStore();  
			List<Cookie> cookies = mCookieStore.getCookies();  
			String cookiestr="";
			// Builds the pairs newest-first: cookies a=1 then b=2 give "b=2; a=1; ".
			for (int i = 0; i < cookies.size(); i++) {  
			   cookiestr=cookies.get(i).getName()+"="+cookies.get(i).getValue()+"; "+cookiestr;
			}   
			
			
			BufferedReader reader = new BufferedReader(new InputStreamReader(inputstream,"utf-8"));
			String line = "";
			while ((line = reader.readLine()) != null) {
				sb.append(line);
			}
			reader.close();
			httpclient.getConnectionManager().shutdown();
			

		} catch (Exception e) {
			vehicle.state=8;
			vehicle.info="连接服务器出现错误，请稍候再试。。。";
			e.printStackTrace();
		}
		
		return sb.toString();
		
	}
		
	//查询驾驶员信息
	public void getdriverinfo(driver info){
		// Sends the licence number and the tail of the archive number, reads the reply, and parses
		// it with driverinforead. Either of the two known rejection messages closes the socket and
		// returns early, leaving only state and info changed on the driver.
		driverInfo=info;
		StringBuilder sb = new StringBuilder();
		StringBuilder html = new StringBuilder();
		 // Only the last four characters of dabh are sent: "123456789012" gives "9012", and
		 // Math.max keeps shorter values whole instead of throwing. The random k keeps each URL
		 // unique.
		 String ref="/drv/query?v=undefined&sfzmhm="+urlEncode(driverInfo.jszh,"UTF-8")+"&fzjg=undefined&dabh="
			 	   +urlEncode(driverInfo.dabh.substring(Math.max(0, driverInfo.dabh.length()-4)),"UTF-8")+"&webSite=so.jtjc.cn&k="+Math.random();
		try{
			// The host comes from the xtwz.drvhost system property when it is set, else from a
			// fixed address; the Host header below still names the site.
			Socket s=new Socket(System.getProperty("xtwz.drvhost", "222.241.95.180"),80);
			s.setSoTimeout(20000);
			OutputStream out=s.getOutputStream();
			PrintWriter output=new PrintWriter(out,true);
			sb.append("GET "+ref+" HTTP/1.1\r\n");
			sb.append("Host: so.jtjc.cn\r\n");
			sb.append("Connection: keep-alive\r\n");
			sb.append("Content-Length: 0\r\n");
			sb.append("Accept: application/json, text/javascript, */*; q=0.01\r\n");
			sb.append("Origin: http://so.jtjc.cn\r\n");
			sb.append("User-Agent: Mozilla/5.0 (Windows NT 5.1) AppleWebKit/537.27 (KHTML, like Gecko) Chrome/26.0.1386.0 Safari/537.27\r\n");
			sb.append("Content-Type: application/x-www-form-urlencoded\r\n");
			sb.append("Referer: http://so.jtjc.cn/city/drv/xiangtan\r\n");
			sb.append("Accept-Encoding: sdch\r\n");
			sb.append("Accept-Language: zh-CN,zh;q=0.8\r\n");
			sb.append("Accept-Charset: GBK,utf-8;q=0.7,*;q=0.3\r\n");
			// The driver's cookie ends the headers before the blank line, and the query string is
			// written once more after it.
			sb.append("Cookie: "+info.cookie+"\r\n\r\n");
			sb.append(ref);
			output.println(sb.toString());
			Log.d("test1", sb.toString());
			BufferedReader reader=new BufferedReader(new InputStreamReader(s.getInputStream(),"UTF-8"));
			while(true){				
				String  line=reader.readLine();
				if(null==line)break;
				Log.d("test1", line);
				html.append(line);
				if(line.indexOf("档案编号后四位不一致")>-1){
					driverInfo.state=8;
					driverInfo.info="档案编号不正确！请核对后再查询.";
					s.close();
					return;
				}
				if(line.indexOf("您所查验的驾驶证号在该发证机关不存在")>-1){
					driverInfo.state=8;
					driverInfo.info="您所查验的驾驶证号在该发证机关不存在";
					s.close();
					return;
				}
				
				// Reading stops at the first line holding a closing brace instead of waiting for
				// the server to close the connection, which it may not do, since the request asked
				// for keep-alive. The JSON reply must therefore end on such a line.
				if (line.indexOf("}")>-1){
					reader.close();
					s.close();	
					break;
				}
			}
			driverinforead(html.toString());
		}catch(Exception e){
			e.printStackTrace();
			driverInfo.state=8;
			driverInfo.info="连接服务器出现错误，请稍候再试。。。";
		}		
	}

	public void driverinforead(String userStr){
		// Takes the text that str.getStr picks out between the braces and wraps it in braces
		// again. A bad body or a missing key throws JSONException, which sets state 8 and leaves
		// the fields read so far in place.
		str s=new str();      
		String str=s.getStr(userStr, "{","}");
		try {
			JSONObject driverJson=new JSONObject("{"+str+"}");
			// QueryNo is only logged, but getString still throws when it is absent, so the reply
			// must contain it.
			Log.d("test1", "test:" +driverJson.getString("QueryNo"));
			driverInfo.zjcx=driverJson.getString("DRVZJCX");
			driverInfo.lzrq=driverJson.getString("DRVCCLZRQ");
			driverInfo.yxqs=driverJson.getString("DRVYXQS");
			driverInfo.yxqz=driverJson.getString("DRVYXQZ");
			driverInfo.tjrq=driverJson.getString("DRVSYRQ");
			driverInfo.ljjf=driverJson.getString("DRVLJJF");
			driverInfo.zt=driverJson.getString("DRVZT");
		} catch (JSONException e) {
			e.printStackTrace();
			driverInfo.state=8;
			driverInfo.info="连接服务器出现错误，请稍候再试。。。";
		} 
	
	}
	//获取weifa_troning
	public String getweifa_troning(vehicle veh){
		// veh.cookie is reset here but veh.weifa_troning is not, so if no line holds the field,
		// the previous token is returned.
		vehicle=veh;
		String weifa_troning;
		veh.cookie="";
		StringBuilder sb = new StringBuilder();
		try{
			Socket s=new Socket("m.hbgajg.com",80);
			s.setSoTimeout(20000);
			OutputStream out=s.getOutputStream();
			PrintWriter output=new PrintWriter(out,true);
			sb.append("GET / HTTP/1.1\r\n");
			sb.append("Host: m.hbgajg.com\r\n");
			sb.append("Connection: keep-alive\r\n");
			sb.append("Content-Length: 0\r\n");
			sb.append("Accept: text/html,application/xhtml+xml,application/xml;q=0.9,*/*;q=0.8\r\n");
			sb.append("Origin: http://m.hbgajg.com/\r\n");
			sb.append("User-Agent: Mozilla/5.0 (Windows NT 5.1) AppleWebKit/537.27 (KHTML, like Gecko) Chrome/26.0.1386.0 Safari/537.27\r\n");
			sb.append("Content-Type: application/x-www-form-urlencoded\r\n");
			sb.append("Referer: http://m.hbgajg.com/\r\n");
			sb.append("Accept-Encoding: sdch\r\n");
			sb.append("Accept-Language: zh-CN,zh;q=0.8\r\n");
			sb.append("Accept-Charset: GBK,utf-8;q=0.7,*;q=0.3\r\n\r\n");
			output.println(sb.toString());
			String encode="GBK";
			BufferedReader reader=new BufferedReader(new InputStreamReader(s.getInputStream(),encode));
			while(true){
				String  line=reader.readLine();
				if(null==line)break;
				// "Set-Cookie: sid=abc; path=/" gets ";" appended, and the text from index 12,
				// just past "Set-Cookie: ", up to the first semicolon gives "sid=abc". The added
				// semicolon covers headers that have no attributes.
				if(line.indexOf("Set-Cookie:")>-1){
					line+=";";
					String c=line.substring(12,line.indexOf(";"));					
					veh.cookie+=c+"; ";
				}
				if(line.indexOf("weifa_troning")>-1){
					str html=new str();
					weifa_troning=html.getStr(line, "<input name=\"weifa_troning\" type=\"hidden\" value=\"" , "\"/>");
					// Slashes are escaped because getcookie inserts the token into the form body
					// without encoding it: "ab/c" becomes "ab%2Fc". Other characters are left as
					// they are.
					veh.weifa_troning=weifa_troning.replace("/","%2F");
					reader.close();
					s.close();
					break;
				}
			}	
		}catch(UnknownHostException e){
			e.printStackTrace();
			vehicle.state=8;
			vehicle.info="连接服务器出现错误，请确认手机联网是否正常。";
		}catch(Exception e){
			e.printStackTrace();
			vehicle.state=8;
			vehicle.info="连接服务器出现错误，请稍候再试。。。";
		}		
		return veh.weifa_troning;		
	}
	
	/**
	 * Resets veh.cookie and fills it from this reply, and sets veh.yzmurl and veh.sslCode; reading
	 * stops at the sslcode line. veh.sf must have at least four characters: its first two fill
	 * OneArea and the next two OneZimu. The split runs before the try, so a shorter value throws
	 * out of the method.
	 */
	public String getcookie(vehicle veh){
		vehicle=veh;
		veh.cookie="";
		StringBuilder sb = new StringBuilder();
		String ref="weifa_troning=[TRONING]&CC_JDCWZ_OneArea=[SF]&CC_JDCWZ_OneZimu=[A]"
				+"&CC_JDCWZ_Two=[HPHM]&CC_JDCWZ_Three=[HPZL]&CC_JDCWZ_Four=[ENGINE]";
		
		 ref=ref.replace("[TRONING]", veh.weifa_troning);
		 ref=ref.replace("[HPHM]", urlEncode(veh.hphm,"GBK"));
		 ref=ref.replace("[ENGINE]", urlEncode(veh.engine,"GBK"));
		 ref=ref.replace("[SF]", veh.sf.subSequence(0, 2));
		 ref=ref.replace("[A]", veh.sf.subSequence(2, 4));
		 ref=ref.replace("[HPZL]", veh.hpzl);
		 try{
			Socket s=new Socket("m.hbgajg.com",80);
			s.setSoTimeout(20000);
			OutputStream out=s.getOutputStream();
			PrintWriter output=new PrintWriter(out,true);
			sb.append("POST /jt?m=wap&c=index&a=wfcx_jdc_show&RETURN_M=wap HTTP/1.1\r\n");
			sb.append("Host: m.hbgajg.com\r\n");
			sb.append("Connection: keep-alive\r\n");
			sb.append("Content-Length: "+ref.length()+"\r\n");
			sb.append("Accept: text/html,application/xhtml+xml,application/xml;q=0.9,*/*;q=0.8\r\n");
			sb.append("Origin: http://m.hbgajg.com/\r\n");
			sb.append("User-Agent: Mozilla/5.0 (Windows NT 5.1) AppleWebKit/537.27 (KHTML, like Gecko) Chrome/26.0.1386.0 Safari/537.27\r\n");
			sb.append("Content-Type: application/x-www-form-urlencoded\r\n");
			sb.append("Referer: http://m.hbgajg.com/\r\n");
			sb.append("Accept-Encoding: sdch\r\n");
			sb.append("Accept-Language: zh-CN,zh;q=0.8\r\n");
			sb.append("Accept-Charset: GBK,utf-8;q=0.7,*;q=0.3\r\n\r\n");
			sb.append(ref);
			output.println(sb.toString());
			String encode="GBK";
			BufferedReader reader=new BufferedReader(new InputStreamReader(s.getInputStream(),encode));
			while(true){
				String  line=reader.readLine();
				if(null==line)break;
				if(line.indexOf("Set-Cookie:")>-1){
					line+=";";
					String c=line.substring(12,line.indexOf(";"));					
					veh.cookie+=c+"; ";
				}			
				// The captcha URL is captured only if its line comes before the sslcode line,
				// because reading stops there.
				if(line.indexOf("'checkcodeimg'")>-1){
					str html=new str();
					String yzm=html.getStr(line, "<img id='checkcodeimg' alt='验证码'  src='" , "' class=");
					veh.yzmurl=yzm;
				}		
				if(line.indexOf("name=\"sslcode\"")>-1){
					str html=new str();
					veh.sslCode=html.getStr(line, "<input type=\"hidden\" id=\"sslcode\" name=\"sslcode\" value=\"" , "\" />");
					reader.close();
					s.close();
					break;
				}		
			}	
		}catch(UnknownHostException e){
			e.printStackTrace();
			vehicle.state=8;
			vehicle.info="连接服务器出现错误，请确认手机联网是否正常。";
		}catch(Exception e){
			e.printStackTrace();
			vehicle.state=8;
			vehicle.info="连接服务器出现错误，请稍候再试。。。";
		}		
		return veh.cookie;
	}
	
	// 获取违法信息 处理明细
	public void  getwfinfo(vehicle veh){
		// Sends veh.cookie and the user's captcha answer in veh.yzm. If the site asks for owner
		// details, the first time savebaseinfo registers them and calls back here; after that the
		// same page is reported as a failure.
		vehicle=veh;
		StringBuilder sb = new StringBuilder();
		String ss = "";
		try {
			// Only the first character of sf goes into the plate, encoded in GBK; if encoding
			// fails, it stays empty.
			ss = URLEncoder.encode(veh.sf.substring(0, 1), "GBK");
		} catch (UnsupportedEncodingException e1) {
			e1.printStackTrace();
		}
		String ref = "f=index&o.driverNo=&o.nplate_type=[HPZL]&o.fileNo=&o.vplate_no=[SF][HPHM]&o.validate=&o.vengine_no=[ENGINE]&o.validate2=[YZM]";
		 // The plate drops its first character, which [SF] supplies. This runs outside the try, so
		 // an empty 号牌号码 throws out of the method.
		 ref=ref.replace("[HPHM]", urlEncode(veh.号牌号码.substring(1),"GBK"));
		 ref=ref.replace("[ENGINE]", urlEncode(veh.engine,"GBK"));
		 ref=ref.replace("[SF]", ss);
		 ref=ref.replace("[YZM]", urlEncode(veh.yzm,"GBK"));
		 ref=ref.replace("[HPZL]", veh.hpzl);
		 try{
				Socket s=new Socket("www.hnxtjj.gov.cn",80);
				s.setSoTimeout(20000);
				OutputStream out=s.getOutputStream();
				PrintWriter output=new PrintWriter(out,true);
				sb.append("POST /tpolice/customer/offense!offenseQuery HTTP/1.1\r\n");
				sb.append("Host: www.hnxtjj.gov.cn\r\n");
				sb.append("Connection: keep-alive\r\n");
				sb.append("Content-Length: "+ref.length()+"\r\n");
				sb.append("Accept: text/html,application/xhtml+xml,application/xml;q=0.9,*/*;q=0.8\r\n");
				sb.append("Origin: http://www.hnxtjj.gov.cn\r\n");
				sb.append("User-Agent: Mozilla/5.0 (Windows NT 5.1) AppleWebKit/537.27 (KHTML, like Gecko) Chrome/26.0.1386.0 Safari/537.27\r\n");
				sb.append("Content-Type: application/x-www-form-urlencoded\r\n");
				sb.append("Referer: http://www.hnxtjj.gov.cn/tpolice/customer/index\r\n");
				sb.append("Accept-Encoding: sdch\r\n");
				sb.append("Accept-Language: zh-CN,zh;q=0.8\r\n");
				sb.append("Accept-Charset: GBK,utf-8;q=0.7,*;q=0.3\r\n");
				sb.append("Cookie: "+veh.cookie+"\r\n\r\n");
				sb.append(ref);
				output.println(sb.toString());
				Log.d("test1", sb.toString());
				String encode="GBK";
				BufferedReader reader=new BufferedReader(new InputStreamReader(s.getInputStream(),encode));
				while(true){				
					String  line=reader.readLine();
					if(null==line)break;
					Log.d("test1", line);
					// The line holding </html> ends reading and is not appended.
					if(line.indexOf("</html>")>-1){
						reader.close();
						s.close();	
						break;
					}	
					
					if(line.indexOf("您只需填写一次有效信息")>-1){
						reader.close();
						s.close();	
						// The site asks for the record once; asked again, the saved record did not take.
						if(infosaved){
							vehicle.state=8;
							vehicle.info="车辆信息登记未成功，请核对号牌号码和发动机号后再查询。";
						}else{
							infosaved=true;
							savebaseinfo(veh);
						}
						break;
					}	
					// Reply lines go into the same builder that already holds the request, so wfdo
					// gets both and finds the results table within them.
					sb.append(line);
				}
				// Runs on every path that leaves the loop, including after the registration
				// branch, where the nested getwfinfo has already parsed its own reply.
				wfdo(sb.toString());
		 }catch(UnknownHostException e){
				e.printStackTrace();
				vehicle.state=8;
				vehicle.info="连接服务器出现错误，请确认手机联网是否正常。";
			}catch(Exception e){
			e.printStackTrace();
			vehicle.state=8;
			vehicle.info="连接服务器出现错误，请稍候再试。。。";
		}		 
	}
	
	public  void savebaseinfo(vehicle veh){
		// Posts owner details made of a random six-digit name and a random eleven-digit number
		// beginning with 1, then runs getwfinfo again whatever the reply is.
		vehicle=veh;
		StringBuilder sb = new StringBuilder();
		 String ss = "";
		try {
			ss = URLEncoder.encode(veh.sf.substring(0, 1),"GBK" );
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		 // 0.123456789012345 becomes "0123456789012345", and its first ten digits give
		 // "10123456789".
		 String mobile1= String.valueOf(Math.random()).replace(".","");
		 String mobile="1"+mobile1.substring(0, 10);

		 // A fresh random draw gives the name: "0987654321" yields "098765".
		 mobile1= String.valueOf(Math.random()).replace(".","");
		String vname=mobile1.substring(0, 6);

		String ref = "c.vname="+vname+"&c.nplate_type=[HPZL]&c.vplate_no=[SF][HPHM]&c.vengine_no=[ENGINE]&c.vphone="+mobile+"&c.isMember=n&c.vbrand=&c.vaddress=";
		 ref=ref.replace("[HPHM]", urlEncode(veh.号牌号码.substring(1),"GBK"));
		 ref=ref.replace("[ENGINE]", urlEncode(veh.engine,"GBK"));
		 ref=ref.replace("[SF]", ss);
		 ref=ref.replace("[YZM]", veh.yzm);
		 ref=ref.replace("[HPZL]", veh.hpzl);
		 try{
				Socket s=new Socket("www.hnxtjj.gov.cn",80);
				s.setSoTimeout(20000);
				OutputStream out=s.getOutputStream();
				PrintWriter output=new PrintWriter(out,true);
				sb.append("POST /tpolice/customer/offense!saveCustomer HTTP/1.1\r\n");
				sb.append("Host: www.hnxtjj.gov.cn\r\n");
				sb.append("Connection: keep-alive\r\n");
				sb.append("Content-Length: "+ref.length()+"\r\n");
				sb.append("Accept: text/html,application/xhtml+xml,application/xml;q=0.9,*/*;q=0.8\r\n");
				sb.append("Origin: http://www.hnxtjj.gov.cn\r\n");
				sb.append("User-Agent: Mozilla/5.0 (Windows NT 5.1) AppleWebKit/537.27 (KHTML, like Gecko) Chrome/26.0.1386.0 Safari/537.27\r\n");
				sb.append("Content-Type: application/x-www-form-urlencoded\r\n");
				sb.append("Referer: http://www.hnxtjj.gov.cn/tpolice/customer/offense!saveCustomer\r\n");
				sb.append("Accept-Encoding: sdch\r\n");
				sb.append("Accept-Language: zh-CN,zh;q=0.8\r\n");
				sb.append("Accept-Charset: GBK,utf-8;q=0.7,*;q=0.3\r\n");
				sb.append("Cookie: "+veh.cookie+"\r\n\r\n");
				sb.append(ref);
				output.println(sb.toString());
				Log.d("test1", sb.toString());
				String encode="GBK";
				BufferedReader reader=new BufferedReader(new InputStreamReader(s.getInputStream(),encode));
				while(true){				
					String  line=reader.readLine();
					if(null==line)break;
					Log.d("test1", line);
					if(line.indexOf("</html>")>-1){
						reader.close();
						s.close();	
						break;
					}	
				}		
				// Returns into getwfinfo's registration branch. infosaved was set before this
				// call, which stops a second registration.
				getwfinfo(veh);		
			}catch(UnknownHostException e){
				e.printStackTrace();
				vehicle.state=8;
				vehicle.info="连接服务器出现错误，请确认手机联网是否正常。";
			}catch(Exception e){
				e.printStackTrace();
				vehicle.state=8;
				vehicle.info="连接服务器出现错误，请稍候再试。。。";
			}		 				
	}
	
	public List<wfinfo> getwdwfs(){
		return wdwfs;		
	}
	public List<wfinfo> getbswfs(){
		return bswfs;		
	}
	/**
	 * Returns whichever vehicle the most recent vehicle call stored, with the state and info those
	 * calls set.
	 */
	public vehicle getvehicle(){
		return vehicle;		
	}

	/**
	 * An unsupported charset yields an empty string instead of an exception.
	 */
	private static String urlEncode(String value, String charset){
		try {
			return URLEncoder.encode(value, charset);
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
			return "";
		}
	}

	/**
	 * Cuts the datalist table out of the page and splits it into rows and cells. Each row with
	 * exactly seven cells becomes a wfinfo added to bswfs; rows with any other count, such as
	 * header rows, are skipped.
	 */
	public void wfdo(String str){
		str s=new str(); 
		String cs="<#>";
		String tmp=s.getStr(str, "<table cellpadding=\"0\" cellspacing=\"0\" border=\"1\" width=\"100%\" class=\"datalist\">","</table>");
		tmp=s.getSimpleStr(tmp);
		String start="<tr>";
		String end="</tr>";		
		List<String> ls=s.getArrayStr(tmp, start, end);
		for(int i=0;i<ls.size() ;i++){
			start="<td>";
			end="</td>";		
			List<String> tds=s.getArrayStr(ls.get(i), start, end);
			for(int i1=0;i1<tds.size() ;i1++){
				Log.d("test1", i1 +":"+ tds.get(i1));
			}
			if (tds.size()==7){
				wfinfo wf=new wfinfo();			
				// The fields are joined with "<#>" after each one: the current vehicle's plate,
				// then cells 3, 4, 2, 5, 6 and 1, with cells 4 and 2 passed through getZH. Cell 0
				// is not used.
				String value=vehicle.号牌号码+cs+tds.get(3)+cs+s.getZH(tds.get(4))+cs+s.getZH(tds.get(2))+cs+tds.get(5)+cs+tds.get(6)+cs+tds.get(1)+cs;
				wf.setvalue(value);
				bswfs.add(wf);			
			}
		}
	}	
}
