/*
 * Two spinners side by side: one lists each character of PROVINCES and the other each character of
 * LETTERS. getValue joins the two selected items, and setValue selects them again from a
 * two-character prefix.
 */
package com.landerex;

import android.content.Context;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.Spinner;

/**
 * The plate prefix chooser: a province abbreviation and a letter, for example 湘C.
 */
public class sf extends LinearLayout {
	private static final String PROVINCES = "京津沪渝冀豫云辽黑湘皖鲁新苏浙赣鄂桂甘晋蒙陕吉闽贵粤青藏川宁琼";
	private static final String LETTERS = "ABCDEFGHJKLMNPQRSTUVWXYZ";
	private Spinner province;
	private Spinner letter;

	public sf(Context context) {
		super(context);
		province = spinner(context, PROVINCES, "请选择省份");
		letter = spinner(context, LETTERS, "请选择字母");
	}

	private Spinner spinner(Context context, String items, String prompt) {
		ArrayAdapter<String> adapter = new ArrayAdapter<String>(context,
				android.R.layout.simple_spinner_item);
		for (int i = 0; i < items.length(); i++) {
			// Each character becomes one item, so a spinner position equals the character's index
			// in the string, which setValue relies on.
			adapter.add(items.substring(i, i + 1));
		}
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		Spinner spinner = new Spinner(context);
		spinner.setAdapter(adapter);
		spinner.setPrompt(prompt);
		addView(spinner);
		return spinner;
	}

	/*
	 * 选中前缀，如 湘C；不认识的部分保持原选择
	 */
	public void setValue(String value) {
		// value must not be empty, or substring throws. For "湘C", p is 9 and l is 2.
		int p = PROVINCES.indexOf(value.substring(0, 1));
		int l = LETTERS.indexOf(value.substring(1));
		if (p > -1) {
			province.setSelection(p);
		}
		// The length check matters for a one-character value: for "湘", substring(1) is "", and
		// indexOf("") returns 0, which would wrongly select A.
		if (l > -1 && value.length() == 2) {
			letter.setSelection(l);
		}
	}

	public String getValue() {
		return province.getSelectedItem().toString() + letter.getSelectedItem().toString();
	}
}
