/*
 * Gives subclasses a shared frame: onCreate sets activity_base and wires the back button to
 * finish. Subclasses then add their own layout to the content area and set the title. They must
 * call super.onCreate first, because setTitle, setContentLayout and hideBtnRight use the views
 * found here.
 */
package com.valtetro.goodstudent.hight.ui;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.valtetro.goodstudent.hight.R;

/**
 * 带标题栏的界面基类：左边返回按钮，中间标题，右边按钮，下面是内容
 */
public class BaseActivity extends Activity {

    private Button btnLeft, btnRight;
    private TextView tvTitle;
    private ViewGroup content;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_base);
        btnLeft = findViewById(R.id.base_btn_back);
        btnRight = findViewById(R.id.base_btn_right);
        tvTitle = findViewById(R.id.base_title);
        content = findViewById(R.id.base_content);
        btnLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    protected void setContentLayout(int layoutId) {
        // Inflates the layout and attaches it to the content container, so each call adds that
        // layout's views to it.
        getLayoutInflater().inflate(layoutId, content);
    }

    @Override
    public void setTitle(int titleId) {
        super.setTitle(titleId);
        // Also writes the title-bar text; this needs tvTitle, which is set only by onCreate above.
        tvTitle.setText(titleId);
    }

    protected void hideBtnRight() {
        btnRight.setVisibility(View.GONE);
    }

    protected Button getBtn_Left() {
        return btnLeft;
    }
}
