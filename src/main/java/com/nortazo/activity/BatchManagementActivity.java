/*
 * Shows the signed-in user's batches in a vertical list. onCreate binds the layout, sets the
 * list's layout manager, then calls getBatchList. getBatchList sends the stored user id and hash
 * through Retrofit. Its callback clears SharedData's batch data, and when the response is
 * successful with flag 1 and a non-empty list, it stores the batch details there and attaches a
 * fresh adapter. The loading indicator is shown before the request and hidden in each branch of
 * the callback. The back arrow closes the screen with a reverse slide animation.
 */
package com.nortazo.activity;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.databinding.DataBindingUtil;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.nortazo.R;
import com.nortazo.adapter.BatchManagementAdapter;
import com.nortazo.classes.NetworkUtils;
import com.nortazo.classes.SharedData;
import com.nortazo.constants.URL;
import com.nortazo.databinding.ActivityBatchManagementBinding;
import com.nortazo.model.Batch;
import com.nortazo.model.BatchData;
import com.nortazo.model.BatchDetails;
import com.nortazo.model.RestApi;
import com.wang.avi.AVLoadingIndicatorView;

import java.util.List;

import jp.wasabeef.recyclerview.animators.OvershootInLeftAnimator;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import timber.log.Timber;

public class BatchManagementActivity extends AppCompatActivity {
    private BatchManagementAdapter batchManagementAdapter;
    private ActivityBatchManagementBinding binding;
    /**
     * Loading indicator taken from the included layout in onCreate; it must be assigned before
     * getBatchList runs, because that method shows it straight away.
     */
    private AVLoadingIndicatorView avi;

    private void getBatchList() {
        Timber.d("getBatchList: ");
        avi.setVisibility(View.VISIBLE);
        avi.show();
        // Missing keys fall back to empty strings, which are still sent in the request rather than
        // stopping it.
        SharedPreferences preferences = getSharedPreferences("user", MODE_PRIVATE);
        String user_id = preferences.getString("user_id", "");
        String user_hash = preferences.getString("user_hash", "");
        NetworkUtils.initRetrofit(URL.BASEURL_HOME.getUrl())
                .create(RestApi.class)
                .getBatchData(user_id, user_hash, 11L)
                .enqueue(new Callback<BatchData>() {
                    @Override
                    public void onResponse(Call<BatchData> call, Response<BatchData> response) {
                        Timber.d("onResponse: ");

                        // Cleared on every response, successful or not, before the new data is
                        // checked. So an error response, a flag other than 1, or an empty list all
                        // leave SharedData without batch details.
                        SharedData.clearBatchData();

                        if (response.isSuccessful()) {
                            Timber.d("onResponse: successful ");
                            BatchData batchData = response.body();
                            List<Batch> batchAllList = null;
                            // Any flag other than 1 gets the same toast as an empty list, and no
                            // adapter is attached.
                            if (batchData.getFlag() == 1) {
                                batchAllList = batchData.getBatchList();
                                if (batchAllList.size() > 0) {
                                    Timber.d("onResponse: batch size : %d", batchAllList.size());

                                    List<BatchDetails> batchDetailsList = batchData.getBatchDetailList();
                                    // When the body carries no detail list, SharedData stays in
                                    // the cleared state from above.
                                    if (batchDetailsList != null) {
                                        SharedData.setBatchDetailsList(batchDetailsList);
                                    }

                                    binding.rvList.setItemAnimator(new OvershootInLeftAnimator());

                                    // A new adapter is built on each response. Retrofit delivers
                                    // the callback on the main thread, so touching the
                                    // RecyclerView here is allowed.
                                    batchManagementAdapter = new BatchManagementAdapter(BatchManagementActivity.this, batchAllList);
                                    binding.rvList.setAdapter(batchManagementAdapter);
                                } else {
                                    Toast.makeText(BatchManagementActivity.this, "No batch found", Toast.LENGTH_SHORT).show();
                                }
                            } else {
                                Toast.makeText(BatchManagementActivity.this, "No batch found", Toast.LENGTH_SHORT).show();
                            }

                            avi.hide();
                        } else {
                            Timber.w("onResponse: unsuccessful : %d, %s", response.code(), response.message());
                            avi.hide();
                        }
                    }

                    @Override
                    public void onFailure(Call<BatchData> call, Throwable t) {
                        Timber.e("onFailure %s", t.getMessage());
                        t.printStackTrace();
                        avi.hide();
                    }
                });
    }

    private void setUiAction() {
        // Vertical and not reversed; it is set in onCreate before any adapter arrives, because the
        // list needs a layout manager to lay out its rows.
        binding.rvList.setLayoutManager(new LinearLayoutManager(this, RecyclerView.VERTICAL, false));
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = DataBindingUtil.setContentView(this, R.layout.activity_batch_management);
        avi = binding.avlLayout.avi;
        setUiAction();
        getBatchList();
        binding.ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
                // Called after finish so the back-slide animation replaces the default exit
                // transition.
                overridePendingTransition(R.anim.slide_back_in, R.anim.slide_back_out);
            }
        });
    }
}
