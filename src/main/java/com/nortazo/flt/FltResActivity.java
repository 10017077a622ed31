/*
 * Shows a finished test's result using only intent extras: the name, the marks against the total,
 * the correct and wrong counts, the question count and the minutes.
 */
package com.nortazo.flt;

import android.os.Bundle;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.nortazo.R;

/**
 * The result of an FLT test, as the screen that opens it sends it: marks, correct and wrong
 * answers, questions and time.
 */
public class FltResActivity extends AppCompatActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_test_result);
        ((TextView) findViewById(R.id.tv_test_name)).setText(getIntent().getStringExtra("test_name"));
        // marks is read as a Serializable, so any boxed number prints as is. The " / total" part
        // is dropped when tot_marks is missing, giving "Marks: 42.5 / 100" or just "Marks: 42.5".
        String totalMarks = getIntent().getStringExtra("tot_marks");
        ((TextView) findViewById(R.id.tv_marks)).setText("Marks: " + getIntent().getSerializableExtra("marks")
                + (totalMarks == null ? "" : " / " + totalMarks));
        ((TextView) findViewById(R.id.tv_details)).setText("Correct: " + getIntent().getStringExtra("tot_correct")
                + "\nWrong: " + getIntent().getStringExtra("tot_wrong")
                + "\nQuestions: " + getIntent().getStringExtra("tot_ques")
                + "\nTime: " + getIntent().getStringExtra("tot_time") + " minutes");
        // Done only closes the screen.
        findViewById(R.id.btn_done).setOnClickListener(view -> finish());
    }
}
