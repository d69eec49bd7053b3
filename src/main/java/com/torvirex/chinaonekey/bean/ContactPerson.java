package com.torvirex.chinaonekey.bean;

import java.io.Serializable;

/**
 * The fields are private, and the class declares no accessor or constructor, so this class gives
 * no way to read or set them.
 */
public class ContactPerson implements Serializable{
    private String realName;//用户名
    private String contactpersonSim;//联系人手机卡
    private String firstSim;//主要手机卡
    private String age;  //年龄
    private String sex;  //性别
    private String area;//地区缩码
    private String province;//省
    private String city;//市
    private String nation;//民族
    private String nameCode;
    
}
