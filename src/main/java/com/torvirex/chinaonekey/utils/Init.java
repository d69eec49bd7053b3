/*
 * Gives the rest of the app one named getter and setter pair per app-wide setting, and each pair
 * reads and writes one string entry through SPUtils under a fixed key. Nothing is cached here, so
 * every call goes straight to SPUtils, and clear removes the entries through the same utility.
 * When an entry is absent, each getter supplies its own default. All values, including flags,
 * counts and coordinates, are kept as strings that callers parse themselves. Two pairs share a key
 * with another pair, so writing through either pair changes what both read.
 */
package com.torvirex.chinaonekey.utils;

import android.content.Context;

/**************************************************************
 *	初始参数类
 *                                                            *   
 **************************************************************
 */

public class Init{
	//清除初始化参数
	public static void clear(Context context) {
		// Delegates entirely to SPUtils.clear. Afterwards, any getter whose entry was removed
		// returns its default again; for example, getIsRegisted goes back to "0" and getCityName
		// to its failure text.
		SPUtils.clear(context);
	}
	
	//用户是否已注册设置
	public static String getIsRegisted(Context context) {
		// Returns "0" until setIsRegisted stores something. The cast assumes the entry holds a
		// String, which holds while the key is written only through setIsRegisted.
		return (String) SPUtils.get(context, "IsRegisted", "0");
	}
	/**
	 * Setters take the value first and the Context second, the reverse of the argument order
	 * SPUtils.put uses. Keep that order in mind when adding a pair, since both arguments are easy
	 * to swap by eye.
	 */
	public static void setIsRegisted(String IsRegisted,Context context) {
		// The key string must match the getter's exactly, including case. Renaming it leaves
		// entries already stored under the old key unreachable to the getter.
		SPUtils.put(context, "IsRegisted",IsRegisted);
	}
	//用户APP版本设置
	public static String getAPPVersion(Context context) {
		// With no stored entry this reads "1", so a caller sees version "1" before any
		// setAPPVersion call.
		return (String) SPUtils.get(context, "APPVersion", "1");
	}
	public static void setAPPVersion(String APPVersion,Context context) {
		SPUtils.put(context, "APPVersion",APPVersion);
	}
	//服务器IP地址
	public static String getIP(Context context) {
		// The empty default means a caller cannot tell an unset IP from one stored as "". The same
		// holds for every getter below whose default is "".
		return (String) SPUtils.get(context, "IP", "");
	}
	public static void setIP(String IP,Context context) {
		SPUtils.put(context, "IP",IP);
	}
	//端口号
	public static String getPort(Context context) {
		// The port is kept as text. A caller that needs a number must parse it and handle the
		// empty default.
		return (String) SPUtils.get(context, "Port", "");
	}
	public static void setPort(String Port,Context context) {
		SPUtils.put(context, "Port",Port);
	}
	//用户电话号码
	public static String getPhoneNumber(Context context) {
		// getTs and setTs also reach the "PhoneNumber" entry, so a value set through either pair
		// is returned by both.
		return (String) SPUtils.get(context, "PhoneNumber", "");
	}
	public static void setPhoneNumber(String PhoneNumber,Context context) {
		SPUtils.put(context, "PhoneNumber",PhoneNumber);
	}
	//用户密码
	public static String getPassWord(Context context) {
		// The key is "passWord" with a capital W, and getTup and setTup read and write this same
		// entry.
		return (String) SPUtils.get(context, "passWord", "");
	}
	public static void setPassWord(String passWord,Context context) {
		SPUtils.put(context, "passWord",passWord);
	}
	//用户姓名
	public static String getRealName(Context context) {
		return (String) SPUtils.get(context, "RealName", "");
	}
	public static void setRealName(String RealName,Context context) {
		SPUtils.put(context, "RealName",RealName);
	}
	//用户身份证号
	public static String getPersonID(Context context) {
		return (String) SPUtils.get(context, "PersonID", "");
	}
	public static void setPersonID(String PersonID,Context context) {
		SPUtils.put(context, "PersonID",PersonID);
	}
	//用户头像
	public static String getHeadURL(Context context) {
		return (String) SPUtils.get(context, "HeadURL", "");
	}
	public static void setHeadURL(String HeadURL,Context context) {
		SPUtils.put(context, "HeadURL",HeadURL);
	}
	//拍照张数
	public static String getPostType(Context context) {
		// Returns the text "3", not an int, when nothing is stored. The caller decides how to turn
		// it into a count.
		return (String) SPUtils.get(context, "PostType", "3");
	}
	public static void setPostType(String PostType,Context context) {
		SPUtils.put(context, "PostType",PostType);
	}
	//录像时间
	public static String getRecordTime(Context context) {
		// Uses the same default "3" as getPostType but a separate "RecordTime" entry, so changing
		// one leaves the other untouched.
		return (String) SPUtils.get(context, "RecordTime", "3");
	}
	public static void setRecordTime(String RecordTime,Context context) {
		SPUtils.put(context, "RecordTime",RecordTime);
	}
	//数据流方式
	public static String getDataType(Context context) {
		return (String) SPUtils.get(context, "DataType", "1");
	}
	public static void setDataType(String DataType,Context context) {
		SPUtils.put(context, "DataType",DataType);
	}
	//数据流格式
	public static String getClarity(Context context) {
		// The default is the literal text "3 * 1024 * 1024". Java does not evaluate an expression
		// inside quotes, so the getter returns those characters as written, not the product
		// 3145728.
		return (String) SPUtils.get(context, "Clarity", "3 * 1024 * 1024");
	}
	public static void setClarity(String Clarity,Context context) {
		SPUtils.put(context, "Clarity",Clarity);
	}
	//安全提示电话
	public static String getHintPhone(Context context) {
		// Falls back to "110" when no hint phone has been stored.
		return (String) SPUtils.get(context, "HintPhone", "110");
	}
	public static void setHintPhone(String HintPhone,Context context) {
		SPUtils.put(context, "HintPhone",HintPhone);
	}
	//是否是第一次使用120
	public static String getIsFirstUse120(Context context) {
		// Reads "1" until setIsFirstUse120 stores another value. The flag is text, so callers
		// compare strings rather than booleans.
		return (String) SPUtils.get(context, "IsFirstUse120", "1");
	}
	public static void setIsFirstUse120(String IsFirstUse120,Context context) {
		SPUtils.put(context, "IsFirstUse120",IsFirstUse120);
	}
	//城市编码
	public static String getCityCode(Context context) {
		return (String) SPUtils.get(context, "CityCode", "");
	}
	public static void setCityCode(String CityCode,Context context) {
		SPUtils.put(context, "CityCode",CityCode);
	}
	
