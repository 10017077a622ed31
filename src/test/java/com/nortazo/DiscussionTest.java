/*
 * Walks the discussion feature against the test backend. It covers listing communities and posts,
 * creating a post from the form and from shared text, editing that post, viewing a community
 * profile, and an admin's gallery post and notification. The helpers find rows by scrolling a
 * RecyclerView one position at a time and pick items from the R.layout.list dialog, and each test
 * waits on the looper until the backend's reply is shown. A post added by a test is read at index
 * 4 of the backend's posts records, after four earlier records.
 */
package com.nortazo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;
import com.nortazo.activity.DashboardActivity;
import com.nortazo.edudiscussion.CommunityProfile;
import com.nortazo.edudiscussion.CreateAppPost;
import com.nortazo.edudiscussion.CreateEduPost;
import com.nortazo.edudiscussion.PostViewActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class DiscussionTest extends AppTestSupport {

    /** Signs in and opens the Discussion tab once it lists this many posts. */
    static DashboardActivity openDiscussion(String email, String password, int posts) {
        DashboardActivity dashboard = start(DashboardActivity.class, signIn(email, password));
        dashboard.findViewById(R.id.navDiscussion).performClick();
        // Waits on the adapter's item count, not on laid-out children, so posts that are off
        // screen count too.
        waitFor(() -> items(dashboard, R.id.rv_posts) == posts);
        return dashboard;
    }

    static int items(Activity screen, int listId) {
        RecyclerView list = screen.findViewById(listId);
        // -1 stands for a list or adapter that is not there yet, so a wait for a count of 0 cannot
        // pass before loading.
        return list == null || list.getAdapter() == null ? -1 : list.getAdapter().getItemCount();
    }

    /** Taps the row whose title is given and returns the screen it opens. */
    static Intent tapRow(Activity screen, int listId, String title) {
        RecyclerView list = screen.findViewById(listId);
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            // Scrolls each position into view and idles one frame so that findViewByPosition can
            // return its row, since rows off screen are not laid out.
            list.scrollToPosition(i);
            waitFor(() -> true);
            View row = list.getLayoutManager().findViewByPosition(i);
            if (((TextView) row.findViewById(R.id.tv_title)).getText().toString().equals(title)) {
                row.performClick();
                // getNextStartedActivity also removes the intent from the shadow's queue, so a
                // later call sees the next started activity.
                return shadowOf(screen).getNextStartedActivity();
            }
        }
        throw new AssertionError("no row " + title);
    }

    /** Picks an item of the dialog built on R.layout.list. */
    static void pickFromList(String item) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        ListView list = dialog.findViewById(R.id.lst);
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (list.getAdapter().getItem(i).toString().equals(item)) {
                // performItemClick needs a view, which getView builds for the position, and i is
                // passed as both the position and the id.
                list.performItemClick(list.getAdapter().getView(i, null, list), i, i);
                return;
            }
        }
        throw new AssertionError("no item " + item);
    }

    private static void fill(CreateEduPost screen, String title, String description, String category) {
        ((EditText) screen.findViewById(R.id.etEduPostTitle)).setText(title);
        ((EditText) screen.findViewById(R.id.etEduPostDescription)).setText(description);
        // Clicking the category field opens the list dialog, which pickFromList then finds as the
        // latest dialog.
        screen.findViewById(R.id.etPostCategory).performClick();
        pickFromList(category);
    }

    @Test
    public void communitiesAndPostsAreListedAndANewPostJoinsThem() {
        // This user starts with two posts and two communities.
        DashboardActivity dashboard = openDiscussion("asha@example.com", "asha-pass", 2);
        assertEquals(2, items(dashboard, R.id.rv_communities));

        dashboard.findViewById(R.id.btn_create_post).performClick();
        CreateEduPost create = start(CreateEduPost.class, shadowOf(dashboard).getNextStartedActivity());
        // An empty submit must be refused with the prompt for a title.
        create.findViewById(R.id.btneduPostSubmit).performClick();
        assertEquals("Please type your post title", ShadowToast.getTextOfLatestToast());
        fill(create, "Mock 12 analysis", "Scored 92 percentile, VARC was tough.", "Banking Exams");
        create.findViewById(R.id.btneduPostSubmit).performClick();

        waitFor(create::isFinishing);
        assertEquals("Your post has been published", ShadowToast.getTextOfLatestToast());
        Intent back = shadowOf(create).getNextStartedActivity();
        // The form hands back to the dashboard with src "post", and the new dashboard's list then
        // holds three posts.
        assertEquals("post", back.getStringExtra("src"));
        JsonObject stored = backend.records("posts").get(4).getAsJsonObject();
        // The chosen category, Banking Exams, is sent as community id 22.
        assertEquals("22", stored.get("community_id").getAsString());
        DashboardActivity again = start(DashboardActivity.class, back);
        waitFor(() -> items(again, R.id.rv_posts) == 3);
        assertEquals(PostViewActivity.class.getName(),
                tapRow(again, R.id.rv_posts, "Mock 12 analysis").getComponent().getClassName());
    }

    @Test
    public void sharedTextBecomesAPostWhoseVideoLinkCanBeEdited() {
        DashboardActivity dashboard = openDiscussion("asha@example.com", "asha-pass", 2);
        // A text/plain ACTION_SEND intent: the form takes the YouTube link out of the surrounding
        // text and puts it in the video field.
        CreateEduPost shared = start(CreateEduPost.class, new Intent(Intent.ACTION_SEND).setType("text/plain")
                .putExtra(Intent.EXTRA_TEXT, "Great lecture https://youtu.be/abcdefghijk worth it"));
        assertEquals("https://youtu.be/abcdefghijk", ((EditText) shared.findViewById(R.id.etVideoUrl)).getText().toString());
        fill(shared, "Lecture on ratios", "Watch before the mock.", "CAT Preparation");
        shared.findViewById(R.id.btneduPostSubmit).performClick();
        waitFor(shared::isFinishing);
        assertEquals("https://youtu.be/abcdefghijk", backend.records("posts").get(4).getAsJsonObject().get("video_url").getAsString());

        DashboardActivity list = start(DashboardActivity.class, shadowOf(shared).getNextStartedActivity());
        waitFor(() -> items(list, R.id.rv_posts) == 3);
        PostViewActivity post = start(PostViewActivity.class, tapRow(list, R.id.rv_posts, "Lecture on ratios"));
        // A long click on the post card opens the same form in edit mode, titled Edit Post.
        post.findViewById(R.id.cvPost).performLongClick();
        CreateEduPost edit = start(CreateEduPost.class, shadowOf(post).getNextStartedActivity());
        assertEquals("Edit Post", ((TextView) edit.findViewById(R.id.title)).getText().toString());
        ((EditText) edit.findViewById(R.id.etVideoUrl)).setText("https://youtu.be/zyxwvutsrqp");
        edit.findViewById(R.id.btneduPostSubmit).performClick();
        waitFor(edit::isFinishing);
        assertEquals("Your post has been updated", ShadowToast.getTextOfLatestToast());
        // The new link is stored in the same record at index 4.
        assertEquals("https://youtu.be/zyxwvutsrqp", backend.records("posts").get(4).getAsJsonObject().get("video_url").getAsString());
    }

    @Test
    public void communityProfileShowsItsCounts() {
        DashboardActivity dashboard = openDiscussion("asha@example.com", "asha-pass", 2);
        // Opens the profile from the community row titled with its tag, then waits until the about
        // text is filled before reading the other fields.
        CommunityProfile profile = start(CommunityProfile.class, tapRow(dashboard, R.id.rv_communities, "#CAT2027"));
        TextView about = profile.findViewById(R.id.contact);
        waitFor(() -> about.getText().length() > 0);
        assertEquals("CAT Preparation", ((TextView) profile.findViewById(R.id.title)).getText().toString());
        assertEquals("2", ((TextView) profile.findViewById(R.id.tvCommunityFollowerCount)).getText().toString());
        assertEquals("2", ((TextView) profile.findViewById(R.id.tvCommunityViews)).getText().toString());
        // tvCommunityText shows the first letter of the community name: C for CAT Preparation.
        assertEquals("C", ((TextView) profile.findViewById(R.id.tvCommunityText)).getText().toString());
    }

    @Test
    public void adminCreatesAGalleryPostAndANotification() throws Exception {
        CreateAppPost gallery = start(CreateAppPost.class, openFromMore("asha@example.com", "asha-pass", R.id.tv_new_gallery_post));
        ((EditText) gallery.findViewById(R.id.etEduPostTitle)).setText("Annual day");
        // The storage permission is granted before the tap, so the tap starts an activity for a
        // result, which the next line answers.
        shadowOf(gallery.getApplication()).grantPermissions(android.Manifest.permission.WRITE_EXTERNAL_STORAGE);
        gallery.findViewById(R.id.btnUpload).performClick();
        // Returns RESULT_OK with a photo file from EditProfileTest, as if an image had been
        // chosen.
        shadowOf(gallery).receiveResult(shadowOf(gallery).getNextStartedActivityForResult().intent, Activity.RESULT_OK,
                new Intent().setData(Uri.fromFile(EditProfileTest.photo())));
        gallery.findViewById(R.id.btneduPostSubmit).performClick();
        waitFor(gallery::isFinishing);
        // After a gallery post the form goes to InstituteProfileActivity, and the stored image
        // name must end in .jpg.
        assertEquals(InstituteProfileActivity.class.getName(), shadowOf(gallery).getNextStartedActivity().getComponent().getClassName());
        assertTrue(backend.records("posts").get(4).getAsJsonObject().get("post_image").getAsString().endsWith(".jpg"));

        CreateAppPost notification = start(CreateAppPost.class, openFromMore("asha@example.com", "asha-pass", R.id.tv_new_notification));
        assertEquals(notification.getString(R.string.create_notification), ((TextView) notification.findViewById(R.id.title)).getText().toString());
        ((EditText) notification.findViewById(R.id.etEduPostTitle)).setText("Holiday on Friday");
        notification.findViewById(R.id.btneduPostSubmit).performClick();
        waitFor(notification::isFinishing);
        // The notification form leads to InstituteNotification, whose list must start with the new
        // title.
        InstituteNotification list = start(InstituteNotification.class, shadowOf(notification).getNextStartedActivity());
        ListView rows = list.findViewById(R.id.lv_list);
        waitFor(() -> rows.getAdapter() != null);
        // startsWith, because the item text begins with the title and may carry more after it.
        assertTrue(rows.getAdapter().getItem(0).toString().startsWith("Holiday on Friday"));
    }
}
