/*
 * Builds JSON request bodies. Each method fills a fresh bean from its string arguments, serialises
 * it with FastJsonUtil.objectToString and returns the text without sending anything. No argument
 * is checked, so empty or null values go into the bean as given.
 */
package com.torvirex.chinaonekey.utils;

import com.torvirex.chinaonekey.bean.Person;

public class NetParam {

    /**
     * All four parameters are Strings, so swapping two of them, for example passwd and content,
     * still compiles and silently puts each value in the wrong field.
     */
    public static String getRegister(String account,String passwd,String mdn,String content){
        Register mRegister = new Register();
        mRegister.setAccount(account);
        mRegister.setContent(content);
        mRegister.setMdn(mdn);
        mRegister.setPasswd(passwd);
        return FastJsonUtil.objectToString(mRegister);
    }

    /**
     * 注册实体创建
     */
    public static String getRegisterPost(String sim,String apkNo,String realName,String nameCode){
        RegisterPost mRegisterPost = new RegisterPost();
        mRegisterPost.setApkNo(apkNo);
        mRegisterPost.setNameCode(nameCode);
        mRegisterPost.setRealName(realName);
        mRegisterPost.setSim(sim);
        return FastJsonUtil.objectToString(mRegisterPost);
    }

    /**
     * 添加用户实体创建
     */
    public static String getAddPerson(String sim,String contactpersonSim,String realName,String nameCode,String sex,String age,String nation,
                                      String province,String city,String area,String street,String firstSim,String medical){
        // The thirteen string parameters map one-to-one to the Person setters by name. Because all
        // of them are Strings, a caller who swaps two arguments gets no compile error.
        Person mAddPerson = new Person();
        mAddPerson.setAge(age);
        mAddPerson.setArea(area);
        mAddPerson.setCity(city);
        mAddPerson.setContactpersonSim(contactpersonSim);
        mAddPerson.setFirstSim(firstSim);
        mAddPerson.setMedical(medical);
        mAddPerson.setNameCode(nameCode);
        mAddPerson.setNation(nation);
        mAddPerson.setProvince(province);
        mAddPerson.setRealName(realName);
        mAddPerson.setSex(sex);
        mAddPerson.setSim(sim);
        mAddPerson.setStreet(street);
        return FastJsonUtil.objectToString(mAddPerson);
    }

    /**
     *  查询联系人
     */
    public static String getSelectPerson(String sim){
        // The request body carries only the sim number given by the caller.
        SelectPerson mSelectPerson = new SelectPerson();
        mSelectPerson.setSim(sim);
        return FastJsonUtil.objectToString(mSelectPerson);
    }

}
