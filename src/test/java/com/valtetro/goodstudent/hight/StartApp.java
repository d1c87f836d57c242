/*
 * A single Robolectric test with no assertions: it passes unless startup throws, and its output is
 * an outline of the first screen with one line per visible view.
 */
package com.valtetro.goodstudent.hight;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.valtetro.goodstudent.hight.util.Constant;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import server.AppServer;

/**
 * The host's part of the start (mvn test -Dtest=StartApp): brings up the server replacement,
 * points Constant.POST_IP at it, launches the manifest's launcher activity and prints the screen.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    @Test
    public void start() throws Exception {
        // Port 0 lets the system pick a free port, and url() reports the one actually bound.
        AppServer server = new AppServer(0);
        Constant.POST_IP = server.url();
        Context context = RuntimeEnvironment.getApplication();
        // This is null if the manifest declares no launcher activity, and the next line then
        // throws.
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        Class<? extends Activity> screen = Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
        // setup() creates, starts, resumes and shows the activity, so the decor view holds the
        // finished screen.
        print(Robolectric.buildActivity(screen, launch).setup().get().getWindow().getDecorView());
        server.stop();
    }

    private static void print(View view) {
        // Skips invisible and gone views along with their whole subtree.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        // Views with the app's own ids print their id name, plus quoted text for TextViews and a
        // disabled mark. TextViews with framework ids or no id print only their text. For example,
        // an enabled EditText with id editText_login_user prints that name followed by its quoted
        // contents.
        if (view.getId() != View.NO_ID && view.getResources().getResourcePackageName(view.getId()).equals("com.valtetro.goodstudent.hight")) {
            System.out.println(view.getResources().getResourceEntryName(view.getId())
                    + (view instanceof TextView ? " \"" + ((TextView) view).getText() + "\"" : "")
                    + (view.isEnabled() ? "" : " (disabled)"));
        } else if (view instanceof TextView) {
            System.out.println("\"" + ((TextView) view).getText() + "\"");
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
