/*
 * Runs a timed multiple-choice mock test, using the test set-up passed in Intent extras and the
 * questions already stored locally for that test. loadSectionQuestion reads the stored rows into
 * questionList, and setUIAction hands that same list object to the ViewPager's QuestionAdapter and
 * to the horizontal QueCountAdapter number strip, so changes made in memory show up in both. Each
 * page visit, option pick, review mark and per-question time is written through DatabaseManager as
 * it happens, with every database use wrapped in openDatabase and closeDatabase. CounterClass
 * counts testTime down and keeps it current for onSaveInstanceState, and opens the finishTest
 * dialog when time runs out. submitAnswer reloads the stored rows, posts them through Retrofit
 * and, on success, goes to a result screen or a message dialog depending on the "src" extra.
 */
package com.nortazo.test;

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
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.databinding.DataBindingUtil;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.viewpager.widget.ViewPager;

import com.nortazo.R;
import com.nortazo.ScholarshipContainer;
import com.nortazo.Swipe;
import com.nortazo.adapter.QueCountAdapter;
import com.nortazo.adapter.QuestionAdapter;
import com.nortazo.classes.BackgroundSync;
import com.nortazo.classes.NetworkUtils;
import com.nortazo.classes.Utils;
import com.nortazo.constants.QuestionStatus;
import com.nortazo.constants.URL;
import com.nortazo.databinding.ActivityStartMockTestBinding;
import com.nortazo.db.DatabaseManager;
import com.nortazo.flt.FltQuestionFragment;
import com.nortazo.flt.FltResActivity;
import com.nortazo.model.Question;
import com.nortazo.model.QuestionRepo;
import com.nortazo.model.RestApi;
import com.nortazo.model.ResultRepo;
import com.nortazo.util.FirebaseTracker;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

import org.jetbrains.annotations.NotNull;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;

import timber.log.Timber;

/**
 * Question fragments report option picks and the time spent on a page through the QuestionListener
 * callbacks onOptionSelected and onQuestionPaused, which are implemented near the end of this
 * class.
 */
public class StartMockTestActivity extends AppCompatActivity implements FltQuestionFragment.QuestionListener {

    private ActivityStartMockTestBinding binding;
    private Activity mActivity;
    private Context mContext;
    /**
     * Created by setTimer during onCreate. It is cancelled when an answer is submitted, on every
     * exit path and in onDestroy, so each of those calls depends on onCreate having reached
     * setTimer.
     */
    private CounterClass timer = null;
    /**
     * positiveMark and negativeMark come from double extras that default to 0.0. When both are
     * exactly zero, setUIAction hides the marks row.
     */
    private Double percentage, positiveMark, negativeMark;
    /**
     * Holds minutes at first, then milliseconds once initData converts it, and after that the time
     * still remaining, which each tick overwrites. For example, a "time" extra of "30" gives 30 ×
     * 60 × 1000 = 1,800,000 ms.
     */
    private long testTime;
    private String testId, testName, totalQuestion = "0";
    /**
     * Shared by both adapters. loadSectionQuestion replaces this reference before the adapters are
     * built, while submitAnswer refills it in place, so the adapters keep pointing at the same
     * object.
     */
    private List<Question> questionList = new ArrayList<>();
    private LinearLayoutManager layoutManagerQueCount;
    private QueCountAdapter queCountAdapter;
    private QueCountAdapter.OnQuestionNumberSelectListener questionNumberSelectListener;
    private QuestionAdapter questionAdapter;
    private Double markObtain = 0.0;

    /**
     * Start at zero; goToResultActivity passes the correct and incorrect counts on as strings.
     */
    private long totalCorrectQuestion = 0, totalIncorrectQuestion = 0, totalUnAttemptedQuestion = 0;
    /**
     * The pending submission call, kept in a field so the exit paths in finishTest and
     * onBackPressed can cancel it.
     */
    private Call<ResultRepo> call = null;
    private long totalTimeTakenInMillis;
    /**
     * Set when submission starts so that fragments pausing as the screen closes no longer write
     * their times. onFailure clears it again when the test stays open.
     */
    private boolean isAnswerSubmitted = false;

