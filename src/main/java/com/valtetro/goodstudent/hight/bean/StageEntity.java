/*
 * Wraps a stage code only; the stage name stays in the database.
 */
package com.valtetro.goodstudent.hight.bean;

/**
 * 学段：小学、初中、高中
 */
public class StageEntity {

    private String code;

    public StageEntity(String code) {
        this.code = code;
    }

    public String getCode() {
        return code;
    }
}
