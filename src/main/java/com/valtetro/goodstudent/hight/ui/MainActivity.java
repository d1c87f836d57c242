/*
 * Start screen where the user picks a grade and textbooks before entering HomeActivity. All of its
 * state comes from the "default_grade_code" preference. onResume reads it and from it sets the
 * grade label, whether the textbook row and start button are enabled, and the selection icon. The
 * grade dialog writes that preference and then calls onResume, so the same refresh code rebuilds
 * the screen. The "has account" link stays visible until LoginActivity has set both
 * Constant.userLogin and Constant.userInfo.
 */
package com.valtetro.goodstudent.hight.ui;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.valtetro.goodstudent.hight.R;
import com.valtetro.goodstudent.hight.adapter.GridView_GradeAdapter;
import com.valtetro.goodstudent.hight.bean.GradeEntity;
import com.valtetro.goodstudent.hight.bean.StageEntity;
import com.valtetro.goodstudent.hight.db.Stage_Grade_Service;
import com.valtetro.goodstudent.hight.util.Constant;
import com.valtetro.goodstudent.hight.util.PreferenceUtils;
import com.umeng.analytics.MobclickAgent;

import java.util.List;

/**
 * 首页面
 */
public class MainActivity extends Activity implements View.OnClickListener {

    private View rlTextbook;
    private Button btnStart;
    private TextView tvGrade, tvHasAccount;
    private ImageView ivSelected;
    private GradeDialog gradeDialog;
    /**
     * Cached by onResume and read by the start button to look up the default subject.
     */
    private String gradeCode;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        findView();
    }

    private void findView() {
        View rlGrade = findViewById(R.id.rl_grade);
        rlGrade.setOnClickListener(this);
        rlTextbook = findViewById(R.id.rl_textBook);
        rlTextbook.setOnClickListener(this);
        btnStart = findViewById(R.id.btn_start);
        btnStart.setOnClickListener(this);
        tvGrade = findViewById(R.id.tv_grade);
        findViewById(R.id.rl_textBook).setOnClickListener(this);
        tvHasAccount = findViewById(R.id.hasAccount);
        tvHasAccount.setOnClickListener(this);
        ivSelected = findViewById(R.id.iv_jiantou);
    }

    @Override
    protected void onResume() {

        // An empty grade code means no grade has been chosen yet, so the textbook row cannot be
        // opened.
        gradeCode = PreferenceUtils.getPrefString(MainActivity.this, "default_grade_code", "");
        if (gradeCode.equals("")) {
            rlTextbook.setEnabled(false);
        } else {
            rlTextbook.setEnabled(true);
        }

        // The grade name is looked up twice, and a missing name shows as empty text.
        tvGrade.setText(Stage_Grade_Service.getInstance().getGradeName(gradeCode) == null ? "" : Stage_Grade_Service.getInstance().getGradeName(gradeCode));
        // The start button is enabled, and the arrow icon swapped for the selected mark, only when
        // the service reports this grade as selected.
        boolean isSelected = Stage_Grade_Service.getInstance().SelectedBookType_Grade(gradeCode);
        if (isSelected) {
            ivSelected.setImageResource(R.drawable.radio_p);
            btnStart.setEnabled(true);
        } else {
            ivSelected.setImageResource(R.drawable.ic_listview_item_right);
            btnStart.setEnabled(false);
        }

        // The link counts as logged in only when the login exists, its status is true and the
        // profile has been fetched.
        if (Constant.userLogin != null && Constant.userLogin.getLoginStatus() && Constant.userInfo != null) {
            tvHasAccount.setVisibility(View.GONE);
        } else {
            tvHasAccount.setVisibility(View.VISIBLE);
        }

        super.onResume();
        // Paired with MobclickAgent.onPause in onPause.
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    @Override
    public void onClick(View v) {
        Intent tIntent;
        switch (v.getId()) {
            case R.id.rl_grade:
                List<StageEntity> stages = Stage_Grade_Service.getInstance().getAllStage();
                // Offers the grades of the stage at index 2, the same stage LoginActivity uses for
                // first-login defaults.
                List<GradeEntity> list = Stage_Grade_Service.getInstance().getGradeByStage(stages.get(2).getCode());
                gradeDialog = new GradeDialog(this, "选择学年", list);
                gradeDialog.show();
                break;
            case R.id.rl_textBook:
                tIntent = new Intent(MainActivity.this, SelectTextbooksActivity.class);
                startActivity(tIntent);
                break;
            case R.id.btn_start:
                // Takes the first subject configured for the cached grade, so the list must have
                // at least one entry.
                String defaultSubject = Stage_Grade_Service.getInstance().getSubjectWithConfig(gradeCode).get(0);
                PreferenceUtils.setPrefString(this, "default_subject_code", defaultSubject);
                Intent intent1 = new Intent(MainActivity.this, HomeActivity.class);
                startActivity(intent1);
                // The home screen replaces this one, so Back from it does not return here.
                finish();
                break;
            case R.id.hasAccount:
                Intent intent = new Intent(MainActivity.this, LoginActivity.class);
                startActivity(intent);
                break;
        }
    }

    /**
     * Grid dialog of grades; picking one stores its code and refreshes the host activity.
     */
    class GradeDialog extends Dialog {

        private List<GradeEntity> mlist;
        private Context context;

        private String title;

        public GradeDialog(Context context, String title, List<GradeEntity> list) {
            super(context, R.style.Translucent_NoTitle);
            this.context = context;
            this.title = title;
            mlist = list;
        }

        @Override
        protected void onCreate(Bundle savedInstanceState) {
            setContentView(R.layout.dialog_gridview);
            GridView myGridView = findViewById(R.id.gv_dialog);
            TextView tvTitle = findViewById(R.id.dialog_title);
            tvTitle.setText(title);
            GridView_GradeAdapter adapter = new GridView_GradeAdapter(context, mlist);
            myGridView.setAdapter(adapter);
            myGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // Walks the grid's children, giving the tapped view the pressed background and
                    // every other child the normal one.
                    for (int i = 0; i < parent.getCount(); i++) {
                        View v = parent.getChildAt(i);
                        if (position == i) {
                            view.setBackgroundResource(R.drawable.btn_option_p);
                        } else {
                            v.setBackgroundResource(R.drawable.option_clicked);
                        }
                    }
                    dismiss();
                    rlTextbook.setEnabled(true);
                    tvGrade.setText(mlist.get(position).getGradeName());
                    // Persists the choice so onResume, here and on later visits, reads the new
                    // grade code.
                    PreferenceUtils.setPrefString(context, "default_grade_code", mlist.get(position).getCode());
                    // Reruns the host's refresh, which recomputes the label, the button state and
                    // the icon from the new code.
                    onResume();
                }
            });
        }
    }

}
