package com.torvirex.chinaonekey.utils;

import com.alibaba.fastjson.JSON;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Thin wrappers around fastjson. Each returns null for null input, and the parse methods also
 * return null for an empty string, so callers must handle null.
 */
public class FastJsonUtil {
	 /**
     * Json传List<T>
     * json json字符串
     * beanClazz 你封装好的实体类型
     * @return List<T> T 集合 
     */
    public static <T> List<T> stringToList(String json, Class<T> beanClazz) { 
        List<T> ts = null;   
        if(!"".equals(json) && json!= null){
        	ts = new ArrayList<T>();
        	ts = JSON.parseArray(json, beanClazz);
        }
        
        return ts;
    }	
    
    
    /**
     * List<T>传Json
     * @param obj T 集合
     * @return  json字符串
     */
    public static <T> String listToString(List<T> obj) {
           return obj != null? JSON.toJSONString(obj):null;
    }
    

    
    /**
     * obj传Json字符串
     * @param obj obj
     * @return Json
     */
    public static String objectToString(Object obj) {
           return obj != null? JSON.toJSONString(obj):null;
    }
    
    /**
     * Json传obj
     * @param json string
     * @return obj
     */
    public static <T>  T stringToObject(String json, Class<T> t) {
        return !"".equals(json) && json != null? JSON.parseObject(json, t):null;
    }
    
    /**
     * map传json
     * @param map hashmap
     * @return json
     */
    public static <K,V> String mapToString(HashMap<K,V> map) {
        return map != null? JSON.toJSONString(map):null;
    }
    
    /**
     * json传map
     * @param jsonStr json
     * @return map
     */
    public static <K,V> HashMap<K,V> stringToMap(String jsonStr,HashMap<K,V> map) {
    	  // The result of JSON.parse is cast to HashMap, and the map argument is not read.
    	  return jsonStr != null && !"".equals(jsonStr)? (HashMap<K,V>) JSON.parse(jsonStr):null;
    }


}
