/*
 * Runs a timed, multi-section test screen. It shows the first section's questions from the local
 * database at once, while the remaining sections are downloaded and stored one after another in
 * the background. Answers, review marks, visit status and per-question time are written to the
 * database as the user works. The Next button walks through the pages and then the sections, until
 * the last page of the last section submits. The countdown covers either the whole test or, when
 * the first section carries a time, each section in turn, and submission scores every stored
 * question of the test before opening the result screen. Two separate cursors drive the flow:
 * sectionCount for the next section to download and sectionQuestionLoadCount for the next section
 * to show.
 */
package com.nortazo.flt;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.databinding.DataBindingUtil;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.viewpager.widget.ViewPager;

import com.nortazo.R;
import com.nortazo.Swipe;
import com.nortazo.adapter.QueCountAdapter;
import com.nortazo.adapter.QuestionAdapter;
import com.nortazo.adapter.SectionAdapter;
import com.nortazo.classes.NetworkUtils;
import com.nortazo.classes.Utils;
import com.nortazo.constants.QuestionStatus;
import com.nortazo.constants.URL;
import com.nortazo.databinding.ActivityFltTestBinding;
import com.nortazo.db.DatabaseManager;
import com.nortazo.model.Flag;
import com.nortazo.model.Question;
import com.nortazo.model.QuestionRepo;
import com.nortazo.model.RestApi;
import com.nortazo.model.Section;
import com.nortazo.model.SectionRepo;
import com.nortazo.util.FirebaseTracker;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

import org.jetbrains.annotations.NotNull;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import timber.log.Timber;

/**
 * Implements FltQuestionFragment.QuestionListener, so the question pages report chosen options
 * through onOptionSelected and time spent through onQuestionPaused. Both callbacks update the
 * current section's in-memory list and the database.
 */
public class FltSectionTestActivity extends AppCompatActivity implements FltQuestionFragment.QuestionListener {

    /**
     * Created in setUIAction and handed to every QueCountAdapter built afterwards, so tapping a
     * number in the strip jumps the pager to that question.
     */
    public QueCountAdapter.OnQuestionNumberSelectListener questionNumberSelectListener;
    public SectionAdapter.OnSectionSelectListener sectionSelectListener;
    /**
     * Holds only the section on screen, never the whole test. loadSectionQuestion replaces it with
     * a new list from the database, while a section picked from the strip is copied into it in
     * place; new adapters are built after either change.
     */
    private List<Question> questionList = new ArrayList<>();
    private String testId, testName;
    private QuestionAdapter questionAdapter;
    /**
     * Question count taken from the intent as a string and sent unchanged with the submission.
     */
    private String totalQuestion = "0";
    /**
     * positiveMark and negativeMark come from intent extras with a 0.0 default, and they only feed
     * the marks panel and the submission. markObtain and percentage are recomputed on each
     * submission attempt.
     */
    private Double positiveMark, negativeMark, markObtain = 0.0, percentage;
    private SectionAdapter sectionAdapter;
    private QueCountAdapter queCountAdapter;
    private LinearLayoutManager layoutManagerCourse, layoutManagerQueCount;
    /**
     * Milliseconds for the running countdown. It starts as the test or first-section allotment,
     * onTick overwrites it with the time left every second, and onSaveInstanceState saves it.
     */
    private long testTime;
    /**
     * Sum of the parsed per-question times, refilled on each submission attempt and sent as MM:SS.
     */
    private long totalTimeTakenInMillis;
    /**
     * Test-wide counts, reset and summed from the database by getSectionConcatString, then sent
     * with the submission and passed to the result screen.
     */
    private long totalCorrectQuestion = 0, totalIncorrectQuestion = 0, totalUnAttemptedQuestion = 0;
    /**
     * sectionCount is the index of the next section to download and starts at 1, because the
     * download chain never fetches index 0. sectionQuestionLoadCount is the index of the next
     * section to show; it reaches sectionSize once the last section is on screen, and that
     * switches Next to submitting.
     */
    private int sectionCount = 1, sectionQuestionLoadCount = 0;
    private Context mContext;
    private Activity mActivity;
    /**
     * Id of the highlighted section: the first section at start, then the section of each page
     * that is selected.
     */
    private String sectionId = "";
    /**
     * The running countdown; setTimer makes a new instance on each call.
     */
    private CounterClass timer = null;
    /**
     * The pending submission, kept so that the discard and exit paths can cancel it.
     */
    private Call<Flag> call = null;
    /**
     * Parsed from JSON saved under test_section in the user preferences. Its list order is the
     * order in which sections are downloaded, shown and summed.
     */
    private SectionRepo sectionRepo;
    /**
     * Number of sections, read once in initData.
     */
    private int sectionSize;
    /**
     * While true, question times are not written back.
     */
    private boolean isAnswerSubmitted = false;
    /**
     * Decided in initData by the first section alone: a non-empty time other than "0" turns on
     * per-section countdowns for the whole test.
     */
    private boolean isSectionTimeEnabled = false;
    private ActivityFltTestBinding binding;

    /**
     * Starts the download for section index sectionCount and moves the cursor on. It runs once
     * from onCreate and again after each successful download, so sections 1 to sectionSize-1 are
     * fetched one at a time and in order. With three sections it fetches index 1, then index 2,
     * then does nothing.
     */
    private void checkSection() {

        Timber.d("checkSection: %s, %s", sectionCount, sectionSize);

        if (sectionCount < sectionSize) {
            String sectionId = sectionRepo.getSectionData().get(sectionCount).getSectionId();
            String sectionType = sectionRepo.getSectionData().get(sectionCount).getSectionName();
            // The part of the section name after the first underscore becomes the section name
            // stored on each downloaded question. "Verbal_A" gives "A", and a name without an
            // underscore gives an empty string.
            String sectionSet = "";
            if (sectionType.contains("_")) {
                sectionSet = sectionType.split("_")[1];
            }
            // The cursor moves before the request goes out. A failed request is therefore repeated
            // from getTestQuestions's own callback and not through checkSection.
            sectionCount++;
            getTestQuestions(sectionId, sectionSet);
        }
    }

