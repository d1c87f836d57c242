/*
 * Holds one read-only textbook choice: user name, grade code and subject, matching a row of the
 * config table.
 */
package com.valtetro.goodstudent.hight.bean;

/**
 * 教材配置：某用户在某年级选了某学科的教材
 */
public class ConfigBean {

    private String userName;
    /**
     * This is a grade code such as "32", which joins match against grade.code. It is not the grade
     * name.
     */
    private String grade;
    private String subject;

    public ConfigBean(String userName, String grade, String subject) {
        this.userName = userName;
        this.grade = grade;
        this.subject = subject;
    }

    public String getUserName() {
        return userName;
    }

    public String getGrade() {
        return grade;
    }

    public String getSubject() {
        return subject;
    }
}
