/*
 * Shows one test question as a radio group and reports to the host activity, which must implement
 * QuestionListener. newInstance packs the position and the question, as Gson JSON, into the
 * arguments. onCreateView rebuilds both, restores an earlier numeric answer and reports each later
 * change through onOptionSelected. Time between onResume and onPause is added to the question's
 * stored time and reported through onQuestionPaused.
 */
package com.nortazo.flt;

import android.os.Bundle;
import android.os.SystemClock;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.google.gson.Gson;
import com.nortazo.R;
import com.nortazo.classes.Utils;
import com.nortazo.model.Question;

/**
 * One question of a test and its options. The host activity hears of each choice, by option
 * position "1" to "5" ("" when cleared), and, when the page is left, of the whole time spent on
 * the question.
 */
public class FltQuestionFragment extends Fragment {
    private Question question;
    private int position;
    /**
     * The elapsedRealtime value at the last resume; onPause measures from this point.
     */
    private long resumedAt;

    public static FltQuestionFragment newInstance(int position, Question question) {
        Bundle args = new Bundle();
        args.putInt("position", position);
        // The question travels as JSON in the arguments, so onCreateView can rebuild it from them.
        args.putString("question", new Gson().toJson(question));
        FltQuestionFragment fragment = new FltQuestionFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        position = getArguments().getInt("position");
        question = new Gson().fromJson(getArguments().getString("question"), Question.class);
        View view = inflater.inflate(R.layout.fragment_question, container, false);
        ((TextView) view.findViewById(R.id.tv_question)).setText(Utils.fromHtml(question.getQuesDescription()));
        RadioGroup options = view.findViewById(R.id.rg_options);
        String[] texts = {question.getOption1(), question.getOption2(), question.getOption3(), question.getOption4(), question.getOption5()};
        // Option ids are 1 to 5 by position, and a null option is skipped without shifting the
        // others: with option3 null, option4 still has id 4.
        for (int i = 0; i < texts.length; i++) {
            if (texts[i] != null) {
                RadioButton option = new RadioButton(getContext());
                option.setId(i + 1);
                option.setText(Utils.fromHtml(texts[i]));
                options.addView(option);
            }
        }
        // The saved answer is checked before the listener is attached, so restoring it does not
        // report a change.
        if (Utils.isNumeric(question.getUserResponse())) {
            options.check(Integer.parseInt(question.getUserResponse()));
        }
        options.setOnCheckedChangeListener((group, checkedId) ->
                listener().onOptionSelected(position, checkedId == -1 ? "" : String.valueOf(checkedId)));
        view.findViewById(R.id.btn_clear).setOnClickListener(v -> options.clearCheck());
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        resumedAt = SystemClock.elapsedRealtime();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Time adds up across visits: a stored "30000" plus 12000 elapsed is saved and reported as
        // 42000.
        long spent = Utils.isNumeric(question.getQuesTime()) ? Long.parseLong(question.getQuesTime()) : 0;
        spent += SystemClock.elapsedRealtime() - resumedAt;
        question.setQuesTime(String.valueOf(spent));
        listener().onQuestionPaused(question.getQuesId(), spent);
    }

    /**
     * Casts the activity on each call; a host that does not implement QuestionListener throws
     * ClassCastException.
     */
    private QuestionListener listener() {
        return (QuestionListener) getActivity();
    }

    public interface QuestionListener {
        void onOptionSelected(int position, String userResponse);

        void onQuestionPaused(String quesId, long timeTaken);
    }
}
