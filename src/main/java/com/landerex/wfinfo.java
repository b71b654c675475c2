package com.landerex;

/**
 * One violation, from the value that http.wfdo joins with <#>.
 */
public class wfinfo {
	public String hphm = "";//号牌号码
	public String wfdm = "";//违法代码
	public String wfxw = "";//违法行为
	public String wfdd = "";//违法地点
	public String fkje = "";//罚款金额
	public String wfjf = "";//记分
	public String wfsj = "";//违法时间

	public void setvalue(String value) {
		// Limit -1 keeps trailing empty fields. Fewer than seven fields throws
		// ArrayIndexOutOfBoundsException.
		String[] v = value.split("<#>", -1);
		hphm = v[0];
		wfdm = v[1];
		wfxw = v[2];
		wfdd = v[3];
		fkje = v[4];
		wfjf = v[5];
		wfsj = v[6];
	}
}
