/*
 * Posts form parameters to a URL on a background thread and hands the reply to a callback.
 * doInBackground takes params[0] as the URL and params[1] as a JSON object of string pairs, builds
 * NameValuePairs and sends them through HTTPClientPost.doPost. onPostExecute then trims the reply
 * to its JSON part and calls taskSuccessful or taskFailed. setTaskHandler must be called before
 * execute, since every outcome calls the handler.
 */
package com.torvirex.chinaonekey.net;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.apache.commons.httpclient.NameValuePair;

public class CommonTask extends AsyncTask<String, Integer, String> {

	public interface CommonTaskHandler {
		void taskSuccessful(String result);

		void taskFailed();
	}
	
	private static final String TAG = "HTTP_TASK";
	CommonTaskHandler taskHandler;
	private NameValuePair[] nvp;

	@Override
	protected String doInBackground(String... params) {
		// Reset here so an empty or null parameter map sends null pairs.
		nvp = null;
		String url = params[0];
		String paramsJson = params[1];
		
		HashMap<String, String> paramMap = JSON.parseObject(paramsJson,new TypeReference<HashMap<String, String>>() {});
		
		if(paramMap != null && paramMap.size()>0){
			nvp = new  NameValuePair[paramMap.size()];
			Iterator<Map.Entry<String, String>> iter = paramMap.entrySet().iterator();
			int i = 0;
			while(iter.hasNext()){
				 Map.Entry<String, String> entry = iter.next();
				 nvp[i] = new  NameValuePair(entry.getKey(), entry.getValue());
				 i++;
			}
		}
		String result = null;
		try {
			result = HTTPClientPost.doPost(url,nvp);
			// A cancelled task reports null even if the post finished.
			if (this.isCancelled()) {
				result = null;
			}
		} catch (Exception e) {
			// Any exception leaves result null, which onPostExecute reports as failure.
			Log.e(TAG, e.toString());
			e.printStackTrace();
		}
		return result;
	}

	@Override
	protected void onPostExecute(String result) {
		if (result != null && result!="") {
			Log.d(TAG, "taskSuccessful");

			int index0 = result.indexOf("[");
			int index1 = result.indexOf("{");
			int startIndex = -1;
			// Starts at whichever of '[' or '{' comes first; in ok{"a":[1]} '{' is at 2 and '[' at
			// 7, so the text from index 2 is passed on.
			if(index0>-1&&(index1<0||index0<index1)){
				startIndex = index0;
			}else
				startIndex = index1;

			if(startIndex>-1){
				String strJson = result.substring(startIndex);
				taskHandler.taskSuccessful(strJson);
			}else{
				
				Log.d(TAG, "taskFailed");
				taskHandler.taskFailed();
			}
		} else {
			Log.d(TAG, "taskFailed");
			taskHandler.taskFailed();
		}
	}

	public void setTaskHandler(CommonTaskHandler taskHandler) {
		this.taskHandler = taskHandler;
	}
	
	 /**
	  * True only when an active network exists, reports connected and is in state CONNECTED.
	  */
	 public static boolean isConnected(Context context) {  

	        ConnectivityManager connectivity = (ConnectivityManager) context  

	                .getSystemService(Context.CONNECTIVITY_SERVICE);  

	        if (null != connectivity) {  

	            NetworkInfo info = connectivity.getActiveNetworkInfo();  

	            if (null != info && info.isConnected()) {  

	                if (info.getState() == NetworkInfo.State.CONNECTED) {  

	                    return true;  

	                }  

	            }  

	        }  

	        return false;  

	    } 
}
