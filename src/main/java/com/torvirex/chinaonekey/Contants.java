package com.torvirex.chinaonekey;

public class Contants {

    /**
     * Read once when the class loads, so the property must be set before first use.
     */
    public static final String IP=System.getProperty("contants.ip", "203.0.113.10");// the camera-device API host; runs and tests point it at this machine
    /**
     * A string, so it is joined straight into URLs without conversion.
     */
    public static final String Port="18282";
    /**
     * These service endpoints share port 8181 with the location upload.
     */
    public static final String CALLLOCK = "http://www.service.example:8181/calllock";
    public static final String VIP_INSERT = "http://www.service.example:8181/memberrecharge";
    public static final String SIGNINFO_PAY = "http://www.service.example:8181/alipaycallback";
    public static final String SUOJIANG = "http://chwww.service.example:8181/calllockpersonnelcertification";
    public static final String VIP_HISTORY = "http://www.service.example:8181/querymemberrecharge";// 会员充值信息
    public static final String QUERYLOCK_LIST = "http://www.service.example:8181/querycalllocklist";// 锁奖情况
    public static final String QUERYLIST_ME = "http://www.service.example:8181/querycalllocklist_me";// 我的锁奖信息
    public static final String ANSWERLOCK_STATTUS = "http://www.service.example:8181/answerlockstatus";// 锁情
    public static final String PINJIA_URL = "http://www.service.example:8181/giveevaluation";// 评价

    /**
     * Built from IP when the class loads; later changes to the property do not reach this value.
     */
    public static final String login = "https://" + IP + "/vihiManager/vihiapi/user/login";

    /**
     * These device endpoints have a fixed host and ignore the contants.ip property.
     */
    public static final String add = "https://203.0.113.20/vihiManager/vihiapi/device/add";
    public static final String bindcam = "https://203.0.113.20/vihiManager/vihiapi/devaccessory/bindcam";
    public static final String basicinfo = "https://203.0.113.20/vihiManager/vihiapi/devparam/basicinfo";
    public static final String delete = "https://203.0.113.20/vihiManager/vihiapi/devaccessory/delete";
    public static final String delete_devid = "https://203.0.113.20/vihiManager/vihiapi/device/delete";

    public static final String getInfo = "https://203.0.113.20/vihiManager/vihiapi/devaccessory/initbyid";

    public static final String protect_devid = "https://203.0.113.20/vihiManager/vihiapi/devparam/remotecontrol";

}
