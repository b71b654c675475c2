package com.landerex;

public class driver {
	public String id = "";
	public String name = "";
	public String jszh = "";//驾驶证号
	public String dabh = "";//档案编号
	/**
	 * The fields from here on have no column in r_driver, so getdriverlist leaves them at their
	 * defaults.
	 */
	public String cookie = "";
	public String info = "";
	public int state = 0;
	public String zjcx = "";//准驾车型
	public String lzrq = "";//初次领证日期
	public String tjrq = "";//下次体检日期
	public String yxqs = "";//有效期始
	public String yxqz = "";//有效期止
	public String zt = "";//驾驶证状态
	public String ljjf = "";//累计积分
}
