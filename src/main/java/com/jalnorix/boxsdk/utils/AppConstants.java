/*
 * Holds the SDK's process-wide settings as static fields: fixed type codes, default identifiers,
 * and base service addresses joined with version suffixes into the working links. Other classes
 * read these fields directly. InitUtils overwrites the runtime ones (log flag, device key, package
 * name, version and user agent), so anything read before that setup gets the empty or default
 * values declared here.
 */
package com.jalnorix.boxsdk.utils;

import com.jalnorix.boxsdk.http.response.SDKResponse;

/**
 * @描述：用于固定配置信息
 */
public class AppConstants {

    public static final int FLOAT_SETTING = 0;
    public static final int FLOAT_BACK = 1;

    /**
     * Overwritten by InitUtils.initForum, whose one-argument form passes false, so logging is on
     * only until that call.
     */
    public static boolean isLog = true;


    // 手机为0，pad为1
    public static final int DEVICE_TYPE_PHONE = 0;
    public static final int DEVICE_TYPE_PAD = 1;

    public static int DEVICE_TYPE = DEVICE_TYPE_PHONE;

    public static final int SDK_BOX = 1;
    public static final int SDK_HAN = 2;


    /**
     * Defaults to SDK_BOX (1); SDK_HAN (2) is the other value defined here.
     */
    public static int SDK_TYPE = AppConstants.SDK_BOX;

    public static SDKResponse sdkResponse;

    public static String PACKAGENAME = "";

    public static String AccessKey = "";
    /**
     * Filled by InitUtils.initDeviceKey and kept as is once non-empty.
     */
    public static String DeviceKey = "";

    /**
     * Built by InitUtils from the WebView user agent plus PACKAGE_NAME, TQ_VERSION, CHANNEL_NAME
     * and VERSION_NAME.
     */
    public static String USER_AGENT = "";

    public static final int Type_Cundang = 1;

    public static final int Type_JiaoBen = 2;

    public static final int Type_Hanhua = 3;

    public static final int Type_Pojie = 4;

    public static final int Type_Chajian = 5;

    public static final int Type_XinYou = 9;

    public static String ACCESS_VERSION_BBS = "";
    public static String ACCESS_VERSION_BBS_OTHER = "";
    public static String ACCESS_VERSION_BBS_USER = "";
    public static String ACCESS_VERSION_TQ = "";
    public static String ACCESS_VERSION_LB = "";
    public static String ACCESS_VERSION_MALL = "";
    public static String ACCESS_BOX = "";
    public static String ACCESS_VERSION_BOX = "";
    public static String ACCESS_BOX_LINK_STRING1 = "http://box.gamebox.example/api2";
    public static String ACCESS_BOX_LINK_STRING2 = "http://192.168.4.65/restful";


    public static String CHANNEL_NAME = "1000001";
    /**
     * VERSION_NAME and VERSION_CODE keep these defaults if InitUtils cannot look up the package.
     */
    public static String VERSION_NAME = "";
    public static int VERSION_CODE = 0;
    public static String PACKAGE_NAME = "";
    public static String TQ_VERSION = "tq2.1";

    public static String ACCESS_LINK = "";
    public static String ACCESS_BBS_LINK = "";
    public static String ACCESS_LINK_OTHER = "";
    public static String ACCESS_LINK_TQ = "";
    public static String ACCESS_LINK_LB = "";
    public static String ACCESS_LINK_MALL = "";

    public static String ACCESS_LINK_STRING1 = "http://api.bbs.gamebox.example";
    public static String ACCESS_LINK_STRING2 = "http://tqapi.tech.gamebox.example";
    public static String ACCESS_LINK_STRING3 = "http://api.mc.gamebox.example";
    public static String ACCESS_LINK_STRING4 = "http://mcapi.tech.gamebox.example";

    public static String ACCESS_LINK_STRING5 = "http://tq.gamebox.example";
    public static String ACCESS_LINK_STRING6 = "http://tq.tech.gamebox.example";
    public static String ACCESS_LINK_STRING7 = "http://bbs.alpha.gamebox.example";
    public static String ACCESS_LINK_STRING8 = "http://bbs.gamebox.example";


    public static String ACCESS_LINK_STRING9 = "http://api.ka.gamebox.example";
    public static String ACCESS_LINK_STRING10 = "http://api.ka.tech.gamebox.example";

    public static String ACCESS_LINK_STRING11 = "http://api.mall.gamebox.example";
    public static String ACCESS_LINK_STRING12 = "http://api.mall.tech.gamebox.example";

    static {
        // Static initializers run once, in source order, so this block sees the field values
        // declared above it; moving it above those declarations would concatenate null. With every
        // ACCESS_VERSION_* suffix still empty, each link equals its base string, and assigning a
        // suffix later does not rebuild the link.
        ACCESS_BOX = ACCESS_BOX_LINK_STRING1 + ACCESS_VERSION_BOX;
        ACCESS_LINK = ACCESS_LINK_STRING1 + ACCESS_VERSION_BBS;
        ACCESS_LINK_OTHER = ACCESS_LINK_STRING3 + ACCESS_VERSION_BBS_USER;
        ACCESS_LINK_TQ = ACCESS_LINK_STRING5 + ACCESS_VERSION_TQ;
        ACCESS_BBS_LINK = ACCESS_LINK_STRING8 + ACCESS_VERSION_BBS_OTHER;
        ACCESS_LINK_LB = ACCESS_LINK_STRING9 + ACCESS_VERSION_LB;
        ACCESS_LINK_MALL = ACCESS_LINK_STRING11 + ACCESS_VERSION_MALL;
    }

    public final static boolean isTestLink = false;// 测试用的

    public static final String API_HOST_COMMUNITY = "http://www.gamebox.example";

}
