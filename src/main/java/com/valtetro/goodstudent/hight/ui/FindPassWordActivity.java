/*
 * Shows the base frame titled for password recovery, with the right-hand title-bar button hidden.
 */
package com.valtetro.goodstudent.hight.ui;

import android.os.Bundle;

import com.valtetro.goodstudent.hight.R;

/**
 * 找回密码界面
 */
public class FindPassWordActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(R.string.title_activity_find_pass_word);
        hideBtnRight();
    }
}
