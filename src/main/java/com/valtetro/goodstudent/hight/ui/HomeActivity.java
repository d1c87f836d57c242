/*
 * Shows the base frame titled as the study screen, hiding the right-hand title-bar button.
 */
package com.valtetro.goodstudent.hight.ui;

import android.os.Bundle;

import com.valtetro.goodstudent.hight.R;

/**
 * 学习界面
 */
public class HomeActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(R.string.title_activity_home);
        hideBtnRight();
    }
}
