package com.nortazo.fragment;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.nortazo.R;
import com.nortazo.ScholarshipContainer;
import com.nortazo.adapter.ExamAdapter;
import com.nortazo.classes.NetworkUtils;
import com.nortazo.constants.URL;
import com.nortazo.flt.FltListActivity;
import com.nortazo.model.Exam;
import com.nortazo.model.RestApi;

import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import timber.log.Timber;

/**
 * The dashboard's Home tab: the exams, each opening its FLT tests, and the scholarship test.
 */
public class HomeFragment extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_home, container, false);
        RecyclerView rvExams = view.findViewById(R.id.rv_exams);
        rvExams.setLayoutManager(new LinearLayoutManager(getActivity()));
        view.findViewById(R.id.tv_scholarship).setOnClickListener(v ->
                startActivity(new Intent(getActivity(), ScholarshipContainer.class)));
        SharedPreferences prefs = getActivity().getSharedPreferences("user", Context.MODE_PRIVATE);
        NetworkUtils.initRetrofit(URL.BASEURL_HOME.getUrl()).create(RestApi.class)
                .getExams(prefs.getString("user_id", ""), prefs.getString("user_hash", ""), 11L)
                .enqueue(new Callback<List<Exam>>() {
                    @Override
                    public void onResponse(Call<List<Exam>> call, Response<List<Exam>> response) {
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

    private void showExams(RecyclerView rvExams, List<Exam> exams) {
        ExamAdapter adapter = new ExamAdapter(getActivity(), exams);
        adapter.setOnClickListener(position -> {
            Exam exam = exams.get(position);
            startActivity(new Intent(getActivity(), FltListActivity.class)
                    .putExtra("title", exam.getExamTitle1()).putExtra("exam_id", exam.getExamId())
                    .putExtra("exam_id2", exam.getExamId2()).putExtra("subcategory", exam.getSubcategory()));
        });
        rvExams.setAdapter(adapter);
    }
}
