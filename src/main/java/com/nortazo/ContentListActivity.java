/*
 * Shows a paged list of article readings for the category named in the launching intent, and opens
 * the tapped item in a reader screen. initView reads the intent extras, binds the views and sets
 * the header, then initData requests the first page. The scroll listener calls loadMore, which
 * calls getListData again for each later page. The request callbacks, the adapter and the scroll
 * listener share limit (the offset sent to the server), hasMore (whether paging may go on) and
 * appReadingList, which is the same list the adapter draws from. Because of that shared list,
 * appended pages appear after notifyDataSetChanged without building a new adapter.
 */
package com.nortazo;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.nortazo.activity.DashboardActivity;
import com.nortazo.classes.NetworkUtils;
import com.nortazo.classes.Utils;
import com.nortazo.constants.URL;
import com.nortazo.model.AppReading;
import com.nortazo.model.ContentDataRepo;
import com.nortazo.model.RestApi;
import com.nortazo.util.EndlessRecyclerViewScrollListener;
import com.orangegangsters.github.swipyrefreshlayout.library.SwipyRefreshLayout;
import com.wang.avi.AVLoadingIndicatorView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;

import timber.log.Timber;

public class ContentListActivity extends Activity {

    private TextView center_text2 = null;

    private RecyclerView recyclerView = null;
    /**
     * Set only by the response handler and read by the scroll listener; once false, scrolling
     * requests no further pages.
     */
    public boolean hasMore = true;
    private String category = "";

    private String activity = "";
    /**
     * Offset sent with each request; 0 marks the first page. It grows by 50 after each page that
     * returns flag "1", so after two such pages it is 100.
     */
    private int limit = 0;
    private CustomRecyclerViewAdapter adapter = null;
    private TextView noRecord;
    private SwipyRefreshLayout swipeRefreshRecycler;
    private AVLoadingIndicatorView avi;
    /**
     * Created in initData and only ever appended to; the adapter holds this same list instance.
     */
    private List<AppReading> appReadingList;
    /**
     * Holds the most recently enqueued request and is overwritten on each getListData call.
     */
    private Call<ContentDataRepo> call;
    private LinearLayoutManager layoutManager;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come before setContentView, since Android rejects window feature requests after the
        // content is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.exam_faq);
        Timber.d("onCreate");

        // initView must run first: initData and getListData use avi, swipeRefreshRecycler and
        // category, which it assigns.
        initView();

        initData();

