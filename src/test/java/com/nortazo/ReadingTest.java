/*
 * Covers reading content reached from the dashboard: the paged news list with its web and pager
 * views, the list's handling of an error reply, and the study zone container with magazine and
 * video tabs. fromHome signs in, waits for the dashboard's study zone label, taps a row and
 * returns the intent it started, which each test then starts itself. The list test scrolls to load
 * more pages. It then opens one item as a web article and another in a pager, where the bookmark
 * toggles only its own page.
 */
package com.nortazo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.nortazo.activity.DashboardActivity;
import com.orangegangsters.github.swipyrefreshlayout.library.SwipyRefreshLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ReadingTest extends AppTestSupport {

    private static Intent fromHome(int rowId) {
        DashboardActivity dashboard = start(DashboardActivity.class, signIn("asha@example.com", "asha-pass"));
        TextView studyZone = dashboard.findViewById(R.id.tv_study_zone);
        // Waiting for the label shows the dashboard's data has loaded before the row is tapped.
        waitFor(() -> studyZone.getText().toString().equals("Study Material"));
        dashboard.findViewById(rowId).performClick();
        return shadowOf(dashboard).getNextStartedActivity();
    }

    /**
     * Returns the constant state of the bookmark view's left drawable, so two icons can be
     * compared by image rather than by object identity.
     */
    private static Drawable.ConstantState bookmarkIcon(View page) {
        return ((TextView) page.findViewById(R.id.tvBookmark)).getCompoundDrawables()[0].getConstantState();
    }

    @Test
    public void readingsArePagedAndOpenInTheirPagerOrAsWebArticles() {
        ContentListActivity list = start(ContentListActivity.class, fromHome(R.id.tv_current_affairs));
        assertEquals("News", ((TextView) list.findViewById(R.id.center_text2)).getText().toString());
        RecyclerView readings = list.findViewById(R.id.recyclerView);
        // The first page brings 50 items. Scrolling to the last one loads 5 more, and scrolling to
        // the new end loads nothing further, leaving 55.
        waitFor(() -> DiscussionTest.items(list, R.id.recyclerView) == 50);
        readings.scrollToPosition(49);
        waitFor(() -> DiscussionTest.items(list, R.id.recyclerView) == 55);
        readings.scrollToPosition(54);
        waitFor(() -> true);
        assertEquals(55, DiscussionTest.items(list, R.id.recyclerView));

        readings.scrollToPosition(0);
        waitFor(() -> true);
        // Child 1 opens as a web article whose URL is built from the backend origin and the item
        // id r002; child 2 opens in the pager.
        readings.getChildAt(1).performClick();
        WebArticle web = start(WebArticle.class, shadowOf(list).getNextStartedActivity());
        assertEquals(backend.origin() + "/api/article/r002", shadowOf((WebView) web.findViewById(R.id.web_view)).getLastLoadedUrl());

        readings.getChildAt(2).performClick();
        Content content = start(Content.class, shadowOf(list).getNextStartedActivity());
        ViewPager pager = content.findViewById(R.id.viewpager);
        waitFor(() -> pager.getAdapter() != null);
        // The pager opens on the tapped position, 2.
        assertEquals(2, pager.getCurrentItem());
        View current = null;
        View neighbour = null;
        // Among the laid-out pages, the one whose description contains "Item 3 of" is the current
        // page; any other is taken as the neighbour.
        for (int i = 0; i < pager.getChildCount(); i++) {
            View page = pager.getChildAt(i);
            if (((TextView) page.findViewById(R.id.tvDescription)).getText().toString().contains("Item 3 of")) {
                current = page;
            } else {
                neighbour = page;
            }
        }
        Drawable.ConstantState notBookmarked = bookmarkIcon(current);
        current.findViewById(R.id.tvBookmark).performClick();
        // Tapping changes only the current page's icon, the neighbour keeps the unbookmarked one,
        // and a second tap restores it.
        assertNotEquals(notBookmarked, bookmarkIcon(current));
        assertEquals(notBookmarked, bookmarkIcon(neighbour));
        current.findViewById(R.id.tvBookmark).performClick();
        assertEquals(notBookmarked, bookmarkIcon(current));
    }

    @Test
    public void readingListStopsLoadingOnAnErrorStatus() {
        // The intent is built before the backend property changes, so sign-in and the dashboard
        // still reach working routes.
        Intent intent = fromHome(R.id.tv_current_affairs);
        // No route lives under this prefix, so every request is answered 404.
        System.setProperty("nortazo.backend", backend.origin() + "/moved");
        ContentListActivity list = start(ContentListActivity.class, intent);
        waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals(list.getString(R.string.error_msg), ShadowToast.getTextOfLatestToast());
        // After the error toast, the refresh indicator must have stopped.
        assertFalse(((SwipyRefreshLayout) list.findViewById(R.id.swipy_refresh_layout)).isRefreshing());
    }

    @Test
    public void studyZoneContainerShowsItsMagazineAndVideoTabs() {
        StudyZoneContainer container = start(StudyZoneContainer.class, fromHome(R.id.tv_study_zone));
        assertEquals("Study Material", ((TextView) container.findViewById(R.id.center_text2)).getText().toString());
        TabLayout tabs = container.findViewById(R.id.tablayout);
        waitFor(() -> tabs.getTabCount() == 2);
        assertEquals("Magazine", tabs.getTabAt(0).getText().toString());
        assertEquals("Video", tabs.getTabAt(1).getText().toString());

        ListView pdfs = ((ViewPager) container.findViewById(R.id.viewpager)).getChildAt(0).findViewById(R.id.lv_list);
        // Tapping the first magazine needs storage permission; the test grants it and then calls
        // the permission callback itself with request code 111.
        pdfs.performItemClick(pdfs.getChildAt(0), 0, 0);
        shadowOf(container.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        container.onRequestPermissionsResult(111, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                new int[]{PackageManager.PERMISSION_GRANTED});
        DownloadManager manager = (DownloadManager) container.getSystemService(Context.DOWNLOAD_SERVICE);
        // The download manager receives the PDF's URL, built from the backend origin.
        assertEquals(backend.origin() + "/files/current-affairs-digest.pdf",
                shadowOf(shadowOf(manager).getRequest(0)).getUri().toString());

        tabs.getTabAt(1).select();
        waitFor(() -> true);
        ViewPager pager = container.findViewById(R.id.viewpager);
        ListView videos = pager.getChildAt(1).findViewById(R.id.lv_list);
        // The second video row's title is checked after switching to the Video tab.
        assertEquals("Reading comprehension strategy", videos.getAdapter().getItem(1));
    }
}
