/*
 * Dropdown of plate types that maps each display name to a two-digit code. getValue looks up the
 * selected name in the map, and setValue finds the name for a code and selects it.
 */
package com.landerex;

import android.content.Context;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.Spinner;

import java.util.HashMap;
import java.util.Map;

public class hpzl  extends LinearLayout {
	private Spinner spinner;

	private Context ctx;
	
	private Map<String,String> map = new HashMap<String, String>();

	@SuppressWarnings("deprecation")
	public hpzl(Context context) {
		super(context);
		
		ctx = context;
		
		
		map.put("大型汽车", "01");
		map.put("小型汽车", "02");
		map.put("两、三轮摩托车", "07");
		map.put("轻便摩托车", "08");
		map.put("农用运输车", "13");
		map.put("挂车", "15");
		map.put("教练汽车", "16");
		map.put("教练摩托车", "17");
		map.put("原农用车号牌", "25");
		
		ArrayAdapter<String> adapter;
		spinner = new Spinner(ctx); // 获取下拉列表
		adapter = new ArrayAdapter<String>(ctx,
				android.R.layout.simple_spinner_item); // 设置下拉列表
		adapter.add("大型汽车");
		adapter.add("小型汽车");
		adapter.add("两、三轮摩托车");
		adapter.add("轻便摩托车");
		adapter.add("农用运输车");
		adapter.add("挂车");
		adapter.add("教练汽车");
		adapter.add("教练摩托车");
		adapter.add("原农用车号牌");		
		adapter
				.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		spinner.setAdapter(adapter);
		spinner.setPrompt("请选择号牌种类");
		// Index 1 is "小型汽车", so the code defaults to "02".
		spinner.setSelection(1);		
		this.addView(spinner); // 添加到LinerLayout中
				
	}
	
	/*
	 * 获得下啦列表当前内容对应的 value - 01
	 */
	public String getValue()
	{
		// 获得当前下拉的文本
		String s = spinner.getSelectedItem().toString();
		// Every adapter item is also a map key, so this lookup finds a code for any selection.
		String s2 = map.get(s).toString();
						
		return s2;
	}
	
	/*
	 * 设置文本
	 */
	public void setValue( String value)
	{
		// 查询文本
		String s = "";
	    // Codes are unique, so the first match is the only one. A null value throws here.
	    for (Map.Entry<String, String> entry : this.map.entrySet()) {
	         if (value.equals( entry.getValue() ) )
	         {
	        	 s = entry.getKey();
	        	 break;
	         }
	    }
		
		// 定位Spinner
	    for (int i = 0; i < spinner.getCount(); i++){
	    	// An unknown code leaves s empty, so no item matches and the current selection stays.
	    	if ( s.equals( spinner.getItemAtPosition(i).toString() ) )
	    	{
	    		spinner.setSelection(i);
	    	}
	    }
		
	}
	


}
