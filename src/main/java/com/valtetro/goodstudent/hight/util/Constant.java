/*
 * Holds process-wide mutable statics: the server base URL, which tests point at their own server,
 * and the current login reply and user, which are null until set.
 */
package com.valtetro.goodstudent.hight.util;

import com.valtetro.goodstudent.hight.bean.UserBean;
import com.valtetro.goodstudent.hight.bean.UserLogin;

/**
 * 全局常量与登录状态
 */
public class Constant {

    /** 服务器地址，默认是本机上的服务器 */
    public static String POST_IP = "http://127.0.0.1:8080/";

    public static UserLogin userLogin;
    public static UserBean userInfo;
}
