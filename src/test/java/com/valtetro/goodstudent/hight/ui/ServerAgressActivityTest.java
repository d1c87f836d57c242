/*
 * Opens the service agreement screen and checks that its markup was rendered as plain text:
 * paragraph breaks become blank lines and no tags or &nbsp entities remain. It also checks that
 * the base frame's back button closes the screen.
 */
package com.valtetro.goodstudent.hight.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import com.valtetro.goodstudent.hight.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ServerAgressActivityTest {

    @Test
    public void showsTheRenderedAgreementAndBackCloses() {
        ServerAgressActivity screen = Robolectric.buildActivity(ServerAgressActivity.class).setup().get();
        assertEquals("服务协议", ((TextView) screen.findViewById(R.id.base_title)).getText().toString());
        String text = ((TextView) screen.findViewById(R.id.textView_main)).getText().toString();
        assertTrue(text.contains("《好学生APP用户服务协议》\n\n欢迎阅读"));
        assertTrue(text.contains("\n\n1. 服务协议的确认\n\n"));
        assertTrue(text.endsWith("修改权归示例集团所有。\n\n"));
        // A leftover < or &nbsp would mean the markup was shown raw instead of parsed.
        assertFalse(text.contains("<") || text.contains("&nbsp"));

        screen.findViewById(R.id.base_btn_back).performClick();
        assertTrue(screen.isFinishing());
    }
}
