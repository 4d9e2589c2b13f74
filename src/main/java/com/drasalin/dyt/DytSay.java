/*
 * Compose screen for commenting on an item described by a JSON string in the extra
 * "CountJosnParams". It shows the item image and a "[typename]title" header, optionally prefills
 * text from "ReviewText", and picks a hint string by mapping the types name to a number. CountID,
 * Types and Title are package-visible because ButtonOnClickListener reads them when sending. A
 * user who is not logged in is sent to LoginActivity and this screen is finished.
 */
package com.drasalin.dyt;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.drasalin.dyt.activity.LoginActivity;
import com.drasalin.dyt.tools.ImageLoaderHelper;
import com.drasalin.dyt.tools.LoginChecker;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class DytSay extends Activity {

	
	/**
	 * Defaults of "" keep these non-null if JSON parsing fails, and Types "" maps to 0 in hasmap.
	 */
	String CountID="";
	String CountJosnParams="";
	String Title="";
	String Types="";
	String Review="";
	String ReviewText="";
	ImageButton SayCountBack;
	/**
	 * Maps a types name to an Integer code used to choose the hint string; filled by initTypes
	 * before onCreate reads it.
	 */
	HashMap hasmap;
	Button SayCountSend;
	ImageView SayCountImg;
	DisplayImageOptions options;
	public ImageLoader universalimageloader;
	TextView SayTitle;
	TextView say_Note;
	EditText SayCountCount;
	
	private void initTypes(){
		hasmap=new HashMap();
		
		hasmap.put("news", 1);
		hasmap.put("shop", 2);
		hasmap.put("activity", 3);
		hasmap.put("discount", 4);
		hasmap.put("broke", 5);
		hasmap.put("micro", 6);
		hasmap.put("", 0);
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.say_count_view);
		
		
		initTypes();
		
		SayCountBack=(ImageButton) findViewById(R.id.say_count_back);
		SayCountSend=(Button) findViewById(R.id.say_count_send);
		SayCountImg=(ImageView) findViewById(R.id.say_count_img);
		SayTitle=(TextView) findViewById(R.id.say_title);
		SayCountCount=(EditText) findViewById(R.id.say_count_count);
		say_Note=(TextView) findViewById(R.id.say_Note);
		// One listener instance serves both buttons and tells them apart by view id.
		ButtonOnClickListener click=new ButtonOnClickListener(this);
		
		SayCountBack.setOnClickListener(click);
		SayCountSend.setOnClickListener(click);

		
		
		LoginChecker checker=new LoginChecker();
		// finish() does not end onCreate, so the remaining setup below still runs before the
		// screen closes.
		if (checker.isLoggedIn(this)==false){
			Intent intent = new Intent(this, LoginActivity.class); 
			startActivity(intent);
			finish();
		}
		
		this.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
		Intent intent = getIntent();
		CountJosnParams=intent.getStringExtra("CountJosnParams");
		
		ReviewText=intent.getStringExtra("ReviewText");
		
		if(ReviewText!=null&&!"".equals(ReviewText)){
			SayCountCount.setText(ReviewText);
			// Puts the cursor after the prefilled text, for example at 5 for "hello".
			SayCountCount.setSelection(ReviewText.length());
		}
		
		
		
		try {
						universalimageloader=ImageLoaderHelper.init(this);
						options=ImageLoaderHelper.createDisplayOptions(
								R.drawable.list_on_item_big, 
								R.drawable.list_on_item_big, 
								R.drawable.list_on_item_big);
				
						// Keys are read in order, and a missing key throws into the catch. For
						// example, a missing "review" leaves Title, Types and CountID set, but the
						// header text is never assigned.
						JSONObject c=new JSONObject(CountJosnParams);
						universalimageloader.displayImage(c.getString("img"), SayCountImg, options);
						Title=c.getString("title");
						Types=c.getString("types");
						CountID=c.getString("id");
						Review=c.getString("review");
						SayTitle.setText("["+c.getString("typename")+"]"+Title);
		  
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		String say_Test="";
		// Codes do not follow resource numbering: "news" gives 1 and say_text_2, while "shop"
		// gives 2 and say_text_1. Code 0 matches no case, so the note stays empty.
		switch((Integer)hasmap.get(Types)){
		
		case 1:
			say_Test=this.getResources().getString(R.string.say_text_2);
		break;
		case 3:
			say_Test=this.getResources().getString(R.string.say_text_4);
			break;
		case 2:
			say_Test=this.getResources().getString(R.string.say_text_1);
			break;
		case 4:
			say_Test=this.getResources().getString(R.string.say_text_5);
		break;
		case 5:
			say_Test=this.getResources().getString(R.string.say_text_6);
		break;
		case 6:
			say_Test=this.getResources().getString(R.string.say_text_7);
		break;
		}      
		say_Note.setText(say_Test);
		
		
	}
	/**
	 * Pairs with onResume so the analytics agent records time on this page under the class name.
	 */
	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
		MobclickAgent.onPageEnd(this.getClass().getName());
	}

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
		MobclickAgent.onPageStart(this.getClass().getName());
	}
}