        recyclerView.addOnScrollListener(new EndlessRecyclerViewScrollListener(layoutManager) {
            @Override
            public void onLoadMore(int page, int totalItemsCount) {
                // Triggered only when new data needs to be appended to the list
                Timber.d("onLoadMore: ");
                // Because of this network check, the alert in loadMore appears only if the network
                // drops between the two checks; with no network, scrolling just does nothing.
                if (Utils.isNetworkAvailable(ContentListActivity.this)) {
                    if (hasMore) {
                        loadMore();
                    }
                }
            }
        });

    }

    private void initData() {
        appReadingList = new ArrayList<>();
        // Makes the centre indicator visible; getListData hides it again when the first answer or
        // failure arrives.
        avi.setVisibility(View.VISIBLE);
        avi.show();
        // check for network availability
        if (Utils.isNetworkAvailable(this)) {
            getListData();
        } else {
            Utils.showAlertDialog(ContentListActivity.this, getResources().getString(R.string.network),
                    getResources().getString(R.string.no_network_Connection), false);
        }
    }

    private void loadMore() {
        // check for network availability
        if (Utils.isNetworkAvailable(this)) {
            // Shows the swipe layout's spinner at the list edge while the next page loads;
            // getListData sets refreshing again, which has no extra effect.
            swipeRefreshRecycler.setVisibility(View.VISIBLE);
            swipeRefreshRecycler.setRefreshing(true);
            getListData();
        } else {
            Utils.showAlertDialog(ContentListActivity.this, getResources().getString(R.string.network),
                    getResources().getString(R.string.no_network_Connection), false);
        }
    }

    private void getListData() {
        Timber.d("getListData: " + category);
        // The swipe spinner runs for every request, while the centre indicator shows only for the
        // first page. Both are hidden again when the answer or failure arrives.
        swipeRefreshRecycler.setRefreshing(true);
        if (limit == 0) {
            avi.show();
        }
        // The credentials are read from the "user" preferences on each request and default to
        // empty strings if they were never stored.
        SharedPreferences sharedPreferences = getSharedPreferences("user", MODE_PRIVATE);
        String user_id = sharedPreferences.getString("user_id", "");
        String user_hash = sharedPreferences.getString("user_hash", "");
        Retrofit retrofit = NetworkUtils.initRetrofit(URL.BASEURL.getUrl());
        RestApi client = retrofit.create(RestApi.class);
        // Passes the category and the current offset, with the type fixed to "article".
        call = client.getListData(user_id, user_hash, category, "", "article", "", limit, "");
        // Retrofit runs the request off the main thread and, on Android, delivers these callbacks
        // on the main thread, so they can touch views directly.
        call.enqueue(new Callback<ContentDataRepo>() {
            @Override
            public void onResponse(Call<ContentDataRepo> call, Response<ContentDataRepo> response) {
                Timber.d("onResponse: ");
                // True only for HTTP 2xx codes; other codes go to the final else branch.
                if (response.isSuccessful()) {
                    Timber.d("onResponse: success");
                    ContentDataRepo contentDataRepo = response.body();
                    // Only flag "1" counts as a page of data; any other flag is treated as the end
                    // of the list.
                    if (contentDataRepo.getFlag().equals("1")) {
                        // New items are appended to the shared list before the adapter is told, so
                        // the adapter sees them on the next layout.
                        appReadingList.addAll(contentDataRepo.getAppReadingList());
                        if (appReadingList != null) {
                            // The first page (limit 0) creates and attaches the adapter, and later
                            // pages only notify it. For example, the first answer builds the
                            // adapter and moves limit to 50, and the second answer just calls
                            // notifyDataSetChanged.
                            if (limit == 0) {
                                adapter = new CustomRecyclerViewAdapter(ContentListActivity.this, appReadingList);
                                recyclerView.setAdapter(adapter);
                            } else {
                                adapter.notifyDataSetChanged();
                            }
                            // The offset advances before the size check. Pages of 50, 50 and 20
                            // items are requested at 0, 50 and 100; after the third, limit is 150
                            // and hasMore is false.
                            limit += 50;
                            // Paging continues only when a page returns a full 50 items. A shorter
                            // page sets hasMore to false and stops further scroll loads.
                            if (contentDataRepo.getAppReadingList().size() >= 50) {
                                hasMore = true;
                            } else {
                                hasMore = false;
                            }
                        }
                        if (swipeRefreshRecycler.isRefreshing()) {
                            swipeRefreshRecycler.setRefreshing(false);
                        }
                        avi.hide();
                    } else {
                        // limit is not advanced here. If earlier pages filled the list, they stay
                        // shown; an empty first result shows the no-record text instead.
                        hasMore = false;
                        if (appReadingList.size() > 0) {
                            if (limit == 0) {
                                adapter = new CustomRecyclerViewAdapter(ContentListActivity.this, appReadingList);
                                recyclerView.setAdapter(adapter);
                            } else {
                                adapter.notifyDataSetChanged();
                            }
                        } else {
                            noRecord.setVisibility(View.VISIBLE);
                        }
                        if (swipeRefreshRecycler.isRefreshing()) {
                            swipeRefreshRecycler.setRefreshing(false);
                        }
                        avi.hide();
                        // This toast shows for every non-"1" flag, including one that ends paging
                        // after earlier pages loaded.
                        Toast.makeText(ContentListActivity.this, R.string.no_new_records, Toast.LENGTH_SHORT).show();
                    }
                } else {
                    // As on failure, limit and hasMore are kept, so the next scroll load asks again.
                    Timber.w("onResponse: unsuccessful %d", response.code());
                    if (swipeRefreshRecycler.isRefreshing()) {
                        swipeRefreshRecycler.setRefreshing(false);
                    }
                    avi.hide();
                    Toast.makeText(ContentListActivity.this, R.string.error_msg, Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Call<ContentDataRepo> call, Throwable t) {
                // Network or parsing errors arrive here. No toast is shown, and limit and hasMore
                // stay as they were.
                Timber.e("onFailure: %s", t.getMessage());
                t.printStackTrace();
                if (swipeRefreshRecycler.isRefreshing()) {
                    swipeRefreshRecycler.setRefreshing(false);
                }
                avi.hide();
            }
        });
    }

    private void initView() {
        noRecord = (TextView) findViewById(R.id.norecord);
        swipeRefreshRecycler = (SwipyRefreshLayout) findViewById(R.id.swipy_refresh_layout);
        center_text2 = (TextView) findViewById(R.id.center_text2);
        recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        avi = (AVLoadingIndicatorView) findViewById(R.id.avi);
        layoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);

        category = getIntent().getStringExtra("category");
        activity = getIntent().getStringExtra("activity");

        // The swipe layout is disabled, so the user cannot pull it; code alone drives its spinner
        // as a progress indicator.
        swipeRefreshRecycler.setRefreshing(false);
        swipeRefreshRecycler.setEnabled(false);

        // The category extra must be non-null, as a switch on a null String throws
        // NullPointerException. An unmatched value leaves the header text as the layout set it,
        // and only the first six cases add a left icon.
        switch (category) {
            case "vocab":
                center_text2.setText("Vocabulary");
                center_text2.setCompoundDrawablesWithIntrinsicBounds(R.drawable.vocabulary_icon, 0, 0, 0);
                break;
            case "basic_eng":
                center_text2.setText("Basic English");
                center_text2.setCompoundDrawablesWithIntrinsicBounds(R.drawable.le_basic_icon, 0, 0, 0);
                break;
            case "intermediate_eng":
                center_text2.setText("Intermediate English");
                center_text2.setCompoundDrawablesWithIntrinsicBounds(R.drawable.le_intermediate_icon, 0, 0, 0);
                break;
            case "advance_eng":
                center_text2.setText("Advance English");
                center_text2.setCompoundDrawablesWithIntrinsicBounds(R.drawable.le_advance_icon, 0, 0, 0);
                break;
            case "english_tips":
                center_text2.setText("English Tips");
                center_text2.setCompoundDrawablesWithIntrinsicBounds(R.drawable.english_tips_icon, 0, 0, 0);
                break;
            case "others":
                center_text2.setText("Others");
                center_text2.setCompoundDrawablesWithIntrinsicBounds(R.drawable.le_others_icon, 0, 0, 0);
                break;
            case "FINANCIAL_AFFAIRS":
                center_text2.setText("Financial Affairs");
                break;
            case "HINDUNEWS":
                center_text2.setText("News");
                break;
            case "SCIENCE_TERMINOLOGY":
                center_text2.setText("Science Terminologies");
                break;
            case "GD_PI":
                center_text2.setText("GD & PI");
                break;
            case "COMPUTER_TERMINOLOGY":
                center_text2.setText("Computer Terminologies");
                break;
            case "FE_INDIA":
                center_text2.setText("University/Colleges");
                break;
            case "BANKING_TERMINOLOGY":
                center_text2.setText("Banking Terminologies");
                break;
            case "COMMERCE_TERMINOLOGY":
                center_text2.setText("Commerce Terminologies");
                break;
        }
    }

    @Override
    public void onBackPressed() {
        // The activity extra must be non-null here. When it is "gcm", DashboardActivity is started at
        // position 0 before finishing, so going back lands on the home screen instead of leaving
        // the app.
        if (activity.equals("gcm")) {
            Intent i = new Intent(this, DashboardActivity.class);
            // Position 0 is passed so the dashboard opens on its first page.
            i.putExtra("position", 0);
            startActivity(i);
        }
        finish();
        // Called right after finish so the closing screen plays the backward slide animation.
        overridePendingTransition(R.anim.slide_back_in, R.anim.slide_back_out);
    }

    /**
     * Keeps a reference to the activity's list rather than a copy, so getItemCount follows every
     * append once notifyDataSetChanged is called.
     */
    public class CustomRecyclerViewAdapter extends RecyclerView.Adapter<CustomRecyclerViewAdapter.ViewHolder> {

        public List<AppReading> readings;

        @Override
        public int getItemCount() {
            return readings.size();
        }

        private CustomRecyclerViewAdapter(Context context, List<AppReading> readings) {
            this.readings = readings;
        }

        @Override
        public void onBindViewHolder(final @NonNull ViewHolder holder, final int position) {
            // Title and date come from the item at this adapter position.
            holder.titleView.setText(readings.get(position).getTitle());
            holder.dateView.setText(readings.get(position).getAddDate());

            List<Long> courseIds = Arrays.asList(4L, 18L);
            if (courseIds.contains(11L))
                holder.dateView.setVisibility(View.GONE);
            else
                holder.dateView.setVisibility(View.VISIBLE);

            // The listener captures the position given at bind time and reads the item again from
            // the shared list when tapped.
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A URL counts as present only when it is non-null, non-empty and not the
                    // literal text "null". Such items open in WebArticle; all others open in
                    // Content, with the category and type passed along.
                    if (readings.get(position).getUrl() != null && !readings.get(position).getUrl().isEmpty() && !readings.get(position).getUrl().equals("null")) {
                        Intent intent = new Intent(ContentListActivity.this, WebArticle.class);
                        intent.putExtra("url", readings.get(position).getHash());
                        intent.putExtra("info_title", center_text2.getText().toString());
                        startActivity(intent);
                        overridePendingTransition(R.anim.slide_for_in, R.anim.slide_for_out);
                    } else {
                        Intent intent = new Intent(ContentListActivity.this, Content.class);
                        intent.putExtra("id", readings.get(position).getHash());
                        intent.putExtra("date", readings.get(position).getAddDate());
                        // The current header text is passed so the next screen can show the same
                        // title.
                        intent.putExtra("info_title", center_text2.getText().toString());
                        intent.putExtra("category", category);
                        intent.putExtra("subcategory", "");
                        intent.putExtra("type", "article");
                        // Tells Content which screen opened it.
                        intent.putExtra("activity", "ContentListActivity");
                        startActivity(intent);
                        overridePendingTransition(R.anim.slide_for_in, R.anim.slide_for_out);
                    }
                }
            });
        }

        @NonNull
        @Override
        public ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int viewType) {
            //inflate your layout and pass it to view holder
            LayoutInflater inflater = LayoutInflater.from(viewGroup.getContext());
            // attachToRoot is false because RecyclerView attaches item views itself; passing the
            // parent still gives the inflated view the correct layout params.
            View view = inflater.inflate(R.layout.listitem, viewGroup, false);
            return new ViewHolder(view);
        }

        @Override
        public long getItemId(int position) {
            // Each item's id is simply its list position.
            return position;
        }

        /**
         * Looks up the title and date views once per inflated row, so binding does not search the
         * view tree again.
         */
        public class ViewHolder extends RecyclerView.ViewHolder {

            public TextView titleView;
            public TextView dateView;

            public ViewHolder(View itemView) {
                super(itemView);
                titleView = (TextView) itemView.findViewById(R.id.item_title);
                dateView = (TextView) itemView.findViewById(R.id.item_date);
            }
        }
    }
}
