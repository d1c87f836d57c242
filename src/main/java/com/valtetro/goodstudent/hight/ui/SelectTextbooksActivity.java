/*
 * Shows the base frame titled for textbook selection and hides the title bar's right button.
 */
package com.valtetro.goodstudent.hight.ui;

import android.os.Bundle;

import com.valtetro.goodstudent.hight.R;

/**
 * 选择教材界面
 */
public class SelectTextbooksActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(R.string.title_activity_select_textbooks);
        hideBtnRight();
    }
}
