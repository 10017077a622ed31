/*
 * Loads study material lists from the server and shows them as tabs: a magazine (PDF) tab and a
 * video tab, each present only when its list is non-empty. onCreate sets the title from a home
 * element name read from the local database, then getSZData enqueues the request. On success the
 * PDF list goes into SharedData and the video list goes to the pager adapter, which builds
 * PDFFragment or SzVideoContainerFragment according to the tab title. The back key first pops the
 * fragment back stack while the video tab is showing; otherwise it cancels an unfinished request
 * and closes the screen. PDFFragment reports a chosen file through onDownloadSelected, and the
 * later permission result for request code 111 starts that download.
 */
package com.nortazo;

import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Parcelable;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.nortazo.classes.NetworkUtils;
import com.nortazo.classes.SharedData;
import com.nortazo.classes.Utils;
import com.nortazo.constants.URL;
import com.nortazo.db.DatabaseManager;
import com.nortazo.model.RestApi;
import com.nortazo.model.StudyZoneRepo;
import com.nortazo.model.VideoData;
import com.google.android.material.tabs.TabLayout;
import com.wang.avi.AVLoadingIndicatorView;

import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NotNull;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import timber.log.Timber;

public class StudyZoneContainer extends AppCompatActivity implements PDFFragment.OnDownloadListener {

    private TabLayout tabLayout;
    private ViewPager viewPager;

    /**
     * The page the pager opens on once the adapter is set.
     */
    private int tabPosition = 0;

    private TextView centerText, noRecord;

    /**
     * Non-null only while the request is pending: both callbacks set it to null, so onBackPressed
     * cancels only an unfinished call.
     */
    private Call<StudyZoneRepo> restApiCall;
    private SZPagerAdapter adapter;
    /**
     * Tab titles in the order they are added, "Magazine" before "Video"; the adapter keeps this
     * same list and reads its titles from it.
     */
    private List<String> tabList = new ArrayList<>();
    /**
     * Stays null when the response has no videos, and in that case no "Video" tab exists to use
     * it.
     */
    private List<VideoData> videoDataList;
    private AVLoadingIndicatorView avi;

