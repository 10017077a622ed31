/*
 * Caches the views of a one-question-at-a-time test screen: two RecyclerViews, a ViewPager,
 * previous and next controls, right and wrong counters, a timer text, and the nested spinner
 * binding. Every reference is found by id under the root once, in the constructor, and is final. A
 * field whose id finds a view of another type fails the assignment's cast, so the binding cannot
 * be built at all.
 */
package com.nortazo.databinding;

import android.view.View;
import android.widget.TextView;
import androidx.databinding.DataBindingComponent;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;
import com.nortazo.R;

public class ActivityFltTestBinding extends PlainBinding {
    public final RecyclerView rvCourse;
    public final RecyclerView rvQueCount;
    public final ViewPager viewPagerQuestion;
    public final View btnPrevious;
    /**
     * Typed as TextView, unlike btnPrevious, so its text can be changed without a cast.
     */
    public final TextView btnNext;
    public final TextView tvTestName;
    public final View rlMarks;
    public final TextView tvRightCount;
    public final TextView tvWrongMark;
    public final View ivBack;
    public final View ivClose;
    public final View detail;
    public final View tvMarkReview;
    public final TextView textViewTimer;
    public final LayoutAviBinding avlContainer;

    public ActivityFltTestBinding(DataBindingComponent component, View root) {
        super(component, root);
        rvCourse = root.findViewById(R.id.rvCourse);
        rvQueCount = root.findViewById(R.id.rvQueCount);
        viewPagerQuestion = root.findViewById(R.id.viewPagerQuestion);
        btnPrevious = root.findViewById(R.id.btnPrevious);
        btnNext = root.findViewById(R.id.btnNext);
        tvTestName = root.findViewById(R.id.tvTestName);
        rlMarks = root.findViewById(R.id.rlMarks);
        tvRightCount = root.findViewById(R.id.tvRightCount);
        tvWrongMark = root.findViewById(R.id.tvWrongMark);
        ivBack = root.findViewById(R.id.ivBack);
        ivClose = root.findViewById(R.id.ivClose);
        detail = root.findViewById(R.id.detail);
        tvMarkReview = root.findViewById(R.id.tvMarkReview);
        textViewTimer = root.findViewById(R.id.textViewTimer);
        // The avlContainer include must be present, since the nested binding looks up its spinner
        // inside the view found here.
        avlContainer = new LayoutAviBinding(component, root.findViewById(R.id.avlContainer));
    }
}
