/*
 * Drives the edit-profile screen under Robolectric, reached from the More menu, and checks it
 * against the test backend and the "user" shared preferences. Small helpers type into fields, read
 * the labels of the latest list dialog and pick one item from it. With these the tests can walk
 * chained choosers, such as qualification then stream then role, and country then state. One test
 * saves a changed name, city and picked photo, then follows the result to the backend, the
 * preferences and the next screen. Another presses save after each field change to check that
 * validation reports the first failing field, in order.
 */
package com.nortazo;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.widget.EditText;
import android.widget.ListAdapter;

import com.nortazo.activity.DashboardActivity;
import com.nortazo.activity.EditProfileActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class EditProfileTest extends AppTestSupport {

    /**
     * Opens the screen from the More menu's edit-profile entry, signed in with the given
     * credentials, and returns the started activity.
     */
    private EditProfileActivity openEditProfile(String email, String password) {
        return start(EditProfileActivity.class, openFromMore(email, password, R.id.tv_edit_profile));
    }

    private static void set(EditProfileActivity screen, int id, String text) {
        ((EditText) screen.findViewById(id)).setText(text);
    }

    /**
     * Reads every row label of the dialog's list in adapter order by calling toString on each
     * item; an empty adapter gives an empty array.
     */
    private static String[] items(AlertDialog dialog) {
        ListAdapter adapter = dialog.getListView().getAdapter();
        String[] items = new String[adapter.getCount()];
        for (int i = 0; i < items.length; i++) {
            items[i] = adapter.getItem(i).toString();
        }
        return items;
    }

    /**
     * Selects the row whose label equals the given text in the most recently shown dialog, then
     * confirms with the positive button, so a choice takes effect only once both steps run. If the
     * label is absent, indexOf gives -1 and the click goes to that position.
     */
    private static void pick(String item) {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        dialog.getListView().performItemClick(null, Arrays.asList(items(dialog)).indexOf(item), 0);
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // The condition is already true, so this call adds no check of its own; it is there only
        // for the waiting step waitFor performs after the dialog closes.
        waitFor(() -> true);
    }

    /**
     * Writes an 8 by 8 pixel solid blue PNG to a new temp file and returns it, so any test that
     * picks an image can hand the screen a real file URI; other test classes reuse it.
     */
    static File photo() throws IOException {
        File file = File.createTempFile("photo", ".png");
        Bitmap bitmap = Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.BLUE);
        // Try-with-resources closes the stream before the file is returned, so the PNG bytes are
        // on disk when the screen reads them.
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }

    @Test
    public void saveReachesTheBackendAndThePrefs() throws IOException {
        EditProfileActivity screen = openEditProfile("asha@example.com", "asha-pass");
        assertEquals("Asha", ((EditText) screen.findViewById(R.id.et_fname)).getText().toString());
        // The permission is granted before the image tap, because the tap is expected to start a
        // content picker for result.
        shadowOf(screen.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        screen.findViewById(R.id.iv_user_image).performClick();
        Intent pick = shadowOf(screen).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
        // Answers that picker with RESULT_OK and the temp PNG's file URI, as if the user had
        // chosen it.
        shadowOf(screen).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo())));
        set(screen, R.id.et_fname, "Ashima");
        set(screen, R.id.et_city, "Noida");
        screen.findViewById(R.id.btn_save).performClick();

        // Saving does not finish on the spot, so the test waits for the success toast before
        // reading the backend record.
        waitFor(() -> "Updated Successfully".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("Ashima", backend.user("asha@example.com").get("first_name").getAsString());
        assertEquals("Noida", backend.user("asha@example.com").get("city").getAsString());
        SharedPreferences prefs = screen.getSharedPreferences("user", Context.MODE_PRIVATE);
        assertEquals("Ashima", prefs.getString("user_first_name", ""));
        // After this edit every counted field is filled, so the stored completion percentage is
        // expected to be 100.
        assertEquals(100, prefs.getInt("profile_percentage", 0));
        // The stored image path is built from the backend origin, with the uploaded photo expected
        // at /s3/profile/101.jpg.
        assertEquals(backend.origin() + "/s3/profile/101.jpg", prefs.getString("user_image_path", ""));
        Intent next = shadowOf(screen).getNextStartedActivity();
        assertEquals(DashboardActivity.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void schoolQualificationGivesTheSchoolStreamsAndRoles() {
        EditProfileActivity screen = openEditProfile("ravi@example.com", "ravi-pass");
        screen.findViewById(R.id.et_qualification).performClick();
        // Choosing the school-level qualification should switch the stream chooser to the
        // stream_school array, which the next dialog is compared against.
        pick("Below 9th Grade");

        assertArrayEquals(screen.getResources().getStringArray(R.array.stream_school), items(ShadowAlertDialog.getLatestAlertDialog()));
        pick("Science");
        assertEquals("Science", ((EditText) screen.findViewById(R.id.et_stream)).getText().toString());
        screen.findViewById(R.id.et_role).performClick();
        // The role chooser follows the same qualification, so it is expected to offer role_school.
        assertArrayEquals(screen.getResources().getStringArray(R.array.role_school), items(ShadowAlertDialog.getLatestAlertDialog()));

        screen.findViewById(R.id.et_country).performClick();
        // Picking a country opens its states list; only the first and last rows are checked, and
        // the last is the catch-all Others.
        pick("Nepal");
        String[] states = items(ShadowAlertDialog.getLatestAlertDialog());
        assertEquals("Bagmati", states[0]);
        assertEquals("Others", states[states.length - 1]);
    }

    @Test
    public void validationShowsTheFirstFailingFieldInOrder() {
        EditProfileActivity screen = openEditProfile("ravi@example.com", "ravi-pass");
        // Each row holds a field id, the text typed into it, and the toast expected after pressing
        // save. A row's text stays in place for the rows after it, so each step fixes one failure
        // and exposes the next. For example, "Ra" fails the 3 to 20 length check; then "Ravi"
        // passes and the missing last name is reported. Leading and trailing spaces in the
        // messages are part of the expected text.
        Object[][] steps = {
                {R.id.et_fname, "Ra", "Please enter first name between 3-20"},
                {R.id.et_fname, "Ravi", "Please enter last name"},
                {R.id.et_lname, "K2", "Please enter last name only character"},
                {R.id.et_lname, "Kumar", " Please select Education "},
                {R.id.et_qualification, "10th Grade", " Please select country "},
                {R.id.et_country, "India", " Please select state "},
                {R.id.et_state, "Bihar", " Please select city "},
                {R.id.et_city, "Patna", " Please select stream "},
                {R.id.et_stream, "Science", " Please enter previous year exam percentage "},
                {R.id.et_exam_percentage, "81", " Please enter the contact number"},
                {R.id.et_mobile_no, "98ab", " Please enter correct mobile number"},
                {R.id.et_mobile_no, "98765", " Please enter correct 10 digit mobile number "},
                {R.id.et_mobile_no, "9876501234", " Please select Role "},
        };
        // The rows must run in order; moving one earlier would leave an earlier field still
        // invalid and change the message seen.
        for (Object[] step : steps) {
            set(screen, (Integer) step[0], (String) step[1]);
            screen.findViewById(R.id.btn_save).performClick();
            assertEquals(step[2], ShadowToast.getTextOfLatestToast());
        }
    }
}
