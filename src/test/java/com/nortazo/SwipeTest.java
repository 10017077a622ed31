/*
 * Checks sign-in on the Swipe screen. Correct credentials store the user's record in the "user"
 * preferences and open the dashboard, and a later launch of Swipe finishes at once and goes
 * straight to the dashboard. A wrong password shows the backend's message as a toast and leaves
 * the screen open.
 */
package com.nortazo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.widget.EditText;

import org.robolectric.RuntimeEnvironment;

import com.nortazo.activity.DashboardActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class SwipeTest extends AppTestSupport {

    @Test
    public void signInStoresTheUserAndOpensDashboard() {
        Intent next = signIn("asha@example.com", "asha-pass");

        assertEquals(DashboardActivity.class.getName(), next.getComponent().getClassName());
        // The user's fields are read back from the private "user" preferences; the empty and false
        // defaults make each assert fail if its key was never written.
        SharedPreferences prefs = RuntimeEnvironment.getApplication().getSharedPreferences("user", Context.MODE_PRIVATE);
        assertEquals("101", prefs.getString("user_id", ""));
        assertEquals("Asha", prefs.getString("user_first_name", ""));
        assertTrue(prefs.getBoolean("study_zone_access", false));

        // A fresh Swipe is built while the stored preferences are still present, so it must finish
        // itself and hand off to the dashboard without asking for credentials.
        Swipe again = Robolectric.buildActivity(Swipe.class).setup().get();
        assertTrue(again.isFinishing());
        assertEquals(DashboardActivity.class.getName(),
                shadowOf(again).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void wrongPasswordShowsTheBackendsError() {
        Swipe swipe = Robolectric.buildActivity(Swipe.class).setup().get();
        ((EditText) swipe.findViewById(R.id.et_email)).setText("asha@example.com");
        ((EditText) swipe.findViewById(R.id.et_password)).setText("wrong");
        swipe.findViewById(R.id.btn_sign_in).performClick();

        // The reply to the sign-in arrives in the background, so the test waits for a toast to
        // exist before reading its text.
        waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("Wrong email or password", ShadowToast.getTextOfLatestToast());
        assertFalse(swipe.isFinishing());
    }
}
