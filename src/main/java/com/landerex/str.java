/*
 * String helpers for scraped HTML. cut returns the text between a start marker and the next end
 * marker, either for the first pair or for every non-overlapping pair. The other two methods strip
 * markup with regular expressions.
 */
package com.landerex;

import java.util.ArrayList;
import java.util.List;

/**
 * Cuts pieces out of an HTML page.
 */
public class str {
	/*
	 * 第一个 start 与其后第一个 end 之间的文字，找不到时为 ""
	 */
	public String getStr(String s, String start, String end) {
		List<String> list = cut(s, start, end, false);
		return list.isEmpty() ? "" : list.get(0);
	}

	public List<String> getArrayStr(String s, String start, String end) {
		return cut(s, start, end, true);
	}

	private List<String> cut(String s, String start, String end, boolean all) {
		List<String> list = new ArrayList<String>();
		int from = 0;
		while (true) {
			int i = s.indexOf(start, from);
			if (i < 0) {
				break;
			}
			// The end marker is searched for only after the start marker, so text inside the start
			// marker is never taken as the end.
			int j = s.indexOf(end, i + start.length());
			if (j < 0) {
				break;
			}
			list.add(s.substring(i + start.length(), j));
			// The search resumes after the end marker. For example, "[a][b]" with markers "[" and
			// "]" yields "a", then from=3, then "b".
			from = j + end.length();
			if (!all) {
				break;
			}
		}
		return list;
	}

	/*
	 * 去掉标签属性和排版空白，如 <td class="a">\n 1 </td> 成为 <td>1</td>
	 */
	public String getSimpleStr(String s) {
		return s.replaceAll("<(/?\\w+)[^>]*>", "<$1>").replaceAll("\\s*(<[^>]*>)\\s*", "$1");
	}

	/*
	 * 单元格的纯文字
	 */
	public String getZH(String s) {
		// For example, "<td>&nbsp;12</td>" becomes "12".
		return s.replaceAll("<[^>]*>", "").replace("&nbsp;", " ").trim();
	}
}