	//城市代码adCode
	public static String getAdCode(Context context) {
		// Kept under "adCode", a separate entry from "CityCode", so the two codes can disagree if
		// only one is updated.
		return (String) SPUtils.get(context, "adCode", "");
	}
	public static void setAdCode(String adCode,Context context) {
		SPUtils.put(context, "adCode",adCode);		
	}
	//定位地址	
	//纬度Lat，经度Lon
	public static String getLat(Context context) {
		// Coordinates default to "0", so an unset position reads as latitude 0 and longitude 0
		// rather than empty. A caller cannot tell that apart from a real fix at that point.
		return (String) SPUtils.get(context, "Lat", "0");
	}
	public static void setLat(String Lat,Context context) {
		SPUtils.put(context, "Lat",Lat);		
	}
	/**
	 * Lon is its own entry, separate from Lat. Writing one without the other can leave a stored
	 * pair that comes from two different fixes.
	 */
	public static String getLon(Context context) {
		return (String) SPUtils.get(context, "Lon", "0");
	}
	public static void setLon(String Lon,Context context) {
		SPUtils.put(context, "Lon",Lon);		
	}
	//gps地址
	//纬度gpsLat，经度gpsLon
	public static String getGpsLat(Context context) {
		// The GPS coordinates use keys separate from Lat and Lon, so the two positions can differ,
		// and updating one pair leaves the other unchanged.
		return (String) SPUtils.get(context, "gpsLat", "0");
	}
	public static void setGpsLat(String gpsLat,Context context) {
		SPUtils.put(context, "gpsLat",gpsLat);		
	}
	public static String getGpsLon(Context context) {
		return (String) SPUtils.get(context, "gpsLon", "0");
	}
	public static void setGpsLon(String gpsLon,Context context) {
		SPUtils.put(context, "gpsLon",gpsLon);		
	}
	//详细地址(address,address1,address2,address3)
	public static String getAddress(Context context) {
		// address through address3 are four independent entries. Nothing here keeps them
		// consistent with one another or with the stored coordinates.
		return (String) SPUtils.get(context, "address", "");
	}
	public static void setAddress(String address,Context context) {
		SPUtils.put(context, "address",address);		
	}
	public static String getAddress1(Context context) {
		return (String) SPUtils.get(context, "address1", "");
	}
	public static void setAddress1(String address1,Context context) {
		SPUtils.put(context, "address1",address1);		
	}
	public static String getAddress2(Context context) {
		return (String) SPUtils.get(context, "address2", "");
	}
	public static void setAddress2(String address2,Context context) {
		SPUtils.put(context, "address2",address2);		
	}
	public static String getAddress3(Context context) {
		return (String) SPUtils.get(context, "address3", "");
	}
	public static void setAddress3(String address3,Context context) {
		SPUtils.put(context, "address3",address3);		
	}
	//城市
	public static String getCityName(Context context) {
		// Unlike the other text getters, the default is a non-empty message meaning location
		// failed. A caller that checks for "" will therefore not detect an unset city.
		return (String) SPUtils.get(context, "cityName", "定位失败");
	}
	public static void setCityName(String cityName,Context context) {
		SPUtils.put(context, "cityName",cityName);
	}
	//客户端设备标识(RegistrationID)
	public static String getRegistrationID(Context context) {
		return (String) SPUtils.get(context, "registrationID", "");
	}
	public static void setRegistrationID(String registrationID,Context context) {
		SPUtils.put(context, "registrationID",registrationID);
	}
	//推广码类型
	public static String getPromotionCodeType(Context context) {
		// The type defaults to "0" while getPromotionCode defaults to "". The two unset cases are
		// recognised by different values.
		return (String) SPUtils.get(context, "promotionCodeType", "0");
	}
	public static void setPromotionCodeType(String promotionCodeType,Context context) {
		SPUtils.put(context, "promotionCodeType",promotionCodeType);		
	}
	//推广码
	public static String getPromotionCode(Context context) {
		return (String) SPUtils.get(context, "promotionCode", "");
	}
	public static void setPromotionCode(String promotionCode,Context context) {
		SPUtils.put(context, "promotionCode",promotionCode);		
	}
	//标识是否使用前置摄像头
	public static String getUseFrontCamera(Context context) {
		// Defaults to "0" when nothing is stored. The value is a string flag, compared as text
		// rather than as a boolean.
		return (String) SPUtils.get(context, "useFrontCamera", "0");
	}
	public static void setUseFrontCamera(String useFrontCamera,Context context) {
		SPUtils.put(context, "useFrontCamera",useFrontCamera);		
	}
	//设备属性
	public static String getRat(Context context) {
		// Returns "" until setRat stores a value. The string is stored and returned without any
		// check or conversion.
		return (String) SPUtils.get(context, "rat", "");
	}
	public static void setRat(String rat,Context context) {
		SPUtils.put(context, "rat",rat);		
	}

