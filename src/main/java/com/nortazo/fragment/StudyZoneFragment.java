/*
 * Loads the signed-in user's study material from a remote service and shows one row for each
 * non-empty category, PDF ("Magazine") or video, in a vertical list. onCreateView sets up the
 * list, reads the stored credentials and starts the request. The response callback then builds the
 * rows and attaches the adapter. Tapping a row puts the matching list in SharedData and opens that
 * category's screen. The pending request is kept so it can be cancelled when the view goes, and
 * the shared lists are cleared when the fragment detaches.
 */
package com.nortazo.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.databinding.DataBindingUtil;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.nortazo.R;
import com.nortazo.activity.PdfCategoryActivity;
import com.nortazo.activity.VideoCategoryActivity;
import com.nortazo.adapter.StudyZoneAdapter;
import com.nortazo.classes.NetworkUtils;
import com.nortazo.classes.SharedData;
import com.nortazo.constants.URL;
import com.nortazo.databinding.FragmentStudyZoneBinding;
import com.nortazo.model.PdfData;
import com.nortazo.model.RestApi;
import com.nortazo.model.StudyZoneDTO;
import com.nortazo.model.StudyZoneData;
import com.nortazo.model.VideoData;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import timber.log.Timber;

public class StudyZoneFragment extends Fragment {

    /**
     * Both are set in onAttach, which runs before onCreateView, so they are ready for initData,
     * the request and the adapter.
     */
    private Context context;
    private Activity activity;
    private SharedPreferences mPrefs;
    /**
     * Holds the request only while it is in flight; both callbacks null it, so onDestroyView
     * cancels only a call that is still pending.
     */
    private Call<StudyZoneData> restApiCall;
    private LinearLayoutManager layoutManager;
    private FragmentStudyZoneBinding binding;
    /**
     * These are filled only in onResponse; each item list is set only when its category had
     * entries, so a row's list is always present when tapped.
     */
    private ArrayList<StudyZoneDTO> studyZoneDTOList;
    private List<PdfData> pdfDataList;
    private ArrayList<VideoData> videoDataList;
    private StudyZoneAdapter studyZoneAdapter;

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        this.context = context;
    }

    @Override
    public void onAttach(@NonNull Activity activity) {
        super.onAttach(activity);
        this.activity = activity;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned root view itself.
        binding = DataBindingUtil.inflate(inflater, R.layout.fragment_study_zone, container,
                false);

        // The layout manager is set before the request so the list can take the adapter as soon as
        // the response arrives.
        setUiAction();
        initData();
        getSZData();

        return binding.getRoot();
    }

    /**
     * Called from onResponse after the rows are built; each call makes a new adapter over the
     * current rows.
     */
    private void setAdapter() {
        studyZoneAdapter = new StudyZoneAdapter(activity, studyZoneDTOList);
        binding.rvList.setAdapter(studyZoneAdapter);

        studyZoneAdapter.setOnClickListener(new StudyZoneAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(String category) {
                Timber.d(category);
                // Row labels come from getSZData, so any row other than "Magazine" opens the video
                // screen. The list travels through the SharedData holder, not as an intent extra.
                if (category.equalsIgnoreCase("Magazine")) {
                    SharedData.setPdfDataList(pdfDataList);
                    Intent intent = new Intent(activity, PdfCategoryActivity.class);
                    startActivity(intent);
                } else {
                    Timber.d("Video list :%d", videoDataList.size());
                    SharedData.setVideoDataList(videoDataList);
                    Intent intent = new Intent(activity, VideoCategoryActivity.class);
                    startActivity(intent);
                }
            }
        });
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (restApiCall != null) {
            restApiCall.cancel();
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Lists given to the category screens stay in SharedData until the fragment leaves its
        // activity.
        SharedData.clearVideoData();
        SharedData.clearPdfData();
    }

    private void setUiAction() {
        layoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false);
        binding.rvList.setLayoutManager(layoutManager);
    }

    private void initData() {
        mPrefs = context.getSharedPreferences("user", Context.MODE_PRIVATE);
    }

    private void getSZData() {

        Timber.d("getSZData: ");
        mPrefs = context.getSharedPreferences("user", Context.MODE_PRIVATE);
        // A missing key yields an empty string, which is still sent with the request.
        final String userId = mPrefs.getString("user_id", "");
        final String userHash = mPrefs.getString("user_hash", "");

        Timber.d("%s", userId);

        // The spinner is hidden in onResponse, or in onFailure unless the call was cancelled.
        binding.avlLayout.avi.setVisibility(View.VISIBLE);
        binding.avlLayout.avi.show();

        RestApi api = NetworkUtils.initRetrofit(URL.BASEURL_HOME.getUrl()).create(RestApi.class);
        restApiCall = api.getStudyZoneData(userId, userHash, "YOUR_API_KEY");
        restApiCall.enqueue(new Callback<StudyZoneData>() {
            @Override
            public void onResponse(Call<StudyZoneData> call, Response<StudyZoneData> response) {
                restApiCall = null;
                if (response.isSuccessful()) {
                    Timber.d("onResponse: ");
                    StudyZoneData data = response.body();
                    // Earlier PDF data is dropped on every successful reply, before the new rows
                    // are built.
                    SharedData.clearPdfData();
                    // Flag "1" builds rows and "0" shows the no-record view. Any other flag
                    // changes nothing but the spinner. Example: 3 PDFs and 0 videos give a single
                    // "Magazine" row.
                    if (data.getFlag().equals("1")) {
                        studyZoneDTOList = new ArrayList<>();

                        if (data.getPdfList().size() > 0) {
                            studyZoneDTOList.add(new StudyZoneDTO("Magazine", ""));
                            pdfDataList = data.getPdfList();
                        }

                        if (data.getVideoList().size() > 0) {
                            studyZoneDTOList.add(new StudyZoneDTO("Video", ""));
                            videoDataList = data.getVideoList();
                        }

                        setAdapter();

                    } else if (data.getFlag().equals("0")) {
                        binding.noRecord.setVisibility(View.VISIBLE);
                    }
                }
                // Runs for every response, successful or not, so the spinner never stays up after
                // a reply.
                binding.avlLayout.avi.hide();
            }

            @Override
            public void onFailure(Call<StudyZoneData> call, Throwable t) {
                Timber.w("onFailure: %s", t.getMessage());
                restApiCall = null;
                // Cancelled in onDestroyView: the view and the activity may be gone.
                if (call.isCanceled()) {
                    return;
                }
                binding.avlLayout.avi.hide();
                // The toast uses the activity captured in onAttach.
                Toast.makeText(activity, R.string.error_msg, Toast.LENGTH_SHORT).show();
            }
        });
    }

}
