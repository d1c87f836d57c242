/*
 * Holds only the result field of a reply and exposes no accessor.
 */
package com.valtetro.goodstudent.hight.bean;

/**
 * 服务器的通用应答
 */
public class ResponseBean {

    private String result;
}