	public static String getPresetPosition(Context context) {
		return (String) SPUtils.get(context, "presetposition", "");
	}
	public static void setPresetPosition(String presetposition,Context context) {
		SPUtils.put(context, "presetposition",presetposition);		
	}

	public static String getShareTime(Context context) {
		return (String) SPUtils.get(context, "sharetime", "");
	}
	public static void setShareTime(String sharetime,Context context) {
		SPUtils.put(context, "sharetime",sharetime);		
	}

	//	分享到手机

	public static String getShareOpen(Context context) {
		return (String) SPUtils.get(context, "shareopen", "");
	}
	public static void setShareOpen(String shareopen,Context context) {
		SPUtils.put(context, "shareopen",shareopen);		
	}

	//	推送开关

	public static String getOpenAlarm(Context context) {
		// getOpenAlarm and getOpenAlarm1 use the distinct keys "openalarm" and "openalarm1". They
		// are two separate entries despite the matching comments.
		return (String) SPUtils.get(context, "openalarm", "");
	}
	public static void setOpenAlarm(String openalarm,Context context) {
		SPUtils.put(context, "openalarm",openalarm);		
	}


	//	推送开关
	public static String getOpenAlarm1(Context context) {
		return (String) SPUtils.get(context, "openalarm1", "");
	}
	public static void setOpenAlarm1(String openalarm1,Context context) {
		SPUtils.put(context, "openalarm1",openalarm1);		
	}




	/**
	 * Stores under "cr" with an empty default, following the same pattern as the other plain
	 * string pairs.
	 */
	public static void setCr(String cr,Context context) {
		SPUtils.put(context, "cr",cr);		
	}
	public static String getCr(Context context) {
		return (String) SPUtils.get(context, "cr", "");
	}

	/**
	 * Writes the "PhoneNumber" entry, the same one setPhoneNumber writes, so whichever of the two
	 * runs last determines what both getters return.
	 */
	public static void setTs(String ts,Context context) {
		SPUtils.put(context, "PhoneNumber",ts);		
	}
	public static String getTs(Context context) {
		return (String) SPUtils.get(context, "PhoneNumber", "");
	}

