/*
 * Drives the study zone from the dashboard against the test backend. The dashboard lists two
 * categories, and a PDF tapped in the first category is queued with the download manager at its
 * backend file address. In the second category, a file video opens the in-app player with its URL,
 * while a YouTube entry starts an activity for a vnd.youtube URI.
 */
package com.nortazo;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.nortazo.activity.DashboardActivity;
import com.nortazo.activity.MyExoPlayerActivity;
import com.nortazo.activity.PdfCategoryActivity;
import com.nortazo.activity.VideoCategoryActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDownloadManager;

@RunWith(RobolectricTestRunner.class)
public class StudyZoneTest extends AppTestSupport {

    /**
     * Clicks the category row at this position and returns the intent it started, which the caller
     * then starts itself; the row must already be bound, so the list has to have loaded first.
     */
    private static Intent openCategory(DashboardActivity dashboard, int row) {
        RecyclerView list = dashboard.findViewById(R.id.rv_list);
        list.getChildAt(row).performClick();
        return shadowOf(dashboard).getNextStartedActivity();
    }

    /**
     * Sends an item click through the list's listener as a tap does, with the position used as
     * both position and id; the child at that position must already be laid out.
     */
    private static void click(ListView list, int position) {
        list.performItemClick(list.getChildAt(position), position, position);
    }

    @Test
    public void categoriesListTheBackendsPdfsAndVideos() {
        DashboardActivity dashboard = start(DashboardActivity.class, signIn("asha@example.com", "asha-pass"));
        dashboard.findViewById(R.id.navStudyZone).performClick();
        // The categories load in the background after the study zone tab is opened, so the test
        // polls until both rows are bound; asserting sooner would see an empty list.
        waitFor(() -> {
            RecyclerView list = dashboard.findViewById(R.id.rv_list);
            return list != null && list.getChildCount() == 2;
        });
        RecyclerView rows = dashboard.findViewById(R.id.rv_list);
        assertEquals("Magazine", ((TextView) rows.getChildAt(0).findViewById(R.id.tv_title)).getText().toString());

        PdfCategoryActivity pdfs = start(PdfCategoryActivity.class, openCategory(dashboard, 0));
        ListView pdfList = pdfs.findViewById(R.id.lv_list);
        assertEquals("Quantitative aptitude formulae", pdfList.getAdapter().getItem(1));
        click(pdfList, 1);
        DownloadManager manager = (DownloadManager) pdfs.getSystemService(Context.DOWNLOAD_SERVICE);
        // Robolectric's download manager keeps each enqueued request instead of downloading it, so
        // request 0 is the one queued by the tap on the second PDF.
        ShadowDownloadManager.ShadowRequest request = shadowOf(shadowOf(manager).getRequest(0));
        assertEquals(Uri.parse(backend.origin() + "/files/aptitude-formulae.pdf"), request.getUri());

        VideoCategoryActivity videos = start(VideoCategoryActivity.class, openCategory(dashboard, 1));
        ListView videoList = videos.findViewById(R.id.lv_list);
        click(videoList, 0);
        Intent file = shadowOf(videos).getNextStartedActivity();
        assertEquals(MyExoPlayerActivity.class.getName(), file.getComponent().getClassName());
        assertEquals(backend.origin() + "/files/percentages.mp4", file.getStringExtra("url"));
        click(videoList, 1);
        // The YouTube entry is started for a result, so it shows up in the started-for-result
        // queue and not through getNextStartedActivity.
        assertEquals(Uri.parse("vnd.youtube:rcStrategy1"), shadowOf(videos).getNextStartedActivityForResult().intent.getData());
    }
}