    /**
     * Set by onDownloadSelected and read when the permission result arrives.
     */
    private String url, filename;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sz_container);
        Timber.d("onCreate: ");

        centerText = findViewById(R.id.center_text2);
        noRecord = findViewById(R.id.norecord);
        avi = findViewById(R.id.avi);
        tabLayout = findViewById(R.id.tablayout);
        viewPager = findViewById(R.id.viewpager);
        // The database is opened only around the single name lookup and is closed again before the
        // network request starts.
        DatabaseManager.getInstance().openDatabase();
        String appName = DatabaseManager.getInstance().getHomeElementName("373");
        DatabaseManager.getInstance().closeDatabase();
        centerText.setText(appName);
        getSZData();
    }

    private void getSZData() {
        Timber.d("getSZData: ");

        SharedPreferences sharedPreferences = getSharedPreferences("user", MODE_PRIVATE);
        String userId = sharedPreferences.getString("user_id", "");
        // The user id and hash default to empty strings when they are not stored.
        String userHash = sharedPreferences.getString("user_hash", "");
        avi.setVisibility(View.VISIBLE);
        avi.show();
        RestApi restApi = NetworkUtils.initRetrofit(URL.BASEURL_HOME.getUrl()).create(RestApi.class);
        restApiCall = restApi.getStudyZoneDataOld(userId, userHash, "YOUR_APP_ID");
        restApiCall.enqueue(new Callback<StudyZoneRepo>() {
            @Override
            public void onResponse(Call<StudyZoneRepo> call, Response<StudyZoneRepo> response) {
                restApiCall = null;
                if (response.isSuccessful()) {
                    Timber.d("onResponse: ");
                    StudyZoneRepo studyZoneRepo = response.body();
                    // Earlier study-zone data is cleared before any new list is stored, even when
                    // the flag is not "1".
                    SharedData.clearStudyZoneData();
                    if (studyZoneRepo.getFlag().equals("1")) {
                        tabLayout.setVisibility(View.VISIBLE);
                        // Each list adds its tab only if it is non-empty. For example, 3 PDFs and
                        // 0 videos give the single tab "Magazine", while both lists non-empty give
                        // "Magazine" at index 0 and "Video" at index 1.
                        if (studyZoneRepo.getPdfList().size() > 0) {
                            tabList.add("Magazine");
                            SharedData.setPdfStudyZoneData(studyZoneRepo.getPdfList());
                        }

                        if (studyZoneRepo.getVideoList().size() > 0) {
                            tabList.add("Video");
                            videoDataList = studyZoneRepo.getVideoList();
                        }

                        adapter = new SZPagerAdapter(getSupportFragmentManager(), tabList, videoDataList);
                        viewPager.setAdapter(adapter);
                        viewPager.setCurrentItem(tabPosition);
                        tabLayout.setupWithViewPager(viewPager);
                        tabLayout.setTabMode(TabLayout.MODE_FIXED);
                        tabLayout.setTabGravity(TabLayout.GRAVITY_FILL);

                    } else if (studyZoneRepo.getFlag().equals("0")) {
                        noRecord.setVisibility(View.VISIBLE);
                    }
                }
                avi.hide();
            }

            @Override
            public void onFailure(Call<StudyZoneRepo> call, Throwable t) {
                Timber.w("onFailure: %s", t.getMessage());
                restApiCall = null;
                avi.hide();
                Toast.makeText(StudyZoneContainer.this, R.string.error_msg, Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Pops the top back-stack entry at once and returns true, so the caller can stop there; with
     * an empty back stack it does nothing and returns false.
     */
    private boolean isBackStackFragmentAvailable() {
        int backStackCount = getSupportFragmentManager().getBackStackEntryCount();
        Timber.d("isBackStackFragmentAvailable: count %d", backStackCount);
        if (backStackCount > 0) {
            Timber.d("isBackStackFragmentAvailable: popBackStack");
            getSupportFragmentManager().popBackStackImmediate();
            return true;
        }
        return false;
    }

    @Override
    public void onBackPressed() {
        Timber.d("onBackPressed: ");
        // The video tab is at index 1 when both tabs exist, or it is the only tab when its title
        // is "Video"; back pops the fragment stack only while that tab is selected or stands
        // alone.
        final int tabCount = tabLayout.getTabCount();
        if (tabCount > 0) {
            if (tabCount == 2) {
                if (tabLayout.getSelectedTabPosition() == 1 && isBackStackFragmentAvailable()) {
                    return;
                }
            } else {
                // When the single tab is "Magazine", or there are no tabs at all, control falls
                // through to closing the screen.
                if (tabLayout.getTabAt(0).getText().equals("Video") && isBackStackFragmentAvailable()) {
                    return;
                }
            }
        }

        // Reached when no fragment was popped; a request that is still pending is cancelled before
        // the activity finishes.
        if (restApiCall != null && restApiCall.isExecuted()) {
            restApiCall.cancel();
        }
        finish();
        overridePendingTransition(R.anim.slide_back_in, R.anim.slide_back_out);
    }

    /**
     * Stores the link and file name chosen in PDFFragment, so the download can start once the
     * permission result arrives.
     */
    @Override
    public void onDownloadSelected(String url, String filename) {
        this.url = url;
        this.filename = filename;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only the first entry of the result is checked, and it is checked again through
        // ContextCompat before the download starts.
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            if (ContextCompat.checkSelfPermission(StudyZoneContainer.this, permissions[0]) == PackageManager.PERMISSION_GRANTED) {
                switch (requestCode) {
                    case 111:
                        // Spaces in the link are escaped before parsing; for example, "files/a
                        // b.pdf" becomes "files/a%20b.pdf".
                        Utils.downloadFile(StudyZoneContainer.this, Uri.parse(url.replace(" ", "%20")), filename);
                        break;
                }
            } else {
                Timber.w("onRequestPermissionsResult: storage permission denied by user");
            }
        }
    }

    /**
     * Builds pages from the titles list: the "Magazine" title yields a new PDFFragment, and any
     * other title yields a SzVideoContainerFragment over the video list.
     */
    public static class SZPagerAdapter extends FragmentStatePagerAdapter {

        public List<String> titles;
        public List<VideoData> videoData;

        private SZPagerAdapter(FragmentManager fm,
                               List<String> titles,
                               List<VideoData> videoData) {
            // With this behaviour only the page on screen is moved to the resumed state;
            // neighbouring pages stay started.
            super(fm, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
            this.titles = titles;
            this.videoData = videoData;
        }

        @Override
        public int getCount() {
            return titles.size();
        }

        @NotNull
        @Override
        public Fragment getItem(int position) {
            if (getPageTitle(position).equals("Magazine")) {
                return PDFFragment.newInstance();
            } else {
                return SzVideoContainerFragment.newInstance((ArrayList) videoData);
            }
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return titles.get(position);
        }

        @Override
        public void restoreState(Parcelable state, ClassLoader loader) {
            try {
                super.restoreState(state, loader);
            } catch (Exception e) {
                Timber.e("Error Restore State of Fragment : %s", e.getMessage());
            }
        }
    }
}
