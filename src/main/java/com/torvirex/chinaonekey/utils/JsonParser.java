package com.torvirex.chinaonekey.utils;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 讯飞听写结果解析: {"sn":1,"ls":false,"ws":[{"cw":[{"w":"词"}]}...]} 中每个 ws 取第一候选词连成文本.
 */
public class JsonParser {
	public static String parseIatResult(String json) {
		StringBuffer ret = new StringBuffer();
		try {
			JSONObject joResult = new JSONObject(json);
			JSONArray words = joResult.getJSONArray("ws");
			for (int i = 0; i < words.length(); i++) {
				JSONArray items = words.getJSONObject(i).getJSONArray("cw");
				JSONObject obj = items.getJSONObject(0);
				ret.append(obj.getString("w"));
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return ret.toString();
	}
}