	/**
	 * Writes the "passWord" entry shared with setPassWord. The last write from either pair is what
	 * getTup and getPassWord both return.
	 */
	public static void setTup(String tup,Context context) {
		SPUtils.put(context, "passWord",tup);		
	}
	public static String getTup(Context context) {
		return (String) SPUtils.get(context, "passWord", "");
	}



	/**
	 * The whole list is held as one string. Any structure inside it is encoded and decoded by
	 * callers, since this class neither validates nor splits it.
	 */
	public static void setKeyInfoList(String keyInfoList,Context context) {
		SPUtils.put(context, "keyInfoList",keyInfoList);		
	}
	public static String getKeyInfoList(Context context) {
		return (String) SPUtils.get(context, "keyInfoList", "");
	}




	/**
	 * Returns "" when unset, so an unset needSensor and one stored as empty read the same.
	 */
	public static void setNeedSensor(String needSensor,Context context) {
		SPUtils.put(context, "needSensor",needSensor);		
	}
	public static String getNeedSensor(Context context) {
		return (String) SPUtils.get(context, "needSensor", "");
	}




	/**
	 * "openShare" is a different key from "shareopen" used by getShareOpen, so the two pairs hold
	 * independent values.
	 */
	public static void setOpenShare(String openShare,Context context) {
		SPUtils.put(context, "openShare",openShare);		
	}
	public static String getOpenShare(Context context) {
		return (String) SPUtils.get(context, "openShare", "");
	}

	public static void setOpenHelp(String openHelp,Context context) {
		SPUtils.put(context, "openHelp",openHelp);		
	}
	public static String getOpenHelp(Context context) {
		return (String) SPUtils.get(context, "openHelp", "");
	}


	/**
	 * cid1 through cid7 are seven independent slots with identical handling. Supporting another
	 * slot means adding a new pair with its own key.
	 */
	public static void setCid1(String cid1,Context context) {
		SPUtils.put(context, "cid1",cid1);		
	}
	public static String getCid1(Context context) {
		return (String) SPUtils.get(context, "cid1", "");
	}


	public static void setCid2(String cid2,Context context) {
		SPUtils.put(context, "cid2",cid2);		
	}
	public static String getCid2(Context context) {
		return (String) SPUtils.get(context, "cid2", "");
	}


	public static void setCid3(String cid3,Context context) {
		SPUtils.put(context, "cid3",cid3);		
	}
	public static String getCid3(Context context) {
		return (String) SPUtils.get(context, "cid3", "");
	}




	public static void setCid4(String cid4,Context context) {
		SPUtils.put(context, "cid4",cid4);		
	}
	public static String getCid4(Context context) {
		return (String) SPUtils.get(context, "cid4", "");
	}




	public static void setCid5(String cid5,Context context) {
		SPUtils.put(context, "cid5",cid5);		
	}
	public static String getCid5(Context context) {
		return (String) SPUtils.get(context, "cid5", "");
	}



	public static void setCid6(String cid6,Context context) {
		SPUtils.put(context, "cid6",cid6);		
	}
	public static String getCid6(Context context) {
		return (String) SPUtils.get(context, "cid6", "");
	}

	public static void setCid7(String cid7,Context context) {
		SPUtils.put(context, "cid7",cid7);		
	}
	public static String getCid7(Context context) {
		return (String) SPUtils.get(context, "cid7", "");
	}




	/**
	 * user1 to user7 and pwd1 to pwd7 pair up only through the digit in their key names. Nothing
	 * links a user slot to its pwd slot, so writing one without the other can leave them
	 * mismatched.
	 */
	public static void setUser1(String user,Context context) {
		SPUtils.put(context, "user1",user);		
	}
	public static String getUser1(Context context) {
		return (String) SPUtils.get(context, "user1", "");
	}


	public static void setPwd1(String pwd,Context context) {
		SPUtils.put(context, "pwd1",pwd);		
	}
	public static String getPwd1(Context context) {
		return (String) SPUtils.get(context, "pwd1", "");
	}



	public static void setUser2(String user,Context context) {
		SPUtils.put(context, "user2",user);		
	}
	public static String getUser2(Context context) {
		return (String) SPUtils.get(context, "user2", "");
	}



	public static void setPwd2(String pwd,Context context) {
		SPUtils.put(context, "pwd2",pwd);		
	}
	public static String getPwd2(Context context) {
		return (String) SPUtils.get(context, "pwd2", "");
	}


	public static void setUser3(String user,Context context) {
		SPUtils.put(context, "user3",user);		
	}
	public static String getUser3(Context context) {
		return (String) SPUtils.get(context, "user3", "");
	}



	public static void setPwd3(String pwd,Context context) {
		SPUtils.put(context, "pwd3",pwd);		
	}
	public static String getPwd3(Context context) {
		return (String) SPUtils.get(context, "pwd3", "");
	}



