/*
 * Exercises the institute profile and notification screens. The account with upload rights sees
 * the institute's details, an about-us list and a gallery. Adding a picked photo through the
 * floating button grows the gallery and stores a gallery post. A student account sees no such
 * button and can read the notifications list. Both tests wait for adapters to be attached, since
 * content does not arrive on the spot.
 */
package com.nortazo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class InstituteTest extends AppTestSupport {

    @Test
    public void profileShowsDetailsAndGalleryAndAnAdminUploadJoinsIt() throws Exception {
        InstituteProfileActivity screen = start(InstituteProfileActivity.class,
                openFromMore("asha@example.com", "asha-pass", R.id.tv_institute));
        RecyclerView gallery = screen.findViewById(R.id.recycler_view_horizontal_gallery);
        RecyclerView aboutUs = screen.findViewById(R.id.recycler_view_about_us);
        // Both lists get adapters only after loading, so their item counts are read only after
        // both are set.
        waitFor(() -> gallery.getAdapter() != null && aboutUs.getAdapter() != null);
        assertEquals("Nortazo Academy", ((TextView) screen.findViewById(R.id.tvInstName)).getText().toString());
        assertEquals("Coaching institute, New Delhi, Delhi", ((TextView) screen.findViewById(R.id.instDetails)).getText().toString());
        assertEquals(2, aboutUs.getAdapter().getItemCount());
        assertEquals(1, gallery.getAdapter().getItemCount());

        View fab = screen.findViewById(R.id.fab);
        assertEquals(View.VISIBLE, fab.getVisibility());
        // Permission is granted before the button is tapped, so the tap starts the image picker
        // for result.
        shadowOf(screen.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        fab.performClick();
        Intent pick = shadowOf(screen).getNextStartedActivityForResult().intent;
        // Feeds back the same test PNG that the edit-profile tests use.
        shadowOf(screen).receiveResult(pick, Activity.RESULT_OK,
                new Intent().setData(Uri.fromFile(EditProfileTest.photo())));

        // The upload is done once the gallery shows one more item than the single one it loaded
        // with.
        waitFor(() -> gallery.getAdapter().getItemCount() == 2);
        // The new post is expected at index 4 of the backend's posts, after the records it already
        // held.
        assertEquals("gallery", backend.records("posts").get(4).getAsJsonObject().get("post_type").getAsString());
    }

    @Test
    public void studentSeesNoUploadButtonAndReadsNotifications() {
        InstituteProfileActivity screen = start(InstituteProfileActivity.class,
                openFromMore("ravi@example.com", "ravi-pass", R.id.tv_institute));
        assertEquals(View.GONE, screen.findViewById(R.id.fab).getVisibility());

        InstituteNotification notifications = start(InstituteNotification.class,
                openFromMore("ravi@example.com", "ravi-pass", R.id.tv_notifications));
        ListView list = notifications.findViewById(R.id.lv_list);
        waitFor(() -> list.getAdapter() != null);
        // Only the start of the first row's text is checked, so the rest of that row's label does
        // not matter.
        assertTrue(list.getAdapter().getItem(0).toString().startsWith("Mock test on Sunday"));
    }
}
