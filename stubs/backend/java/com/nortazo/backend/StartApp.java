/*
 * The start, as a user would run it here: starts the backend stand-in, then the app's launcher
 * activity under Robolectric, and prints what the screen shows. With -Demail and -Dpassword it
 * signs in and prints the screen that follows.
 */
package com.nortazo.backend;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.nortazo.R;
import com.nortazo.Swipe;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class StartApp {

    @Test
    public void start() throws Exception {
        Backend backend = Backend.start(0);
        System.setProperty("nortazo.backend", backend.origin());
        Swipe swipe = Robolectric.buildActivity(Swipe.class).setup().get();
        print(swipe);
        String email = System.getProperty("email");
        if (email != null) {
            ((EditText) swipe.findViewById(R.id.et_email)).setText(email);
            ((EditText) swipe.findViewById(R.id.et_password)).setText(System.getProperty("password", ""));
            swipe.findViewById(R.id.btn_sign_in).performClick();
            long end = System.currentTimeMillis() + 10000;
            while (shadowOf(swipe).peekNextStartedActivity() == null && System.currentTimeMillis() < end) {
                shadowOf(Looper.getMainLooper()).idle();
                Thread.sleep(10);
            }
            Intent next = shadowOf(swipe).getNextStartedActivity();
            if (next == null) {
                System.out.println("Still on the sign-in screen.");
            } else {
                Activity screen = Robolectric.buildActivity(Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next).setup().get();
                shadowOf(Looper.getMainLooper()).idle();
                print(screen);
            }
        }
        backend.stop();
    }

    private static void print(Activity activity) {
        System.out.println("== " + activity.getClass().getSimpleName() + " ==");
        print(activity.getWindow().getDecorView());
    }

    private static void print(View view) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof BottomNavigationView) {
            Menu menu = ((BottomNavigationView) view).getMenu();
            StringBuilder tabs = new StringBuilder("tabs:");
            for (int i = 0; i < menu.size(); i++) {
                tabs.append(menu.getItem(i).isChecked() ? " [" : " ").append(menu.getItem(i).getTitle())
                        .append(menu.getItem(i).isChecked() ? "]" : "");
            }
            System.out.println(tabs);
        } else if (view instanceof EditText) {
            EditText field = (EditText) view;
            System.out.println(field.getHint() + ": " + field.getText());
        } else if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println(((TextView) view).getText());
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
