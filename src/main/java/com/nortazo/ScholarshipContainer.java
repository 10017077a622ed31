/*
 * Loads the scholarship test list once in onCreate with the stored user id and hash, and shows it
 * through an anonymous TitleListAdapter. Each row's description reads that test's past attempt
 * from the local database. A tap fetches the test's questions, replaces that test's stored
 * questions in the database, and then starts StartMockTestActivity with the test's settings as
 * extras. Every request gets its RestApi from api(), and a network failure only shows a toast.
 */
package com.nortazo;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.nortazo.adapter.TitleListAdapter;
import com.nortazo.classes.NetworkUtils;
import com.nortazo.constants.URL;
import com.nortazo.db.DatabaseManager;
import com.nortazo.model.QuestionRepo;
import com.nortazo.model.RestApi;
import com.nortazo.model.TestRepo;
import com.nortazo.test.StartMockTestActivity;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * The scholarship tests. A tap downloads the test's questions into the database and starts it.
 */
public class ScholarshipContainer extends AppCompatActivity {
    private String userId, userHash;
    private RecyclerView rvList;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_scholarship);
        SharedPreferences prefs = getSharedPreferences("user", Context.MODE_PRIVATE);
        userId = prefs.getString("user_id", "");
        userHash = prefs.getString("user_hash", "");
        rvList = findViewById(R.id.rv_list);
        rvList.setLayoutManager(new LinearLayoutManager(this));
        // A flag other than 1 leaves the list empty with no message; only a failed call shows a
        // toast.
        api().getScholarshipTests(userId, userHash, 11L).enqueue(new Callback<TestRepo>() {
            @Override
            public void onResponse(Call<TestRepo> call, Response<TestRepo> response) {
                if (response.isSuccessful() && response.body().getFlag() == 1) {
                    showTests(response.body());
                }
            }

            @Override
            public void onFailure(Call<TestRepo> call, Throwable t) {
                Toast.makeText(ScholarshipContainer.this, R.string.error_msg, Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Asks NetworkUtils for a Retrofit client on the main base URL each time it is called, and
     * creates the RestApi from that client.
     */
    private RestApi api() {
        return NetworkUtils.initRetrofit(URL.BASEURL.getUrl()).create(RestApi.class);
    }

    private void showTests(TestRepo tests) {
        rvList.setAdapter(new TitleListAdapter<TestRepo.TestData>(tests.getTestData()) {
            @Override
            protected String title(TestRepo.TestData test) {
                return test.getTestName();
            }

            @Override
            protected String description(TestRepo.TestData test) {
                // The database is opened and closed around this one lookup, so every description
                // costs an open and a close.
                DatabaseManager.getInstance().openDatabase();
                String[] attempt = DatabaseManager.getInstance().getTestAttempt(test.getTestId());
                DatabaseManager.getInstance().closeDatabase();
                // A null attempt adds nothing; otherwise elements 0 and 1 show as marks and
                // percent. For example, 20 questions, 30 minutes and the attempt {"12", "60"} give
                // "20 questions, 30 minutes\nAttempted: 12 marks, 60%".
                return test.getTotalQues() + " questions, " + test.getTotalTime() + " minutes"
                        + (attempt == null ? "" : "\nAttempted: " + attempt[0] + " marks, " + attempt[1] + "%");
            }
        }.setOnItemClickListener(this::download));
    }

    private void download(TestRepo.TestData test) {
        api().getTestQuestionsForSection(userId, userHash, test.getTestId(), "").enqueue(new Callback<QuestionRepo>() {
            @Override
            public void onResponse(Call<QuestionRepo> call, Response<QuestionRepo> response) {
                // An unsuccessful response or a flag other than 1 shows the error and starts
                // nothing.
                if (!response.isSuccessful() || response.body().getFlag() != 1) {
                    Toast.makeText(ScholarshipContainer.this, R.string.error_msg, Toast.LENGTH_SHORT).show();
                    return;
                }
                DatabaseManager.getInstance().openDatabase();
                // Deleting this test's stored questions before inserting leaves only the freshly
                // downloaded set for it.
                DatabaseManager.getInstance().deleteAllQuestionsByTest(test.getTestId());
                for (QuestionRepo.FltQuestion question : response.body().getQuestionData()) {
                    // Each question is converted with the test id and two empty strings, then
                    // inserted one at a time.
                    DatabaseManager.getInstance().insertQuestion(question.toQuestion(test.getTestId(), "", ""));
                }
                DatabaseManager.getInstance().closeDatabase();
                // Starts only after the new questions are written and the database is closed. The
                // "type", "activity" and "src" extras mark this as the scholarship flow.
                startActivity(new Intent(ScholarshipContainer.this, StartMockTestActivity.class)
                        .putExtra("test_id", test.getTestId()).putExtra("test_name", test.getTestName())
                        .putExtra("question", test.getTotalQues()).putExtra("time", test.getTotalTime())
                        .putExtra("positive_mark", test.getPositiveMarks()).putExtra("negative_mark", test.getNegativeMarks())
                        .putExtra("exam_id", test.getExamId()).putExtra("tag", test.getTestTag())
                        .putExtra("type", "scholarship").putExtra("activity", "ScholarshipContainer")
                        .putExtra("src", "ScholarshipContainer"));
            }

            @Override
            public void onFailure(Call<QuestionRepo> call, Throwable t) {
                Toast.makeText(ScholarshipContainer.this, R.string.error_msg, Toast.LENGTH_SHORT).show();
            }
        });
    }
}
