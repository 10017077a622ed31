/*
 * Pages through a list of reading items in a ViewPager, building one page per item with its HTML
 * content, date, bookmark icon and optional image, and logging a Firebase analytics event each
 * time a page is built. A tap on a page's bookmark records that view and passes the position to
 * the registered listener, and updateBookMark then changes the icon on the recorded view. The page
 * root view is both added to the pager and returned as the page key, which isViewFromObject and
 * destroyItem rely on.
 */
package com.nortazo.adapter;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.databinding.DataBindingUtil;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.bumptech.glide.Glide;
import com.nortazo.R;
import com.nortazo.classes.URLImageParser;
import com.nortazo.classes.Utils;
import com.nortazo.databinding.AdapterCurrentAffairsBinding;
import com.nortazo.model.AppReading;
import com.nortazo.util.FirebaseTracker;

import java.util.Arrays;
import java.util.List;

import timber.log.Timber;

public class CurrentAffairsAdapter extends PagerAdapter {

    public Context context;
    private LayoutInflater layoutInflater;
    private List<AppReading> appReadingList;
    /**
     * Holds only the page most recently built by instantiateItem.
     */
    private AdapterCurrentAffairsBinding binding;
    /**
     * The bookmark view last tapped, on whichever page it is; updateBookMark changes its icon.
     */
    private TextView tappedBookmark;
    private OnItemClickListener onItemClickListener;

    public interface OnItemClickListener {
        void onBookMarkClick(int pos);
    }

    public CurrentAffairsAdapter(Context context, List<AppReading> appReadingList) {
        this.appReadingList = appReadingList;
        this.context = context;
    }

    /**
     * Setting tappedBookmark before notifying lets updateBookMark find the right view even when
     * binding already points at another page. The listener must be set before any tap.
     */
    private void handleBookmarkClick(int position, View v) {
        tappedBookmark = (TextView) v;
        onItemClickListener.onBookMarkClick(position);
    }

    private void setAnalytics(String title, String category) {
        Bundle b = new Bundle();
        b.putString("title", title);
        b.putString("type", "news");
        b.putString("category", category);
        FirebaseTracker.logEvent("view_current_affairs", b);
    }

    @Override
    public int getCount() {
        return appReadingList.size();
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object o) {
        // Keys are the page root views returned by instantiateItem, so an identity comparison is
        // enough.
        return view == o;
    }

    /**
     * Casts the container to ViewPager, so this adapter needs a ViewPager as its container.
     */
    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object view) {
        ((ViewPager) container).removeView((View) view);
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        if (layoutInflater == null) {
            layoutInflater = LayoutInflater.from(container.getContext());
        }
        // A fresh binding is inflated for every page, so pages never share views; attachToParent
        // is false because the root is added to the container further down.
        binding = DataBindingUtil.inflate(layoutInflater, R.layout.adapter_current_affairs, container, false);
        binding.tvDescription.setText(Utils.removeTrailingWhiteLines(Utils.fromHtml(appReadingList.get(position).getContent(), new URLImageParser(binding.tvDescription, context), null)));
        binding.date.setText(Utils.checkAndConvertDateString(appReadingList.get(position).getAddDate(), "appReading"));
        binding.tvTitle.setText(appReadingList.get(position).getTitle());
        binding.tvTitle.setVisibility(View.GONE);
        // 11 is not in {4, 18}, so the date row is made visible here.
        List<Long> courseIds = Arrays.asList(4L, 18L);
        if (courseIds.contains(11L))
        {
            binding.date.setVisibility(View.GONE);
        }
        else
        {
            binding.date.setVisibility(View.VISIBLE);
        }
        // Bookmark 0 shows the plain icon and any other value shows the gray one, matching the
        // gray icon that updateBookMark(true) sets.
        if (appReadingList.get(position).getBookmark() == 0) {
            binding.tvBookmark.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_bookmark, 0, 0, 0);

        } else {
            binding.tvBookmark.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_bookmark_gray, 0, 0, 0);
        }
        if (appReadingList.get(position).getUrl() != null && !appReadingList.get(position).getUrl().isEmpty()) {
            Timber.d("image : %s ", appReadingList.get(position).getUrl());
            Glide.with(context).load(appReadingList.get(position).getUrl()).placeholder(R.drawable.loading_image1).error(R.drawable.ic_empty).into(binding.ivImage);
        } else {
            Timber.d("no image for the post");
            binding.ivImage.setVisibility(View.GONE);
        }
        // Runs on every instantiation, so a page rebuilt after being destroyed logs another view.
        setAnalytics(appReadingList.get(position).getTitle(), appReadingList.get(position).getCategory());
        container.addView(binding.getRoot(), 0);
        // The position is captured for each page, so each bookmark reports its own item.
        binding.tvBookmark.setOnClickListener(view -> handleBookmarkClick(position, view));
        return binding.getRoot();
    }

    public void setOnClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    /**
     * Requires an earlier bookmark tap, because tappedBookmark is only set in handleBookmarkClick.
     */
    public void updateBookMark(boolean isFav) {
        if (isFav)
            tappedBookmark.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_bookmark_gray, 0, 0, 0);
        else
            tappedBookmark.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_bookmark, 0, 0, 0);
    }
}
