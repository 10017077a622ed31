/*
 * Gives a ViewPager one FltQuestionFragment page per question, built from the question's position
 * and the question itself. The page count follows the list's size.
 */
package com.nortazo.adapter;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import com.nortazo.flt.FltQuestionFragment;
import com.nortazo.model.Question;

import java.util.List;

/**
 * One page for each question of the list.
 */
public class QuestionAdapter extends FragmentStatePagerAdapter {
    private final List<Question> list;

    public QuestionAdapter(FragmentManager fm, List<Question> list) {
        // With this behaviour only the page on screen is resumed; the other pages the pager keeps
        // stop at the started state.
        super(fm, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
        this.list = list;
    }

    @NonNull
    @Override
    public Fragment getItem(int position) {
        return FltQuestionFragment.newInstance(position, list.get(position));
    }

    @Override
    public int getCount() {
        return list.size();
    }
}
