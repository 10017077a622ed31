/*
 * Runs the app's exam flows end to end against the test backend. Exams on the dashboard lead to an
 * FLT test list; an FLT test is taken section by section and submitted, and scholarship tests are
 * downloaded and submitted as mock tests. The helpers chain screens by tapping a view and then
 * starting the intent that tap produced, waiting wherever the app loads data in the background.
 * Several tests stop the backend and start it again on the same port so that requests fail, then
 * check that the app waits or sends again. Questions stored in the app's database show when a
 * section has arrived.
 */
package com.nortazo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;
import com.nortazo.activity.DashboardActivity;
import com.nortazo.backend.Backend;
import com.nortazo.db.DatabaseManager;
import com.nortazo.flt.FltInstructionActivity;
import com.nortazo.flt.FltListActivity;
import com.nortazo.flt.FltQuestionFragment;
import com.nortazo.flt.FltResActivity;
import com.nortazo.flt.FltSectionTestActivity;
import com.nortazo.model.Question;
import com.nortazo.test.MockTestResultActivity;
import com.nortazo.test.StartMockTestActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.net.URI;
import java.time.Duration;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class TestFlowTest extends AppTestSupport {

    /**
     * Signs in, waits for the dashboard's two exams, and taps the first exam whose title starts
     * with the given text; the intent returned opens that exam's test list. If no title matches,
     * the test fails with an AssertionError.
     */
    private static Intent openExam(String email, String password, String title) {
        DashboardActivity dashboard = start(DashboardActivity.class, signIn(email, password));
        waitFor(() -> DiscussionTest.items(dashboard, R.id.rv_exams) == 2);
        RecyclerView exams = dashboard.findViewById(R.id.rv_exams);
        for (int i = 0; i < exams.getChildCount(); i++) {
            if (((TextView) exams.getChildAt(i).findViewById(R.id.tvTitle)).getText().toString().startsWith(title)) {
                exams.getChildAt(i).findViewById(R.id.llClick).performClick();
                return shadowOf(dashboard).getNextStartedActivity();
            }
        }
        throw new AssertionError("no exam " + title);
    }

    /**
     * The MBA Entrance list must show all three of its tests before a caller taps a row by
     * position.
     */
    private static FltListActivity openTestList(String email, String password) {
        FltListActivity list = start(FltListActivity.class, openExam(email, password, "MBA Entrance"));
        waitFor(() -> DiscussionTest.items(list, R.id.rvList) == 3);
        return list;
    }

    private static Intent tapTest(FltListActivity list, int position) {
        RecyclerView tests = list.findViewById(R.id.rvList);
        tests.getChildAt(position).findViewById(R.id.cv_list_item).performClick();
        waitFor(() -> true);
        return shadowOf(list).getNextStartedActivity();
    }

    /** Chooses an option on the page of the question at this position, as a user taps it. */
    private static void answer(AppCompatActivity test, int position, int option) {
        for (Fragment fragment : test.getSupportFragmentManager().getFragments()) {
            // Pages are matched by the position argument each question fragment carries. Only
            // fragments the manager currently holds can be answered; any other position throws.
            if (fragment instanceof FltQuestionFragment && fragment.getArguments().getInt("position") == position) {
                ((RadioGroup) fragment.getView().findViewById(R.id.rg_options)).check(option);
                return;
            }
        }
        throw new AssertionError("no page " + position);
    }

    /** Taps the scholarship test and returns the test screen it opens once its questions are stored. */
    private static Intent download(ScholarshipContainer list) {
        DiscussionTest.tapRow(list, R.id.rv_list, "Nortazo Scholarship Test 2027");
        // Peeking leaves the intent in the queue, so the get that follows returns that same
        // intent.
        waitFor(() -> shadowOf(list).peekNextStartedActivity() != null);
        return shadowOf(list).getNextStartedActivity();
    }

    private static void next(Activity test) {
        // On the last question of a test this button reads Submit, so the same helper also
        // submits.
        test.findViewById(R.id.btnNext).performClick();
        waitFor(() -> true);
    }

    /** Opens the scholarship tests from home. */
    private static ScholarshipContainer scholarshipList() {
        DashboardActivity dashboard = start(DashboardActivity.class, signIn("asha@example.com", "asha-pass"));
        dashboard.findViewById(R.id.tv_scholarship).performClick();
        ScholarshipContainer list = start(ScholarshipContainer.class, shadowOf(dashboard).getNextStartedActivity());
        // The list is ready once its single row is bound; tapping by title before then would find
        // nothing.
        waitFor(() -> DiscussionTest.items(list, R.id.rv_list) == 1);
        return list;
    }

    /** Starts the first FLT test from its instructions, once they have stored its first section. */
    private static Intent fltTest() {
        FltInstructionActivity instructions = start(FltInstructionActivity.class, tapTest(openTestList("asha@example.com", "asha-pass"), 0));
        // Start does nothing useful while disabled, so the helper waits for it to be enabled
        // before pressing it.
        waitFor(() -> instructions.findViewById(R.id.btn_start).isEnabled());
        instructions.findViewById(R.id.btn_start).performClick();
        return shadowOf(instructions).getNextStartedActivity();
    }

    /**
     * Looks up a question of test "t1" in the app's database, opening and closing the database
     * around that single check.
     */
    private static boolean stored(String quesId) {
        DatabaseManager.getInstance().openDatabase();
        boolean loaded = DatabaseManager.getInstance().isQuestionAvailable("t1", quesId);
        DatabaseManager.getInstance().closeDatabase();
        return loaded;
    }

    /**
     * Recreates a running test five minutes in, as a configuration change does: the new screen
     * shows the time that was left, and only it asks to submit when that time is up.
     */
    private static void recreateFiveMinutesIn(ActivityController<? extends Activity> controller) {
        // Idling the main looper for five minutes moves the test's timer on, so the time left is
        // read after that shift.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(5));
        String left = ((TextView) controller.get().findViewById(R.id.textViewTimer)).getText().toString();
        // Counting the dialogs before recreating lets the later check require exactly one new
        // dialog: the timeout of the new screen, and none from the destroyed one.
        int shown = ShadowDialog.getShownDialogs().size();
        controller.recreate();
        assertEquals(left, ((TextView) controller.get().findViewById(R.id.textViewTimer)).getText().toString());
        // Thirty more minutes must run past the remaining time. A count above one more dialog
        // would mean the old screen's timer still fired.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(30));
        assertEquals(shown + 1, ShadowDialog.getShownDialogs().size());
    }

    @Test
    public void examsOnHomeOpenTheirTestListWithEachStatus() {
        // The tap opens FltListActivity with the exam's id in the exam_id extra, 1 for this exam;
        // the 0 default would fail the assert if the extra were missing.
        Intent intent = openExam("asha@example.com", "asha-pass", "MBA Entrance");
        assertEquals(FltListActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(1, intent.getIntExtra("exam_id", 0));

        FltListActivity list = start(FltListActivity.class, intent);
        waitFor(() -> DiscussionTest.items(list, R.id.rvList) == 3);
        RecyclerView tests = list.findViewById(R.id.rvList);
        // Row 1 is a test that is not yet available and row 2 one that is not activated. Each tap
        // shows its own toast instead of opening a screen.
        assertEquals(list.getString(R.string.coming_soon), ((TextView) tests.getChildAt(1).findViewById(R.id.explanation)).getText().toString());
        tapTest(list, 1);
        assertEquals(list.getString(R.string.coming_soon), ShadowToast.getTextOfLatestToast());
        tapTest(list, 2);
        assertEquals(list.getString(R.string.test_not_activated_contact_admin), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void incompleteProfileMustBeCompletedBeforeATest() {
        // This user's profile is incomplete, so tapping a test raises an alert asking to complete
        // it instead of opening the instructions.
        FltListActivity list = openTestList("ravi@example.com", "ravi-pass");
        tapTest(list, 0);
        assertEquals(list.getString(R.string.complete_your_profile),
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
    }

    @Test
    public void fltTestIsTakenThroughBothSectionsAndItsResultViewedAgain() {
        FltSectionTestActivity test = start(FltSectionTestActivity.class, fltTest());
        // Waiting for q3 makes sure the second section is stored before the answers and the
        // section change below.
        waitFor(() -> stored("q3"));

        // Answers the first page, moves on, answers the second page and marks it for review, then
        // moves into the second section and answers its first page. After that, Next reads Submit.
        answer(test, 0, 2);
        next(test);
        answer(test, 1, 1);
        test.findViewById(R.id.tvMarkReview).performClick();
        next(test);
        answer(test, 0, 2);
        next(test);
        assertEquals(test.getString(R.string.submit), ((TextView) test.findViewById(R.id.btnNext)).getText().toString());
        next(test);

        waitFor(test::isFinishing);
        Intent resultIntent = shadowOf(test).getNextStartedActivity();
        // The marks reach the result screen as an intent extra and are also in the attempt the
        // backend stored. That attempt keeps each answer by question id with its key; an
        // unanswered question such as q4 is stored with an empty key.
        assertEquals(5.0, resultIntent.getDoubleExtra("marks", 0), 0.001);
        JsonObject attempt = backend.records("attempts").get(0).getAsJsonObject();
        assertEquals(5.0, attempt.get("mark_obtain").getAsDouble(), 0.001);
        assertEquals("a", attempt.getAsJsonObject("answers").getAsJsonObject("q2").get("key").getAsString());
        assertEquals("", attempt.getAsJsonObject("answers").getAsJsonObject("q4").get("key").getAsString());
        FltResActivity result = start(FltResActivity.class, resultIntent);
        assertEquals("Marks: 5.0", ((TextView) result.findViewById(R.id.tv_marks)).getText().toString());

        // The list opened again shows the stored marks on the test's row. Tapping an attempted
        // test fetches its result and opens the result screen with the correct and wrong counts
        // instead of the instructions.
        FltListActivity again = openTestList("asha@example.com", "asha-pass");
        RecyclerView tests = again.findViewById(R.id.rvList);
        assertEquals("5.0 Marks", ((TextView) tests.getChildAt(0).findViewById(R.id.tvMarkObtain)).getText().toString());
        tests.getChildAt(0).findViewById(R.id.cv_list_item).performClick();
        waitFor(() -> shadowOf(again).peekNextStartedActivity() != null);
        Intent viewed = shadowOf(again).getNextStartedActivity();
        assertEquals(FltResActivity.class.getName(), viewed.getComponent().getClassName());
        assertEquals("2", viewed.getStringExtra("tot_correct"));
        assertEquals("1", viewed.getStringExtra("tot_wrong"));
    }

    @Test
    public void fltTestWaitsForASectionStillDownloading() throws Exception {
        Intent intent = fltTest();
        // The second section cannot be downloaded while the backend is down.
        int port = URI.create(backend.origin()).getPort();
        // Stopping right after Start leaves the second section undownloaded. The port is kept
        // above so the backend can return at the address the app already uses.
        backend.stop();
        FltSectionTestActivity test = start(FltSectionTestActivity.class, intent);
        ((RecyclerView) test.findViewById(R.id.rvCourse)).getChildAt(1).performClick();
        assertEquals(test.getString(R.string.please_wait), ShadowToast.getTextOfLatestToast());
        next(test);
        // The first Next stays within the first section. Resetting toasts here makes the assert
        // below prove that the second Next, which moves into the missing section, is what shows
        // please-wait.
        ShadowToast.reset();
        next(test);
        assertEquals(test.getString(R.string.please_wait), ShadowToast.getTextOfLatestToast());

        // A new server is built from the seed data, so nothing stored before the stop survives.
        backend = Backend.start(port);
        waitFor(() -> stored("q3"));
        next(test);
        // Reading the private questionList field shows that, once q3 is stored, Next has moved on
        // to the second section, whose first question is q3.
        Field questionList = FltSectionTestActivity.class.getDeclaredField("questionList");
        questionList.setAccessible(true);
        assertEquals("q3", ((List<Question>) questionList.get(test)).get(0).getQuesId());
    }

    @Test
    public void fltSubmitThatFailedIsSentAgainWithEachAnswerCountedOnce() throws Exception {
        FltSectionTestActivity test = start(FltSectionTestActivity.class, fltTest());
        waitFor(() -> stored("q3"));
        answer(test, 0, 2);
        next(test);
        next(test);
        answer(test, 0, 2);
        next(test);
        int port = URI.create(backend.origin()).getPort();
        // With the backend stopped, the submit fails and shows the error toast, while the test
        // screen stays open with its answers.
        backend.stop();
        next(test);
        waitFor(() -> test.getString(R.string.error_msg).equals(ShadowToast.getTextOfLatestToast()));

        // q4 is answered wrongly after the failure; it has no negative mark.
        answer(test, 1, 2);
        // The backend is started again from its seed, so the resent submission is the only attempt
        // stored, and the answers read below come from it.
        backend = Backend.start(port);
        next(test);
        waitFor(test::isFinishing);
        Intent resultIntent = shadowOf(test).getNextStartedActivity();
        // These counts and the stored keys show that the resent submit carries each question once.
        // q4 carries the answer it got after the failure, and q2 is stored with an empty key.
        assertEquals(6.0, resultIntent.getDoubleExtra("marks", 0), 0.001);
        assertEquals("2", resultIntent.getStringExtra("tot_correct"));
        assertEquals("1", resultIntent.getStringExtra("tot_wrong"));
        JsonObject answers = backend.records("attempts").get(0).getAsJsonObject().getAsJsonObject("answers");
        assertEquals("", answers.getAsJsonObject("q2").get("key").getAsString());
        assertEquals("b", answers.getAsJsonObject("q4").get("key").getAsString());
    }

    @Test
    public void aRecreatedTestGoesOnWithTheTimeLeft() {
        // Both kinds of test screen, FLT and scholarship, get the same check, each built through a
        // controller so that it can be recreated.
        recreateFiveMinutesIn(Robolectric.buildActivity(FltSectionTestActivity.class, fltTest()).setup());
        recreateFiveMinutesIn(Robolectric.buildActivity(StartMockTestActivity.class, download(scholarshipList())).setup());
    }

    @Test
    public void scholarshipTestIsScoredByTheBackendAndASecondSubmitRefused() {
        ScholarshipContainer list = scholarshipList();
        StartMockTestActivity test = start(StartMockTestActivity.class, download(list));

        // Answers two questions, and the third Next submits; the backend scores the submission,
        // and the result screen shows its marks and counts.
        answer(test, 0, 3);
        next(test);
        answer(test, 1, 1);
        next(test);
        next(test);
        waitFor(test::isFinishing);
        Intent resultIntent = shadowOf(test).getNextStartedActivity();
        assertEquals(MockTestResultActivity.class.getName(), resultIntent.getComponent().getClassName());
        MockTestResultActivity result = start(MockTestResultActivity.class, resultIntent);
        assertEquals("Marks: 3.0", ((TextView) result.findViewById(R.id.tv_marks)).getText().toString());
        assertTrue(((TextView) result.findViewById(R.id.tv_details)).getText().toString().startsWith("Correct: 1\nWrong: 1"));

        // The same test is downloaded and submitted again. The backend refuses a second attempt,
        // which the app shows as the already-submitted toast.
        StartMockTestActivity retry = start(StartMockTestActivity.class, download(list));
        next(retry);
        next(retry);
        next(retry);
        waitFor(() -> retry.getString(R.string.result_already_submitted).equals(ShadowToast.getTextOfLatestToast()));
    }
}
