/*
 * Creates the local database service once per process, before any activity runs, so later
 * getInstance calls find it.
 */
package com.valtetro.goodstudent.hight;

import android.app.Application;

import com.valtetro.goodstudent.hight.db.Stage_Grade_Service;

/**
 * 应用入口：把上下文交给本地数据库服务
 */
public class App extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
        Stage_Grade_Service.init(this);
    }
}