	public static void setUser4(String user,Context context) {
		SPUtils.put(context, "user4",user);		
	}
	public static String getUser4(Context context) {
		return (String) SPUtils.get(context, "user4", "");
	}



	public static void setPwd4(String pwd,Context context) {
		SPUtils.put(context, "pwd4",pwd);		
	}
	public static String getPwd4(Context context) {
		return (String) SPUtils.get(context, "pwd4", "");
	}



	public static void setUser5(String user,Context context) {
		SPUtils.put(context, "user5",user);		
	}
	public static String getUser5(Context context) {
		return (String) SPUtils.get(context, "user5", "");
	}



	public static void setPwd5(String pwd,Context context) {
		SPUtils.put(context, "pwd5",pwd);		
	}
	public static String getPwd5(Context context) {
		return (String) SPUtils.get(context, "pwd5", "");
	}


	public static void setUser6(String user,Context context) {
		SPUtils.put(context, "user6",user);		
	}
	public static String getUser6(Context context) {
		return (String) SPUtils.get(context, "user6", "");
	}



	public static void setPwd6(String pwd,Context context) {
		SPUtils.put(context, "pwd6",pwd);		
	}
	public static String getPwd6(Context context) {
		return (String) SPUtils.get(context, "pwd6", "");
	}


	public static void setUser7(String user,Context context) {
		SPUtils.put(context, "user7",user);		
	}
	public static String getUser7(Context context) {
		return (String) SPUtils.get(context, "user7", "");
	}


	public static void setPwd7(String pwd,Context context) {
		SPUtils.put(context, "pwd7",pwd);		
	}
	public static String getPwd7(Context context) {
		return (String) SPUtils.get(context, "pwd7", "");
	}




	/**
	 * Stores the device id as plain text under "devid", defaulting to "".
	 */
	public static void setDevid(String devid,Context context) {
		SPUtils.put(context, "devid",devid);		
	}
	public static String getDevid(Context context) {
		return (String) SPUtils.get(context, "devid", "");
	}


	/**
	 * Returns "" when no token is stored, so callers must treat an empty string as having no
	 * token.
	 */
	public static void setToken(String token,Context context) {
		SPUtils.put(context, "token",token);		
	}
	public static String getToken(Context context) {
		return (String) SPUtils.get(context, "token", "");
	}
	/**
	 * The "f" entries below (ftype, fname, faction, faid) are separate keys with empty defaults.
	 * Nothing groups them, so each must be written individually.
	 */
	public static void setFtype(String ftype,Context context) {
		SPUtils.put(context, "ftype",ftype);		
	}
	public static String getFtype(Context context) {
		return (String) SPUtils.get(context, "ftype", "");
	}

	public static void setFname(String fname,Context context) {
		SPUtils.put(context, "fname",fname);		
	}
	public static String getFname(Context context) {
		return (String) SPUtils.get(context, "fname", "");
	}
	public static void setFaction(String faction,Context context) {
		SPUtils.put(context, "faction",faction);		
	}
	public static String getFaction(Context context) {
		return (String) SPUtils.get(context, "faction", "");
	}
	public static void setFaid(String faid,Context context) {
		SPUtils.put(context, "faid",faid);		
	}
	public static String getFaid(Context context) {
		return (String) SPUtils.get(context, "faid", "");
	}
	public static void setDevtype(String devtype,Context context) {
		SPUtils.put(context, "devtype",devtype);		
	}
	public static String getDevtype(Context context) {
		return (String) SPUtils.get(context, "devtype", "");
	}
	/**
	 * "protect" is kept as text like every other entry, and any flag meaning is left to the
	 * caller.
	 */
	public static void setProtect(String protect,Context context) {
		SPUtils.put(context, "protect",protect);		
	}
	public static String getProtect(Context context) {
		return (String) SPUtils.get(context, "protect", "");
	}
	public static void setNumber(String number,Context context) {
		SPUtils.put(context, "number",number);		
	}
	public static String getNumber(Context context) {
		return (String) SPUtils.get(context, "number", "");
	}

	/**
	 * The SOS list is kept as a single string. Splitting it into numbers is left to whoever reads
	 * it back.
	 */
	public static void setSOSPhoneList(String SOSPhoneList,Context context) {
		SPUtils.put(context, "SOSPhoneList",SOSPhoneList);
	}
	/**
	 * Returns "" when no list has been stored, the same value as a stored empty list.
	 */
	public static String getSOSPhoneList(Context context) {
		return (String) SPUtils.get(context, "SOSPhoneList", "");
	}
}
