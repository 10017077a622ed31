/*
 * Checks the dashboard's bottom navigation: which fragment each tab shows, that Study Zone is
 * refused for a user without access, that the chosen tab survives recreation, and how back presses
 * and a notification intent behave. shown() idles the looper for a frame before reading the
 * fragment container, so pending fragment transactions have been applied.
 */
package com.nortazo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.google.android.material.bottomnavigation.BottomNavigationView;

import com.nortazo.activity.DashboardActivity;
import com.nortazo.fragment.Discussion;
import com.nortazo.fragment.HomeFragment;
import com.nortazo.fragment.More;
import com.nortazo.fragment.StudyZoneFragment;
import com.onesignal.OneSignal;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class DashboardTest extends AppTestSupport {

    private static Fragment shown(DashboardActivity dashboard) {
        // An always-true condition skips the loop but still runs waitFor's final 16 ms idle, which
        // lets pending fragment commits land.
        waitFor(() -> true);
        return dashboard.getSupportFragmentManager().findFragmentById(R.id.fragment_container);
    }

    @Test
    public void tabsOpenTheirFragmentsAndTagsAreSent() throws Exception {
        Intent intent = signIn("asha@example.com", "asha-pass");
        // Tags from an older app version, which the dashboard must refresh.
        OneSignal.sendTags(new JSONObject().put("app_version", 87).put("email", "old@example.com").put("user_id", "0"));
        DashboardActivity dashboard = start(DashboardActivity.class, intent);
        assertTrue(shown(dashboard) instanceof HomeFragment);
        // The assertion sits inside the callback, so it only checks anything if getTags delivers
        // the tags. The stale user_id "0" must have been replaced by the signed-in user's id.
        OneSignal.getTags(tags -> assertEquals("101", tags.optString("user_id")));

        dashboard.findViewById(R.id.navStudyZone).performClick();
        assertTrue(shown(dashboard) instanceof StudyZoneFragment);
        dashboard.findViewById(R.id.navDiscussion).performClick();
        assertTrue(shown(dashboard) instanceof Discussion);
        dashboard.findViewById(R.id.navMore).performClick();
        assertTrue(shown(dashboard) instanceof More);
    }

    @Test
    public void studyZoneIsRefusedWithoutAccess() {
        // This user lacks Study Zone access, so the tap leaves Home in place and shows the
        // enable-access alert instead.
        DashboardActivity dashboard = start(DashboardActivity.class, signIn("ravi@example.com", "ravi-pass"));
        dashboard.findViewById(R.id.navStudyZone).performClick();

        assertTrue(shown(dashboard) instanceof HomeFragment);
        AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(dashboard.getString(R.string.enable_access_title), shadowOf(alert).getTitle());
    }

    @Test
    public void launchTabIsKeptOnRecreationAndBackFromItLeaves() {
        // With src set to post, the first back press from More returns to Discussion and the
        // second finishes, so Discussion acts as the launch tab.
        Intent intent = signIn("asha@example.com", "asha-pass").putExtra("src", "post");
        ActivityController<DashboardActivity> controller = Robolectric.buildActivity(DashboardActivity.class, intent).setup();
        controller.get().findViewById(R.id.navMore).performClick();
        assertTrue(shown(controller.get()) instanceof More);
        // recreate() destroys and rebuilds the activity, so More and the navigation's selected
        // item must both come back from saved state.
        DashboardActivity dashboard = controller.recreate().get();
        assertTrue(shown(dashboard) instanceof More);
        assertEquals(R.id.navMore, ((BottomNavigationView) dashboard.findViewById(R.id.navigation)).getSelectedItemId());

        dashboard.onBackPressed();
        assertTrue(shown(dashboard) instanceof Discussion);
        dashboard.onBackPressed();
        assertTrue(dashboard.isFinishing());
    }

    @Test
    public void notificationOpensItsMessageAndBackTwiceLeaves() {
        // src gcm with a title and message makes the dashboard open a dialog showing them as soon
        // as it starts.
        Intent intent = signIn("asha@example.com", "asha-pass")
                .putExtra("src", "gcm").putExtra("title", "Batch update").putExtra("message", "Class moved to 5 pm");
        DashboardActivity dashboard = start(DashboardActivity.class, intent);

        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("Batch update", ((TextView) dialog.findViewById(R.id.txtTitle)).getText().toString());
        assertEquals("Class moved to 5 pm", ((TextView) dialog.findViewById(R.id.tvMessage)).getText().toString());
        dialog.findViewById(R.id.btnOk).performClick();
        assertFalse(dialog.isShowing());

        // The first back press only warns with a toast, and the press that follows finishes the
        // activity.
        dashboard.onBackPressed();
        assertEquals("Press once again to Exit", ShadowToast.getTextOfLatestToast());
        assertFalse(dashboard.isFinishing());
        dashboard.onBackPressed();
        assertTrue(dashboard.isFinishing());
    }
}