    /**
     * Builds the per-question answer string for submission from the given questions. Along the
     * way it sums totalTimeTakenInMillis, adds each attempted mark to markObtain, and sets
     * percentage, all three starting afresh. submitAnswer reads them afterwards.
     */
    private String getQuesAttemptedOptionString(List<Question> questionList) {
        Timber.d("getQuesAttemptedOptionString: ");
        totalTimeTakenInMillis = 0;
        markObtain = 0.0;
        percentage = null;
        // marks adds up the positive mark of every question that has one, answered or not, so it
        // is the highest score possible. Four questions worth 2 each give 8.0.
        Double marks = 0.0;
        String quesTime = "";

        String quesResult = "";
        for (Question question : questionList) {
            if (question.getQuesTime() != null && !question.getQuesTime().isEmpty()) {
                try {
                    // Times are stored as millisecond strings: 75000 gives "00:01:15". A value
                    // that does not parse is sent as an empty time and is left out of the total,
                    // because the exception comes before the addition.
                    long millis = Long.parseLong(question.getQuesTime());
                    totalTimeTakenInMillis = totalTimeTakenInMillis + millis;
                    quesTime = String.format(Locale.ENGLISH, "%02d:%02d:%02d",
                            TimeUnit.MILLISECONDS.toHours(millis),
                            TimeUnit.MILLISECONDS.toMinutes(millis) - TimeUnit.HOURS.toMinutes(TimeUnit.MILLISECONDS.toHours(millis)),
                            TimeUnit.MILLISECONDS.toSeconds(millis) - TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(millis))
                    );
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                    quesTime = "";
                }

            } else {
                quesTime = "";
            }
            // The stored response is the 1-based position of the chosen option. Positions 1 to 5
            // become that option's answer key. Anything else, including "" and "0", leaves the
            // answer empty, so the question counts as not attempted.
            String quesResponse = question.getUserResponse();
            String userResponseAns = "";
            switch (quesResponse) {
                case "1":
                    userResponseAns = question.getOption1Key();
                    break;

                case "2":
                    userResponseAns = question.getOption2Key();
                    break;

                case "3":
                    userResponseAns = question.getOption3Key();
                    break;

                case "4":
                    userResponseAns = question.getOption4Key();
                    break;

                case "5":
                    userResponseAns = question.getOption5Key();
                    break;

                default:
                    userResponseAns = "";
            }
            String quesPositiveMark = question.getPositiveMark();
            String quesNegativeMark = question.getNegativeMark();
            // A question without a positive mark scores 0.0 and adds nothing to either total, even
            // when it was answered.
            double mark = 0.0;

            if (!Utils.isNullOrEmpty(quesPositiveMark)) {
                if (!userResponseAns.isEmpty()) {
                    // Both values are 1-based option positions as strings, compared
                    // case-insensitively. A mismatch subtracts the negative mark, so a wrong
                    // answer with negative mark "1" scores -1.0, and with none it scores 0.0.
                    if (question.getUserResponse().equalsIgnoreCase(question.getCorrectOption())) {
                        Timber.w("Correct answer");
                        mark = Double.parseDouble(quesPositiveMark);
                    } else {
                        Timber.w("wrong answer");
                        mark = Utils.isNullOrEmpty(quesNegativeMark) ? 0.0 : -Double.parseDouble(quesNegativeMark);
                    }
                    markObtain = markObtain + mark;
                    Timber.d("markObtain: %f", markObtain);
                } else {
                    Timber.d("Question not attempted");
                    mark = 0.0;
                }
                marks = marks + Double.parseDouble(quesPositiveMark);
            } else {
                Timber.w("Null or empty marking");
            }
            // Each record is quesId#HH:MM:SS#chosenKey#correctKey#mark. A wrong answer with
            // negative mark "0.25" ends in "#-0.25", and the records are joined by '|'.
            String marker = String.valueOf(mark);
            quesResult = quesResult + question.getQuesId() + "#" + quesTime + "#" + userResponseAns + "#" + question.getCorrectAnsKey() + "#" + marker + '|';

        }
        Timber.d("markObtain: %f, %f, %d ", markObtain, marks, totalTimeTakenInMillis);
        // Drops the '|' left after the last record.
        quesResult = quesResult.substring(0, quesResult.length() - 1);
        // The percentage is only set for a positive score. Otherwise percentage stays null, and
        // String.valueOf sends that as "null".
        if (markObtain > 0.0) {
            // Example: 6.0 obtained out of 8.0 possible gives 75.0.
            percentage = markObtain / marks * 100.0;
        }
        Timber.d("Percentage %f ", percentage);
        Timber.d("getQuesAttemptedConcatString: %s", quesResult);
        return quesResult;
    }


    /**
     * Builds the per-section summary for submission from the database. It also sums the correct,
     * incorrect and unattempted counts afresh into the activity-wide totals that the submit call
     * and result screen read.
     */
    private String getSectionConcatString() {
        Timber.d("getSectionConcatString: ");
        // The fields are reset here and summed below through this., because the loop's locals of
        // the same names hold one section's counts.
        this.totalCorrectQuestion = 0;
        this.totalIncorrectQuestion = 0;
        this.totalUnAttemptedQuestion = 0;

        // The database stays open for the whole loop and is closed once after it.
        DatabaseManager.getInstance().openDatabase();

        String sectionDetails = "";

        for (Section section : sectionRepo.getSectionData()) {
            long totalQuestion = DatabaseManager.getInstance().getTotalQuestionForSection(testId, section.getSectionId());
            long totalCorrectQuestion = DatabaseManager.getInstance().getTotalCorrectQuestionForSection(testId, section.getSectionId());
            long totalIncorrectQuestion = DatabaseManager.getInstance().getTotalInCorrectQuestionForSection(testId, section.getSectionId());
            long totalUnAttemptedQuestion = DatabaseManager.getInstance().getTotalUnAttemptedQuestionForSection(testId, section.getSectionId());
            // The section score is the positive marks obtained minus the negative marks obtained,
            // both read from the database.
            double sectionMarks = DatabaseManager.getInstance().getTotalPositiveMarksObtainForSection(testId, section.getSectionId()) - DatabaseManager.getInstance().getTotalNegativeMarksObtainForSection(testId, section.getSectionId());
            long sectionTimeTaken = DatabaseManager.getInstance().getTotalTimeTakenForSection(testId, section.getSectionId());

            // Formats the stored section time as HH:MM:SS, so 3725000 ms gives "01:02:05".
            String sectionTime = String.format(Locale.ENGLISH, "%02d:%02d:%02d",
                    TimeUnit.MILLISECONDS.toHours(sectionTimeTaken),
                    TimeUnit.MILLISECONDS.toMinutes(sectionTimeTaken) - TimeUnit.HOURS.toMinutes(TimeUnit.MILLISECONDS.toHours(sectionTimeTaken)),
                    TimeUnit.MILLISECONDS.toSeconds(sectionTimeTaken) - TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(sectionTimeTaken))
            );


            // The percentage is computed against the section's total mark only when that total is
            // numeric, and a negative result is clamped to 0.0. For example, 12.5 out of 50 gives
            // 25.00. A missing or non-numeric total, or a parse failure, leaves it at 0.0.
            double percentage =0.0;
            try {
                if (!Utils.isNullOrEmpty(section.getSectionTotalMark()) && Utils.isNumeric(section.getSectionTotalMark())){
                    Timber.d("Marks: %f, %s" , sectionMarks, section.getSectionTotalMark());

                    percentage = (sectionMarks / Double.parseDouble(section.getSectionTotalMark())) * 100;

                    Timber.d("percentage: %f ", percentage);

                    if (percentage < 0.0){
                        percentage =0.0;
                    }
                }
            } catch (NumberFormatException e){
                e.printStackTrace();
            } catch (Exception ex){
                ex.printStackTrace();
            }


            this.totalCorrectQuestion = this.totalCorrectQuestion + totalCorrectQuestion;

            this.totalIncorrectQuestion = this.totalIncorrectQuestion + totalIncorrectQuestion;

            this.totalUnAttemptedQuestion = this.totalUnAttemptedQuestion + totalUnAttemptedQuestion;


            // Each record is
            // id#name#total#correct#incorrect#unattempted#HH:MM:SS#marks#percentage, with two
            // decimals for the percentage. Records are joined by '|', and the trailing one is
            // trimmed after the loop.
            sectionDetails = sectionDetails + section.getSectionId() + "#" + section.getSectionName() + "#" + totalQuestion + "#" + totalCorrectQuestion + "#" + totalIncorrectQuestion + "#" + totalUnAttemptedQuestion + "#" + sectionTime + "#" + sectionMarks + "#" + String.format(Locale.ENGLISH, "%.2f", percentage) + '|';


        }
        DatabaseManager.getInstance().closeDatabase();

        Timber.d("Question C, I, U: %d, %d, %d", this.totalCorrectQuestion, this.totalIncorrectQuestion, this.totalUnAttemptedQuestion);

        sectionDetails = sectionDetails.substring(0, sectionDetails.length() - 1);

        Timber.d("getSectionConcatString: %s", sectionDetails);
        return sectionDetails;
    }

    /**
     * Shows the section at index sectionQuestionLoadCount from the database, then advances the
     * index. After the call, the index points at the next section to show. A later section that
     * is not stored yet is neither shown nor counted. The first load builds the whole UI and
     * starts the test timer. Later loads swap the adapters and, in section-timed mode, restart the
     * timer for the new section.
     */
    private void loadSectionQuestion(boolean isFirstLoad) {
        Timber.d("loadSectionQuestion %d", sectionQuestionLoadCount);

        // Looks the section up by index, so sectionQuestionLoadCount must be below sectionSize.
        // The first load uses 0, and btnNext and onFinish check the bound before calling.
        String sectionID = sectionRepo.getSectionData().get(sectionQuestionLoadCount).getSectionId();

        DatabaseManager.getInstance().openDatabase();
        List<Question> sectionQuestion = DatabaseManager.getInstance().getQuestionListBySection(testId, sectionID);
        DatabaseManager.getInstance().closeDatabase();
        // A later section has no questions until its download is stored. The current section then
        // stays on screen, and Next on its last page tries again.
        if (!isFirstLoad && sectionQuestion.isEmpty()) {
            Toast.makeText(this, R.string.please_wait, Toast.LENGTH_SHORT).show();
            return;
        }
        // questionList is replaced and not refilled. Both branches below therefore build new
        // adapters over the new list.
        questionList.clear();
        questionList = sectionQuestion;
        if (isFirstLoad) {
            // The first load builds the whole UI over section 0. It then starts the countdown with
            // the test time, the first-section time, or the time restored in onCreate.
            setUIAction();
            setTimer(testTime);
        } else {
            setQuestion();
            queCountAdapter = new QueCountAdapter(mContext, questionList, questionNumberSelectListener);
            binding.rvQueCount.setAdapter(queCountAdapter);
            // Highlights the new section in the section strip.
            sectionAdapter.notify(sectionID);
            if (isSectionTimeEnabled) {
                if (sectionQuestionLoadCount < sectionSize) {
                    Timber.d("in if section call timer : %d, %d", sectionQuestionLoadCount, sectionSize);
                    // A section time of "20" minutes gives 1200000 ms. It replaces testTime, and
                    // setTimer cancels the old countdown in this mode before starting the new one.
                    testTime = Integer.parseInt(sectionRepo.getSectionData().get(sectionQuestionLoadCount).getSectionTime()) * 60 * 1000;
                    setTimer(testTime);
                    Timber.d("test time : %d", testTime);
                }
            } else {
                Timber.d("No section time ");
            }
        }
        sectionQuestionLoadCount++;
    }



    /**
     * Downloads one section's questions and stores those not yet in the database for this test,
     * all in one transaction, then calls checkSection for the next section. Flag 1 carries data
     * and flag 5 ends the session. Any other flag, an HTTP error or an exception stops the chain
     * at this section. A network failure sends the same request again.
     */
    private void getTestQuestions(final String sectionId, final String sectionName) {

        Timber.d("getTestQuestions: ");

        // Credentials come from the "user" preferences, with an empty string when absent.
        SharedPreferences sharedPreferences = getSharedPreferences("user", MODE_PRIVATE);
        final String userId = sharedPreferences.getString("user_id", "");
        final String userHash = sharedPreferences.getString("user_hash", "");

        RestApi mApi = NetworkUtils.initRetrofit(URL.BASEURL.getUrl()).create(RestApi.class);

        Timber.d("getTestQuestionsForSection: " + userId + "  " + testId + " " + sectionId);
        mApi.getTestQuestionsForSection(userId, userHash, testId, sectionId).enqueue(new Callback<QuestionRepo>() {
            @Override
            public void onResponse(Call<QuestionRepo> call, Response<QuestionRepo> response) {

                Timber.d("onResponse: ");

                if (response.isSuccessful()) {
                    try {
                        if (response.body().getFlag() == 1) {
                            Timber.d("onResponse: FLT size : %d", response.body().getQuestionData().size());


                            List<QuestionRepo.FltQuestion> responseQuestion = response.body().getQuestionData();
                            List<Question> questions = new ArrayList<>();
                            DatabaseManager.getInstance().openDatabase();
                            // The inserts run in one transaction on the handle returned by
                            // openDatabase. setTransactionSuccessful is reached only after every
                            // question in the loop was handled, and endTransaction in finally
                            // closes the transaction either way.
                            DatabaseManager.getInstance().openDatabase().beginTransaction();
                            try {

                                for (QuestionRepo.FltQuestion question :
                                        responseQuestion) {
                                    Timber.e(question.toString());
                                    // Questions already stored for this test are skipped, so a
                                    // repeated download adds no duplicate rows. The check reads
                                    // the test_id extra, the same value initData copied into
                                    // testId.
                                    boolean isQuestionAvailable = DatabaseManager.getInstance().isQuestionAvailable(getIntent().getStringExtra("test_id"), question.getQuesId());
                                    if (isQuestionAvailable) {
                                        continue;
                                    }
                                    Question ques = new Question();
                                    ques.setTestId(testId);
                                    ques.setQuesId(question.getQuesId());
                                    ques.setQuesDescription(question.getQuesDesc());
                                    ques.setQuesExplanation(question.getQuesExpl());
                                    ques.setSectionName(sectionName);
                                    ques.setSectionId(sectionId);
                                    // New questions start unanswered, with time "0" and
                                    // NOT_VISITED status.
                                    ques.setUserResponse("");
                                    ques.setQuesTime("0");
                                    ques.setPositiveMark(question.getPositiveMark());
                                    ques.setNegativeMark(question.getNegativeMark());
                                    ques.setQuesStatus(QuestionStatus.NOT_VISITED.getQuesStatus());


                                    // Options are placed by list position: the first five fill
                                    // option1 to option5, and any further ones are ignored. The
                                    // correct option is stored as its 1-based position together
                                    // with its answer key. If several are flagged "1", the last
                                    // one wins, and if none is flagged this loop sets neither
                                    // field.
                                    List<QuestionRepo.QuestionOption> optionList = question.getQuestionOptions();
                                    String strCorrectOption = "";
                                    String strCorrectAns = "";
                                    if (optionList != null) {
                                        for (int i = 0; i < optionList.size(); i++) {
                                            QuestionRepo.QuestionOption option = optionList.get(i);
                                            switch (i) {
                                                case 0:
                                                    ques.setOption1(option.getOptionDesc());
                                                    ques.setOption1Key(option.getAnsKey());
                                                    if (option.isCorrect().equals("1")) {
                                                        strCorrectOption = "1";
                                                        strCorrectAns = option.getAnsKey();
                                                        ques.setCorrectOption(strCorrectOption);
                                                        ques.setCorrectAnsKey(strCorrectAns);
                                                    }
                                                    break;

                                                case 1:
                                                    ques.setOption2(option.getOptionDesc());
                                                    ques.setOption2Key(option.getAnsKey());
                                                    if (option.isCorrect().equals("1")) {
                                                        strCorrectOption = "2";
                                                        strCorrectAns = option.getAnsKey();
                                                        ques.setCorrectOption(strCorrectOption);
                                                        ques.setCorrectAnsKey(strCorrectAns);
                                                    }
                                                    break;

                                                case 2:
                                                    ques.setOption3(option.getOptionDesc());
                                                    ques.setOption3Key(option.getAnsKey());
                                                    if (option.isCorrect().equals("1")) {
                                                        strCorrectOption = "3";
                                                        strCorrectAns = option.getAnsKey();
                                                        ques.setCorrectOption(strCorrectOption);
                                                        ques.setCorrectAnsKey(strCorrectAns);
                                                    }
                                                    break;

                                                case 3:
                                                    ques.setOption4(option.getOptionDesc());
                                                    ques.setOption4Key(option.getAnsKey());
                                                    if (option.isCorrect().equals("1")) {
                                                        strCorrectOption = "4";
                                                        strCorrectAns = option.getAnsKey();
                                                        ques.setCorrectOption(strCorrectOption);
                                                        ques.setCorrectAnsKey(strCorrectAns);
                                                    }
                                                    break;

                                                case 4:
                                                    ques.setOption5(option.getOptionDesc());
                                                    ques.setOption5Key(option.getAnsKey());
                                                    if (option.isCorrect().equals("1")) {
                                                        strCorrectOption = "5";
                                                        strCorrectAns = option.getAnsKey();
                                                        ques.setCorrectOption(strCorrectOption);
                                                        ques.setCorrectAnsKey(strCorrectAns);
                                                    }
                                                    break;
                                            }
                                        }
                                    }


                                    DatabaseManager.getInstance().insertQuestion(ques);
                                    questions.add(ques);

                                }
                                DatabaseManager.getInstance().openDatabase().setTransactionSuccessful();

                            } finally {
                                DatabaseManager.getInstance().openDatabase().endTransaction();
                            }
                            DatabaseManager.getInstance().closeDatabase();
                            // The next section is requested only after this one is stored, which
                            // keeps the downloads in section order.
                            checkSection();


                        } else if (response.body().getFlag() == 5) {
                            // Flag 5 ends the session: the database and all user preferences are
                            // cleared, and the app returns to the Swipe screen.
                            DatabaseManager.getInstance().openDatabase();

                            DatabaseManager.getInstance().clearDatabase();
                            DatabaseManager.getInstance().closeDatabase();
                            sharedPreferences.edit().clear().apply();
                            Toast.makeText(mContext, "Your session is expired. Please login again.", Toast.LENGTH_SHORT).show();
                            Intent i = new Intent(mContext, Swipe.class);
                            startActivity(i);
                            mActivity.finish();
                            overridePendingTransition(R.anim.slide_back_in, R.anim.slide_back_out);

                        }

                    } catch (Exception e) {
                        // Any exception, such as one from a missing body, is only logged, and no
                        // later sections are requested.
                        Timber.e("Exception %s", e.getMessage());
                        e.printStackTrace();
                    }
                } else {
                    Timber.w("onResponse: unsuccessful  %d, %s", response.code(), response.message());
                }
            }

            @Override
            public void onFailure(@NotNull Call<QuestionRepo> call, @NotNull Throwable t) {
                Timber.e("onFailure: %s", t.getMessage());
                t.printStackTrace();

                // Sends the same section's request again at once, with no delay or count, for as
                // long as requests keep failing.
                getTestQuestions(sectionId, sectionName);


            }
        });

    }

    private void goToResultActivity() {
        Toast.makeText(this, R.string.test_submitted, Toast.LENGTH_SHORT).show();

        Timber.d("total marks : %s, %s", getIntent().getStringExtra("tot_marks"), String.format("%.2f", markObtain));
        Intent resultIntent = new Intent(this, FltResActivity.class);
        resultIntent.putExtra("tot_ques", "" + questionList.size());
        resultIntent.putExtra("tot_time", getIntent().getStringExtra("time"));
        resultIntent.putExtra("tot_correct", String.valueOf(totalCorrectQuestion));
        resultIntent.putExtra("tot_wrong", String.valueOf(totalIncorrectQuestion));
        resultIntent.putExtra("tot_marks", getIntent().getStringExtra("tot_marks"));
        resultIntent.putExtra("marks", markObtain);
        resultIntent.putExtra("test_id", testId);
        resultIntent.putExtra("test_name", testName);
        resultIntent.putExtra("tag", getIntent().getStringExtra("tag"));
        resultIntent.putExtra("src", getIntent().getStringExtra("src"));
        resultIntent.putExtra("section", getIntent().getStringExtra("se"));
        resultIntent.putExtra("req_percentage", getIntent().getStringExtra("required_percentage"));
        startActivity(resultIntent);
        finish();
        overridePendingTransition(R.anim.slide_for_in, R.anim.slide_for_out);
    }

    /**
     * Reads the test settings from the intent and the section list from preferences. The "time"
     * extra is whole minutes converted to milliseconds, so "90" gives 5400000. When the first
     * section has a time of its own, that time replaces the test time and turns on section-timed
     * mode.
     */
    private void initData() {
        Timber.d("initData: ");
        testId = getIntent().getStringExtra("test_id");
        testName = getIntent().getStringExtra("test_name");
        totalQuestion = getIntent().getStringExtra("question");
        testTime = Integer.parseInt(getIntent().getStringExtra("time"));

        positiveMark = getIntent().getDoubleExtra("positive_mark", 0.0);
        negativeMark = getIntent().getDoubleExtra("negative_mark", 0.0);


        testTime = testTime * 60 * 1000;
        Timber.d("initData time: %d ", testTime);


        SharedPreferences sharedPreferences = getSharedPreferences("user", MODE_PRIVATE);
        String sectionData = sharedPreferences.getString("test_section", "");
        if (!sectionData.isEmpty()) {
            Timber.d(sectionData);
            // The section list is parsed with Gson, and sectionSize is fixed from it for the life
            // of the screen.
            sectionRepo = new Gson().fromJson(sectionData, SectionRepo.class);

            sectionSize = sectionRepo.getSectionData().size();

            // Only the first section's time decides the mode. An empty value or "0" keeps the
            // single test-wide countdown.
            if (!Utils.isNullOrEmpty(sectionRepo.getSectionData().get(0).getSectionTime()) && !sectionRepo.getSectionData().get(0).getSectionTime().equalsIgnoreCase("0")) {
                isSectionTimeEnabled = true;
                testTime = Integer.parseInt(sectionRepo.getSectionData().get(0).getSectionTime()) * 60 * 1000;
            } else {
                isSectionTimeEnabled = false;
            }
        }
    }

    /**
     * Builds a new pager adapter over the current questionList and goes to its first page, with
     * Previous hidden. It reads element 0, so it needs a non-empty list: setUIAction checks for
     * that, and the other callers return on an empty section before calling it.
     */
    private void setQuestion() {

        Timber.d("setQuestion: ");

        questionAdapter = new QuestionAdapter(getSupportFragmentManager(), questionList);
        binding.viewPagerQuestion.setAdapter(questionAdapter);
        binding.viewPagerQuestion.measure(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        binding.viewPagerQuestion.setCurrentItem(0);
        binding.btnPrevious.setVisibility(View.GONE);
        binding.btnNext.setText(R.string.next);

        // The first page is marked VISITED here, in memory and in the database, when it has no
        // answer; later pages are marked in onPageSelected.
        if (questionList.get(0).getUserResponse().isEmpty()) {

            questionList.get(0).setQuesStatus(QuestionStatus.VISITED.getQuesStatus());

            DatabaseManager.getInstance().openDatabase();
            DatabaseManager.getInstance().updateUserResponseWithStatus(questionList.get(0).getQuesId(), "", QuestionStatus.VISITED.getQuesStatus());
            DatabaseManager.getInstance().closeDatabase();

        }
    }

    /**
     * Starts a new countdown for the given milliseconds that ticks once a second. An earlier timer
     * is cancelled only in section-timed mode. In whole-test mode setTimer runs just once, from
     * the first load, so there is no earlier timer.
     */
    private void setTimer(long time) {
        Timber.d("setTimer: %d", time);
        if (timer != null)
            if (isSectionTimeEnabled) {
                timer.cancel();
            }

        timer = new CounterClass(time, 1000);
        timer.start();

    }

    /**
     * Wires the screen once, on the first load: the two strips, the marks panel, the pager
     * listener, the section and number adapters, the first page and every button handler. It needs
     * sectionRepo and the first section's questionList to be in place already.
     */
    private void setUIAction() {

        Timber.d("setUIAction");

        layoutManagerCourse = new LinearLayoutManager(mContext, LinearLayoutManager.HORIZONTAL, false);
        layoutManagerQueCount = new LinearLayoutManager(mContext, LinearLayoutManager.HORIZONTAL, false);

        binding.rvCourse.setLayoutManager(layoutManagerCourse);
        binding.rvQueCount.setLayoutManager(layoutManagerQueCount);
        binding.tvTestName.setText(testName);
        binding.btnPrevious.setVisibility(View.GONE);

        // Both intent marks at 0.0, which is also their default when the extras are absent, hide
        // the marks panel.
        if (positiveMark == 0.0 && negativeMark == 0.0) {
            binding.rlMarks.setVisibility(View.GONE);
        } else {
            binding.tvRightCount.setText(String.valueOf(positiveMark));
            binding.tvWrongMark.setText(String.valueOf(negativeMark));
        }

        Timber.d("initData: Marks %f, %f", positiveMark, negativeMark);

        // Page changes drive the highlights, the button labels and the VISITED status through
        // pageChangeListener.
        binding.viewPagerQuestion.addOnPageChangeListener(pageChangeListener);

        questionNumberSelectListener = new QueCountAdapter.OnQuestionNumberSelectListener() {
            @Override
            public void onQuestionNumberSelect(int position) {
                Timber.d("onQuestionNumberSelect");

                binding.viewPagerQuestion.setCurrentItem(position);
            }
        };

        // Lets the user jump to a section from the strip. It does nothing when
        // Utils.isSectionTimeEnabled(testName) is true, when the section is not stored yet, or
        // when the time check below fails.
        sectionSelectListener = new SectionAdapter.OnSectionSelectListener() {
            @Override
            public void onSectionSelect(String sectionIdStr) {

                List<Question> sectionQuestion;


                if (Utils.isSectionTimeEnabled(testName)) {
                    return;
                }

                DatabaseManager.getInstance().openDatabase();
                sectionQuestion = DatabaseManager.getInstance().getQuestionListBySection(testId, sectionIdStr);
                long sectionTimeTaken = DatabaseManager.getInstance().getTotalTimeTakenForSection(testId, sectionIdStr);
                DatabaseManager.getInstance().closeDatabase();

                // A section whose download is not stored yet has no questions to show.
                if (sectionQuestion.isEmpty()) {
                    Toast.makeText(FltSectionTestActivity.this, R.string.please_wait, Toast.LENGTH_SHORT).show();
                    return;
                }

                // testTime here holds what onTick last stored, the time left on the running
                // countdown, and the time already spent in the chosen section is taken off it.
                // With 600000 ms left and 200000 ms spent, 400000 ms remain; a negative result
                // blocks the switch, while exactly zero does not.
                long remainingTime = testTime - sectionTimeTaken;

                if (remainingTime < 0) {
                    Toast.makeText(mContext, "Your time is finish for this section.", Toast.LENGTH_SHORT).show();
                    return;
                }


                // Unlike loadSectionQuestion, this refills the existing list in place before the
                // adapters are rebuilt.
                questionList.clear();
                questionList.addAll(sectionQuestion);

                setQuestion();

                queCountAdapter = new QueCountAdapter(mContext, questionList, questionNumberSelectListener);
                binding.rvQueCount.setAdapter(queCountAdapter);
                sectionAdapter.notify(sectionIdStr);

                for (int i = 0; i < sectionRepo.getSectionData().size(); i++) {
                    Section section = sectionRepo.getSectionData().get(i);
                    if (section.getSectionId().equals(sectionIdStr)) {
                        Timber.d("sectionQuestionLoadCount : %d, %s ", sectionQuestionLoadCount, sectionIdStr);
                        // The show cursor moves to just after the chosen section. Next on that
                        // section's last page then loads the section that follows it in
                        // sectionRepo order.
                        sectionQuestionLoadCount = i + 1;
                        Timber.d("sectionQuestionLoadCount : %d", sectionQuestionLoadCount);
                        if (isSectionTimeEnabled) {

                            // In section-timed mode the countdown restarts with the remaining time
                            // from above and not with the section's full allotment. The allotment
                            // written to testTime here is overwritten at the next tick. Without
                            // section timing, the running countdown carries on unchanged.
                            testTime = Integer.parseInt(section.getSectionTime()) * 60 * 1000;

                            setTimer(remainingTime);

                            Timber.d("test time : %d", remainingTime);
                            return;
                        }
                        Timber.d("No section time ");
                    }
                }


            }
        };

        // The first section starts out highlighted.
        sectionId = sectionRepo.getSectionData().get(0).getSectionId();


        sectionAdapter = new SectionAdapter(mContext, sectionRepo.getSectionData(), sectionId, sectionSelectListener);
        binding.rvCourse.setAdapter(sectionAdapter);

        queCountAdapter = new QueCountAdapter(mContext, questionList, questionNumberSelectListener);
        binding.rvQueCount.setAdapter(queCountAdapter);

        // An empty first section shows a notice and skips setQuestion, which would read element 0.
        // The test_start analytics event is logged only when there are questions.
        if (questionList == null || questionList.isEmpty()) {
            Timber.w("setQuestion: No question record found");
            Toast.makeText(this, R.string.no_test_question_available, Toast.LENGTH_SHORT).show();
        } else {
            setQuestion();

            //set firebase user start test
            Bundle bundle = new Bundle();
            bundle.putString("test_name", testName);
            bundle.putString("test_hash", testId);
            bundle.putString("exam_id", getIntent().getStringExtra("exam_id"));
            FirebaseTracker.logEvent("test_start", bundle);

        }

        // The back icon closes the screen directly, without the confirmation of onBackPressed and
        // without deleting stored questions.
        binding.ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        binding.ivClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Hiding the detail panel also makes the back icon clickable again.
                binding.detail.setVisibility(View.GONE);
                binding.ivBack.setClickable(true);
            }
        });

        binding.tvMarkReview.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Marks the current page's question for review in the database and in memory, then
                // redraws the number strip so the status shows.
                int position = binding.viewPagerQuestion.getCurrentItem();
                DatabaseManager.getInstance().openDatabase();
                DatabaseManager.getInstance().updateStatus(questionList.get(position).getQuesId(), QuestionStatus.REVIEW.getQuesStatus());
                DatabaseManager.getInstance().closeDatabase();
                questionList.get(position).setQuesStatus(QuestionStatus.REVIEW.getQuesStatus());
                queCountAdapter.notifyDataSetChanged();

            }
        });
        binding.btnNext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Timber.d("next click : %d, %d", binding.viewPagerQuestion.getCurrentItem(), questionList.size());
                // On the last page of a section, Next loads the following section if one is left
                // and otherwise submits. On any other page it moves forward one page.
                if (binding.viewPagerQuestion.getCurrentItem() == questionList.size() - 1) {
                    Timber.d("next click : %d, %d", sectionQuestionLoadCount, sectionCount);
                    if (sectionQuestionLoadCount < sectionSize) {
                        loadSectionQuestion(false);

                        // If loadSectionQuestion returned early because the section is not stored
                        // yet, questionList is unchanged, and these calls only redraw the current
                        // section.
                        binding.rvQueCount.getAdapter().notifyDataSetChanged();
                        sectionAdapter.notify(questionList.get(0).getSectionId());

                    } else {
                        submitAnswer();
                    }

                } else {
                    binding.viewPagerQuestion.setCurrentItem(binding.viewPagerQuestion.getCurrentItem() + 1);
                }
            }
        });

        binding.btnPrevious.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                binding.viewPagerQuestion.setCurrentItem(binding.viewPagerQuestion.getCurrentItem() - 1);
                binding.btnNext.setText(R.string.next);
                // Previous is hidden on the first page. Next goes back to its plain label, since a
                // step back always lands before the last page.
                if (binding.viewPagerQuestion.getCurrentItem() == 0) {
                    binding.btnPrevious.setVisibility(View.GONE);
                    binding.btnNext.setVisibility(View.VISIBLE);
                } else {
                    binding.btnPrevious.setVisibility(View.VISIBLE);
                    binding.btnNext.setVisibility(View.VISIBLE);
                }
            }
        });
    }

    /**
     * Scores and posts the whole test, in a fixed order. The timer stops, and isAnswerSubmitted is
     * set so that pages leaving the screen stop writing times. The question string is built, which
     * refreshes the mark, percentage and time fields, and then the section summary, which
     * refreshes the correct, incorrect and unattempted totals. Only after both are those fields
     * read for the request.
     */
    private void submitAnswer() {
        Timber.d("submitAnswer: ");

        timer.cancel();

        isAnswerSubmitted = true;

        SharedPreferences sharedPreferences = getSharedPreferences("user", MODE_PRIVATE);
        final String userId = sharedPreferences.getString("user_id", "");
        final String userHash = sharedPreferences.getString("user_hash", "");

        binding.avlContainer.avi.setVisibility(View.VISIBLE);
        binding.avlContainer.avi.show();

        DatabaseManager.getInstance().openDatabase();
        // Reads every question of the test, across all sections. Scoring then covers the whole
        // test, while questionList keeps the section on screen in case the submit fails.
        final List<Question> testQuestionList = DatabaseManager.getInstance().getQuestionList(testId);
        DatabaseManager.getInstance().closeDatabase();

        String ansMark = getQuesAttemptedOptionString(testQuestionList);

        String sectionDetails = getSectionConcatString();

        Timber.d("totalTimeTakenInMillis : %d", totalTimeTakenInMillis);

        // The total time is sent as MM:SS with the minutes not wrapped at the hour, so 3725000 ms
        // gives "62:05".
        String totalTimeTakenInMinutes =
                String.format(Locale.ENGLISH, "%02d:%02d",
                        TimeUnit.MILLISECONDS.toMinutes(totalTimeTakenInMillis),
                        TimeUnit.MILLISECONDS.toSeconds(totalTimeTakenInMillis) - TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(totalTimeTakenInMillis))
                );

        Timber.d("totalTimeTakenInMinutes : MM:SS %s", totalTimeTakenInMinutes);

        RestApi mApi = NetworkUtils.initRetrofit(URL.BASEURL.getUrl()).create(RestApi.class);

        Timber.d("submitAnswer:  " + markObtain + " " + getIntent().getStringExtra("required_percentage"));

        // One request carries the per-question string, the section summary and the totals, with
        // the numbers turned into strings by String.valueOf.
        call = mApi.submitFltResult(userId, userHash, testId, testName, ansMark, sectionDetails, String.valueOf(positiveMark), String.valueOf(negativeMark), totalQuestion, String.valueOf(markObtain), totalTimeTakenInMinutes, totalCorrectQuestion, totalIncorrectQuestion, totalUnAttemptedQuestion, getIntent().getStringExtra("required_percentage"), String.valueOf(percentage));

        call.enqueue(new Callback<Flag>() {
            @Override
            public void onFailure(Call<Flag> call, Throwable t) {
                Timber.e("onFailure: result submission : %s", t.getMessage());
                // A screen that is already finishing ignores the failure.
                if (isFinishing()) {
                    return;
                }
                // The test stays open, so question times are recorded again.
                isAnswerSubmitted = false;
                Toast.makeText(FltSectionTestActivity.this, R.string.error_msg, Toast.LENGTH_SHORT).show();
                binding.avlContainer.avi.hide();
            }

            @Override
            public void onResponse(Call<Flag> call, Response<Flag> response) {
                Timber.d("onResponse: ");

                if (response.isSuccessful()) {
                    Timber.d("onResponse: successful ");
                    Flag flag = response.body();

                    Timber.d("onResponse: result  : %d", flag.getFlag());

                    // Only flag 1 counts as accepted. It logs test_end, opens the result screen
                    // with the whole test's question count and the refreshed totals, and finishes
                    // this screen. Other flags show a message and leave the test open.
                    if (flag.getFlag() == 1) {
                        //set firebase test end
                        Bundle bundle = new Bundle();
                        bundle.putString("test_name", testName);
                        bundle.putString("test_hash", testId);
                        bundle.putString("exam_id", getIntent().getStringExtra("exam_id"));
                        bundle.putString("percentage", String.valueOf(percentage));
                        FirebaseTracker.logEvent("test_end", bundle);

                        if (!isFinishing() && binding.avlContainer.avi.isShown()) {
                            binding.avlContainer.avi.hide();
                        }

                        Toast.makeText(FltSectionTestActivity.this, R.string.test_submitted, Toast.LENGTH_SHORT).show();
                        Intent resultIntent = new Intent(FltSectionTestActivity.this, FltResActivity.class);
                        // marks goes as a double extra and the other values as strings. tot_ques
                        // counts every stored question of the test, not only the section on
                        // screen.
                        resultIntent.putExtra("tot_ques", "" + testQuestionList.size());
                        resultIntent.putExtra("tot_time", getIntent().getStringExtra("time"));
                        resultIntent.putExtra("tot_correct", String.valueOf(totalCorrectQuestion));
                        resultIntent.putExtra("tot_wrong", String.valueOf(totalIncorrectQuestion));
                        resultIntent.putExtra("marks", markObtain);
                        resultIntent.putExtra("test_id", testId);
                        resultIntent.putExtra("test_name", testName);
                        resultIntent.putExtra("tag", getIntent().getStringExtra("tag"));
                        resultIntent.putExtra("src", getIntent().getStringExtra("src"));
                        resultIntent.putExtra("req_percentage", getIntent().getStringExtra("required_percentage"));
                        startActivity(resultIntent);
                        finish();
                        overridePendingTransition(R.anim.slide_for_in, R.anim.slide_for_out);
                    } else if (flag.getFlag().equals("already attempt")) {
                        Toast.makeText(FltSectionTestActivity.this, R.string.result_already_submitted, Toast.LENGTH_SHORT).show();
                    } else {
                        Toast.makeText(FltSectionTestActivity.this, R.string.result_submission_error, Toast.LENGTH_SHORT).show();
                    }
                    // For any flag, the loader is hidden as long as the screen is still up.
                    if (!isFinishing()) {
                        binding.avlContainer.avi.hide();
                    }


                } else {
                    Timber.w("onResponse: result submission failed : %d, %s", response.code(), response.message());
                    if (isFinishing()) {
                        return;
                    }
                    Toast.makeText(FltSectionTestActivity.this, R.string.error_msg, Toast.LENGTH_SHORT).show();
                    binding.avlContainer.avi.hide();
                }

            }
        });
    }

    /**
     * Asks the user to submit or discard once the time is up. Discarding, by its button or by
     * cancelling the dialog with Back, stops the timer, cancels a submission already started,
     * deletes this test's stored questions and closes the screen. Tapping outside the dialog does
     * not cancel it.
     */
    public void finishTest() {
        final Dialog dialog = new Dialog(mContext);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setContentView(R.layout.finishexamdialog);

        Button btnnotok = dialog.findViewById(R.id.canceldialog);
        Button btnok = dialog.findViewById(R.id.submitdialog);

        btnnotok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                timer.cancel();

                // For a Retrofit call, isExecuted is true once enqueue has run, so only a
                // submission already started is cancelled.
                if (call != null) {
                    if (call.isExecuted()) {
                        call.cancel();
                    }
                }

                DatabaseManager.getInstance().openDatabase();
                DatabaseManager.getInstance().deleteAllQuestionsByTest(testId);
                DatabaseManager.getInstance().closeDatabase();

                finish();
                overridePendingTransition(R.anim.slide_back_in, R.anim.slide_back_out);


            }
        });
        btnok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();

                submitAnswer();

            }
        });
        // The dialog is shown only while the activity is not finishing; the cancel listener below
        // is attached either way.
        if (!mActivity.isFinishing()) {
            dialog.show();
        } else {
            Timber.e("finishTest: Activity destroyed");
        }

        dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                dialog.dismiss();
                timer.cancel();

                if (call != null) {
                    if (call.isExecuted()) {
                        call.cancel();
                    }
                }

                DatabaseManager.getInstance().openDatabase();
                DatabaseManager.getInstance().deleteAllQuestionsByTest(testId);
                DatabaseManager.getInstance().closeDatabase();

                finish();
                overridePendingTransition(R.anim.slide_back_in, R.anim.slide_back_out);

            }
        });
    }

    /**
     * Replaces the default back action with an exit dialog, so the screen closes only through its
     * Exit button. Exiting stops the timer and cancels a started submission. It then deletes every
     * stored question through deleteAllQuestions, not only this test's as finishTest does.
     */
    @Override
    public void onBackPressed() {
        final Dialog dialog = new Dialog(FltSectionTestActivity.this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setContentView(R.layout.exit_xml);
        TextView txt_exit = dialog.findViewById(R.id.txtexit);
        txt_exit.setText(R.string.exit_test);

        TextView tvExitTitle = dialog.findViewById(R.id.tvExitTitle);
        tvExitTitle.setText("CMAT");

        Button btncancel = dialog.findViewById(R.id.btnexitcancel);
        Button btnexit = dialog.findViewById(R.id.btnexitDone);
        btncancel.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        btnexit.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                dialog.dismiss();
                timer.cancel();

                if (call != null) {
                    if (call.isExecuted()) {
                        call.cancel();
                    }
                }

                DatabaseManager.getInstance().openDatabase();
                DatabaseManager.getInstance().deleteAllQuestions();
                DatabaseManager.getInstance().closeDatabase();

                finish();
                overridePendingTransition(R.anim.slide_back_in, R.anim.slide_back_out);

            }
        });
        dialog.show();
    }

    /**
     * The order matters. initData must parse the sections and times first. checkSection then
     * starts the background download of the sections after the first, and
     * loadSectionQuestion(true) shows section 0 from the database without waiting for those
     * downloads.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = DataBindingUtil.setContentView(this, R.layout.activity_flt_test);
        mContext = this;
        mActivity = this;
        initData();
        // A recreated screen goes on with the time that was left. In section-timed mode it starts
        // again at section 0, so that section keeps its own time.
        if (savedInstanceState != null && !isSectionTimeEnabled) {
            testTime = savedInstanceState.getLong("test_time", testTime);
        }
        checkSection();
        loadSectionQuestion(true);
    }

    @Override
    protected void onDestroy() {
        // The countdown must not outlive this screen, whether it is closed or recreated.
        timer.cancel();
        super.onDestroy();
    }

    /**
     * Records a choice for the question at this page position of the current section. An empty
     * response or "0" counts as a cleared answer and sets VISITED, and anything else sets
     * ANSWERED. Memory and the database are both updated, then the number strip is redrawn.
     */
    @Override
    public void onOptionSelected(int position, String userResponse) {

        Timber.d("onOptionSelected: " + position + "    " + userResponse);

        questionList.get(position).setUserResponse(String.valueOf(userResponse));

        DatabaseManager.getInstance().openDatabase();
        if (userResponse.isEmpty() || userResponse.equalsIgnoreCase("0")) {
            questionList.get(position).setQuesStatus(QuestionStatus.VISITED.getQuesStatus());
            DatabaseManager.getInstance().updateUserResponseWithStatus(questionList.get(position).getQuesId(), userResponse, QuestionStatus.VISITED.getQuesStatus());
        } else {
            questionList.get(position).setQuesStatus(QuestionStatus.ANSWERED.getQuesStatus());
            DatabaseManager.getInstance().updateUserResponseWithStatus(questionList.get(position).getQuesId(), userResponse, QuestionStatus.ANSWERED.getQuesStatus());
        }
        DatabaseManager.getInstance().closeDatabase();

        queCountAdapter.notifyDataSetChanged();
    }

    /**
     * Stores the time a page reports for its question, replacing the earlier value and not adding
     * to it. The in-memory copy changes only when the question is in the current section, and the
     * database is updated by question id. Nothing is written while a submission is under way.
     */
    @Override
    public void onQuestionPaused(String quesId, long timeTaken) {

        Timber.d("onQuestionPaused:     " + timeTaken + " " + quesId);

        if (isAnswerSubmitted) {
            return;
        }

        // The ids are matched ignoring case.
        for (Question question : questionList) {
            if (question.getQuesId().equalsIgnoreCase(quesId)) {
                question.setQuesTime(String.valueOf(timeTaken));
            }
        }


        DatabaseManager.getInstance().openDatabase();
        DatabaseManager.getInstance().updateQuesTime(quesId, String.valueOf(timeTaken));
        DatabaseManager.getInstance().closeDatabase();

    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        // The time left, kept in testTime by onTick, is what gets saved. onCreate reads it back
        // only in whole-test mode.
        outState.putLong("test_time", testTime);
        super.onSaveInstanceState(outState);
    }

    /**
     * Countdown that shows the time left each second and handles expiry. It reads and writes
     * activity state: onTick keeps testTime at the remaining milliseconds, and onFinish either
     * loads the next section or opens finishTest.
     */
    public class CounterClass extends CountDownTimer {

        public CounterClass(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
            Timber.d("CounterClass %d", millisInFuture);
        }

        @Override
        public void onFinish() {
            Timber.d("onFinish");
            // In section-timed mode, expiry moves straight to the next section once it is stored,
            // and that load starts a new timer. After the last section, or when the whole test is
            // timed, the user is asked to submit or discard.
            if (isSectionTimeEnabled) {
                if (sectionQuestionLoadCount < sectionSize) {
                    Timber.d("in if section call timer : %d, %d", sectionCount, sectionSize);
                    loadSectionQuestion(false);
                } else {
                    Timber.d("in else section call timer : %d, %d", sectionQuestionLoadCount, sectionSize);
                    binding.textViewTimer.setText(R.string.completed);
                    timer.cancel();
                    if (!mActivity.isFinishing()) {
                        finishTest();
                    }
                }
            } else {
                binding.textViewTimer.setText(R.string.completed);
                timer.cancel();
                if (!mActivity.isFinishing()) {
                    finishTest();
                }
            }
        }

        @Override
        public void onTick(long millisUntilFinished) {
            testTime = millisUntilFinished;

            // 3725000 ms gives "01:02:05", and 125000 ms gives "00:02:05", which shows as "02:05"
            // once the empty hour is stripped. Only a leading "00:" is removed, so the minutes
            // always stay.
            String hms = String.format(Locale.ENGLISH, "%02d:%02d:%02d",
                    TimeUnit.MILLISECONDS.toHours(millisUntilFinished),
                    TimeUnit.MILLISECONDS.toMinutes(millisUntilFinished) % TimeUnit.HOURS.toMinutes(1),
                    TimeUnit.MILLISECONDS.toSeconds(millisUntilFinished) % TimeUnit.MINUTES.toSeconds(1));

            binding.textViewTimer.setText(hms.replaceAll("^00:", ""));
        }
    }

    /**
     * Keeps the strips, the marks and the buttons in step with the page shown, and marks
     * unanswered questions VISITED as they are reached.
     */
    public ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.OnPageChangeListener() {

        @Override
        public void onPageScrollStateChanged(int state) {
        }

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

        }

        @Override
        public void onPageSelected(int index) {
            Timber.d("onPageSelected: %d", index);
            // The section highlight follows the question on screen.
            sectionId = questionList.get(index).getSectionId();
            sectionAdapter.notify(sectionId);
            queCountAdapter.setSelectedIndex(index);
            queCountAdapter.notifyDataSetChanged();
            binding.rvQueCount.scrollToPosition(index);
            // Per-question marks replace the panel values only when both are present; otherwise
            // the earlier values stay.
            if (!Utils.isNullOrEmpty(questionList.get(index).getPositiveMark()) && !Utils.isNullOrEmpty(questionList.get(index).getNegativeMark())) {
                binding.tvRightCount.setText(questionList.get(index).getPositiveMark());
                binding.tvWrongMark.setText(questionList.get(index).getNegativeMark());
            }

            // The first page hides Previous. The last page shows Submit only when no section is
            // left to show, and with more sections left the label stays as it was. With a single
            // question the first-page branch applies, so the label reads Next, although the Next
            // handler still submits from that page when no section is left.
            if (binding.viewPagerQuestion.getCurrentItem() == 0) {
                binding.btnPrevious.setVisibility(View.GONE);
                binding.btnNext.setVisibility(View.VISIBLE);
                binding.btnNext.setText(R.string.next);
            } else if (binding.viewPagerQuestion.getCurrentItem() == questionList.size() - 1) {
                Timber.d("section load count :%d", sectionQuestionLoadCount);
                if (sectionQuestionLoadCount < sectionSize) {
                    binding.btnPrevious.setVisibility(View.VISIBLE);
                    binding.btnNext.setVisibility(View.VISIBLE);

                } else {
                    binding.btnPrevious.setVisibility(View.VISIBLE);
                    binding.btnNext.setText(R.string.submit);
                    binding.btnNext.setVisibility(View.VISIBLE);
                }
            } else {
                binding.btnNext.setText(R.string.next);
                binding.btnPrevious.setVisibility(View.VISIBLE);
                binding.btnNext.setVisibility(View.VISIBLE);
            }

            // Pages reached without an answer get VISITED status in memory and in the database;
            // setQuestion does the same for the first page of a new adapter.
            if (questionList.get(index).getUserResponse().isEmpty()) {

                questionList.get(index).setQuesStatus(QuestionStatus.VISITED.getQuesStatus());

                DatabaseManager.getInstance().openDatabase();
                DatabaseManager.getInstance().updateUserResponseWithStatus(questionList.get(index).getQuesId(), "", QuestionStatus.VISITED.getQuesStatus());
                DatabaseManager.getInstance().closeDatabase();

            }
        }
    };


}
