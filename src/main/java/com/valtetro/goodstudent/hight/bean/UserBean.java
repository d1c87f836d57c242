/*
 * The fields have no setters or constructor, so they get values only by reflection, for instance
 * from Gson.
 */
package com.valtetro.goodstudent.hight.bean;

/**
 * 用户信息
 */
public class UserBean {

    private String userName;
    private String code;

    public String getUserName() {
        return userName;
    }

    public String getCode() {
        return code;
    }
}
