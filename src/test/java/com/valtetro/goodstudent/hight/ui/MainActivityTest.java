/*
 * Checks the main screen's grade row, textbook row, start button and account link against local
 * preferences and the database; no server is started. Each test begins signed out by clearing
 * Constant's static user fields. Tests rebuild the activity after changing stored state, so the
 * new screen sees it.
 */
package com.valtetro.goodstudent.hight.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import com.valtetro.goodstudent.hight.R;
import com.valtetro.goodstudent.hight.bean.ConfigBean;
import com.valtetro.goodstudent.hight.db.Stage_Grade_Service;
import com.valtetro.goodstudent.hight.util.Constant;
import com.valtetro.goodstudent.hight.util.PreferenceUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Before
    public void signedOut() {
        Constant.userLogin = null;
        Constant.userInfo = null;
    }

    private static MainActivity start() {
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    @Test
    public void freshInstallShowsNoGradeDisabledRowsAndSignInLink() {
        MainActivity main = start();
        assertEquals("", ((TextView) main.findViewById(R.id.tv_grade)).getText().toString());
        assertFalse(main.findViewById(R.id.rl_textBook).isEnabled());
        assertFalse(main.findViewById(R.id.btn_start).isEnabled());
        assertEquals(View.VISIBLE, main.findViewById(R.id.hasAccount).getVisibility());
    }

    @Test
    public void choosingAHighSchoolGradeSavesAndShowsIt() {
        MainActivity main = start();
        main.findViewById(R.id.rl_grade).performClick();
        // Runs the queued main-thread work so the dialog is shown before the latest one is read.
        shadowOf(Looper.getMainLooper()).idle();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("选择学年", ((TextView) dialog.findViewById(R.id.dialog_title)).getText().toString());
        GridView grid = (GridView) dialog.findViewById(R.id.gv_dialog);
        // Three cells mean one stage's grades, so position 1 is the second one, code 32.
        assertEquals(3, grid.getCount());
        // The arguments are view, position and id; id 1 matches the adapter's position-based ids.
        grid.performItemClick(grid.getChildAt(1), 1, 1);

        assertFalse(dialog.isShowing());
        assertEquals("高二", ((TextView) main.findViewById(R.id.tv_grade)).getText().toString());
        assertTrue(main.findViewById(R.id.rl_textBook).isEnabled());
        assertEquals("32", PreferenceUtils.getPrefString(main, "default_grade_code", ""));
    }

    @Test
    public void startOpensHomeWithTheGradesFirstSubject() {
        MainActivity main = start();
        // Grade 32 gets math and then physics in that order, plus an english config for grade 31
        // that must not affect the result.
        PreferenceUtils.setPrefString(main, "default_grade_code", "32");
        Stage_Grade_Service.getInstance().mergeConfig(Arrays.asList(
                new ConfigBean("13800000001", "31", "english"),
                new ConfigBean("13800000001", "32", "math"),
                new ConfigBean("13800000001", "32", "physics")));
        // Rebuilt so the new screen reads the stored grade and its configs.
        main = start();
        assertTrue(main.findViewById(R.id.btn_start).isEnabled());

        main.findViewById(R.id.btn_start).performClick();
        // The first subject saved for the grade, by rowid, becomes the default.
        assertEquals("math", PreferenceUtils.getPrefString(main, "default_subject_code", ""));
        assertEquals(HomeActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        assertTrue(main.isFinishing());
    }

    @Test
    public void textbookRowAndAccountLinkOpenTheirScreens() {
        MainActivity main = start();
        // performClick runs the listener even though a fresh install leaves this row disabled,
        // because only touch handling checks the enabled state.
        main.findViewById(R.id.rl_textBook).performClick();
        assertEquals(SelectTextbooksActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        main.findViewById(R.id.hasAccount).performClick();
        assertEquals(LoginActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }
}
