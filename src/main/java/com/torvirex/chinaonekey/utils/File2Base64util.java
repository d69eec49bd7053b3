/*
 * Static helpers that turn files and bitmaps into Base64 text and back, count the seconds elapsed
 * today, and compute a file's MD5 as hex. File encoding reads the whole file into one array;
 * bitmap encoding first recompresses as JPEG to shrink the data. The MD5 helper streams the file
 * in chunks and returns "" when the file does not exist.
 */
package com.torvirex.chinaonekey.utils;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Base64;
import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.math.BigInteger;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Date;

public class File2Base64util {
	/**  
     * 二进制文件转换成字符串  
     *   
     * @param fileName   
     *            二进制文件路径  
     * @return   
     * @throws Exception  
     */  
    @SuppressLint("NewApi")
	public static String encodeBase64File(String fileName) throws Exception {  
    	Date date = new Date();
    	getAllSeconds(date);
    	File file = new File(fileName);  
    	FileInputStream inputFile = new FileInputStream(file);  
    	// The buffer is sized to the whole file length, so the entire file is held in memory at
    	// once.
    	byte[] buffer = new byte[(int) file.length()];  
    	inputFile.read(buffer);  
    	inputFile.close();  
    	// The DEFAULT flag inserts line breaks into the output, and the decode methods here use
    	// the same flag.
    	String content =  Base64.encodeToString(buffer, Base64.DEFAULT); 
    	date = new Date();
    	getAllSeconds(date);
    	return content;
    }  
  
    
    /**  
     * 将字符串转换为二进制文件  
     *   
     * @param base64Code  
     * @param savePath  
     * @throws Exception  
     */  
	@SuppressLint("NewApi")
	public static void decoderBase64File(String base64Code, String savePath) throws Exception {  
        byte[] buffer =  Base64.decode(base64Code, Base64.DEFAULT);  
        FileOutputStream out = new FileOutputStream(savePath);  
        out.write(buffer);  
        out.close();  
    }
    /**
     * 将bitmap转换成字符串Base64
     * @param bitmap
     * @return
     */
    @SuppressLint("NewApi")
	public static String bitmapToBase64(Bitmap bitmap) {

        String result = null;
        ByteArrayOutputStream baos = null;
        try {
            if (bitmap != null) {
             baos = new ByteArrayOutputStream();
             // The first pass uses quality 100; the loop below lowers it only if the result is
             // over 300 KB.
             bitmap.compress(Bitmap.CompressFormat.JPEG, 100, baos);

             Log.e("图片大小",""+(baos.toByteArray().length/1024));
             int options = 100;
             // Quality drops by 10 per pass (100, 90, ... 10); when it would reach 0 the loop
             // stops before recompressing, so the quality-10 data is kept even if it is still over
             // 300 KB.
             while( (baos.toByteArray().length/1024)>300){
            	 options -=10;
            	if(options<=0) break;
            	 baos.reset();//重置baos即清空baos
                 bitmap.compress(Bitmap.CompressFormat.JPEG, options, baos);//按options压缩，把压缩后的数据存放到baos中
                 Log.e("压缩后的图片",""+(baos.toByteArray().length/1024));
             }
             baos.flush();
             baos.close();

            // A ByteArrayOutputStream still returns its bytes after close, so encoding here works.
            result = Base64.encodeToString(baos.toByteArray(),Base64.DEFAULT);
            }           
        } catch (IOException e) {

            e.printStackTrace();
        }finally {
            try {
                if (baos != null) {
                    baos.flush();
                    baos.close();
                }
            } catch (IOException e) {

                e.printStackTrace();
            }       
        }       
        // Stays null when the bitmap is null.
        return result;
    }
    /**
     * 字符串转为Bitmap
     * @param bitmapStr
     * @return
     */
    @SuppressLint("NewApi")
	public static Bitmap base64ToBitmap(String bitmapStr) {
      byte[] bytes = Base64.decode(bitmapStr, Base64.DEFAULT);
      // BitmapFactory returns null when the bytes are not a decodable image.
      return BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
    }
    
	/**
	 * @param date date
	 * @return 返回当天已过的秒数
	 */
	public static int getAllSeconds(Date date) {
		int tt = 0;
		try {
			
			// Uses local time: 13:05:20 gives 13*3600 + 5*60 + 20 = 47120.
			tt = date.getHours() * 3600 + date.getMinutes() * 60 + date.getSeconds() ;
		
		} catch(Exception e) {
			return 0;
		}
		return tt;
	}
    /**
     * 获取文件的MD5
     * @param filepath 路径
     * @return MD5
     */
    public static String getFileMd53(String filepath) { 
		File file = new File(filepath);
		String value = "";
		RandomAccessFile in = null;
		try {
			MessageDigest messagedigest = MessageDigest.getInstance("MD5");
			// A missing file returns "" before any file is opened.
			if (file == null || !file.exists()) {
				return "";
			}
			in = new RandomAccessFile(file, "r");
			// The file is hashed in 10 MB chunks, so large files are never read whole.
			byte[] buffer = new byte[10 * 1024 * 1024];
			int len = 0;
			while (true) {
				len = in.read(buffer);
				if (len == -1) {
					break;
				}
				messagedigest.update(buffer, 0, len);
			}
			// Signum 1 keeps the digest positive; toString(16) drops leading zeros, so the loop
			// pads to 32 hex digits, e.g. a digest starting with 0x0a gives 31 digits and gets one
			// '0' prepended.
			value = new BigInteger(1, messagedigest.digest()).toString(16);
			while (value.length() < 32) {
				value = "0" + value;
			}

		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}

		finally {
			if (in != null) {
				try {
					in.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		// Any caught exception before the hex conversion leaves value as "".
		return value;
	}
}
