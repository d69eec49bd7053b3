/*
 * AsyncTask that posts a JSON body to a URL on a background thread and hands the reply to a
 * handler on the UI thread. Callers must call setTaskHandler before execute(url, json), since
 * onPostExecute calls the handler directly. The reply is cut to start at its first JSON bracket
 * before taskSuccessful gets it. A static helper also reports whether an active network is
 * connected.
 */
package com.torvirex.chinaonekey.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.util.Log;

public class CommonTask_old extends AsyncTask<String, Integer, String>
{
	private final static String TAG = "HTTP_TASK";
	
	CommonTaskHandler_old taskHandler;
	

	
	@Override
	protected String doInBackground(String... params) {
		String result = null;
		String url = params[0];
		String json = params[1];
		try {
			result = HTTPClientPostNew.doPost(url, json);			
			// A cancelled task drops its reply, so onPostExecute reports taskFailed; an exception
			// also leaves result null.
			if(isCancelled()) result=null;
		} catch (Exception e) {
			Log.e(TAG,e.toString());
			e.printStackTrace();
		}
		return result;
	}

	
	@Override
	protected void onPostExecute(String result) {
		String returnString="";
		if(result!=null && result!="")
		{
			Log.d(TAG,"taskSuccessful");
			// Takes the earlier of '[' and '{': for "OK{\"or\":1}" '[' is -1 and '{' is 2, so text
			// from index 2 is passed on.
			int i_indexStart = result.indexOf("[");
			int ii_indexStart=i_indexStart;
			i_indexStart=result.indexOf("{");
			if(ii_indexStart>-1 && (i_indexStart<0 || ii_indexStart<i_indexStart)) i_indexStart=ii_indexStart;
			if(i_indexStart>-1)
			{
				returnString=result.substring(i_indexStart);
				taskHandler.taskSuccessful(returnString);
			}
			else
			{
				Log.d(TAG,"taskFailed");
				taskHandler.taskFailed();
			}
			
		}
		else {
			Log.d(TAG,"taskFailed");
			taskHandler.taskFailed();
		}		
	}

	//各task需实现此接口，执行taskSuccessful时可取到返回的字符串。
	public interface CommonTaskHandler_old
	{
		public void taskSuccessful(String returnString);
		public void taskFailed();
	}
	
	//设置接口
	public void setTaskHandler(CommonTaskHandler_old taskHandler)
	{
		this.taskHandler = taskHandler;
	}
	
	/**
	  * 检查网络连接情况
	  * 
	  */
	 public static boolean isConnected(final Context context) {
	  ConnectivityManager connectivity = (ConnectivityManager) context
	    .getSystemService(Context.CONNECTIVITY_SERVICE);
	  if (connectivity != null) {
	   NetworkInfo networkInfo = connectivity.getActiveNetworkInfo();
	   if (networkInfo != null && networkInfo.isConnected()) {
	    // Both isConnected() and the CONNECTED state must hold to return true.
	    if (networkInfo.getState() == NetworkInfo.State.CONNECTED) {
	     return true;
	    }
	   }
	  }
	  return false;
	 }

}
