/*
 * Shows a test's marking rules and readies the test before it can start. onCreate fills the text
 * from intent extras, disables Start and calls fetchSections. When that succeeds, it saves the
 * section list as JSON in the "user" preferences, adds the section names to the text and passes
 * section 0 to fetchFirstSection. That call replaces the test's stored questions with section 0's
 * and only then enables Start. startTest passes the launching intent's extras on and finishes this
 * screen.
 */
package com.nortazo.flt;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.google.gson.Gson;
import com.nortazo.R;
import com.nortazo.classes.NetworkUtils;
import com.nortazo.constants.URL;
import com.nortazo.db.DatabaseManager;
import com.nortazo.model.QuestionRepo;
import com.nortazo.model.RestApi;
import com.nortazo.model.Section;
import com.nortazo.model.SectionRepo;

import java.util.Locale;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * A test's instructions. Meanwhile it readies the test: the sections go to the "test_section"
 * preference and section 0's questions to the database, in place of what an earlier attempt
 * left. Start then opens the test with the extras FltSectionTestActivity reads.
 */
public class FltInstructionActivity extends AppCompatActivity {
    /**
     * userId and userHash come from the "user" preferences and are sent with both requests; they
     * are "" when nothing is saved.
     */
    private String userId, userHash, testId;
    /**
     * Kept so fetchSections can add the section names below the rules text.
     */
    private TextView tvInstructions;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_flt_instruction);
        SharedPreferences prefs = getSharedPreferences("user", Context.MODE_PRIVATE);
        userId = prefs.getString("user_id", "");
        userHash = prefs.getString("user_hash", "");
        testId = getIntent().getStringExtra("test_id");
        ((TextView) findViewById(R.id.tv_title)).setText(getIntent().getStringExtra("test_name"));
        tvInstructions = findViewById(R.id.tv_instructions);
        // question and time are shown as sent. The marks are doubles that default to 0, and %s
        // prints them through Double.toString, so 2 and 0.5 appear as "2.0" and "0.5".
        tvInstructions.setText(String.format(Locale.ENGLISH,
                "%s questions in %s minutes.\nA correct answer gets %s marks, a wrong one loses %s.",
                getIntent().getStringExtra("question"), getIntent().getStringExtra("time"),
                getIntent().getDoubleExtra("positive_mark", 0), getIntent().getDoubleExtra("negative_mark", 0)));
        // Start stays disabled until section 0's questions are in the database, so the test cannot
        // open without them.
        findViewById(R.id.btn_start).setEnabled(false);
        findViewById(R.id.btn_start).setOnClickListener(view -> startTest());
        fetchSections();
    }

    /**
     * Builds a new Retrofit service on BASEURL for each request.
     */
    private RestApi api() {
        return NetworkUtils.initRetrofit(URL.BASEURL.getUrl()).create(RestApi.class);
    }

    private void fetchSections() {
        api().getTestSections(userId, userHash, testId).enqueue(new Callback<SectionRepo>() {
            @Override
            public void onResponse(Call<SectionRepo> call, Response<SectionRepo> response) {
                SectionRepo sections = response.body();
                // Short-circuiting means getFlag is read only after a successful response. An
                // empty section list also stops here, because section 0 is needed below.
                if (!response.isSuccessful() || sections.getFlag() != 1 || sections.getSectionData().isEmpty()) {
                    Toast.makeText(FltInstructionActivity.this, R.string.no_test_question_available, Toast.LENGTH_SHORT).show();
                    return;
                }
                // Overwrites any earlier "test_section" value with the whole SectionRepo; apply
                // writes it in the background.
                getSharedPreferences("user", Context.MODE_PRIVATE).edit()
                        .putString("test_section", new Gson().toJson(sections)).apply();
                StringBuilder text = new StringBuilder(tvInstructions.getText()).append("\n\nSections:");
                for (Section section : sections.getSectionData()) {
                    // Only the part before the first "_" is shown, so "Maths_B" is listed as
                    // "Maths".
                    text.append("\n").append(section.getSectionName().split("_")[0]);
                }
                tvInstructions.setText(text);
                // Only section 0's questions are fetched here.
                fetchFirstSection(sections.getSectionData().get(0));
            }

            @Override
            public void onFailure(Call<SectionRepo> call, Throwable t) {
                Toast.makeText(FltInstructionActivity.this, R.string.error_msg, Toast.LENGTH_SHORT).show();
            }
        });
    }

    private void fetchFirstSection(Section section) {
        String sectionName = section.getSectionName();
        // The set is the text after the first "_", or "" when the name has none: "Maths_B" gives
        // "B" and "Maths" gives "".
        String sectionSet = sectionName.contains("_") ? sectionName.split("_")[1] : "";
        api().getTestQuestionsForSection(userId, userHash, testId, section.getSectionId()).enqueue(new Callback<QuestionRepo>() {
            @Override
            public void onResponse(Call<QuestionRepo> call, Response<QuestionRepo> response) {
                // Any flag other than 1 counts as a failure, and Start stays disabled.
                if (!response.isSuccessful() || response.body().getFlag() != 1) {
                    Toast.makeText(FltInstructionActivity.this, R.string.error_msg, Toast.LENGTH_SHORT).show();
                    return;
                }
                DatabaseManager.getInstance().openDatabase();
                // Clears this test's questions before inserting, so rows from an earlier attempt
                // do not mix with the new ones. Each new row is tagged with the test id, section
                // id and set.
                DatabaseManager.getInstance().deleteAllQuestionsByTest(testId);
                for (QuestionRepo.FltQuestion question : response.body().getQuestionData()) {
                    DatabaseManager.getInstance().insertQuestion(question.toQuestion(testId, section.getSectionId(), sectionSet));
                }
                DatabaseManager.getInstance().closeDatabase();
                // Enabled only after the database is closed again.
                findViewById(R.id.btn_start).setEnabled(true);
            }

            @Override
            public void onFailure(Call<QuestionRepo> call, Throwable t) {
                Toast.makeText(FltInstructionActivity.this, R.string.error_msg, Toast.LENGTH_SHORT).show();
            }
        });
    }

    private void startTest() {
        Intent intent = new Intent(this, FltSectionTestActivity.class);
        // These extras are passed on as the strings they arrived as; a missing one is passed as
        // null.
        for (String key : new String[]{"test_id", "test_name", "question", "time", "tot_marks", "exam_id", "required_percentage", "src"}) {
            intent.putExtra(key, getIntent().getStringExtra(key));
        }
        // The marks were put as doubles, so they must be read with getDoubleExtra; getStringExtra
        // would return null for them.
        intent.putExtra("positive_mark", getIntent().getDoubleExtra("positive_mark", 0));
        intent.putExtra("negative_mark", getIntent().getDoubleExtra("negative_mark", 0));
        startActivity(intent);
        // finish takes this screen off the back stack, so Back from the test does not come back
        // here.
        finish();
    }
}
