/*
 * Covers the enquiry and feedback screens opened from the More menu: the coaching enquiry with
 * mobile verification by a one-time code, the student enquiry form and the feedback form.
 * checkMessages fills fields one at a time and presses submit after each, comparing the latest
 * toast. The order of its rows therefore mirrors the order in which each screen validates.
 * Submissions are confirmed on screen, by a toast, a dialog or the activity finishing, and also in
 * the records the test backend stored. Pointing the nortazo.backend system property at an unknown
 * path forces an error reply, and the property has to be restored afterwards.
 */
package com.nortazo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class EnquiryTest extends AppTestSupport {

    /**
     * Replaces the text of the EditText with the given id.
     */
    private static void type(Activity screen, int id, String text) {
        ((EditText) screen.findViewById(id)).setText(text);
    }

    /** Fills the fields in order, pressing the button after each, and checks each message. */
    private static void checkMessages(Activity screen, int button, Object[][] steps) {
        // Each step is {field id, text, expected toast}. Text typed in earlier steps stays in
        // place, so each row adds one fix and expects the message of the next failing check.
        for (Object[] step : steps) {
            type(screen, (Integer) step[0], (String) step[1]);
            screen.findViewById(button).performClick();
            assertEquals(step[2], ShadowToast.getTextOfLatestToast());
        }
    }

    @Test
    public void coachingEnquiryVerifiesTheMobileByCodeAndIsSubmitted() {
        CoachingEnquiryActivity screen = start(CoachingEnquiryActivity.class,
                openFromMore("asha@example.com", "asha-pass", R.id.tv_coaching_enquiry));
        // The name field is expected to be prefilled with the full name of the signed-in account.
        assertEquals("Asha Verma", ((EditText) screen.findViewById(R.id.nameTxt)).getText().toString());
        screen.findViewById(R.id.btnVerify).performClick();
        // The verify row is shown only after the code request completes, so the test waits for it.
        waitFor(() -> screen.findViewById(R.id.rlVerify).getVisibility() == View.VISIBLE);
        // This is the code the test backend issued for the account's mobile number.
        String pin = backend.otp("9876543210");

        // Types a code that cannot equal the issued one, so verification cannot succeed before the
        // resend path is exercised.
        type(screen, R.id.verifyTxt, "0000".equals(pin) ? "1111" : "0000");
        // Advancing the main looper by 121 seconds moves past the resend delay; the enabled resend
        // button below confirms the delay is no longer than that.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(121));
        assertTrue(screen.findViewById(R.id.btnResend).isEnabled());
        screen.findViewById(R.id.btnResend).performClick();
        // Waiting until the latest dialog is no longer showing lets the resend request complete;
        // the code fetched before resending is still expected to verify.
        waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
        type(screen, R.id.verifyTxt, pin);
        // Two seconds on the main looper let the screen check the typed code; afterwards the
        // button reads as verified and the flag is stored in preferences.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals(screen.getString(R.string.verified), ((TextView) screen.findViewById(R.id.btnVerify)).getText().toString());
        assertTrue(screen.getSharedPreferences("user", Context.MODE_PRIVATE).getBoolean("already_verified", false));

        type(screen, R.id.otherTxt, "Is there a weekend batch for CAT?");
        screen.findViewById(R.id.btnEnquire).performClick();
        // The screen closes itself on success, so finishing is the signal that the enquiry was
        // sent.
        waitFor(screen::isFinishing);
        assertEquals(screen.getString(R.string.enquiry_submitted), ShadowToast.getTextOfLatestToast());
        JsonObject enquiry = backend.records("enquiries").get(0).getAsJsonObject();
        assertEquals("Is there a weekend batch for CAT?", enquiry.get("query").getAsString());
        // The stored enquiry carries institute id 7, a value not typed into any field in this
        // test.
        assertEquals("7", enquiry.get("institute_id").getAsString());
    }

    @Test
    public void coachingEnquiryChecksItsFieldsInOrder() {
        Intent intent = openFromMore("asha@example.com", "asha-pass", R.id.tv_coaching_enquiry);
        // A stored email whose domain has a subdomain, a digit, a hyphen and capitals is valid.
        RuntimeEnvironment.getApplication().getSharedPreferences("user", Context.MODE_PRIVATE).edit()
                .putString("user_email", "asha@Mail.Example-1.com").commit();
        // The activity is started only after the stored email is replaced, so it sees the edited
        // value.
        CoachingEnquiryActivity screen = start(CoachingEnquiryActivity.class, intent);
        // Rows follow the screen's checks: the name's emptiness, length and letters, then the
        // query, then mobile verification. The last two rows show that the contact message depends
        // on the field's current text, malformed first and then empty.
        checkMessages(screen, R.id.btnEnquire, new Object[][]{
                {R.id.nameTxt, "", "Please enter your name"},
                {R.id.nameTxt, "As", "Please enter your name between 3-20 character"},
                {R.id.nameTxt, "Asha 2", "Please enter first name only character"},
                {R.id.nameTxt, "Asha Verma", screen.getString(R.string.enter_your_query)},
                {R.id.otherTxt, "Fees?", screen.getString(R.string.verify_mobile_no)},
                {R.id.etContact, "98ab", " Please enter your correct mobile number"},
                {R.id.etContact, "", " Please enter your mobile number"},
        });
    }

    @Test
    public void studentEnquiryIsSubmittedAndConfirmed() {
        StudentEnquiryActivity screen = start(StudentEnquiryActivity.class,
                openFromMore("ravi@example.com", "ravi-pass", R.id.tv_enquiry));
        // Same pattern for the student form. It first reports empty fields, then checks the name's
        // letters, the email's presence and format, the mobile's length and finally the query;
        // "ravi@" has no domain, so it fails the format check.
        checkMessages(screen, R.id.submitBtn, new Object[][]{
                {R.id.nameEdit, "", "Please fill all the fileld... "},
                {R.id.nameEdit, "Ravi 1", "Please enter  name only alphabets"},
                {R.id.nameEdit, "Ravi Kumar", "Please enter the  emailId"},
                {R.id.emailEdit, "ravi@", "Please enter valid emailId"},
                {R.id.emailEdit, "ravi@example.com", "Please enter the mobile number"},
                {R.id.mobEdit, "98765", " Please enter correct mobile number"},
                {R.id.mobEdit, "9123456780", "Please enter your query"},
        });
        type(screen, R.id.queryEdit, "When does the next batch start?");
        screen.findViewById(R.id.submitBtn).performClick();

        // Success is shown in a dialog rather than a toast, so the test waits for a dialog to
        // appear.
        waitFor(() -> ShadowDialog.getLatestDialog() != null);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals(screen.getString(R.string.request_submit_to_institute),
                ((TextView) dialog.findViewById(R.id.tvMessage)).getText().toString());
        assertEquals("When does the next batch start?", backend.records("enquiries").get(0).getAsJsonObject().get("query").getAsString());
    }

    @Test
    public void feedbackIsSubmittedAndAnEmptyOneRefused() {
        StudentFeedback screen = start(StudentFeedback.class,
                openFromMore("ravi@example.com", "ravi-pass", R.id.tv_feedback));
        // Submitting an empty message is refused at once with a toast, without waiting on the
        // backend.
        screen.findViewById(R.id.submit).performClick();
        assertEquals("Please type your feedback", ShadowToast.getTextOfLatestToast());

        type(screen, R.id.message, "More mock tests, please.");
        // A submission answered with an error status keeps the typed text for the next try.
        String origin = System.setProperty("nortazo.backend", backend.origin() + "/moved");
        screen.findViewById(R.id.submit).performClick();
        waitFor(() -> screen.getString(R.string.error_msg).equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("More mock tests, please.", ((EditText) screen.findViewById(R.id.message)).getText().toString());
        System.setProperty("nortazo.backend", origin);
        // Resubmitting the kept text against the restored backend should now succeed and close the
        // screen.
        screen.findViewById(R.id.submit).performClick();
        waitFor(screen::isFinishing);
        assertEquals("Your feedback successfully submitted.", ShadowToast.getTextOfLatestToast());
        assertEquals("More mock tests, please.", backend.records("feedback").get(0).getAsJsonObject().get("feedback").getAsString());

        // A second feedback screen left through its back control finishes without sending, so
        // there is still a single feedback record.
        StudentFeedback again = start(StudentFeedback.class, openFromMore("ravi@example.com", "ravi-pass", R.id.tv_feedback));
        again.findViewById(R.id.back).performClick();
        assertTrue(again.isFinishing());
        // Asserting that the size is not above one allows at most the one record submitted
        // earlier.
        assertFalse(backend.records("feedback").size() > 1);
    }
}
