/*
 * Form activity for adding or editing a stored vehicle row: the sf and hpzl views, a plate number,
 * a four-character engine field, and buttons to save, share the details or send them to a chat
 * screen. onCreate builds everything through init(), which also reads intent extras; an id extra
 * switches to edit mode and fills the inputs. The id field, empty when adding, then decides
 * whether the save handler runs an SQL update or an insert on r_vehicle. After saving, the
 * activity logs an event, returns result code 1 and finishes.
 */
package com.landerex;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.Toast;

import com.wz.newb;
import com.wz.openurl;
import com.xtwz.R;

public class vehicleadd extends Activity
{
	private String id = "";
	private String hphm = "";
	private String engine = "";
	private String zs = "";
	private ScrollView scrollview = null;
	private LinearLayout ln = null;
	private hpzl hpzl = null;
	private sf sf = null;
	/**
	 * Label for the engine input; the validation toast and both shared texts also embed it, so
	 * changing it changes all of them.
	 */
	private String type1 = "";//发动机或者车架
	private String type2 = "";
	private Activity act = this;//局部的Activity
	private EditText ed2 = null;
	private EditText ed3 = null;
	private EditText ed6 = null;
	private LinearLayout.LayoutParams lp1 = new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT,LayoutParams.FILL_PARENT,1.0f);
	private LinearLayout.LayoutParams lp2 = new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT,LayoutParams.FILL_PARENT,1.0f);
	private LinearLayout.LayoutParams lpLineAdd = new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT,LayoutParams.WRAP_CONTENT,1.0f);
	@Override
	public void  onCreate(Bundle bundle)
	{
	    super.onCreate(bundle);
	    
	    // Set before init() uses lpLineAdd for every outer row.
	    lpLineAdd.setMargins(4, 4, 4, 4);
	    requestWindowFeature(Window.FEATURE_NO_TITLE);

	    setContentView(R.layout.vehicleadd);
	    ln = (LinearLayout)findViewById(R.id.lnvehicleadd);
	    // Constructed with this context before init(), which later uses the no-argument
	    // constructor in edit mode.
	    new database(this);
	    this.init();
	}
	public void init()
	{	type1 = "发动机号后4位";
		type2 = "";
		RelativeLayout rltitle = (RelativeLayout) findViewById(R.id.rlvehicleaddmaintitle);
		
		// Same split as other title bars: a quarter of the screen width for each side button, half
		// for the centre one.
		RelativeLayout.LayoutParams rlp = new RelativeLayout.LayoutParams(new system().getScreenWidth(act)/4,LayoutParams.FILL_PARENT);
		rlp.addRule(RelativeLayout.ALIGN_PARENT_TOP);
		rlp.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		newb newbback = new newb(act,"返回",1);
		rltitle.addView(newbback, rlp);
		newbback.setOnClickListener(new onclickexit());
		
		RelativeLayout.LayoutParams rlpright = new RelativeLayout.LayoutParams(new system().getScreenWidth(act)/4,LayoutParams.FILL_PARENT);
		rlpright.addRule(RelativeLayout.ALIGN_PARENT_TOP);
		rlpright.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		newb newbhelp = new newb(act,"帮助",2);
		rltitle.addView(newbhelp, rlpright);
		newbhelp.setOnClickListener(new onclickhelp());
		
		RelativeLayout.LayoutParams rlpcenter = new RelativeLayout.LayoutParams(new system().getScreenWidth(act)/2,LayoutParams.FILL_PARENT);
		rlpcenter.addRule(RelativeLayout.CENTER_HORIZONTAL);
		rlpcenter.addRule(RelativeLayout.CENTER_VERTICAL);
		
		newb buttoncenter = new newb(act,"保存",3);
		rltitle.addView(buttoncenter, rlpcenter);
		buttoncenter.setOnClickListener(new onclicksave());
		
		
		lp1.setMargins(0, 0, 0, 0);

	    LinearLayout line1 = new LinearLayout(this);
	    line1.setBackgroundColor(0xffA8A9A8);
	    ln.addView(new addgg(act));
	    LinearLayout lnhpzl = new LinearLayout(this);
	    lnhpzl.addView(new t(act,"号牌类别"),lp2);		    
		hpzl = new hpzl(act);
		sf = new sf(act);
		lnhpzl.addView(hpzl, lp1);
		LinearLayout ln2 = new LinearLayout(this);		
		ed2 = new EditText(this);
		ed2.setTextSize(20);
		
		LinearLayout lnhp = new LinearLayout(act);
		lnhp.addView(sf,lp2);
		ed2.setText("");
		lnhp.addView(ed2,lp1);
		ln2.addView(lnhp, lp1);
		LinearLayout ln4 = new LinearLayout(this);
		
		ed3 = new EditText(this);
		ed3.setTextSize(20);
		ln4.addView(new t(act,type1),lp2);
		ln4.addView(ed3,lp1);
		
		ed6 = new EditText(this);
		ed6.setTextSize(20);
		LinearLayout ln6 = new LinearLayout(this);
		ln6.addView(new t(act,"车辆识别代号(后4位)"),lp2);
		ln6.addView(ed6,lp1);
		
		
		LinearLayout ln5 = new LinearLayout(this);
		Intent it = act.getIntent();
        // A non-null id means edit mode: the hphm, engine, zs, sf and hpzl extras fill the inputs,
        // and setValue("edit", "true") is called on a new database.
        id = it.getStringExtra("id");
        if(id!=null)
        {
            hphm = it.getStringExtra("hphm");
            engine = it.getStringExtra("engine");
            zs = it.getStringExtra("zs");
            ed2.setText(hphm);
            ed3.setText(engine);
            ed6.setText(zs);
            sf.setValue(it.getStringExtra("sf"));
            hpzl.setValue(it.getStringExtra("hpzl"));
            new database().setValue("edit", "true");
        }
        else
        {
            // An absent extra becomes empty so onclicksave can test id.length() without a null
            // check and choose an insert.
            id = "";
            sf.setValue("湘C");
        }
        
        LinearLayout lninputLayout = new LinearLayout(act);
        lninputLayout.setBackgroundDrawable(this.getResources().getDrawable(R.drawable.addbg));
        
	    
        lninputLayout.setOrientation(LinearLayout.VERTICAL);
        // Stacked top to bottom: type row, separator, plate row, separator, engine row.
        lninputLayout.addView(lnhpzl,lp1);
	    lninputLayout.addView(new line(act), lpLineAdd);
	    lninputLayout.addView(ln2,lp1);
	    lninputLayout.addView(new line(act), lpLineAdd);		    
	    lninputLayout.addView(ln4);
	    

	    	    
	    ln.addView(lninputLayout, lpLineAdd);

	    ln.addView(ln5,lpLineAdd);	    
	    
	    newbutton tjbutton = new newbutton(this,"车辆信息转发");
	    ln.addView(tjbutton,lpLineAdd);
	    tjbutton.setOnClickListener(new onclickTj());
	    
	    newbutton bt2 = new newbutton(this,"转至客服");
	    ln.addView(bt2,lpLineAdd);
	    bt2.setOnClickListener(new onclickconvertkf());
	    
	    ln.addView(new text(act,this.getResources().getString(R.string.addinfo)),lpLineAdd);
	}
	
	


	public void alert(String str)
	{
		Toast.makeText(this, str, Toast.LENGTH_LONG).show();
	}
	
	class onclickCancle implements OnClickListener
	{
		public void onClick(View v) {
			finish();
		}
	}
	
	//转发车辆信息
	class onclickTj implements OnClickListener
	{
		public void onClick(View v) {

			// The sf value is joined straight to the typed number with no separator: sf value X
			// and input 12345 give 号牌号码:X12345. The app name and update URL string follow in the
			// shared text.
			String sendvl = "号牌号码:"+sf.getValue()+ed2.getText()+";号牌类别:"+hpzl.getValue()+";"+type1+":"+ed3.getText();					
			
		      Intent intent = new Intent(Intent.ACTION_SEND);
		      intent.setType("text/plain");
		      intent.putExtra(Intent.EXTRA_SUBJECT, "");
		      intent.putExtra(Intent.EXTRA_TEXT, sendvl+getResources().getString(R.string.app_name)+getResources().getString(R.string.updateurl));
		      intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		      startActivity(Intent.createChooser(intent, getTitle()));	
			

		}
	}
	
	class onclickconvertkf implements OnClickListener
	{
		public void onClick(View v) {

			String sendvl = "号牌号码:"+sf.getValue()+ed2.getText()+";号牌类别:"+hpzl.getValue()+";"+type1+":"+ed3.getText();					
			Intent it = new Intent();
			// Same text as onclickTj, handed to chat under the extra key str.
			it.putExtra("str",sendvl);
			it.setClass(act, chat.class);
			act.startActivity(it);
		}
	}
	
	class onclickexit implements OnClickListener
	{

		public void onClick(View arg0) {
			finish();
		}
		
	}
	class onclickhelp implements OnClickListener
	{

		public void onClick(View v) {
			Intent intent3;
			intent3=new Intent();
			intent3.setClass(act, openurl.class);
			intent3.putExtra("url", "http://m.vehicle-help.example/help/add.asp");
			// Request code 1 identifies this launch if a result comes back.
			act.startActivityForResult(intent3,1);
		}
		
	}
	class onclicksave implements OnClickListener
	{

		public void onClick(View v) {
			// Checks run on the raw text before trimming: the plate input needs at least 5
			// characters and the engine input exactly 4. The first failure shows a toast and keeps
			// the screen open.
			if(ed2.getText().length()<5)
			{
				alert("号牌号码填写不正确.");
				return;
			}
			if((ed3.getText()).length()!=4)
			{
				alert(type1+"填写不正确.");
				return;
			}
			if((ed6.getText()).length()!=4)
			{
			}
			// Inputs are trimmed and uppercased, so " ab123 " is stored as AB123.
			String d_number = ed2.getText().toString().trim().toUpperCase();
			String d_engine = ed3.getText().toString().trim().toUpperCase();
			String d_zs = ed6.getText().toString().trim().toUpperCase();
			String d_sf = sf.getValue();
			String d_hpzl = hpzl.getValue();
			Intent it = new Intent();
			// 输入值中的单引号需转义后再拼入SQL
			if(id.length()>0)
			{
				// Edit mode matches the row by the id from the intent and doubles quotes in typed
				// values, so O'K becomes O''K.
				String sql = "update r_vehicle set d_zs='"+d_zs.replace("'", "''")+"',d_sf='"+d_sf+"',d_hpzl='"+d_hpzl+"',d_number='"+d_number.toUpperCase().replace("'", "''")+"',d_eng='"+d_engine.replace("'", "''")+"' where id="+id;
				new database().exec(sql);
				alert("修改成功");
			}
			else
			{
				// Add mode inserts a new row with the same five columns.
				String sql = "insert into r_vehicle(d_zs,d_hpzl,d_sf,d_number,d_eng)values('"+d_zs.replace("'", "''")+"','"+d_hpzl+"','"+d_sf+"','"+d_number.toUpperCase().replace("'", "''")+"','"+d_engine.replace("'", "''")+"')";
				new database().exec(sql);
				alert("保存成功");
			}			
			String hphm = sf.getValue()+d_number;			
			String d_userid = new system().getuserid(act);
			// Colon-joined event text: sf value X, number 12345, type T, engine 1234 and user U
			// give X12345:T:1234:U.
			String message = hphm+":"+d_hpzl+":"+d_engine+":"+d_userid;
			new system().saveLog(message);//保存事件

			// Result code 1 with an empty intent tells the caller a save happened; it is set
			// before finish() so that it is delivered.
			setResult(1, it);
			finish();
		}
	}
	

	
}
