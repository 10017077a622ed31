/*
 * Sets an activity's status bar to a colour resource. The window flag is added first so that the
 * window draws the bar's background and the colour shows.
 */
package com.nortazo.util;

import android.app.Activity;
import android.view.WindowManager;

import androidx.annotation.ColorRes;
import androidx.core.content.ContextCompat;

public class ProjectUtils {

    public static void changeStatusBarColorNew(Activity activity, @ColorRes int color) {
        activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        activity.getWindow().setStatusBarColor(ContextCompat.getColor(activity, color));
    }
}
