/*
 * Describes a login reply: a log code, a status flag and the nested UserBean. It is read-only and
 * filled by reflection, such as Gson.
 */
package com.valtetro.goodstudent.hight.bean;

/**
 * 登录结果
 */
public class UserLogin {

    private String logCode;
    private boolean loginStatus;
    private UserBean userInfo;

    public String getLogCode() {
        return logCode;
    }

    public boolean getLoginStatus() {
        return loginStatus;
    }

    public UserBean getUserInfo() {
        return userInfo;
    }
}