    /**
     * Keeps the number strip, the marks, the navigation buttons, the section label and the visit
     * status in step with the page the pager shows.
     */
    public ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.OnPageChangeListener() {
        @Override
        public void onPageSelected(int position) {

            Timber.d("onPageSelected: %d", position);

            // Moves the highlight in the number strip to the new page and redraws the strip.
            queCountAdapter.setSelectedIndex(position);
            queCountAdapter.notifyDataSetChanged();

            // Scrolls the strip so the highlighted number stays on screen.
            binding.rvQueCount.scrollToPosition(position);

            // The marks are replaced only when the question carries both values. Otherwise the
            // labels keep the test-level marks or those of an earlier question.
            if ((!Utils.isNullOrEmpty(questionList.get(position).getPositiveMark())) &&
                    (!Utils.isNullOrEmpty(questionList.get(position).getNegativeMark())))
            {
                binding.tvRightCount.setText(questionList.get(position).getPositiveMark());
                binding.tvWrongMark.setText(questionList.get(position).getNegativeMark());
            }
                

            // The first page hides Previous, and the last page turns Next into Submit. The Next
            // click handler compares against the same last index to decide whether to submit.
            if (binding.viewPagerQuestion.getCurrentItem() == 0) {
                binding.btnPrevious.setVisibility(View.GONE);
                binding.btnNext.setVisibility(View.VISIBLE);
                binding.btnNext.setText(R.string.next);
            } else if (binding.viewPagerQuestion.getCurrentItem() == questionList.size() - 1) {
                binding.btnPrevious.setVisibility(View.VISIBLE);
                binding.btnNext.setText(R.string.submit);
                binding.btnNext.setVisibility(View.VISIBLE);
            } else {
                binding.btnNext.setText(R.string.next);
                binding.btnPrevious.setVisibility(View.VISIBLE);
                binding.btnNext.setVisibility(View.VISIBLE);
            }
            binding.tvTestSectionName.setText(questionList.get(position).getSectionName());

            // A question with no response becomes VISITED, both in memory and in its stored row.
            // Answered questions keep their status.
            if (questionList.get(position).getUserResponse().isEmpty()) {
                questionList.get(position).setQuesStatus(QuestionStatus.VISITED.getQuesStatus());
                DatabaseManager.getInstance().openDatabase();
                DatabaseManager.getInstance().updateUserResponseWithStatus(questionList.get(position).getQuesId(), "", QuestionStatus.VISITED.getQuesStatus());
                DatabaseManager.getInstance().closeDatabase();
            }

        }

        @Override
        public void onPageScrollStateChanged(int state) {

        }

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

        }
    };


    /**
     * Builds the answer payload as "quesId#response" entries joined by "|". A null, empty or "0"
     * response is sent as 0, so question 12 answered "B" and question 13 left blank give
     * "12#B|13#0". An empty list gives an empty string.
     */
    private String getQuesAttemptedConcatString() {
        Timber.d("getQuesAttemptedConcatString: ");

        String str_ques = "";
        for (Question question : questionList) {
            if (question.getUserResponse() != null && !question.getUserResponse().isEmpty() && !question.getUserResponse().equals("0"))
                str_ques = str_ques + question.getQuesId() + "#" + question.getUserResponse() + "|";
            else str_ques = str_ques + question.getQuesId() + "#" + "0" + "|";
        }

        // removing extra | at the end
        if (!str_ques.isEmpty())
            str_ques = str_ques.substring(0, str_ques.length() - 1);
        Timber.d("getQuesAttemptedConcatString: concat string : " + str_ques);

        return str_ques;
    }

    /**
     * Fetches one section's questions from the server and stores any that are not yet saved
     * locally, inside a single transaction. Flag 1 stores the questions, and flag 5 ends the
     * session; flags 0 and 2 do nothing.
     */
    private void getTestQuestions(final String sectionId, final String sectionName) {

        Timber.d("getTestQuestions: ");

        // The credentials come from the private "user" preferences and default to empty strings.
        final SharedPreferences sharedPreferences = getSharedPreferences("user", MODE_PRIVATE);
        String userId = sharedPreferences.getString("user_id", "");
        String userHash = sharedPreferences.getString("user_hash", "");

        Retrofit retrofit = NetworkUtils.initRetrofit(URL.BASEURL.getUrl());
        RestApi apiService = retrofit.create(RestApi.class);

        Timber.d("getTestQuestionsForSection: " + userId + "  " + testId + " " + sectionId);
        Call<QuestionRepo> call = apiService.getTestQuestionsForSection(userId, userHash, testId, sectionId);
        call.enqueue(new Callback<QuestionRepo>() {
            @Override
            public void onResponse(Call<QuestionRepo> call, Response<QuestionRepo> response) {

                Timber.d("onResponse: ");

                if (response.isSuccessful()) {

                    try {

                        // A null body or question list throws an exception here, which the catch
                        // block below only logs.
                        if (response.body().getFlag() == 1) {

                            List<QuestionRepo.FltQuestion> tempList = response.body().getQuestionData();
                            Timber.d("onResponse: FLT size : %d", tempList.size());

                            List<Question> list = new ArrayList<>();

                            // local database
                            DatabaseManager.getInstance().openDatabase();

                            // All inserts commit together. endTransaction in the finally block
                            // rolls everything back if an exception stops the loop before
                            // setTransactionSuccessful.
                            DatabaseManager.getInstance().openDatabase().beginTransaction();
                            try {
                                for (QuestionRepo.FltQuestion question : tempList) {
                                    Timber.e(question.toString());

                                    // checking if question already stored in local database
                                    if (DatabaseManager.getInstance().isQuestionAvailable(getIntent().getStringExtra("test_id"), question.getQuesId()))
                                        continue;

                                    // New rows start with an empty response, a time of "0" and
                                    // NOT_VISITED status.
                                    Question quiz = new Question();
                                    quiz.setTestId(testId);
                                    quiz.setQuesId(question.getQuesId());
                                    quiz.setQuesDescription(question.getQuesDesc());
                                    quiz.setQuesExplanation(question.getQuesExpl());
                                    quiz.setSectionName(sectionName);
                                    quiz.setSectionId(sectionId);
                                    quiz.setUserResponse("");
                                    quiz.setQuesTime("0");
                                    quiz.setPositiveMark(question.getPositiveMark());
                                    quiz.setNegativeMark(question.getNegativeMark());
                                    quiz.setQuesStatus(QuestionStatus.NOT_VISITED.getQuesStatus());

                                    // Options fill slots 1 to 5 by their position, and anything
                                    // past the fifth falls through the switch. The correct option
                                    // is recorded as its 1-based slot, and if several are flagged
                                    // correct, the last one wins.
                                    List<QuestionRepo.QuestionOption> optionList = question.getQuestionOptions();
                                    if (optionList != null) {
                                        for (int j = 0; j < optionList.size(); j++) {
                                            switch (j) {
                                                case 0:
                                                    quiz.setOption1(optionList.get(j).getOptionDesc());
                                                    quiz.setOption1Key(optionList.get(j).getAnsKey());
                                                    if (optionList.get(j).isCorrect().equals("1")) {
                                                        quiz.setCorrectOption("1");
                                                        quiz.setCorrectAnsKey(optionList.get(j).getAnsKey());
                                                    }
                                                    break;
                                                case 1:
                                                    quiz.setOption2(optionList.get(j).getOptionDesc());
                                                    quiz.setOption2Key(optionList.get(j).getAnsKey());
                                                    if (optionList.get(j).isCorrect().equals("1")) {
                                                        quiz.setCorrectOption("2");
                                                        quiz.setCorrectAnsKey(optionList.get(j).getAnsKey());
                                                    }
                                                    break;
                                                case 2:
                                                    quiz.setOption3(optionList.get(j).getOptionDesc());
                                                    quiz.setOption3Key(optionList.get(j).getAnsKey());
                                                    if (optionList.get(j).isCorrect().equals("1")) {
                                                        quiz.setCorrectOption("3");
                                                        quiz.setCorrectAnsKey(optionList.get(j).getAnsKey());
                                                    }
                                                    break;
                                                case 3:
                                                    quiz.setOption4(optionList.get(j).getOptionDesc());
                                                    quiz.setOption4Key(optionList.get(j).getAnsKey());
                                                    if (optionList.get(j).isCorrect().equals("1")) {
                                                        quiz.setCorrectOption("4");
                                                        quiz.setCorrectAnsKey(optionList.get(j).getAnsKey());
                                                    }
                                                    break;
                                                case 4:
                                                    quiz.setOption5(optionList.get(j).getOptionDesc());
                                                    quiz.setOption5Key(optionList.get(j).getAnsKey());
                                                    if (optionList.get(j).isCorrect().equals("1")) {
                                                        quiz.setCorrectOption("5");
                                                        quiz.setCorrectAnsKey(optionList.get(j).getAnsKey());
                                                    }
                                                    break;
                                            }
                                        }
                                    }
                                    DatabaseManager.getInstance().insertQuestion(quiz);
                                    list.add(quiz);
                                }
                                DatabaseManager.getInstance().openDatabase().setTransactionSuccessful();
                            } finally {
                                DatabaseManager.getInstance().openDatabase().endTransaction();
                            }
                            DatabaseManager.getInstance().closeDatabase();

                        } else if (response.body().getFlag() == 2) {

                        } else if (response.body().getFlag() == 0) {

                        } else if (response.body().getFlag() == 5) {
                            // Flag 5 wipes the local database and the stored credentials, then
                            // sends the user back to the Swipe screen with a message that the
                            // session has expired.
                            DatabaseManager.getInstance().openDatabase();
                            DatabaseManager.getInstance().clearDatabase();
                            DatabaseManager.getInstance().closeDatabase();

                            sharedPreferences.edit().clear().apply();

                            Toast.makeText(mContext, "Your session is expired. Please login again.", Toast.LENGTH_SHORT).show();
                            Intent intent = new Intent(mContext, Swipe.class);
                            startActivity(intent);

                            mActivity.finish();
                            overridePendingTransition(R.anim.slide_back_in, R.anim.slide_back_out);
                        }

                    } catch (Exception e) {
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

                // On a network failure, the same request is issued again with the same section
                // arguments.
                getTestQuestions(sectionId, sectionName);
            }
        });
    }

    /**
     * Shows the submitted message and opens FltResActivity, passing the local counters, markObtain
     * and the original extras on, then finishes this screen.
     */
    private void goToResultActivity() {
        Toast.makeText(this, R.string.test_submitted, Toast.LENGTH_SHORT).show();

        Timber.d("total marks : %s, %s", getIntent().getStringExtra("tot_marks"), String.format("%.2f", markObtain));

        Intent intent = new Intent(this, FltResActivity.class);
        intent.putExtra("tot_ques", "" + questionList.size());
        intent.putExtra("tot_time", getIntent().getStringExtra("time"));
        intent.putExtra("tot_correct", String.valueOf(totalCorrectQuestion));
        intent.putExtra("tot_wrong", String.valueOf(totalIncorrectQuestion));
        intent.putExtra("tot_marks", getIntent().getStringExtra("tot_marks"));
        intent.putExtra("marks", markObtain);
        intent.putExtra("test_id", testId);
        intent.putExtra("test_name", testName);
        intent.putExtra("tag", getIntent().getStringExtra("tag"));
        intent.putExtra("src", getIntent().getStringExtra("src"));
        intent.putExtra("section", getIntent().getStringExtra("se"));
        intent.putExtra("req_percentage", getIntent().getStringExtra("required_percentage"));
        startActivity(intent);
        finish();
        overridePendingTransition(R.anim.slide_for_in, R.anim.slide_for_out);
    }

    /**
     * The "time" extra must hold a whole number of minutes, because Integer.parseInt throws when
     * it is missing or not numeric.
     */
    private void initData() {
        Timber.d("initData: ");

        testId = getIntent().getStringExtra("test_id");
        testName = getIntent().getStringExtra("test_name");
        totalQuestion = getIntent().getStringExtra("question");
        testTime = Integer.parseInt(getIntent().getStringExtra("time"));
        positiveMark = getIntent().getDoubleExtra("positive_mark", 0.00d);
        negativeMark = getIntent().getDoubleExtra("negative_mark", 0.00d);
        // The long literals keep the multiplication in long arithmetic. For example, 90 minutes
        // gives 5,400,000 ms.
        testTime = testTime * 60l * 1000l;

        Timber.d("initData time: %d ", testTime);
        Timber.d("initData time: %s ", testId);
        Timber.d("initData time: %s ", totalQuestion);
        Timber.d("initData time: %s ", testName);
    }

    /**
     * Order matters here: the list must be loaded before setUIAction builds the adapters on it.
     * The timer then starts with either the full test time or the time restored in onCreate.
     */
    private void loadSectionQuestion() {

        questionList.clear();

        // local database
        DatabaseManager.getInstance().openDatabase();
        questionList = DatabaseManager.getInstance().getQuestionList(testId);
        DatabaseManager.getInstance().closeDatabase();

        Timber.d("question size: %d", questionList.size());

        setUIAction();
        setTimer(testTime);
    }

    private void setQuestion() {

        Timber.d("setQuestion: ");

        // Only called when the list is not empty, since it reads index 0.
        questionAdapter = new QuestionAdapter(getSupportFragmentManager(), questionList);
        binding.viewPagerQuestion.setAdapter(questionAdapter);
        binding.viewPagerQuestion.measure(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT); // used for wrap_content
        binding.viewPagerQuestion.setCurrentItem(0);
        binding.btnPrevious.setVisibility(View.GONE);
        binding.btnNext.setText(R.string.next);
        binding.tvTestSectionName.setText(questionList.get(0).getSectionName());

        // The pager does not report the page it shows first to onPageSelected, so the first
        // question is marked VISITED here instead.
        if (questionList.get(0).getUserResponse().isEmpty()) {
            questionList.get(0).setQuesStatus(QuestionStatus.VISITED.getQuesStatus());
            DatabaseManager.getInstance().openDatabase();
            DatabaseManager.getInstance().updateUserResponseWithStatus(questionList.get(0).getQuesId(), "", QuestionStatus.VISITED.getQuesStatus());
            DatabaseManager.getInstance().closeDatabase();
        }
    }

    /**
     * Ticks once a second, which updates the on-screen clock and the remaining time that gets
     * saved.
     */
    private void setTimer(long time) {
        Timber.d("setTimer: %d", time);
        timer = new CounterClass(time, 1000);
        timer.start();
    }

    private void setUIAction() {

        Timber.d("setUIAction");

        layoutManagerQueCount = new LinearLayoutManager(mContext, LinearLayoutManager.HORIZONTAL, false);
        binding.rvQueCount.setLayoutManager(layoutManagerQueCount);

        binding.tvTestName.setText(testName);
        binding.btnPrevious.setVisibility(View.GONE);

        // Compares exactly against zero because both values default to 0.00d when the extras are
        // absent.
        if (positiveMark == 0.00d && negativeMark == 0.00d) {
            binding.rlMarks.setVisibility(View.GONE);
        }
        else {
            binding.tvRightCount.setText(String.valueOf(positiveMark));
            binding.tvWrongMark.setText(String.valueOf(negativeMark));
        }

        Timber.d("initData: Marks %f, %f", positiveMark, negativeMark);

        binding.viewPagerQuestion.addOnPageChangeListener(pageChangeListener);

        // Tapping a number only moves the pager. The page change listener then does the
        // highlighting, the button states and the visit bookkeeping.
        questionNumberSelectListener = new QueCountAdapter.OnQuestionNumberSelectListener() {
            @Override
            public void onQuestionNumberSelect(int position) {
                Timber.d("onQuestionNumberSelect");
                binding.viewPagerQuestion.setCurrentItem(position);
            }
        };

        queCountAdapter = new QueCountAdapter(mContext, questionList, questionNumberSelectListener);
        binding.rvQueCount.setAdapter(queCountAdapter);


        // With no stored questions, only a message is shown. The timer still starts afterwards in
        // loadSectionQuestion.
        if (questionList != null && !questionList.isEmpty()) {
            setQuestion();

            // Firebase analytics event
            Bundle bundle = new Bundle();
            bundle.putString("test_name", testName);
            bundle.putString("test_hash", testId);
            bundle.putString("exam_id", getIntent().getStringExtra("exam_id"));
            FirebaseTracker.logEvent("test_start", bundle);

        } else {
            Timber.w("setQuestion: No question record found");
            Toast.makeText(this, R.string.no_test_question_available, Toast.LENGTH_SHORT).show();
        }

        // Closes the screen directly, without the exit dialog that onBackPressed shows and without
        // deleting any stored questions.
        binding.ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        // Hides the detail panel and makes the back icon clickable again.
        binding.ivClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                binding.detail.setVisibility(View.GONE);
                binding.ivBack.setClickable(true);

            }
        });

        // Marks the question on the current page as REVIEW, both in its stored row and in memory,
        // then redraws the strip so the new status shows.
        binding.tvMarkReview.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                int quesItem = binding.viewPagerQuestion.getCurrentItem();
                DatabaseManager.getInstance().openDatabase();
                DatabaseManager.getInstance().updateStatus(questionList.get(quesItem).getQuesId(), QuestionStatus.REVIEW.getQuesStatus());
                DatabaseManager.getInstance().closeDatabase();
                questionList.get(quesItem).setQuesStatus(QuestionStatus.REVIEW.getQuesStatus());
                queCountAdapter.notifyDataSetChanged();
            }
        });

        // On the last index this submits the test; on any other page it advances one page.
        binding.btnNext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                Timber.d("next click : %d, %d", binding.viewPagerQuestion.getCurrentItem(), questionList.size());

                if (binding.viewPagerQuestion.getCurrentItem() == (questionList.size() - 1)) {
                    submitAnswer();
                } else {
                    binding.viewPagerQuestion.setCurrentItem(binding.viewPagerQuestion.getCurrentItem() + 1);
                }
            }
        });

        // After stepping back, the page can no longer be the last one, so the label goes back to
        // Next.
        binding.btnPrevious.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                binding.viewPagerQuestion.setCurrentItem(binding.viewPagerQuestion.getCurrentItem() - 1);
                binding.btnNext.setText(R.string.next);
                if ((binding.viewPagerQuestion.getCurrentItem() == 0)) {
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
     * Shown after a successful submission for a scholarship test. Both OK and cancelling the
     * dialog open ScholarshipContainer with FLAG_ACTIVITY_CLEAR_TOP and finish this screen.
     */
    private void showMessageBox() {
        Timber.d("showMessageBox: ");

        final Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setContentView(R.layout.message);
        dialog.getWindow().getAttributes().windowAnimations = R.style.dialog_animation1;
        TextView tvHeader = dialog.findViewById(R.id.txtTitle);
        TextView txtMessage = dialog.findViewById(R.id.tvMessage);
        View btnok = dialog.findViewById(R.id.btnOk);
        btnok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                Intent i = new Intent(StartMockTestActivity.this, ScholarshipContainer.class);
                i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(i);
                finish();
                overridePendingTransition(R.anim.slide_back_in, R.anim.slide_back_out);
            }
        });
        dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {

                Intent i = new Intent(StartMockTestActivity.this, ScholarshipContainer.class);
                i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(i);
                finish();
                overridePendingTransition(R.anim.slide_back_in, R.anim.slide_back_out);
            }
        });
        tvHeader.setText(R.string.result_info);

        Long[] ids = { 2009L, 2016L };

        Long exm_id = 11L;

        // Chooses between the aptitude and the scholarship result text, depending on whether
        // exm_id is in ids.
        if(Arrays.asList(ids).contains(exm_id))
            txtMessage.setText(R.string.aptitude_result_info);
        else
            txtMessage.setText(R.string.scholarship_result_info);

        dialog.show();
    }

    /**
     * Stops the clock, posts every stored answer to the server and handles the outcome. The
     * last-page Submit button and the submit button in finishTest both call it.
     */
    private void submitAnswer() {

        Timber.d("submitAnswer: ");

        // Cancelling first keeps onFinish from opening the finishTest dialog while the submission
        // is in progress.
        timer.cancel();

        isAnswerSubmitted = true;

        final SharedPreferences sharedPreferences = getSharedPreferences("user", MODE_PRIVATE);
        String userId = sharedPreferences.getString("user_id", "");
        String userHash = sharedPreferences.getString("user_hash", "");

        // The progress indicator stays visible until a response or a failure arrives.
        binding.avlContainer.avi.setVisibility(View.VISIBLE);
        binding.avlContainer.avi.show();

        DatabaseManager.getInstance().openDatabase();
        // The answer string is built from the rows stored in the database, not from the list held
        // in memory. Every answer and status change is written through to the database as it
        // happens, so the stored rows are the record of the attempt. They go into the same list
        // the adapters show, in case the test stays open.
        questionList.clear();
        questionList.addAll(DatabaseManager.getInstance().getQuestionList(testId));
        DatabaseManager.getInstance().closeDatabase();

        // submitting the answer attempted to server
        String strAnswer = getQuesAttemptedConcatString();

        Timber.d("totalTimeTakenInMillis : %d", totalTimeTakenInMillis);
        // Formats as MM:SS. For example, 125,000 ms gives 2 minutes and 125 − 120 = 5 seconds,
        // which is "02:05".
        String totalTime = String.format(Locale.ENGLISH, "%02d:%02d",
                TimeUnit.MILLISECONDS.toMinutes(totalTimeTakenInMillis),
                TimeUnit.MILLISECONDS.toSeconds(totalTimeTakenInMillis) -
                        TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(totalTimeTakenInMillis))
        );
        Timber.d("totalTimeTakenInMinutes : MM:SS %s", totalTime);

        Retrofit retrofit = NetworkUtils.initRetrofit(URL.BASEURL.getUrl());
        RestApi apiService = retrofit.create(RestApi.class);
        String strQuesMark = "";

        Timber.d("submitAnswer:  " + markObtain + " " + getIntent().getStringExtra("required_percentage"));
        // Stored in the call field so that an exit path can cancel the request while it is in
        // flight.
        call = apiService.submitTestResult(userId, userHash, testId, positiveMark, negativeMark, strAnswer, strQuesMark);
        call.enqueue(new Callback<ResultRepo>() {
            @Override
            public void onResponse(Call<ResultRepo> call, Response<ResultRepo> response) {

                Timber.d("onResponse: ");

                if (response.isSuccessful()) {

                    Timber.d("onResponse: successful ");

                    ResultRepo repo = response.body();
                    // The success flag of this response is compared as a string, unlike the
                    // integer flags checked in getTestQuestions.
                    if (repo.getFlag().equals("1")) {

                        // Firebase analytics event
                        Bundle bundle = new Bundle();
                        bundle.putString("test_name", testName);
                        bundle.putString("test_hash", testId);
                        bundle.putString("exam_id", getIntent().getStringExtra("exam_id"));
                        bundle.putString("percentage", repo.getPercentage());
                        FirebaseTracker.logEvent("test_end", bundle);

                        // Records when the submission was synced, as local time in "yyyy-MM-dd
                        // HH:mm:ss", under post_sync_date.
                        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ENGLISH);

                        SharedPreferences sharedPreferences = getSharedPreferences("user", MODE_PRIVATE);
                        SharedPreferences.Editor editor = sharedPreferences.edit();
                        editor.putString("post_sync_date", simpleDateFormat.format(new Date(System.currentTimeMillis())));
                        editor.apply();

                        List<?> dataList = repo.getQuestionList();

                        // update local database
                        DatabaseManager.getInstance().openDatabase();
                        // Marks the test as attempted locally, using the mark and percentage the
                        // server returned.
                        DatabaseManager.getInstance().updateTestAttemptedStatus(testId, repo.getMarkObtain(), repo.getPercentage());
                        DatabaseManager.getInstance().closeDatabase();

                        Timber.d("onResponse: source : %s", getIntent().getStringExtra("src"));

                        // The "src" extra must be present, because getStringExtra returns null
                        // when it is absent and calling equals on null throws.
                        if (getIntent().getStringExtra("src").equals("Scholarship")) {

                            Timber.d("onResponse: Source scholarship :");
                            BackgroundSync.syncPosts(getApplicationContext());
                            showMessageBox();
                        } else {
                            if (!isFinishing() && binding.avlContainer.avi.isShown()) {
                                binding.avlContainer.avi.hide();
                            }

                            // The number of questions the server returned becomes tot_ques for the
                            // result screen.
                            Timber.d("onResponse: array size : %d", dataList.size());

                            Toast.makeText(StartMockTestActivity.this, R.string.test_submitted, Toast.LENGTH_SHORT).show();
                            Intent intent = new Intent(StartMockTestActivity.this, MockTestResultActivity.class);
                            intent.putExtra("tot_ques", "" + dataList.size());
                            intent.putExtra("tot_time", getIntent().getStringExtra("time"));
                            intent.putExtra("type", getIntent().getStringExtra("type"));
                            intent.putExtra("subcategory", getIntent().getStringExtra("subcategory"));
                            intent.putExtra("exam_id", getIntent().getStringExtra("exam_id"));
                            intent.putExtra("activity", getIntent().getStringExtra("activity"));

                            // The counts and the mark come from the server's result, not from the
                            // local counter fields.
                            intent.putExtra("tot_correct", repo.getTotalCorrect());
                            intent.putExtra("tot_wrong", repo.getTotalIncorrect());
                            intent.putExtra("marks", repo.getMarkObtain());
                            intent.putExtra("test_id", testId);
                            intent.putExtra("test_name", testName);
                            intent.putExtra("tag", getIntent().getStringExtra("tag"));
                            intent.putExtra("src", getIntent().getStringExtra("src"));
                            startActivity(intent);

                            finish();
                            overridePendingTransition(R.anim.slide_for_in, R.anim.slide_for_out);
                        }

                    } else if (repo.getFlag().equals("already attempt")) {
                        Toast.makeText(StartMockTestActivity.this, R.string.result_already_submitted, Toast.LENGTH_SHORT).show();

                        DatabaseManager.getInstance().openDatabase();
                        DatabaseManager.getInstance().updateTestAttemptedStatus(testId);
                        DatabaseManager.getInstance().closeDatabase();

                    } else {
                        Toast.makeText(StartMockTestActivity.this, R.string.result_submission_error, Toast.LENGTH_SHORT).show();
                    }

                    // Runs for every successful HTTP response, including the scholarship path,
                    // where the message dialog then covers the screen.
                    if (!isFinishing() && binding.avlContainer.avi.isShown()) {
                        binding.avlContainer.avi.hide();
                    }
                } else {
                    // On an HTTP error, the message is shown only while the indicator is still
                    // visible.
                    Timber.w("onResponse: result submission failed : %d, %s", response.code(), response.message());
                    if (!isFinishing() && binding.avlContainer.avi.isShown()) {
                        binding.avlContainer.avi.hide();
                        Toast.makeText(StartMockTestActivity.this, R.string.result_submission_error, Toast.LENGTH_SHORT).show();
                    }
                }
            }

            @Override
            public void onFailure(Call<ResultRepo> call, Throwable t) {
                Timber.e("onFailure: result submission : %s", t.getMessage());
                // The test stays open with the timer already cancelled, and question times are
                // recorded again. Pressing Submit on the last page calls submitAnswer again.
                if (!isFinishing()) {
                    isAnswerSubmitted = false;
                    Toast.makeText(StartMockTestActivity.this, R.string.error_msg, Toast.LENGTH_SHORT).show();
                    binding.avlContainer.avi.hide();
                }
            }
        });

    }

    /**
     * Called by CounterClass when time runs out. Submit posts the answers, while Cancel (or
     * dismissing the dialog) stops everything, deletes this test's stored questions and closes the
     * screen.
     */
    public void finishTest() {

        final Dialog dialog = new Dialog(mContext);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setContentView(R.layout.finishexamdialog);

        Button btnCancel = dialog.findViewById(R.id.canceldialog);
        Button btnSubmit = dialog.findViewById(R.id.submitdialog);

        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();

                timer.cancel();

                // isExecuted is true once the call has been enqueued, so only a submission already
                // in flight gets cancelled.
                if (call != null && call.isExecuted()) call.cancel();

                // clearing test question from local database
                DatabaseManager.getInstance().openDatabase();
                DatabaseManager.getInstance().deleteAllQuestionsByTest(testId);
                DatabaseManager.getInstance().closeDatabase();

                finish();
                overridePendingTransition(R.anim.slide_back_in, R.anim.slide_back_out);
            }
        });

        btnSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                submitAnswer();
            }
        });

        // The dialog is shown only while the activity is not finishing, because a window cannot be
        // shown for an activity that is finishing.
        if (!mActivity.isFinishing()) dialog.show();
        else Timber.e("finishTest: Activity destroyed");

        // Touching outside is disabled, but the back key still cancels the dialog, so this
        // listener repeats the Cancel button's cleanup.
        dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                dialog.dismiss();

                timer.cancel();

                if (call != null && call.isExecuted()) call.cancel();

                // clearing test question from local database
                DatabaseManager.getInstance().openDatabase();
                DatabaseManager.getInstance().deleteAllQuestionsByTest(testId);
                DatabaseManager.getInstance().closeDatabase();

                finish();
                overridePendingTransition(R.anim.slide_back_in, R.anim.slide_back_out);
            }
        });

    }

    /**
     * Back never closes the screen directly, since super is not called. Only the confirmation
     * dialog's Done does, and unlike finishTest it calls deleteAllQuestions rather than deleting
     * by test.
     */
    @Override
    public void onBackPressed() {

        final Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setContentView(R.layout.exit_xml);
        TextView tvMessage = dialog.findViewById(R.id.txtexit);
        tvMessage.setText(R.string.exit_test);
        TextView tvTitle = dialog.findViewById(R.id.tvExitTitle);
        tvTitle.setText("CMAT");
        Button btnCancel = dialog.findViewById(R.id.btnexitcancel);
        Button btnDone = dialog.findViewById(R.id.btnexitDone);
        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        btnDone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                dialog.dismiss();

                timer.cancel();

                if (call != null && call.isExecuted()) call.cancel();

                // clearing all questions from local database
                DatabaseManager.getInstance().openDatabase();
                DatabaseManager.getInstance().deleteAllQuestions();
                DatabaseManager.getInstance().closeDatabase();

                finish();
                overridePendingTransition(R.anim.slide_back_in, R.anim.slide_back_out);

            }
        });
        dialog.show();

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Keeps the display on for as long as the test screen is open.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        binding = DataBindingUtil.setContentView(this, R.layout.activity_start_mock_test);

        mContext = this;

        mActivity = this;

        // initData must run first, because loadSectionQuestion reads testId and testTime. A
        // recreated screen goes on with the time that was left.
        initData();
        if (savedInstanceState != null) {
            testTime = savedInstanceState.getLong("test_time", testTime);
        }
        loadSectionQuestion();
    }

    @Override
    protected void onDestroy() {
        // The countdown must not outlive this screen, whether it is closed or recreated.
        timer.cancel();
        super.onDestroy();
    }

    /**
     * position indexes questionList. An empty key or "0" counts as a cleared answer and sets
     * VISITED; any other key sets ANSWERED, both in memory and in the stored row.
     */
    @Override
    public void onOptionSelected(int position, String ansKeyStr) {
        Timber.d("onOptionSelected: " + position + "    " + ansKeyStr);
        questionList.get(position).setUserResponse(String.valueOf(ansKeyStr));

        DatabaseManager.getInstance().openDatabase();
        if (!ansKeyStr.isEmpty() && (!ansKeyStr.equalsIgnoreCase("0"))) {
            questionList.get(position).setQuesStatus(QuestionStatus.ANSWERED.getQuesStatus());
            DatabaseManager.getInstance().updateUserResponseWithStatus(questionList.get(position).getQuesId(), ansKeyStr, QuestionStatus.ANSWERED.getQuesStatus());
        } else {
            questionList.get(position).setQuesStatus(QuestionStatus.VISITED.getQuesStatus());
            DatabaseManager.getInstance().updateUserResponseWithStatus(questionList.get(position).getQuesId(), ansKeyStr, QuestionStatus.VISITED.getQuesStatus());
        }
        DatabaseManager.getInstance().closeDatabase();

        // Redraws the strip so the question's new status shows.
        queCountAdapter.notifyDataSetChanged();
    }

    /**
     * Stores the time a fragment reports for a question, replacing the earlier value rather than
     * adding to it. For example, reports of 4000 and then 9000 leave "9000".
     */
    @Override
    public void onQuestionPaused(String quesId, long timeMillis) {
        Timber.d("onQuestionPaused:     " + timeMillis + " " + quesId);

        // After submission starts, the fragments being paused must not change the stored times.
        if (isAnswerSubmitted) return;

        for (Question question : questionList) {
            // Every question whose id matches, ignoring case, gets the new time.
            if (question.getQuesId().equalsIgnoreCase(quesId)) {
                question.setQuesTime(String.valueOf(timeMillis));
            }
        }

        // storing time taken in local database
        DatabaseManager.getInstance().openDatabase();
        DatabaseManager.getInstance().updateQuesTime(quesId, String.valueOf(timeMillis));
        DatabaseManager.getInstance().closeDatabase();
    }

    /**
     * Saves the remaining milliseconds, which the ticks keep current, so a recreated screen
     * resumes the countdown from there.
     */
    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        outState.putLong("test_time", testTime);
        super.onSaveInstanceState(outState);
    }

    /**
     * Declared as an inner class so it can reach binding, testTime and mActivity.
     */
    public class CounterClass extends CountDownTimer {

        public CounterClass(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
            Timber.d("CounterClass %d", millisInFuture);
        }

        @Override
        public void onFinish() {
            Timber.d("onFinish");

            // Shows the completed label and opens the finish dialog unless the screen is already
            // closing.
            binding.textViewTimer.setText(R.string.completed);
            timer.cancel();

            if (!mActivity.isFinishing()) finishTest();
        }

        @Override
        public void onTick(long millisUntilFinished) {

            // Keeps the remaining time current for onSaveInstanceState.
            testTime = millisUntilFinished;

            // For example, 3,725,000 ms gives 1 hour, 62 % 60 = 2 minutes and 3725 % 60 = 5
            // seconds, which is "01:02:05".
            String hms = String.format(Locale.ENGLISH, "%02d:%02d:%02d", TimeUnit.MILLISECONDS.toHours(millisUntilFinished), TimeUnit.MILLISECONDS.toMinutes(millisUntilFinished) % TimeUnit.HOURS.toMinutes(1), TimeUnit.MILLISECONDS.toSeconds(millisUntilFinished) % TimeUnit.MINUTES.toSeconds(1));
            // Only a leading hour field of zero is removed, so 125,000 ms, formatted as
            // "00:02:05", displays as "02:05".
            hms = hms.replaceAll("^00:", "");
            binding.textViewTimer.setText(hms);
        }
    }

}
