/*
 * Tests the single-post screen of the discussion section, reached by opening discussion from the
 * dashboard and tapping a post row through DiscussionTest helpers. Comments are added, then edited
 * through EditComment with its result fed back, then deleted, upvoted and reported through each
 * row's more menu. Every change is checked against the backend's records. Other tests cover
 * sharing through the share dialog's rows, editing a post in CreateEduPost, answering a question
 * post, and an unknown post id. signOut clears the "user" preferences so a second account can sign
 * in within one test.
 */
package com.nortazo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.database.Cursor;
import android.net.Uri;
import android.os.Looper;
import android.provider.OpenableColumns;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.nortazo.activity.DashboardActivity;
import com.nortazo.edudiscussion.CreateEduPost;
import com.nortazo.edudiscussion.EditComment;
import com.nortazo.edudiscussion.PostViewActivity;
import com.nortazo.model.Post;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class PostViewTest extends AppTestSupport {

    /**
     * Opens discussion on the dashboard for the given account, passing 2 to openDiscussion, taps
     * the row with the given title and starts the post screen from the intent that tap produced.
     */
    private PostViewActivity openPost(String email, String password, String title) {
        DashboardActivity dashboard = DiscussionTest.openDiscussion(email, password, 2);
        PostViewActivity post = start(PostViewActivity.class, DiscussionTest.tapRow(dashboard, R.id.rv_posts, title));
        waitFor(() -> true);
        return post;
    }

    /** Taps one of the share dialog's rows: 0 WhatsApp, 1 Facebook, 2 others; returns what it starts. */
    private static Intent share(PostViewActivity post, int position) {
        post.findViewById(R.id.tvShare).performClick();
        ListView options = ShadowDialog.getLatestDialog().findViewById(R.id.lst);
        // The row is activated by clicking the text view inside the adapter's view for that
        // position, not the list item itself.
        options.getAdapter().getView(position, null, options).findViewById(R.id.tvCommentItem).performClick();
        return shadowOf(post).getNextStartedActivity();
    }

    private static RecyclerView comments(PostViewActivity post) {
        return post.findViewById(R.id.rvComment);
    }

    /**
     * Reads the comment text of the position-th laid-out child, so it only works for rows
     * currently on screen.
     */
    private static String commentText(PostViewActivity post, int position) {
        return ((TextView) comments(post).getChildAt(position).findViewById(R.id.tv_comment)).getText().toString();
    }

    /**
     * Opens the more menu of a laid-out comment row and picks the named option from the list that
     * appears.
     */
    private static void commentOption(PostViewActivity post, int position, String option) {
        waitFor(() -> true);
        comments(post).getChildAt(position).findViewById(R.id.tv_more).performClick();
        DiscussionTest.pickFromList(option);
    }

    /**
     * Removes every key from the "user" preferences, so values stored for one account are gone
     * before the next account signs in.
     */
    private static void signOut(Context context) {
        context.getSharedPreferences("user", Context.MODE_PRIVATE).edit().clear().commit();
    }

    @Test
    public void commentIsAddedEditedAndDeleted() throws Exception {
        PostViewActivity post = openPost("asha@example.com", "asha-pass", "Best books for data interpretation?");
        // The post starts with exactly one comment.
        waitFor(() -> comments(post).getChildCount() == 1);
        ((EditText) post.findViewById(R.id.etAddComment)).setText("Also try the \"DI sets\" series.");
        post.findViewById(R.id.ibCommentSubmit).performClick();
        // There are two waits: first for the backend to hold the new comment, then for the count
        // label to read 2.
        waitFor(() -> backend.records("comments").size() == 2);
        waitFor(() -> "2".equals(((TextView) post.findViewById(R.id.tvComment)).getText().toString()));
        // The quotes typed into the comment come back unchanged.
        assertEquals("Also try the \"DI sets\" series.", commentText(post, 1));

        commentOption(post, 1, "Edit");
        // Edit is started for result, so its intent is kept and reused below to deliver the
        // result.
        Intent editIntent = shadowOf(post).getNextStartedActivityForResult().intent;
        EditComment edit = start(EditComment.class, editIntent);
        ((EditText) edit.findViewById(R.id.et_comment)).setText("Try the DI sets series.");
        edit.findViewById(R.id.btn_save).performClick();
        waitFor(edit::isFinishing);
        // EditComment finishes with result code 111, and the post screen then receives that code
        // with the edited text.
        assertEquals(111, shadowOf(edit).getResultCode());
        shadowOf(post).receiveResult(editIntent, 111, shadowOf(edit).getResultIntent());
        waitFor(() -> "Try the DI sets series.".equals(commentText(post, 1)));
        assertEquals("Try the DI sets series.", backend.records("comments").get(1).getAsJsonObject().get("comment").getAsString());

        commentOption(post, 1, "Delete");
        waitFor(() -> "This comment has been deleted".equals(ShadowToast.getTextOfLatestToast()));
        // Deleting removes both the backend record and the row from the adapter.
        assertEquals(1, backend.records("comments").size());
        assertEquals(1, comments(post).getAdapter().getItemCount());

        // A picked image goes with the next comment only.
        shadowOf(post.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        post.findViewById(R.id.ibImageUpload).performClick();
        shadowOf(post).receiveResult(shadowOf(post).getNextStartedActivityForResult().intent, Activity.RESULT_OK,
                new Intent().setData(Uri.fromFile(EditProfileTest.photo())));
        // Submits two comments back to back, each after the submit button is clickable again, so
        // the second is not sent while the first is still in flight.
        for (String text : new String[]{"Here is my chart.", "Thanks!"}) {
            waitFor(() -> post.findViewById(R.id.ibCommentSubmit).isClickable());
            ((EditText) post.findViewById(R.id.etAddComment)).setText(text);
            post.findViewById(R.id.ibCommentSubmit).performClick();
        }
        waitFor(() -> backend.records("comments").size() == 3);
        // After the delete the records are the original, the chart comment and the thanks comment.
        // Only the chart comment carries an image name, which proves the picked image went with
        // one comment.
        assertNotEquals("", backend.records("comments").get(1).getAsJsonObject().get("comment_image").getAsString());
        assertEquals("", backend.records("comments").get(2).getAsJsonObject().get("comment_image").getAsString());
    }

    @Test
    public void missingPostIsReportedWithoutClosingTheApp() {
        // Started with only a post id that the backend does not know; the screen reports it with a
        // toast instead of crashing.
        start(PostViewActivity.class, new Intent().putExtra("post_id", "999"));
        assertEquals("No post found", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void imagePostIsSharedAsAContentUriAndFullLinkAndCanBeEdited() throws Exception {
        DashboardActivity dashboard = DiscussionTest.openDiscussion("ravi@example.com", "ravi-pass", 2);
        Intent intent = DiscussionTest.tapRow(dashboard, R.id.rv_posts, "Best books for data interpretation?");
        // The same post with an image that no file stands for, so it never loads.
        JsonObject json = new Gson().toJsonTree(intent.getParcelableExtra("post")).getAsJsonObject();
        // Changing post_image in the Post's JSON form and rebuilding the object keeps every other
        // field of the tapped post.
        json.addProperty("post_image", "missing.jpg");
        PostViewActivity post = start(PostViewActivity.class, intent.putExtra("post", new Gson().fromJson(json, Post.class)));
        waitFor(() -> true);

        // An installed package with this name is needed for the second share row to start an
        // activity.
        PackageInfo facebook = new PackageInfo();
        facebook.packageName = "com.facebook.katana";
        shadowOf(post.getPackageManager()).installPackage(facebook);
        // The shared text ends with a space followed by the full image link, built from the
        // backend origin and /s3/discussion/.
        assertTrue(share(post, 1).getStringExtra(Intent.EXTRA_TEXT).endsWith(" " + backend.origin() + "/s3/discussion/missing.jpg"));
        // The third row wraps the share in a chooser, so the stream URI is read from the inner
        // intent.
        Uri stream = ((Intent) share(post, 2).getParcelableExtra(Intent.EXTRA_INTENT)).getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("content", stream.getScheme());
        // Querying the content URI's size column shows the provider serves a non-empty file, even
        // though the image itself never loaded.
        try (Cursor file = post.getContentResolver().query(stream, null, null, null, null)) {
            file.moveToFirst();
            assertTrue(file.getLong(file.getColumnIndexOrThrow(OpenableColumns.SIZE)) > 0);
        }

        // A long press on the post card opens it for editing in CreateEduPost.
        post.findViewById(R.id.cvPost).performLongClick();
        CreateEduPost edit = start(CreateEduPost.class, shadowOf(post).getNextStartedActivity());
        // Advances the main looper by four seconds before submit, so timed work the editor
        // scheduled has run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        edit.findViewById(R.id.btneduPostSubmit).performClick();
        waitFor(edit::isFinishing);
        assertEquals("Your post has been updated", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void postIsUpvotedOnceAndOthersCommentsCanBeUpvotedAndReported() {
        PostViewActivity post = openPost("ravi@example.com", "ravi-pass", "Best books for data interpretation?");
        post.findViewById(R.id.llLike).performClick();
        waitFor(() -> "This post has been upvoted".equals(ShadowToast.getTextOfLatestToast()));
        // The upvote count label is expected to read 1 after the first vote.
        assertEquals("1", ((TextView) post.findViewById(R.id.tvLikeCol)).getText().toString());

        // A fresh screen for the same post; the repeated upvote is refused, and the backend still
        // holds a single upvote.
        PostViewActivity again = start(PostViewActivity.class, post.getIntent());
        again.findViewById(R.id.llLike).performClick();
        waitFor(() -> "You already upvoted this post.".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(1, backend.records("upvotes").size());

        waitFor(() -> comments(again).getChildCount() == 1);
        commentOption(again, 0, "Upvote");
        // The second upvote on the same comment is refused without a backend round trip, so the
        // toast is read directly.
        commentOption(again, 0, "Upvote");
        assertEquals("You already upvoted this comment", ShadowToast.getTextOfLatestToast());
        commentOption(again, 0, "Report spam");
        waitFor(() -> "This comment has been marked as Spam/Junk".equals(ShadowToast.getTextOfLatestToast()));
        // A second report of the same comment is refused.
        commentOption(again, 0, "Report spam");
        waitFor(() -> "You already reported this comment.".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void questionPostIsAnsweredRightAndWrong() {
        PostViewActivity right = openPost("asha@example.com", "asha-pass", "Quick quiz");
        // Option 2 is the right answer, B, and the message appears once the answer has been
        // checked.
        right.findViewById(R.id.txtQuesOpt2).performClick();
        TextView rightMessage = right.findViewById(R.id.txtJobMsg);
        waitFor(() -> rightMessage.getText().length() > 0);
        assertEquals("Correct! The answer is B.", rightMessage.getText().toString());

        // Clears the first account's preferences before the second account opens the same quiz.
        signOut(right);
        PostViewActivity wrong = openPost("ravi@example.com", "ravi-pass", "Quick quiz");
        wrong.findViewById(R.id.txtQuesOpt1).performClick();
        TextView wrongMessage = wrong.findViewById(R.id.txtJobMsg);
        // Both accounts' answers are stored before the wrong-answer message is checked.
        waitFor(() -> backend.records("answers").size() == 2);
        waitFor(() -> "Wrong answer. The correct answer is B.".equals(wrongMessage.getText().toString()));
    }
}
