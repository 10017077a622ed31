/*
 * Builds the Home tab and starts two separate requests to the BASEURL_HOME backend. Fixed rows
 * open the scholarship, current affairs and Study Zone screens. getHomeElements saves each
 * element's id and name in the local database, then relabels the Study Zone row with the stored
 * name of element "373". getExams fills the exam list; tapping an exam opens FltListActivity with
 * its title, ids and subcategory. Failures of either request are only logged.
 */
package com.nortazo.fragment;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.nortazo.ContentListActivity;
import com.nortazo.R;
import com.nortazo.ScholarshipContainer;
import com.nortazo.StudyZoneContainer;
import com.nortazo.adapter.ExamAdapter;
import com.nortazo.classes.NetworkUtils;
import com.nortazo.constants.URL;
import com.nortazo.db.DatabaseManager;
import com.nortazo.flt.FltListActivity;
import com.nortazo.model.Exam;
import com.nortazo.model.HomeElement;
import com.nortazo.model.RestApi;

import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import timber.log.Timber;

/**
 * The dashboard's Home tab: the Study Zone, current affairs, the scholarship test and the exams,
 * each opening its FLT tests.
 */
public class HomeFragment extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_home, container, false);
        // A local variable, captured by the exams callback instead of being kept in a field.
        RecyclerView rvExams = view.findViewById(R.id.rv_exams);
        rvExams.setLayoutManager(new LinearLayoutManager(getActivity()));
        view.findViewById(R.id.tv_scholarship).setOnClickListener(v ->
                startActivity(new Intent(getActivity(), ScholarshipContainer.class)));
        // Current affairs reuse the content list screen with category HINDUNEWS, and activity
        // names this fragment as the caller.
        view.findViewById(R.id.tv_current_affairs).setOnClickListener(v -> startActivity(new Intent(getActivity(),
                ContentListActivity.class).putExtra("category", "HINDUNEWS").putExtra("activity", "HomeFragment")));
        TextView tvStudyZone = view.findViewById(R.id.tv_study_zone);
        tvStudyZone.setOnClickListener(v -> startActivity(new Intent(getActivity(), StudyZoneContainer.class)));
        // The same user_id and user_hash from the "user" preferences, "" when missing, go with
        // both requests, and both pass the same 11L.
        SharedPreferences prefs = getActivity().getSharedPreferences("user", Context.MODE_PRIVATE);
        RestApi api = NetworkUtils.initRetrofit(URL.BASEURL_HOME.getUrl()).create(RestApi.class);
        api.getHomeElements(prefs.getString("user_id", ""), prefs.getString("user_hash", ""), 11L)
                .enqueue(new Callback<List<HomeElement>>() {
                    @Override
                    public void onResponse(Call<List<HomeElement>> call, Response<List<HomeElement>> response) {
                        // A failed or empty response leaves the Study Zone row with the label the
                        // layout gave it.
                        if (response.isSuccessful() && response.body() != null) {
                            DatabaseManager.getInstance().openDatabase();
                            for (HomeElement element : response.body()) {
                                DatabaseManager.getInstance().insertHomeElement(element.getElementId(), element.getElementName());
                            }
                            // Read back after the inserts, so the label shows whatever name is
                            // stored for "373", even if this response did not include it.
                            tvStudyZone.setText(DatabaseManager.getInstance().getHomeElementName("373"));
                            DatabaseManager.getInstance().closeDatabase();
                        }
                    }

                    @Override
                    public void onFailure(Call<List<HomeElement>> call, Throwable t) {
                        Timber.w("getHomeElements: %s", t.getMessage());
                    }
                });
        api.getExams(prefs.getString("user_id", ""), prefs.getString("user_hash", ""), 11L)
                .enqueue(new Callback<List<Exam>>() {
                    @Override
                    public void onResponse(Call<List<Exam>> call, Response<List<Exam>> response) {
                        // isAdded keeps the list from being built after the fragment has left its
                        // activity, because the adapter and the intents need getActivity.
                        if (response.isSuccessful() && response.body() != null && isAdded()) {
                            showExams(rvExams, response.body());
                        }
                    }

                    @Override
                    public void onFailure(Call<List<Exam>> call, Throwable t) {
                        Timber.w("getExams: %s", t.getMessage());
                    }
                });
        return view;
    }

    /**
     * The click position indexes exams, so the adapter has to show this same list in this same
     * order.
     */
    private void showExams(RecyclerView rvExams, List<Exam> exams) {
        ExamAdapter adapter = new ExamAdapter(getActivity(), exams);
        adapter.setOnClickListener(position -> {
            Exam exam = exams.get(position);
            // Passes both exam ids and the subcategory along with the title.
            startActivity(new Intent(getActivity(), FltListActivity.class)
                    .putExtra("title", exam.getExamTitle1()).putExtra("exam_id", exam.getExamId())
                    .putExtra("exam_id2", exam.getExamId2()).putExtra("subcategory", exam.getSubcategory()));
        });
        rvExams.setAdapter(adapter);
    }
}
