/*
 * Pairs a grade code, whose first digit is its stage code (e.g. "32" in stage "3"), with its
 * display name.
 */
package com.valtetro.goodstudent.hight.bean;

/**
 * 年级
 */
public class GradeEntity {

    private String code;
    private String gradeName;

    public GradeEntity(String code, String gradeName) {
        this.code = code;
        this.gradeName = gradeName;
    }

    public String getCode() {
        return code;
    }

    public String getGradeName() {
        return gradeName;
    }
}
