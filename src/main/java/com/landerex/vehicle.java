/*
 * Plain data holder for one vehicle record: every field is public and mutable, each String starts
 * empty and state starts at 0, so a fresh object never yields null from a field unless a caller
 * stores one. Fields fall into short code names, Chinese-named values such as those vehinfo
 * displays, and request values such as cookie, Referer and image URLs.
 */
package com.landerex;

public class vehicle {
	public String id = "";
	public String zt = "";//车辆状态
	public String zs = "";
	public String color = "";//号牌颜色
	public String sf = "";
	public String sfcode= "";
	public String engine= "";//车辆引擎号
	public String hphm= "";
	public String hpzl= "";	
	public String yxqz = "";//有效期止
	public String info = "";
	public String detail = "";
	public String qsf = "";
	public String qhpzl = "";
	public String qhphm = "";	
	public String qfdjh = "";
	public String qyxqz = "";
	public String 序号 = "";
	public String 号牌种类 = "";
	public String 号牌号码 = "";
	public String 强制报废期 = "";
	public String 状态 = "";
	public String 初次登记日期 = "";
	public String 最近定检日期 = "";
	public String 有效期止 = "";
	public String 报废期 = "";
	public String 强制报废期止 = "";
	public String 保险终止日期 = "";
	public String 管理辖区 = "";
	public String 年审有效期止 = "";
	public String 机动车状态 = "";
	public String 抵押标记 = "";
	
	public String yzm = "";
	public String sslCode = "";
	public String cookie = "";
	public String querycode = "";
	public String detailurl = "";
	public String imageID = "";
	public String Qid = "";
	public String imageUrl = "";
	public String yzmurl = "";
	public String Referer = "";
	public String imageNoid = "";

	public String url2 = "";
	public int state = 0;
	public String xh = "";
	public String weifa_troning = "";

}
