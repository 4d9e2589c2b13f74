package com.drasalin.dyt;

import android.os.AsyncTask;
import android.widget.Toast;

import com.drasalin.dyt.tools.DytUtils;

import org.json.JSONObject;

class ForgetPwd$GetVidentifyingCodeAsyncTask
  extends AsyncTask<Object, String, String>
{
  final ForgetPwd forgetPwd;
  int retStatus = 0;
  String errMsg = "";

  ForgetPwd$GetVidentifyingCodeAsyncTask(ForgetPwd forgetPwd)
  {
    this.forgetPwd = forgetPwd;
  }

  protected String doInBackground(Object[] args)
  {
    // The mobile number is appended to the URL, after "&types=1&mobile=".
    String url = args[0] + "&types=1&mobile=" + args[3];
    String cacheFileName = args[1].toString();
    // Parsed from its string form, so an Integer argument works.
    int executeType = Integer.parseInt(args[2].toString());
    DytUtils utilIns = new DytUtils();
    JSONObject retVal;
    //1表示重新从网络抓取，为0表示从缓存中读取
    if (executeType == 1){
      retVal = utilIns.fetchJson(url, cacheFileName);
    }  else{
      retVal = utilIns.readJsonFile(cacheFileName);
    }
    // Any exception here leaves retStatus at 0.
    try
    {
       this.retStatus = (Integer) retVal.get("status");
      if (this.retStatus != 1)
        this.errMsg = (String) retVal.get("msg");
    }
    catch (Exception ex){
    }
    return null;
  }

  protected void onPostExecute(String result)
  {
    // Only status 0 shows errMsg; other statuses besides 1 store msg but show nothing.
    if (this.retStatus == 0)
      Toast.makeText(this.forgetPwd, this.errMsg, 0).show();
  }
}
