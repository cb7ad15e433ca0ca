/*
 * Fills AppConstants's runtime fields for forum use: the logging flag, a device key from OpenUDID,
 * the package name and version, and a user agent string. init runs these steps in order.
 * initPackageVersion must come before getUserAgent, because the agent embeds PACKAGE_NAME and
 * VERSION_NAME, which would otherwise still be empty. One WebView is cached in a static field and
 * reused on later calls.
 */
package com.jalnorix.boxsdk.utils;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.webkit.WebSettings;
import android.webkit.WebView;

import org.openudid.OpenUDID_manager;

public class InitUtils {


    static WebView webview = null;

    /**
     * 用于论坛，默认不输出日志
     */
    public static void initForum(Context context) {
        initForum(context, false);
    }

    /**
     * 用于论坛，可选择日志输出
     */
    public static void initForum(Context context, boolean isLog) {
        String accessKey = SharedPreferencesUtils.getInstance(context)
                .getConfig("AccessKey", "");
        AppConstants.isLog = isLog;
        init(context, accessKey);
    }


    private static void init(Context context, String accessKey) {

        initDeviceKey(context);
        initPackageVersion(context);

        AppConstants.USER_AGENT = getUserAgent(context);

        CommonUtils.log("USER_AGENT:" + AppConstants.USER_AGENT);
        CommonUtils.log(AppConstants.DeviceKey);
    }

    // ------------------------------ 初始化信息
    public static void initDeviceKey(Context context) {
        // The key is fetched at most once; if OpenUDID is still uninitialized after sync,
        // DeviceKey stays empty and the next call tries again.
        if (StringUtils.isEmpty(AppConstants.DeviceKey)) {
            OpenUDID_manager.sync(context);
            if (OpenUDID_manager.isInitialized()) {
                AppConstants.DeviceKey = OpenUDID_manager.getOpenUDID();
            }
        }
    }



    /**
     * 拼接系统useragent和应用信息
     */
    private static String getUserAgent(Context context) {
        // Creating a WebView requires the main thread, which makes that a precondition of init.
        if (webview == null)
            webview = new WebView(context);

        WebSettings wSet = webview.getSettings();
        // With the default TQ_VERSION and CHANNEL_NAME and a version name of 1.2, the appended
        // part ends in /tq2.1/dis:1000001:1.2.
        String useragent = wSet.getUserAgentString()
                + ";" + AppConstants.PACKAGE_NAME + "/gamebox.example/"
                + AppConstants.TQ_VERSION + "/" + "dis:"
                + AppConstants.CHANNEL_NAME + ":" + AppConstants.VERSION_NAME;

        // 替换useragent中的中文空格
        if (useragent.indexOf("　") != -1) {
            useragent = useragent.replace("　", "ZTE U988S");
            if (useragent.indexOf("　") != -1) {
                useragent = useragent.replaceAll("　", "");
            }
        }

        return useragent;
    }

    /**
     * 获取版本信息
     */
    private static void initPackageVersion(Context context) {
        try {
            PackageManager pm = context.getPackageManager();
            AppConstants.PACKAGE_NAME = context.getPackageName();
            PackageInfo pinfo = pm.getPackageInfo(AppConstants.PACKAGE_NAME,
                    PackageManager.GET_CONFIGURATIONS);
            AppConstants.VERSION_CODE = pinfo.versionCode;
            AppConstants.VERSION_NAME = pinfo.versionName;

        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
    }

}
