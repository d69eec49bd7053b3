/*
 * Holds static fields shared across the process and read or written directly by other classes.
 * docList starts empty, and every other field starts null.
 */
package com.torvirex.chinaonekey;

import android.graphics.Bitmap;

import com.torvirex.chinaonekey.entity.Document;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class Jianli {

	public static File temp;
	public static String filePath;
	public static String le;
	public static Bitmap bitVideo;
	public static ArrayList<Document> docList=new ArrayList<Document>(); 
	public static List<Map<String,String>> list_picture;
	public static List<Map<String,String>> list_vedio;
	
}
