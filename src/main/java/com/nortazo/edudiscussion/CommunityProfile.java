/*
 * Shows one community's profile. onCreate reads the signed-in user's id and hash from the "user"
 * preferences and the community id from the launching intent, looks up the views, and then
 * initData paints a colored circle behind the icon and starts an asynchronous Retrofit request.
 * The callback fills the title, the follower and post counts, the about text, and either the
 * remote logo or a one-letter placeholder circle. It hides the loading indicator on success, on
 * failure and on a non-success status. initView has to run before initData, because both the
 * drawable setup and the callback write to the view fields that initView assigns.
 */
package com.nortazo.edudiscussion;

import android.app.Activity;
import android.content.SharedPreferences;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.OvalShape;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nortazo.R;
import com.nortazo.classes.NetworkUtils;
import com.nortazo.classes.Utils;
import com.nortazo.constants.URL;
import com.nortazo.model.Community;
import com.nortazo.model.RestApi;
import com.nortazo.view.RoundedImageView;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.wang.avi.AVLoadingIndicatorView;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;

import timber.log.Timber;

public class CommunityProfile extends Activity {

    private TextView mTitleView, mAboutView, mFollower, mCommunityPost, mIconText;
    /**
     * Missing preferences become empty strings and are still sent with the request; a missing
     * intent extra leaves communityId null.
     */
    private String communityId, userId, userHash;
    private AVLoadingIndicatorView avi;
    private RelativeLayout mCommunityIcon;
    private RoundedImageView communityLogo;
    private ImageLoader imageLoader;


    @Override
    public void onBackPressed() {
        finish();
        // Overriding the transition right after finish gives the closing screen the slide-back
        // animations instead of the default ones.
        overridePendingTransition(R.anim.slide_back_in, R.anim.slide_back_out);

    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.community_profile_new);
        SharedPreferences mPref = getSharedPreferences("user", MODE_PRIVATE);
        userId = mPref.getString("user_id", "");
        userHash = mPref.getString("user_hash", "");
        communityId = getIntent().getStringExtra("community_id");

        Timber.d(communityId + " " + userId);
        // The order matters here: initData uses mCommunityIcon and avi, which initView must look
        // up first.
        initView();
        initData();
    }

    private void initData() {

        imageLoader = ImageLoader.getInstance();

        ShapeDrawable drawable;
        OvalShape ovalShape = new OvalShape();
        ovalShape.resize(120f, 120f);
        // This drawable becomes the background of the placeholder circle shown when the community
        // has no logo.
        drawable = new ShapeDrawable(ovalShape);
        drawable.getPaint().setColor(getResources().getColor(R.color.md_red_200));
        Utils.setBackgroundDrawable(mCommunityIcon, drawable);

        // The request starts only after imageLoader is set, because the success callback uses it
        // to load the logo.
        getCommunityAbout();
    }

    private void initView() {
        communityLogo = (RoundedImageView) findViewById(R.id.ivUserImage);
        mAboutView = (TextView) findViewById(R.id.contact);
        mTitleView = (TextView) findViewById(R.id.title);
        mFollower = (TextView) findViewById(R.id.tvCommunityFollowerCount);
        mCommunityPost = (TextView) findViewById(R.id.tvCommunityViews);
        mIconText = (TextView) findViewById(R.id.tvCommunityText);
        mCommunityIcon = (RelativeLayout) findViewById(R.id.rlCommunityIcon);
        avi = (AVLoadingIndicatorView) findViewById(R.id.avi);
    }


    private void getCommunityAbout() {
        Timber.d("getCommunityAbout : %s", communityId);
        // The indicator is shown before the call is enqueued, and every callback path below hides
        // it again.
        avi.setVisibility(View.VISIBLE);
        avi.show();
        Retrofit retrofit = NetworkUtils.initRetrofit(URL.BASEURL_EDU_DISCUSSION.getUrl());
        Call<Community> call = retrofit.create(RestApi.class).getCommunityAbout(userId, userHash, 11L, communityId);

        call.enqueue(new Callback<Community>() {
            @Override
            public void onResponse(Call<Community> call, Response<Community> response) {
                Timber.d("onResponse: ");
                if (response.isSuccessful()) {
                    Timber.d("onResponse: success");
                    Community community = response.body();
                    Timber.d("onResponse: %s", community.toString());
                    int result = community.getFlag();
                    // Only a flag of 1 fills the views; any other flag leaves the layout as
                    // inflated and only hides the indicator.
                    if (result == 1) {
                        mTitleView.setText(community.getTag());
                        mFollower.setText(Utils.format(community.getCountFollower()));
                        mCommunityPost.setText(Utils.format(community.getCountPost()));
                        mAboutView.setText(community.getAbout());
                        // The first character of the tag labels the placeholder circle, so a tag
                        // of "Physics" shows "P".
                        mIconText.setText(community.getTag().substring(0, 1));
                        // A null or empty logo URL falls back to the circle. Otherwise the two
                        // views swap visibility so that only the loaded logo is shown.
                        if (community.getGroupLogo() != null && !community.getGroupLogo().isEmpty()) {
                            communityLogo.setVisibility(View.VISIBLE);
                            mCommunityIcon.setVisibility(View.GONE);
                            imageLoader.displayImage(community.getGroupLogo(), communityLogo);
                        } else {
                            communityLogo.setVisibility(View.GONE);
                            mCommunityIcon.setVisibility(View.VISIBLE);
                        }
                    }
                } else {
                    Timber.d("onResponse: unsuccessful %d, %s", response.code(), response.message());
                }
                // This runs after both successful and unsuccessful HTTP responses.
                avi.hide();
            }

            @Override
            public void onFailure(Call<Community> call, Throwable t) {
                Timber.w("onFailure: %s", t.getMessage());
                // Network or conversion failures are only logged, and the views keep their layout
                // defaults.
                avi.hide();
            }
        });
    }
}
