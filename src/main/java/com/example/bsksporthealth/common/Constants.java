/*
 * Holds app-wide values in static fields: OAuth settings for a microblog open-platform login, a
 * broadcast action name, tab keys, a map for handing objects between screens, and mutable user
 * session fields that any class in the process can read or overwrite.
 */
package com.example.bsksporthealth.common;

import java.util.HashMap;
import java.util.Map;

/**
 * All members are static; the non-final ones, including the pass-value map and the user fields,
 * are one shared copy for every caller in the process.
 */
public class Constants {

    /**
     * 应用在微博开放平台的 APP_KEY
     */
    public static final String APP_KEY = "YOUR_APP_KEY";

    /**
     * 应用的授权回调页
     */
    public static final String REDIRECT_URL = "http://open.weibo.com/apps/YOUR_APP_KEY/info/advanced";

    /**
     * Scope 是 OAuth2.0 授权机制中 authorize 接口的一个参数，多个 Scope 权限用逗号分隔。
     */
    public static final String SCOPE =
            "email,direct_messages_read,direct_messages_write,"
                    + "friendships_groups_read,friendships_groups_write,statuses_to_me_read,"
                    + "follow_app_official_microblog," + "invitation_write";
    // ---------------------------------------------------------------------------//

    public static final String INTENT_ACTION_FINISH_ALL = "com.bsk.yun.intent.ACTION_FINISH_ALL";
    /**
     * 当前选择的tab*
     */
    public static final String TAB_HEALTH_CONTROL = "tab_health_control";
    /**
     * Tab keys are compared as plain strings, so each must stay distinct from the other three.
     */
    public static final String TAB_DOCTOR_DRUG = "tab_doctor_drug";
    public static final String TAB_HEALTH_INFORMATION = "tab_health_information";
    public static final String TAB_PERSONAL = "tab_personal";
    /**
     * 界面间传递的值
     */
    public static Map<String, Object> passValueMap = new HashMap<String, Object>();


    /**
     * －－－－－－－－－－－－－－－－－－－－－－本地读取全局参数－－－－－－－－－－－－－－－－－－－－－－－
     **/
    public static int userId = 0;// 用户id
    /**
     * These session fields live only in memory; this class never persists them, so they return to
     * 0, empty or false whenever the process restarts.
     */
    public static String name = "";// 用户名
    public static String rname = "";// 推广人的名字
    public static int gender = 0;// 性别
    public static int mgender = 0;// 运动管理性别
    public static String rmobile = "";// 推广人电话号码
    public static String rnickName = "";// 昵称
    public static String rheadPortrait = "";// 头像

    public static boolean refresh = false;// 刷新标志
    public static boolean pushInput = false;//PUSH消息过来后的输入框开关



    /**
     * －－－－－－－－－－－－－－－－－－－－－－其他－－－－－－－－－－－－－－－－－－－－－－－
     **/
    public static final String REFRESH_ABOUT_RUNNING_LIST = "refresh_about_running_list";
}
