/*
 * Holds the app-wide constants: a debug flag, the server base address with the full request URLs
 * built on it, the names of the local files that cache style and city data, and the
 * external-storage cache directory. Every URL is fixed when the class first loads, so the base
 * cannot be changed for them afterwards.
 */
package com.pridarix.jindouyun.common;

import android.os.Environment;

/**
 * App的基本常量
 */
public class Constants {

    public static final boolean DEBUG = false;
    public static final String SERVER_TEST = "http://192.168.25.25:8080";
    /**
     * The base can be overridden through the jindouyun.server system property, which is read once
     * at class load; if the property is not set, the built-in default is used.
     */
    public static final String SERVER_HTTP = System.getProperty("jindouyun.server", "https://203.0.113.10:10124");
    /**
     * Every endpoint below is built on this value, not on SERVER_TEST.
     */
    public static final String SERVER_PRO = SERVER_HTTP;

    //查询版本
    public static final String GET_VERSION = SERVER_PRO + "/unsecured/common/version/query";
    //登录
    public static final String GET_LOGIN = SERVER_PRO + "/unsecured/login";
    //获取验证码-外部
    public static final String GET_CAPTCHA_OUTER = SERVER_PRO + "/unsecured/common/captcha/get";
    //获取验证码-内部
    public static final String GET_CAPTCHA_INNER = SERVER_PRO + "/common/captcha/get";
    //注册
    public static final String GET_REGISTER = SERVER_PRO + "/unsecured/account/new";
    //忘记密码
    public static final String GET_FORGOT_PASSWORD = SERVER_PRO + "/unsecured/account/pwd/update";
    //通用字典查询
    public static final String GET_BASE_DATA = SERVER_PRO + "/getDataByType/message/query";
    //学历字典查询
    public static final String GET_EDUCATION = SERVER_PRO + "/getDataByType/message/query";
    //城市信息查询
    public static final String GET_BASE_DATA_CITY = SERVER_PRO + "/unsecured/getData/provinces/query";
    //文件存放位置--风格和城市
    public static final String FILE_JSON_STYLE = "style";
    /**
     * These are file names, not URLs; DesignStyleDialogFragment reads its style list from
     * FILE_JSON_STYLE.
     */
    public static final String FILE_JSON_CITY = "city";
    //供应商，设计师，开发商 信息查询
    public static final String GET_INFO = SERVER_PRO + "/unsecured/businessordesinger/message/query";
    //供应商，设计师，开发商 信息管理
    public static final String GET_INFO_MANAGE = SERVER_PRO + "/info/manage";
    //维护产品字典
    public static final String GET_PRODUCT = SERVER_PRO + "/product/manage";
    //编辑产品字典
    public static final String GET_PRODUCT_EDIT = SERVER_PRO + "/product/edit";
    //删除产品字典
    public static final String GET_PRODUCT_DELETE = SERVER_PRO + "/product/delete";
    //根据城市，风格，人群查找开发商，设计师（无需登陆）
    public static final String GET_PRODUCT_LIST = SERVER_PRO + "/unsecured/developerOrSupplier/message/query";
    //根据供应商id获取开发产品或供应商产品 (需要登陆)
    public static final String GET_USER_PRODUCT = SERVER_PRO + "/developerOrSupplier/message/query";
    //获取用户的基本数据  (需要登陆)
    public static final String GET_USER_INFO = SERVER_PRO + "/people/message/query";
    //我的资料查询
    public static final String GET_ME_INFO = SERVER_PRO + "/people/message/query";

    /**
     * Built from the external storage root when the class loads, and ends with a slash so that
     * file names can be appended directly.
     */
    public static final String SDCARD_JINDOUYUN_CACHE_DIR = Environment.getExternalStorageDirectory().getPath() + "/jindouyun/cache/";
}
