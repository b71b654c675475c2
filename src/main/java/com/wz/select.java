/*
 * Shows two linked area spinners with a shared progress bar. Task fills the first spinner from an
 * XML area list, and Task2 fills the second with the areas for one code. Each spinner has a map
 * from area name to code. Choosing an item in the first spinner looks up its code and starts a new
 * Task2, whose result replaces the second spinner's adapter. setValue selects both spinners from a
 * two-character code string, and the getters read the current choice back.
 */
package com.wz;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.Spinner;

import com.landerex.http;

import java.io.StringReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.EntityResolver;
import org.xml.sax.InputSource;
import org.xml.sax.XMLReader;

public class select extends LinearLayout{
	private ProgressBar progressBar=null;
	private Context ctx;
	private Spinner spinner;
	private Spinner spinner2;
	/**
	 * map serves the first spinner and map2 the second; both map a displayed area name to its
	 * code.
	 */
	private Map<String,String> map=new HashMap<String,String>();
	private Map<String,String> map2=new HashMap<String,String>();
	public select(Context context){
		super(context);
		ctx=context;
		spinner=new Spinner(ctx);
		spinner2=new Spinner(ctx);
		progressBar=new ProgressBar(ctx);
		progressBar.setVisibility(View.GONE); 
		addView(spinner);
		addView(spinner2);
		addView(progressBar);
		new Task().execute("update");
		new Task2().execute("update");
		spinner.setOnItemSelectedListener(new click1());
	}
	
	public void addvalue1(List<code> infos){
		// The map is cleared so codes from an earlier list do not remain. If two entries share an
		// area name, the adapter lists both, but the map keeps only the last code.
		map.clear();
		ArrayAdapter<String> adapter = new ArrayAdapter<String>(ctx,android.R.layout.simple_spinner_item);
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		for(int i=0;i<infos.size();i++){
			map.put(infos.get(i).area, infos.get(i).code);
			adapter.add(infos.get(i).area);
		}
		spinner.setAdapter(adapter);
		spinner.setPrompt("请选择地区");
	}
	public void addvalue2(List<code> infos){
		map2.clear();
		ArrayAdapter<String> adapter = new ArrayAdapter<String>(ctx,android.R.layout.simple_spinner_item);
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		for(int i=0;i<infos.size();i++){
			map2.put(infos.get(i).area, infos.get(i).code);
			adapter.add(infos.get(i).area);
		}
		spinner2.setAdapter(adapter);
		spinner2.setPrompt("请选择地区");
	}
	/**
	 * sf needs at least two characters, or substring throws. Its first character is a code for the
	 * first spinner and its second for the second spinner.
	 */
	public void setValue(String sf){
		String s1=sf.substring(0, 1);
		String s2=sf.substring(1,2);
		Log.d("test1",s1);
		Log.d("test1",s2);
		// Reverse lookup from code to area name: the first entry whose code matches gives its
		// name. With no match, s1 keeps the raw code and the spinner search below usually finds
		// nothing, leaving the selection unchanged.
		Iterator<Map.Entry<String,String>> iterator=map.entrySet().iterator();
		while(iterator.hasNext()){
			Map.Entry<String,String> entry=iterator.next();
			String key=entry.getKey();
			String val=entry.getValue();
			if(s1.equals(val)){
				s1=key;
				break;
			}
		}
		iterator=map2.entrySet().iterator();
		while(iterator.hasNext()){
			Map.Entry<String,String> entry=iterator.next();
			String key=entry.getKey();
			String val=entry.getValue();
			if(s2.equals(val)){
				s2=key;
				break;
			}
		}
		// The loop does not break, so the last matching position is selected. Changing the first
		// spinner triggers click1, which starts a Task2 that will later replace the second
		// spinner's items.
		for(int i=0;i<spinner.getCount();i++){
			if(s1.equals(spinner.getItemAtPosition(i).toString())){
				spinner.setSelection(i);
			}
		}
		for(int i=0;i<spinner2.getCount();i++){
			if(s2.equals(spinner2.getItemAtPosition(i).toString())){
				spinner2.setSelection(i);
			}
		}
	}
	/**
	 * Returns null if the selected name is not in map2, and throws NullPointerException when the
	 * second spinner has no items.
	 */
	public String getCodeValue(){
		return map2.get(spinner2.getSelectedItem().toString());
	}
	public String getTxtValue(){
		return spinner.getSelectedItem().toString()+"-"+spinner2.getSelectedItem().toString();
	}
	class Task extends AsyncTask<String, Integer, String>{
		private List<code> infos = new ArrayList<code>();
		@Override
		protected void onPreExecute() {
			// Task and Task2 share one progress bar, so whichever finishes first hides it while
			// the other may still be running.
			progressBar.setVisibility(View.VISIBLE); 
			super.onPreExecute();		
		}
		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			// onPostExecute runs on the UI thread, so the adapter is set here rather than in
			// doInBackground.
			addvalue1(infos);
			progressBar.setVisibility(View.GONE); 
		}
		@Override
		protected String doInBackground(String... params) {
			String url ="http://m.service-portal.example/android/getarea.asp";
			String results=new http().post(url, "");
			SAXParserFactory factory = SAXParserFactory.newInstance();
			areareader mr = new areareader();
		    try {
			    SAXParser parser = factory.newSAXParser();
			    XMLReader reader = parser.getXMLReader();
			    // external entities are never resolved
			    reader.setEntityResolver(new EntityResolver() {
			    	public InputSource resolveEntity(String publicId, String systemId) {
			    		return new InputSource(new StringReader(""));
			    	}
			    });
			    reader.setContentHandler(mr);
			    reader.parse(new InputSource(new StringReader(results)));
		    } catch (Exception e) {
		    	e.printStackTrace();
		    }
		    infos=mr.GetAreas();
			return results;
		}
		
	}
	class Task2 extends AsyncTask<String, Integer, String>{
		private List<code> infos = new ArrayList<code>();
		@Override
		protected void onPreExecute() {
			progressBar.setVisibility(View.VISIBLE); 
			super.onPreExecute();		
		}
		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			addvalue2(infos);
			progressBar.setVisibility(View.GONE); 
		}
		@Override
		protected String doInBackground(String... params) {
			// params[0] is added to the query string as given; a null code from click1 becomes the
			// text "null" through string concatenation.
			String url ="http://m.service-portal.example/android/getarea.asp?code="+params[0];
			String results=new http().post(url, "");
			SAXParserFactory factory = SAXParserFactory.newInstance();
			areareader mr = new areareader();
		    try {
			    SAXParser parser = factory.newSAXParser();
			    XMLReader reader = parser.getXMLReader();
			    // external entities are never resolved
			    reader.setEntityResolver(new EntityResolver() {
			    	public InputSource resolveEntity(String publicId, String systemId) {
			    		return new InputSource(new StringReader(""));
			    	}
			    });
			    reader.setContentHandler(mr);
			    reader.parse(new InputSource(new StringReader(results)));
		    } catch (Exception e) {
		    	e.printStackTrace();
		    }
		    infos=mr.GetAreas();
			return results;
		}
		
	}
	class click1 implements AdapterView.OnItemSelectedListener{
		@Override
		public void onItemSelected(AdapterView<?> arg0, View arg1, int arg2,
				long arg3) {
			// The code comes from the selected name in map, so the second spinner is reloaded on
			// every selection in the first.
			String code=map.get(spinner.getSelectedItem().toString());
			new Task2().execute(code);
		}
		@Override
		public void onNothingSelected(AdapterView<?> arg0) {		
		}
	}
}
