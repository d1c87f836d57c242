/*
 * Shows the base frame titled for sign-up, with the right-hand title-bar button hidden.
 */
package com.valtetro.goodstudent.hight.ui;

import android.os.Bundle;

import com.valtetro.goodstudent.hight.R;

/**
 * 注册界面
 */
public class SignActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(R.string.title_activity_sign);
        hideBtnRight();
    }
}
