package com.drasalin.dyt;

import android.content.Intent;
import android.view.View;
import android.view.View.OnClickListener;

import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.Map;

/*  
 * 按钮点击监听器，打开对应分类或搜索结果的附近商家列表  
 */  
    class ButtonListener implements OnClickListener{
    	final NearMainActivity activity;
    	/**
    	 * One Intent is reused for every click. Extras from an earlier click remain on it unless
    	 * the same key is put again.
    	 */
    	Intent intent;
        ButtonListener(NearMainActivity activity) {  
            super ();  
            this.activity=activity;
            intent=new Intent();;
        }  
        @Override  
        public void onClick(View v) {  
            // The choice is made by view id. Any id without a case falls through to default and
            // does nothing.
            switch(v.getId()){  
            case R.id.near_back:
            	// Back closes this screen and returns to the previous one.
            	activity.finish();
            	 break; 
            case R.id.near_main_ms:
            	intent.setClass(activity, NearListActivity.class);
            	// cateID is stored as an int, so the receiving screen has to read it back as an
            	// int. Each button sends its own fixed number.
            	intent.putExtra("cateID", 1);
            	intent.putExtra("actTitle","附近美食");
            	// isShowRightButton is the string "1", not a boolean. The receiver must compare it
            	// as a string.
            	intent.putExtra("isShowRightButton", "1");
            	intent.putExtra("RightButtonText", "添加商家");
            	activity.startActivity(intent);
            	break;
            case R.id.near_main_yl:
            	intent.setClass(activity, NearListActivity.class);
            	intent.putExtra("cateID", 2);
            	intent.putExtra("actTitle","附近娱乐");
            	intent.putExtra("isShowRightButton", "1");
            	intent.putExtra("RightButtonText", "添加商家");
            	activity.startActivity(intent);
            	break;
            case R.id.near_main_gw:
            	intent.setClass(activity, NearListActivity.class);
            	intent.putExtra("cateID", 4);
            	intent.putExtra("actTitle","附近购物");
            	intent.putExtra("isShowRightButton", "1");
            	intent.putExtra("RightButtonText", "添加商家");
            	activity.startActivity(intent);
            	break;
            case R.id.near_main_ss:
            	intent.setClass(activity, NearListActivity.class);
            	intent.putExtra("cateID", 5);
            	intent.putExtra("actTitle","附近时尚");
            	intent.putExtra("isShowRightButton", "1");
            	intent.putExtra("RightButtonText", "添加商家");
            	activity.startActivity(intent);
            	break;
            case R.id.near_main_yh:
            	intent.setClass(activity, NearListActivity.class);
            	intent.putExtra("cateID", 69);
            	intent.putExtra("actTitle","附近银行");
            	intent.putExtra("isShowRightButton", "1");
            	intent.putExtra("RightButtonText", "添加商家");
            	activity.startActivity(intent);
            	break;
            case R.id.near_main_jd:
            	intent.setClass(activity, NearListActivity.class);
            	intent.putExtra("cateID", 3);
            	intent.putExtra("actTitle","附近酒店");
            	intent.putExtra("isShowRightButton", "1");
            	intent.putExtra("RightButtonText", "添加商家");
            	activity.startActivity(intent);
            	break;
            case R.id.near_main_gc:
            	intent.setClass(activity, NearListActivity.class);
            	intent.putExtra("cateID", 87);
            	intent.putExtra("actTitle","附近公厕");
            	intent.putExtra("isShowRightButton", "1");
            	intent.putExtra("RightButtonText", "添加商家");
            	activity.startActivity(intent);
            	break;
            case R.id.near_main_yd:
            	intent.setClass(activity, NearListActivity.class);
            	intent.putExtra("cateID", 52);
            	intent.putExtra("actTitle","附近药店");
            	intent.putExtra("isShowRightButton", "1");
            	intent.putExtra("RightButtonText", "添加商家");
            	activity.startActivity(intent);
            	break;
            case R.id.near_main_jy:
            	intent.setClass(activity, NearListActivity.class);
            	intent.putExtra("cateID", 67);
            	intent.putExtra("actTitle","附近教育");
            	intent.putExtra("isShowRightButton", "1");
            	intent.putExtra("RightButtonText", "添加商家");
            	activity.startActivity(intent);
            	break;
            case R.id.near_main_qc:
            	intent.setClass(activity, NearListActivity.class);
            	intent.putExtra("cateID", 64);
            	intent.putExtra("actTitle","附近汽车");
            	intent.putExtra("isShowRightButton", "1");
            	intent.putExtra("RightButtonText", "添加商家");
            	activity.startActivity(intent);
            	break;
            case R.id.near_main_tx:
            	intent.setClass(activity, NearListActivity.class);
            	intent.putExtra("cateID", 83);
            	intent.putExtra("actTitle","附近通讯");
            	intent.putExtra("isShowRightButton", "1");
            	intent.putExtra("RightButtonText", "添加商家");
            	activity.startActivity(intent);
            	break;
            case R.id.near_main_qt:
            	intent.setClass(activity, NearListActivity.class);
            	// This case puts no cateID of its own.
            	intent.putExtra("actTitle","附近其它");
            	intent.putExtra("isShowRightButton", "1");
            	intent.putExtra("RightButtonText", "添加商家");
            	activity.startActivity(intent);
            	break;
            case R.id.near_main_btnscan:
            	intent.setClass(activity, NearListActivity.class);
            	// The search text is read when the button is clicked. An empty box is still sent
            	// as an empty key.
            	String key=activity.near_main_scantext.getText().toString();
            	intent.putExtra("actTitle","搜索结果");
            	intent.putExtra("key", key);
            	intent.putExtra("isShowRightButton", "1");
            	intent.putExtra("RightButtonText", "添加商家");
	            // The search screen is started before the analytics event is sent, so a failing
	            // event call cannot block navigation.
	            activity.startActivity(intent); 
	            /**友盟统计**/
	            Map<String, String>keys=new HashMap<String,String>();
	            keys.put("key", key);
	            // The typed key is reported under the "searchkeys" event as a single-entry map.
	            MobclickAgent.onEvent(activity, "searchkeys",keys);
	           	break;
            default:
            	break;
            }  
      }

}
