/*
 * Shows one discussion post with its comments and lets the user answer a quiz post, add a comment
 * with an optional image, upvote, report, delete or edit, and share. onCreate wires the listeners,
 * then initData reads intent extras and the "user" preferences and loads the post from a parcel or
 * the local database into fields, and setHeaderViewData renders those fields; rendering reads what
 * loading set, so that order is required. Each server call goes through the Retrofit RestApi with
 * the user id and hash, and its callback updates the views, the shared commentList and the counts
 * stored in the local database together. One reusable Dialog hosts the option lists for the post,
 * a comment, sharing and muting, while userActionType and commentPosition record what the chosen
 * option acts on.
 */
package com.nortazo.edudiscussion;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;
import androidx.databinding.DataBindingUtil;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.bumptech.glide.Glide;
import com.nortazo.R;
import com.nortazo.adapter.CommentAdapter;
import com.nortazo.classes.AdsUtils;
import com.nortazo.classes.AndroidEmoji;
import com.nortazo.classes.NetworkUtils;
import com.nortazo.classes.Utils;
import com.nortazo.constants.URL;
import com.nortazo.databinding.ActivityPostViewBinding;
import com.nortazo.db.DatabaseManager;
import com.nortazo.model.Comment;
import com.nortazo.model.Flag;
import com.nortazo.model.Post;
import com.nortazo.model.RestApi;
import com.nortazo.util.FirebaseTracker;
import com.facebook.share.model.ShareLinkContent;
import com.facebook.share.widget.ShareDialog;
import com.github.dhaval2404.imagepicker.ImagePicker;
import com.google.android.youtube.player.YouTubeInitializationResult;
import com.google.android.youtube.player.YouTubeStandalonePlayer;
import com.google.gson.JsonObject;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.MalformedURLException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Random;

import org.apache.commons.lang3.StringEscapeUtils;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import timber.log.Timber;

public class PostViewActivity extends Activity {

    /**
     * Shared with CommentAdapter by reference. loadPost starts it empty and getComment replaces it
     * with the server list and builds a new adapter. insertComment, deleteComment, the comment
     * upvote option and the edit-comment result all change it in place and then notify the
     * adapter.
     */
    private List<Comment> commentList;
    private Uri imageUri;
    private String postId;
    /**
     * Comment total shown in tvComment. A confirmed insert adds one and a confirmed delete
     * subtracts one, and each new value is written to the database so the post's stored count
     * follows it.
     */
    private Long commentCount;
    private ActivityPostViewBinding binding;
    /**
     * Post fields copied from the Post in loadPost and read when rendering, editing and sharing.
     * src and target come from the intent, and when they are "gcm" and "comment" getComment
     * scrolls to the last comment.
     */
    private String postTitle, postDescription, fname, lname, postUserId, postUserImage, postDate, organization, jobTitle, city, postImage, postVideoUrl, postType, tag, muteStatus, communityHashTag, communityId, src, target;
    private String check;
    /**
     * Upvote total shown in tvLikeCol. The like click raises it before the server answers, and
     * upvotePost lowers it again when the server reports an earlier vote.
     */
    private Long upvoteCount;
    private Long viewCount;
    private boolean isUpvoted = false;
    private boolean state = true;
    /**
     * The "user" preferences: the id and hash sent with each request, the name, image path and
     * role copied into new comments, profile_percentage for the comment-box prompt, and mute_date
     * for alert muting.
     */
    private SharedPreferences mPrefs;
    private String userId;
    private String userHash;
    /**
     * Either "post" or "comment", set just before the option dialog opens. reportSpam reads it
     * inside its callback to word its toast, so the value in place when the answer arrives decides
     * the wording.
     */
    private String userActionType;
    /**
     * One dialog reused for each option list; each list setter swaps the adapter, title and click
     * handler on the same lst and txtTitle views inside it.
     */
    private Dialog dialog;
    /**
     * True while the stored mute_date lies in the future; set at start-up from preferences and
     * changed when a mute option is picked.
     */
    private boolean isAlertMute = false;
    /**
     * Set in setHeaderViewData; when false, the last media block loads a video thumbnail into
     * ivPostImage.
     */
    private boolean isImageAvailable = false;
    private boolean isGroupAdmin = false;
    private String userResponse;
    /**
     * Whether this user has answered the quiz post. It switches the screen between the answer
     * options and the comment area, and is set from the post's flag and again after a submission.
     */
    private boolean isQuesAttempted = false;
    private boolean isQuesCorrect = false;
    private String attemptMsg;
    /**
     * Index into commentList of the comment whose menu was opened. The comment option list,
     * deleteComment and the edit result (request 222) all act on this index, so it must still
     * point at that comment when they run.
     */
    private int commentPosition = 0;
    private CommentAdapter adapter;
    private MaterialDialog md;
    /**
     * The lst view inside the shared dialog, looked up again by each list setter.
     */
    private ListView list = null;
    private ArrayAdapter<String> listAdapter = null;
    private SimpleDateFormat sdf = null;
    private ArrayList<HashMap<String, String>> alComment;
    private String comment;
    /**
     * Base64 text of the picked comment image, filled in by onActivityResult and sent with the
     * next insertComment. An empty string means no image, and a successful submit resets it.
     */
    private String encodeString = "";
    private String commentId;
    private String correctOption;
    /**
     * Maps the four quiz option views to the letters A to D and submits at once, so one tap is one
     * answer.
     */
    public View.OnClickListener quizOptionListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            Timber.d("postHeaderOnClick :");

            switch (v.getId()) {
                case R.id.txtQuesOpt1:
                    userResponse = "A";
                    submitPostQuesAnswer();
                    break;
                case R.id.txtQuesOpt2:
                    userResponse = "B";
                    submitPostQuesAnswer();
                    break;
                case R.id.txtQuesOpt3:
                    userResponse = "C";
                    submitPostQuesAnswer();
                    break;
                case R.id.txtQuesOpt4:
                    userResponse = "D";
                    submitPostQuesAnswer();
                    break;
            }
        }
    };
    /**
     * Handles the comment send button and the image upload button; the overflow case opens the
     * same post menu as ivMore.
     */
    public View.OnClickListener actionClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.ibCommentSubmit:
                    // The text is trimmed first, so input of only spaces counts as empty and shows
                    // the toast instead of posting.
                    comment = binding.etAddComment.getText().toString().trim();
                    if (comment != null && !comment.isEmpty()) {
                        // The button stays unclickable until insertComment's callback makes it
                        // clickable again, which blocks a second submit of the same text while the
                        // request is in flight.
                        binding.ibCommentSubmit.setClickable(false);
                        // escapeJava turns line breaks, quotes and non-ASCII characters into
                        // backslash escapes, so a two-line comment is sent as one line holding a
                        // backslash-n.
                        insertComment(StringEscapeUtils.escapeJava(comment));
                        // hide keyboard //
                        binding.etAddComment.clearFocus();
                        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                        imm.hideSoftInputFromWindow(binding.etAddComment.getWindowToken(), 0);
                    } else
                        Toast.makeText(PostViewActivity.this, "Please Enter Text first", Toast.LENGTH_SHORT).show();
                    break;

                case R.id.imgActionOverflow:
                    // show post options //
                    userActionType = "post";
                    showDialogList(userActionType);
                    break;

                case R.id.ibImageUpload:
                    // check permission
                    if (ContextCompat.checkSelfPermission(PostViewActivity.this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                        if (ActivityCompat.shouldShowRequestPermissionRationale(PostViewActivity.this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                            new MaterialDialog.Builder(PostViewActivity.this)
                                    .title("Permission")
                                    .content("Please grant permission to read files from your device")
                                    .positiveText(R.string.ok)
                                    .onPositive(new MaterialDialog.SingleButtonCallback() {
                                        @Override
                                        public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                                            // request permission //
                                            ActivityCompat.requestPermissions(PostViewActivity.this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 111);
                                        }
                                    })
                                    .negativeText(R.string.cancel)
                                    .onNegative(new MaterialDialog.SingleButtonCallback() {
                                        @Override
                                        public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                                            // dismiss the dialog //
                                            dialog.dismiss();
                                        }
                                    })
                                    .show();
                        } else {
                            // request permission //
                            ActivityCompat.requestPermissions(PostViewActivity.this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 111);
                        }
                    } else {
                        // open image picker //
                        Timber.d("select image: Permission already granted");
                        selectImage();
                    }
                    break;

            }

        }
    };
    /**
     * On each press of the comment box, users whose stored profile_percentage is anything but 100
     * (the default is 0) get the complete-profile prompt. Returning false lets the touch carry on,
     * so the box still gains focus.
     */
    public View.OnTouchListener completeProfileTouchListener = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                int profileComplete = mPrefs.getInt("profile_percentage", 0);
                if (profileComplete != 100) {
                    Utils.showCompleteProfileAlertMessageDialog(PostViewActivity.this, getResources().getString(R.string.alert), getResources().getString(R.string.complete_your_profile));
                }
            }
            return false;
        }
    };
    /**
     * Holds only the comment-list request, so that onBackPressed can cancel it; the other requests
     * are kept in local variables.
     */
    private Call<List<Comment>> call = null;

    /**
     * Reads intent extras and preferences, builds the shared helpers and loads the post. It must
     * run after binding is set and before setHeaderViewData, which renders the fields loaded here.
     */
    private void initData() {
        postId = getIntent().getStringExtra("post_id");
        postType = getIntent().getStringExtra("post_type");
        tag = getIntent().getStringExtra("tag");
        communityId = getIntent().getStringExtra("community_id");
        communityHashTag = getIntent().getStringExtra("community_hash_tag");
        src = getIntent().getStringExtra("src");
        target = getIntent().getStringExtra("target");

        mPrefs = getSharedPreferences("user", Context.MODE_PRIVATE);
        // Missing values fall back to "0", which is then sent to the server as it is.
        userId = mPrefs.getString("user_id", "0");
        userHash = mPrefs.getString("user_hash", "0");
        // Starts empty rather than null, so owner checks such as postUserId.equals(userId) still
        // work when no post loads.
        postUserId = "";
        // The same pattern writes mute_date and comment dates and parses mute_date back, so stored
        // values keep one format; Locale.ENGLISH keeps formatting and parsing independent of the
        // device locale.
        sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ENGLISH);

        binding.rvComment.setLayoutManager(new LinearLayoutManager(this));
        alComment = new ArrayList<>();

        md = new MaterialDialog.Builder(PostViewActivity.this)
                .title("Applying")
                .content(R.string.please_wait)
                .progress(true, 0)
                .build();

        dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCanceledOnTouchOutside(false);
        // R.layout.list must hold the close, lst and txtTitle views that showDialogList and the
        // list setters look up.
        dialog.setContentView(R.layout.list);

        WindowManager.LayoutParams wmlp = dialog.getWindow().getAttributes();
        wmlp.windowAnimations = R.style.dialog_animation1;

        // mute_date is compared with the present moment. A value stored three days ahead keeps
        // isAlertMute true until then, and an unparsable value is logged and leaves it false.
        String muteDate = mPrefs.getString("mute_date", "");
        if (!muteDate.isEmpty()) {
            try {
                Date date = sdf.parse(muteDate);
                Timber.d("mute date from prefs :%s", date.toString());
                isAlertMute = date.after(new Date());

            } catch (ParseException e) {
                e.printStackTrace();
            }
        }

        binding.title.setText(tag);

        // A Post parcel in the intent wins over a database lookup by post_id. With neither, a log
        // line and a toast are all that happen, and the post fields stay unset.
        if (getIntent().hasExtra("post")) {
            Post post = getIntent().getParcelableExtra("post");
            loadPost(post);
        } else if (postId != null && !postId.isEmpty()) {
            getPostFromDb();
        } else {
            Timber.d("loadPost: No post id available");
            Toast.makeText(this, "No post found", Toast.LENGTH_SHORT).show();
        }
    }

    private void getPostFromDb() {
        // The database is opened and closed around the single lookup; loadPost treats a null
        // result, or a post without an id, as no post.
        DatabaseManager.getInstance().openDatabase();
        Post post = DatabaseManager.getInstance().getPostById(postId);
        DatabaseManager.getInstance().closeDatabase();
        loadPost(post);
    }

    private void setListener() {
        binding.ibCommentSubmit.setOnClickListener(actionClickListener);
        binding.ibImageUpload.setOnClickListener(actionClickListener);
        binding.etAddComment.setOnTouchListener(completeProfileTouchListener);
        binding.ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        binding.tvShare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showDialogList("share");
            }
        });
    }

    /**
     * Copies the post into fields, sets comment visibility, attaches an empty comment adapter and
     * starts the comment and analytics calls. A null post, or one without an id, only logs and
     * shows a toast.
     */
    private void loadPost(Post post) {
        Timber.d("loadPost: ");
        if (post != null && post.getPostId() != null) {

            Timber.d("loadPost: " + post.toString());
            postTitle = post.getPostTitle();
            postDescription = post.getPostDescription();
            fname = post.getFname();
            lname = post.getLname();
            postUserId = post.getUserId();
            postUserImage = post.getUserImage();
            postDate = post.getPostDate();
            organization = post.getUserOrgName();
            jobTitle = post.getJobTitle();
            city = post.getCityName();
            postImage = post.getPostImage();
            postVideoUrl = post.getVideoUrl();
            commentCount = post.getCommentCount();
            viewCount = post.getViewCount();
            upvoteCount = post.getUpvoteCount();
            // Server flags arrive as ints in which 1 means set; any other value counts as not set.
            isUpvoted = post.getUpvoteFlag() == 1;
            postType = post.getPostType();
            isQuesAttempted = post.getQuesAttemptFlag() == 1;
            isQuesCorrect = post.getIsQuesCorrect() == 1;
            Timber.d("loadPost: is ques correct : %b", isQuesCorrect);
            Timber.d("loadPost: post type : %s", postType);
            correctOption = post.getCorrectResponse();
            // attemptMsg is only taken from the post for non-job posts; for job posts it keeps its
            // earlier value.
            if (postType != null && !postType.equals("job")) {
                attemptMsg = post.getAttemptMessage();
            }

            // Draft and rejected posts take no comments, so the input row is hidden.
            // setHeaderViewData may hide it again later for an unanswered question.
            if (post.getStatus() != null && (post.getStatus().equals("draft") || post.getStatus().equals("reject"))) {
                binding.rlAddComment.setVisibility(View.GONE);
            } else {
                binding.rlAddComment.setVisibility(View.VISIBLE);
            }

            commentList = new ArrayList<>();

            // A question's comments stay hidden until the user has answered it;
            // submitPostQuesAnswer reveals them once an answer is recorded.
            if (postType != null && postType.equals("question")) {
                if (isQuesAttempted) {
                    binding.rvComment.setVisibility(View.VISIBLE);
                } else {
                    binding.rvComment.setVisibility(View.GONE);
                }
            } else {
                binding.rvComment.setVisibility(View.VISIBLE);
            }
            // The empty adapter is attached before the request, so insertComment has a list and an
            // adapter to add to even if the server list has not arrived.
            setAdapter();
            getComment();

            setAnalytics();

            // After three seconds, nextInt(3) yields 0, 1 or 2 with equal chance, so the ad
            // message appears on about one visit in three, and not at all once the activity is
            // finishing.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (!isFinishing()) {
                        int random = new Random().nextInt(3);
                        if (random == 0) {
                            AdsUtils.getAdsMessage(PostViewActivity.this);
                        }
                    }
                }
            }, 3000);
        } else {
            Timber.d("loadPost: No post found");
            Toast.makeText(this, "No post found", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Builds a new adapter on the current commentList and attaches its click handlers. It is
     * called again whenever commentList is replaced, so the adapter does not keep an old list.
     */
    private void setAdapter() {
        adapter = new CommentAdapter(PostViewActivity.this, commentList);
        binding.rvComment.setAdapter(adapter);

        adapter.setOnItemClickListener(new CommentAdapter.OnItemClickListener() {
            @Override
            public void onImageClick(int position) {
                Intent intent = new Intent(PostViewActivity.this, FullScreenImage.class);
                // Comment images are stored as names relative to the discussion base URL, so the
                // viewer receives the two joined.
                intent.putExtra("img", URL.S3_DISCUSSION_URL.getUrl() + commentList.get(position).getCommentImage());
                startActivity(intent);
                overridePendingTransition(R.anim.slide_for_in, R.anim.slide_for_out);
            }

            @Override
            public void onMoreClick(int position) {
                userActionType = "comment";
                commentPosition = position;
                showDialogList(userActionType);
            }

            @Override
            public void onUpvoteClick(int position) {
                // Not required in this activity //
            }
        });
    }


    /***
     * Send Request to server for submit the question answer
     */
    private void submitPostQuesAnswer() {
        // Sends userResponse for this post behind a blocking progress dialog that each outcome
        // dismisses.
        Timber.d("submitPostQuesAnswer: ");

        final MaterialDialog progressDialog = new MaterialDialog.Builder(PostViewActivity.this)
                .title("Submitting answer")
                .content(R.string.please_wait)
                .progress(true, 0)
                .show();

        RestApi restApi = NetworkUtils.initRetrofit(URL.BASEURL_EDU_DISCUSSION.getUrl()).create(RestApi.class);
        Call<JsonObject> callPostAnswer = restApi.submitPostQuesAnswer(userId, userHash, postId, userResponse);

        callPostAnswer.enqueue(new Callback<JsonObject>() {
            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                Timber.d("onResponse: ");
                if (response.isSuccessful()) {
                    Timber.d("onResponse: ques submission successfully");
                    isQuesAttempted = true;
                    JsonObject jsonObject = response.body();
                    // Flag 1 means the answer was recorded. attemptmsg is read in both branches,
                    // and is_ques_correct, when present and equal to 1, selects the tick icon
                    // instead of the cross.
                    if (jsonObject.get("flag").getAsInt() == 1) {

                        if (jsonObject.get("is_ques_correct") != null && jsonObject.get("is_ques_correct").getAsInt() == 1) {
                            isQuesCorrect = true;
                            attemptMsg = jsonObject.get("attemptmsg").getAsString();
                        } else {
                            isQuesCorrect = false;
                            attemptMsg = jsonObject.get("attemptmsg").getAsString();
                        }

                        Timber.d("onResponse: attemptmsg : %s", attemptMsg);
                        binding.rlJobText.setVisibility(View.VISIBLE);
                        binding.txtJobMsg.setText(attemptMsg);

                        if (isQuesCorrect) {
                            binding.txtJobMsg.setCompoundDrawablesWithIntrinsicBounds(R.drawable.right, 0, 0, 0);
                        } else {
                            binding.txtJobMsg.setCompoundDrawablesWithIntrinsicBounds(R.drawable.cross, 0, 0, 0);
                        }
                        // Saving the attempt lets a later load from the database show the answer
                        // message instead of the options.
                        DatabaseManager.getInstance().openDatabase();
                        DatabaseManager.getInstance().updateQuestionTypePost(postId, attemptMsg, isQuesCorrect ? 1 : 0);
                        DatabaseManager.getInstance().closeDatabase();

                        // The options and separator are hidden and the comment box and list are
                        // shown, the reverse of the unanswered setup in setHeaderViewData.
                        binding.llQuesPost.setVisibility(View.GONE);
                        binding.viewPostSeparator.setVisibility(View.GONE);

                        // show comment box and list //
                        binding.rlAddComment.setVisibility(View.VISIBLE);
                        binding.rvComment.setVisibility(View.VISIBLE);
                        Timber.d("onResponse: visible comment box");

                        // Rebuilds the adapter on the current commentList so the list that has
                        // just become visible is bound.
                        setAdapter();
                    }

                    // Dismissed on each successful HTTP response, whatever the flag.
                    if (progressDialog != null && progressDialog.isShowing())
                        progressDialog.dismiss();

                } else {
                    Timber.w("onResponse: ques submission unsuccessful : %d, %s", response.code(), response.message());
                    if (progressDialog != null && progressDialog.isShowing())
                        progressDialog.dismiss();
                }
            }

            @Override
            public void onFailure(Call<JsonObject> call, Throwable t) {
                Timber.e("onFailure: question submission: %s ", t.getMessage());
                if (progressDialog != null && progressDialog.isShowing())
                    progressDialog.dismiss();
            }
        });
    }

    /**
     * Logs a view_post event with the user, the group tag and the post id each time a post loads.
     */
    private void setAnalytics() {
        Bundle params = new Bundle();
        params.putString("user_id", userId);
        params.putString("group", tag);
        params.putString("post_id", postId);
        FirebaseTracker.logEvent("view_post", params);
    }

    // set data with view //
    private void setHeaderViewData() {
        // Renders the fields loadPost set: texts and counts first, then the media, the like button
        // and the quiz section, each of which sets its own visibility. onCreate calls it once,
        // after initData.
        Timber.d("setHeaderViewData");

        binding.tvTag.setText(tag);
        // An empty or missing title hides the title view.
        if (postTitle == null || postTitle.equals(""))
            binding.tvTitle.setVisibility(View.GONE);

        // Title and description are unescaped from Java backslash escapes before emoji handling,
        // so a stored backslash-n shows as a line break.
        binding.tvTitle.setText(AndroidEmoji.ensure(StringEscapeUtils.unescapeJava(postTitle), this));
        binding.tvContant.setText(AndroidEmoji.ensure(StringEscapeUtils.unescapeJava(postDescription), this));
        // Counts are shown unformatted here; getComment later replaces the comment count with the
        // formatted list size.
        binding.tvComment.setText("" + commentCount);
        binding.tvLikeCol.setText("" + upvoteCount);
        binding.tvVisible.setText("" + viewCount);
        binding.tvUserName.setText(fname + " " + lname);

        // A user image equal to "null" in any letter case, as well as null or empty, falls back to
        // the local user icon.
        if (postUserImage != null && !postUserImage.isEmpty() && !postUserImage.equalsIgnoreCase("null")) {
            Glide.with(this).load(postUserImage).placeholder(R.drawable.ic_user).into(binding.ivUser);
        } else {
            binding.ivUser.setImageResource(R.drawable.user);
        }

        // Job title, organization and city are joined with commas, skipping parts that are null,
        // empty or "null". A job title of Teacher, no organization and a city of Springfield give
        // "Teacher, Springfield", and a non-empty date is appended after another comma.
        String userDetails = "";
        if (jobTitle != null && !jobTitle.equals("null") && jobTitle.length() > 0) {
            userDetails = jobTitle;
        }

        if (organization != null && !organization.equals("null") && organization.length() > 0) {
            if (userDetails.isEmpty())
                userDetails = organization;
            else
                userDetails = userDetails + ", " + organization;
        }

        if (city != null && !city.equals("null") && city.length() > 0) {
            if (userDetails.isEmpty()) {
                userDetails = city;
            } else {
                userDetails = userDetails + ", " + city;
            }
        }

        String date = Utils.checkAndConvertDateString(postDate, "post");
        if (!date.isEmpty()) {
            userDetails = userDetails + ", " + date;
        }

        binding.tvUserDetails.setText(userDetails);
        // Replaces the tag text set at the top of this method with the community hashtag.
        binding.tvTag.setText("#" + communityHashTag);

        // Three blocks settle the media in turn, with later ones overriding rlMainItem. With a
        // video and no image, this block loads a thumbnail, the image block hides the container,
        // and the last block shows it again with the thumbnail and play icon. With an image, the
        // image is loaded and stays, and a video only adds the play icon.
        if (postVideoUrl != null && !postVideoUrl.isEmpty() && !postVideoUrl.equalsIgnoreCase("null")) {
            Timber.d("post url available : %s ", postVideoUrl);
            binding.rlMainItem.setVisibility(View.VISIBLE);
            if (postImage.isEmpty()) {
                String videoId = Utils.extractYoutubeId(this, postVideoUrl);
                if (videoId != null && !videoId.isEmpty()) {
                    binding.ivPostImage.setVisibility(View.VISIBLE);
                    String thumbnailUrl = "https://img.youtube.com/vi/" + videoId + "/0.jpg";
                    Glide.with(this)
                            .load(thumbnailUrl)
                            .placeholder(R.drawable.ic_empty)
                            .error(R.drawable.ic_empty)
                            .into(binding.ivPostImage);

                    binding.imgPlay.setVisibility(View.VISIBLE);
                } else {
                    Timber.w("onBindViewHolder: wrong video url :");
                    binding.rlMainItem.setVisibility(View.GONE);
                }
            } else {
                binding.ivPostImage.setVisibility(View.VISIBLE);
                Glide.with(this)
                        .load(URL.S3_DISCUSSION_URL.getUrl() + postImage)
                        .placeholder(R.drawable.ic_empty)
                        .error(R.drawable.ic_empty)
                        .into(binding.ivPostImage);
            }
        }

        if (postImage != null && !postImage.isEmpty() && !postImage.equalsIgnoreCase("null")) {
            binding.rlMainItem.setVisibility(View.VISIBLE);
            Glide.with(this)
                    .load(URL.S3_DISCUSSION_URL.getUrl() + postImage)
                    .placeholder(R.drawable.loading_image1)
                    .error(R.drawable.ic_empty)
                    .into(binding.ivPostImage);
            isImageAvailable = true;
        } else {
            isImageAvailable = false;
            binding.rlMainItem.setVisibility(View.GONE);
        }

        if (postVideoUrl != null && !postVideoUrl.isEmpty() && !postVideoUrl.equalsIgnoreCase("null")) {
            Timber.d("post url available :%s", postVideoUrl);
            binding.rlMainItem.setVisibility(View.VISIBLE);
            binding.imgPlay.setVisibility(View.VISIBLE);
            if (!isImageAvailable) {
                try {
                    // This thumbnail uses the local extractYoutubeId rather than the Utils version
                    // used above, and builds the public thumbnail address from the id.
                    String videoImgUrl = "https://img.youtube.com/vi/" + extractYoutubeId(postVideoUrl) + "/0.jpg";
                    Glide.with(this).load(videoImgUrl)
                            .placeholder(R.drawable.loading_image1)
                            .error(R.drawable.ic_empty)
                            .into(binding.ivPostImage);
                    binding.imgPlay.setVisibility(View.VISIBLE);
                } catch (MalformedURLException e) {
                    e.printStackTrace();
                }
            }
        }

        // Add listener on options //
        binding.txtQuesOpt1.setOnClickListener(quizOptionListener);
        binding.txtQuesOpt2.setOnClickListener(quizOptionListener);
        binding.txtQuesOpt3.setOnClickListener(quizOptionListener);
        binding.txtQuesOpt4.setOnClickListener(quizOptionListener);

        // like view //
        binding.llLike.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // isUpvoted comes from the post's flag. Otherwise the count is raised on screen
                // before the request and the view is made unclickable, so a second tap on this
                // screen does nothing.
                if (isUpvoted) {
                    Toast.makeText(PostViewActivity.this, "You already upvoted this post.", Toast.LENGTH_SHORT).show();
                } else {
                    upvotePost(binding.tvLikeCol);
                    // The pre-increment raises the field first, so the label and the later
                    // database write in upvotePost use the same raised value.
                    binding.tvLikeCol.setText("" + ++upvoteCount);
                    binding.llLike.setClickable(false);
                }
            }
        });

        // For a question, the options show until it is answered. After that, the answer message
        // appears with a tick or cross when it is not the string "null", and the comment list is
        // shown.
        if (postType != null && postType.equals("question")) {
            binding.viewPostSeparator.setVisibility(View.VISIBLE);
            if (isQuesAttempted) {
                Timber.d("ques already attempted hide question option and show comment");
                binding.llQuesPost.setVisibility(View.GONE);
                binding.viewPostSeparator.setVisibility(View.GONE);
                Timber.d("setHeaderViewData: attemptmsg : %s", attemptMsg);
                if (!attemptMsg.equals("null")) {
                    binding.rlJobText.setVisibility(View.VISIBLE);
                    binding.txtJobMsg.setText(attemptMsg);

                    if (isQuesCorrect) {
                        binding.txtJobMsg.setCompoundDrawablesWithIntrinsicBounds(R.drawable.right, 0, 0, 0);
                    } else {
                        binding.txtJobMsg.setCompoundDrawablesWithIntrinsicBounds(R.drawable.cross, 0, 0, 0);
                    }
                }
                binding.rvComment.setVisibility(View.VISIBLE);
            } else {
                Timber.d("ques not attempted show question option and hide comment");
                // Unanswered questions hide the comment box and the list, overriding what loadPost
                // set.
                binding.rlAddComment.setVisibility(View.GONE);
                binding.llQuesPost.setVisibility(View.VISIBLE);
                binding.rlJobText.setVisibility(View.GONE);
                binding.rvComment.setVisibility(View.GONE);
            }

        } else {
            binding.llQuesPost.setVisibility(View.GONE);
        }
    }

    // Upvote post //
    public void upvotePost(final TextView view) {
        // postId must parse as an int, or parseInt throws before any request is made. The caller
        // has already raised upvoteCount, so only flag 0 lowers it again.
        Timber.d("upvotePost");

        RestApi restApi = NetworkUtils.initRetrofit(URL.BASEURL_EDU_DISCUSSION.getUrl()).create(RestApi.class);
        Timber.d("upvotePost: " + userId + " " + postId);
        Call<Flag> call = restApi.upvotePost(userId, userHash, 11L, Integer.parseInt(postId));
        call.enqueue(new Callback<Flag>() {
            @Override
            public void onResponse(Call<Flag> call, Response<Flag> response) {
                if (response.isSuccessful()) {
                    Flag flag = response.body();
                    Timber.d("onResponse: flag %d", flag.getFlag());
                    // Flag 1 stores the raised count in the database. Flag 0 means an earlier
                    // vote, so the on-screen count is lowered back. Any other flag leaves the
                    // raised count on screen and shows a failure toast.
                    if (flag.getFlag() == 1) {
                        Toast.makeText(PostViewActivity.this, "This post has been upvoted", Toast.LENGTH_LONG).show();
                        DatabaseManager.getInstance().openDatabase();
                        DatabaseManager.getInstance().updateUpvoteCount(postId, upvoteCount);
                        DatabaseManager.getInstance().closeDatabase();
                    } else if (flag.getFlag() == 0) {
                        view.setText("" + --upvoteCount);
                        Toast.makeText(PostViewActivity.this, "You already upvoted this post.", Toast.LENGTH_SHORT).show();
                    } else {
                        Toast.makeText(PostViewActivity.this, "Failed. Please try again.", Toast.LENGTH_SHORT).show();
                    }
                } else {
                    Timber.w("onResponse: unsuccessful :%d, %s", response.code(), response.message());
                }
            }

            @Override
            public void onFailure(Call<Flag> call, Throwable t) {
                Timber.d("onFailure: %s", t.getMessage());
            }
        });
    }

    // display dialog option list //
    private void showDialogList(String userActionType) {
        // Opens the shared dialog for the given action type. If the dialog is already showing, the
        // call only re-attaches the close handler, so a second tap cannot swap the list under an
        // open dialog.
        Timber.d("showDialogList");

        // The close handler is attached again on each call, to the same button of the shared
        // dialog.
        ImageButton ib = dialog.findViewById(R.id.close);
        ib.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        if (!dialog.isShowing()) {
            switch (userActionType) {
                case "post":
                    setPostOptionList();
                    break;
                case "comment":
                    setCommentOptionList();
                    break;
                case "share":
                    setShareOptionList();
                    break;
                case "mute":
                    setMuteOptionList();
                    break;
            }
            dialog.show();
        }
    }

    // Post option list //
    private void setPostOptionList() {
        // Owners get R.array.my_post_option and others get R.array.other_post_option. The click
        // handler acts on the item's position, so reordering either array changes which action
        // runs.
        Timber.d("setPostOptionList");
        String[] whichOptionList;

        if (postUserId.equals(userId))
            whichOptionList = getResources().getStringArray(R.array.my_post_option);
        else
            whichOptionList = getResources().getStringArray(R.array.other_post_option);


        listAdapter = new ArrayAdapter<>(PostViewActivity.this, R.layout.comment_item, whichOptionList);
        list = dialog.findViewById(R.id.lst);
        list.setAdapter(listAdapter);
        list.setChoiceMode(AbsListView.CHOICE_MODE_SINGLE);

        TextView txtTitle = dialog.findViewById(R.id.txtTitle);
        txtTitle.setText(getResources().getString(R.string.post_options));

        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                dialog.dismiss();
                String itemText = list.getItemAtPosition(position).toString();
                Timber.d("position : %d, %s", position, itemText);

                // The owner test is repeated with the same fields, so it matches the array chosen
                // above: for the owner, positions 0 to 2 are edit, delete and report, and for
                // others 0 is report.
                if (postUserId.equals(userId)) {

                    switch (position) {
                        case 0:
                            // Edit post //
                            Timber.d(itemText);
                            // The edit screen gets each field it pre-fills. The long-click handler
                            // in onCreate sends the same extras, so a change to them belongs in
                            // both places.
                            Intent intent = new Intent(PostViewActivity.this, CreateEduPost.class);
                            intent.putExtra("post_id", postId);
                            intent.putExtra("post_title", postTitle);
                            intent.putExtra("post_desc", postDescription);
                            intent.putExtra("tag", tag);
                            intent.putExtra("community_id", communityId);
                            intent.putExtra("activity", "PostViewActivity");
                            intent.putExtra("post_image", postImage);
                            intent.putExtra("video_url", postVideoUrl);
                            intent.putExtra("community_hash_tag", communityHashTag);
                            intent.setAction(Intent.ACTION_VIEW);
                            startActivity(intent);

                            break;

                        case 1:
                            // Delete post //
                            deletePost();
                            break;

                        case 2:
                            // Report post as spam //
                            reportSpam(postId, "post");
                            break;
                    }
                } else {
                    switch (position) {
                        case 0:
                            // Report spam a post //
                            reportSpam(postId, "post");
                            break;
                    }
                }

            }
        });

    }

    // Mute option list //
    private void setMuteOptionList() {
        // Positions follow R.array.mute_option: 0, 1 and 2 mute for one, three and seven days from
        // now, 3 unmutes, and the chosen moment is saved as mute_date.
        Timber.d("setMuteOptionList");
        String[] muteStrings = getResources().getStringArray(R.array.mute_option);

        listAdapter = new ArrayAdapter<>(PostViewActivity.this, R.layout.comment_item, muteStrings);
        list = dialog.findViewById(R.id.lst);
        list.setAdapter(listAdapter);
        list.setChoiceMode(AbsListView.CHOICE_MODE_SINGLE);

        TextView txtTitle = dialog.findViewById(R.id.txtTitle);
        txtTitle.setText(getResources().getString(R.string.mute_alerts));

        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                dialog.dismiss();
                String itemText = list.getItemAtPosition(position).toString();
                Timber.d("position : %d, %s", position, itemText);

                SharedPreferences.Editor editor = mPrefs.edit();
                Date date = new Date();
                // Example: picking position 1 at noon stores noon three days later, so initData
                // sets isAlertMute true until then. Position 3 stores the present time, which is
                // already past at the next read, and any other position stores the present time
                // too.
                switch (position) {
                    case 0:
                        // mute date for one day //
                        date = new Date(System.currentTimeMillis() + DateUtils.DAY_IN_MILLIS);
                        isAlertMute = true;
                        break;

                    case 1:
                        // mute data for 3 day //
                        date = new Date(System.currentTimeMillis() + (DateUtils.DAY_IN_MILLIS * 3));
                        isAlertMute = true;
                        break;

                    case 2:
                        // mute data for 7 day //
                        date = new Date(System.currentTimeMillis() + (DateUtils.DAY_IN_MILLIS * 7));
                        isAlertMute = true;
                        break;

                    case 3:
                        // unmute from now //
                        date = new Date();
                        isAlertMute = false;
                        break;

                    default:
                        isAlertMute = false;
                        break;
                }

                // apply writes in the background; the in-memory isAlertMute is already updated, so
                // this screen does not wait for the write.
                editor.putString("mute_date", sdf.format(date));
                editor.apply();

            }
        });
    }

    // Share option list //
    private void setShareOptionList() {
        // Unlike the other lists, the share rows handle their own clicks inside ShareAdapter, so
        // no item click listener is set here.
        Timber.d("setShareOptionList");
        String[] shareStrings = getResources().getStringArray(R.array.share_option);

        TextView txtTitle = dialog.findViewById(R.id.txtTitle);
        txtTitle.setText("Share Post");

        list = dialog.findViewById(R.id.lst);
        list.setChoiceMode(AbsListView.CHOICE_MODE_SINGLE);
        list.setAdapter(new ShareAdapter(shareStrings));
    }

    /**
     * Chooses the comment menu by whether the comment at commentPosition belongs to the signed-in
     * user. The handler repeats that check and acts by position, so the order of my_comment_option
     * and other_comment_option fixes the actions.
     */
    private void setCommentOptionList() {

        Timber.d("setCommentOptionList");
        String[] whichOptionList;

        Timber.d("comment userId :%s", commentList.get(commentPosition).getUserId());
        Timber.d("Prefs userId :%s", userId);
        if (commentList.get(commentPosition).getUserId().equals(userId)) {
            // load my option list / self created //
            whichOptionList = getResources().getStringArray(R.array.my_comment_option);
        } else {
            // load other user option list //
            whichOptionList = getResources().getStringArray(R.array.other_comment_option);
        }

        listAdapter = new ArrayAdapter<>(PostViewActivity.this, R.layout.comment_item, whichOptionList);
        list = dialog.findViewById(R.id.lst);
        list.setAdapter(listAdapter);
        list.setChoiceMode(AbsListView.CHOICE_MODE_SINGLE);

        TextView txtTitle = dialog.findViewById(R.id.txtTitle);
        txtTitle.setText(getResources().getString(R.string.comment_options));

        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                dialog.dismiss();
                String itemText = list.getItemAtPosition(position).toString();
                Timber.d("position : %d, %s", position, itemText);

                if (commentList.get(commentPosition).getUserId().equals(userId)) {

                    // self comment //
                    switch (position) {
                        case 0:
                            //Edit comment //
                            Timber.d(itemText);
                            Intent intent = new Intent(PostViewActivity.this, EditComment.class);
                            intent.putExtra("comment_id", commentList.get(commentPosition).getCommentId());
                            intent.putExtra("comment", commentList.get(commentPosition).getComment());
                            intent.putExtra("comment_img_url", commentList.get(commentPosition).getCommentImage());
                            // Request 222 is matched in onActivityResult, which applies the edited
                            // text and image to the comment at commentPosition.
                            startActivityForResult(intent, 222);
                            break;

                        case 1:
                            // delete comment //
                            deleteComment();
                            break;

                        case 2:
                            // report spam comment //
                            reportSpam(commentList.get(commentPosition).getCommentId(), "comment");
                            break;
                    }
                } else {
                    // Other comment //
                    switch (position) {
                        case 0:
                            // Report as spam //
                            reportSpam(commentList.get(commentPosition).getCommentId(), "comment");
                            break;

                        case 1:
                            // Like the comment //
                            if (commentList.get(commentPosition).getCommentUpvoteFlag() == 1)
                                Toast.makeText(PostViewActivity.this, "You already upvoted this comment", Toast.LENGTH_SHORT).show();
                            else {
                                upvoteComment();
                                // Mark the comment as upvoted locally //
                                commentId = commentList.get(commentPosition).getCommentId();
                                // The count string is parsed and raised by one, so "4" becomes
                                // "5"; setting the flag to 1 makes the next pick of this option
                                // show the already-upvoted toast. The count must be a plain
                                // integer string, or parseInt throws.
                                int upvotes = Integer.parseInt(commentList.get(commentPosition).getCommentUpvoteCount());
                                commentList.get(commentPosition).setCommentUpvoteCount(String.valueOf(upvotes + 1));
                                commentList.get(commentPosition).setCommentUpvoteFlag(1);
                                adapter.notifyDataSetChanged();
                            }
                            break;
                    }
                }
            }
        });
    }

    // Comment list //
    private void getComment() {
        // Requests the comments from offset 0 and keeps the call in the call field so it can be
        // cancelled on back.
        Timber.d("getComment: ");

        RestApi restApi = NetworkUtils.initRetrofit(URL.BASEURL_EDU_DISCUSSION.getUrl()).create(RestApi.class);
        call = restApi.getComments(userId, userHash, 11L, postId, 0);

        call.enqueue(new Callback<List<Comment>>() {
            @Override
            public void onResponse(Call<List<Comment>> call, Response<List<Comment>> response) {
                Timber.d("onResponse: ");
                if (response.isSuccessful()) {

                    // The server list replaces commentList, so a new adapter is built on it, and
                    // the shown count is taken from the list size rather than from commentCount.
                    commentList = response.body();

                    Timber.d("onResponse: size :%d", commentList.size());
                    setAdapter();
                    binding.rvComment.setAdapter(adapter);
                    binding.tvComment.setText(Utils.format(commentList.size()));

                    if (src.equals("gcm") && target.equals("comment"))
                        binding.rvComment.scrollToPosition(commentList.size() - 1);

                    // The database count is written only when fewer than 100 comments came back;
                    // with 100 or more, the stored count is left as it was.
                    if (commentList.size() < 100) {
                        DatabaseManager.getInstance().openDatabase();
                        DatabaseManager.getInstance().updateCommentCountForPost(postId, commentList.size());
                        DatabaseManager.getInstance().closeDatabase();
                    }
                } else {
                    Timber.w("onResponse: unsuccessful %d, %s ", response.code(), response.message());
                }
            }

            @Override
            public void onFailure(Call<List<Comment>> call, Throwable t) {
                Timber.e("onFailure: %s", t.getMessage());
                t.printStackTrace();
            }
        });
    }

    // Method to create an image file to the storage //
    private File writeImageFile(Bitmap bitmap) {
        // Writes the bitmap as a PNG to one fixed file name in external storage, replacing that
        // file on each share. PNG is lossless, so the quality value has no effect. An IOException
        // is swallowed and the file is still returned for FileProvider to wrap.
        Timber.d("writeImageFile: ");
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, bytes);
        File destination = new File(Environment.getExternalStorageDirectory() + File.separator + "ImageDemo.png");

        FileOutputStream fo;
        try {
            destination.createNewFile();
            fo = new FileOutputStream(destination);
            fo.write(bytes.toByteArray());
            fo.flush();
            fo.close();
        } catch (IOException e) {
            e.getMessage();
        }

        return destination;
    }

    // Open image picker //
    private void selectImage() {
        // Opens the picker with cropping and a size cap of 1024; its result comes back to
        // onActivityResult under ImagePicker.REQUEST_CODE.
        ImagePicker.Companion.with(this).crop().compress(1024).start();
    }

    // Insert the comment to server //
    public void insertComment(String comment) {
        // Adds the comment to the list at once with an empty id, then posts it. On success, the
        // server id and image URL are written into the last list item and the count is raised.
        Timber.d("insertComment");

        Comment newComment = new Comment();
        // The local copy is filled from preferences, with the current time as both dates, zero
        // upvotes and an empty id, which is enough for the adapter until the server replies.
        newComment.setUserId(mPrefs.getString("user_id", ""));
        newComment.setFname(mPrefs.getString("user_first_name", ""));
        newComment.setLname(mPrefs.getString("user_last_name", ""));
        newComment.setComment(comment);
        newComment.setDate(sdf.format(new Date()));
        newComment.setServerDate(sdf.format(new Date()));
        newComment.setUserImage(mPrefs.getString("user_image_path", ""));
        newComment.setCommentUpvoteCount("0");
        newComment.setCommentUpvoteFlag(0);
        newComment.setCommentId("");
        if (imageUri != null && !imageUri.toString().isEmpty())
            newComment.setCommentImage(imageUri.toString());

        commentList.add(newComment);
        adapter.notifyDataSetChanged();

        binding.rvComment.scrollToPosition(adapter.getItemCount());
        Timber.d("insertComment: %s", newComment.toString());


        RestApi restApi = NetworkUtils.initRetrofit(URL.BASEURL_EDU_DISCUSSION.getUrl()).create(RestApi.class);
        // The image travels as the base64 encodeString rather than as imageUri, along with the
        // sender's name, image path and role from preferences.
        Call<JsonObject> call = restApi.addComment(userId, userHash, 11L, mPrefs.getString("user_first_name", ""), mPrefs.getString("user_last_name", ""), mPrefs.getString("user_image_path", ""), mPrefs.getString("role", ""), postId, comment, encodeString);
        call.enqueue(new Callback<JsonObject>() {
            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {

                if (response.isSuccessful()) {
                    Timber.d("onResponse: ");
                    JsonObject jsonObject = response.body();
                    // On a successful HTTP response the button is re-enabled and the input, image
                    // label and picked image are cleared. On onFailure the button is re-enabled and
                    // the typed text and image are kept.
                    binding.ibCommentSubmit.setClickable(true);
                    binding.etAddComment.setText("");
                    binding.tvImageUploadText.setVisibility(View.GONE);
                    encodeString = "";

                    try {
                        // flag is compared as the string "1". On success, the last list item is
                        // taken to be the comment just added. A missing field throws into the
                        // catch below, which only logs it.
                        if (jsonObject.get("flag").getAsString().equals("1")) {
                            commentList.get(commentList.size() - 1).setCommentId(jsonObject.get("comment_id").getAsString());
                            commentList.get(commentList.size() - 1).setCommentImage(jsonObject.get("comment_image_url").getAsString());
                            binding.tvComment.setText(Utils.format(++commentCount));
                            DatabaseManager.getInstance().openDatabase();
                            DatabaseManager.getInstance().updateCommentCountForPost(postId, commentCount);
                            DatabaseManager.getInstance().closeDatabase();
                            adapter.notifyDataSetChanged();
                        } else {
                            Timber.e("Error in comment insertion :");
                        }
                    } catch (Exception ex) {
                        Timber.w("onResponse: %s", ex.getMessage());
                    }

                } else {
                    Timber.w("onResponse: unsuccessful : %d, %s", response.code(), response.message());
                }
            }

            @Override
            public void onFailure(Call<JsonObject> call, Throwable t) {
                Timber.w("onFailure: %s", t.getMessage());
                binding.ibCommentSubmit.setClickable(true);
            }
        });

    }

    // report a post or comment as spam //
    public void reportSpam(String id, String reportType) {
        // Reports a post or a comment by id within communityId; the callback words its toast from
        // userActionType.
        Timber.d("spamComment : %s, %s", id, reportType);

        RestApi restApi = NetworkUtils.initRetrofit(URL.BASEURL_EDU_DISCUSSION.getUrl()).create(RestApi.class);
        Call<Flag> call = restApi.spamComment(userId, userHash, id, communityId, reportType);
        call.enqueue(new Callback<Flag>() {
            @Override
            public void onResponse(Call<Flag> call, Response<Flag> response) {
                Timber.d("onResponse: ");
                if (response.isSuccessful()) {
                    Flag flag = response.body();
                    // Flag 1 is a new report, flag 2 a repeat, and anything else gets a failure
                    // toast.
                    if (flag.getFlag() == 1) {
                        if (userActionType.equals("post"))
                            Toast.makeText(PostViewActivity.this, "This post has been marked as Spam/Junk", Toast.LENGTH_LONG).show();
                        else
                            Toast.makeText(PostViewActivity.this, "This comment has been marked as Spam/Junk", Toast.LENGTH_LONG).show();
                    } else if (flag.getFlag() == 2) {
                        if (userActionType.equals("post"))
                            Toast.makeText(PostViewActivity.this, "You already reported this post.", Toast.LENGTH_SHORT).show();
                        else
                            Toast.makeText(PostViewActivity.this, "You already reported this comment.", Toast.LENGTH_SHORT).show();
                    } else {
                        Toast.makeText(PostViewActivity.this, "Failed. Please try again.", Toast.LENGTH_SHORT).show();
                    }
                } else {
                    Timber.w("onResponse: unsuccessful : %d, %s", response.code(), response.message());
                }
            }

            @Override
            public void onFailure(Call<Flag> call, Throwable t) {
                Timber.d("onFailure: %s", t.getMessage());
            }
        });
    }


    // delete a comment from the comment list //
    public void deleteComment() {
        // Deletes the comment at commentPosition on the server. Only after flag 1 does it lower
        // and save the count and remove the comment from the local list.
        Timber.d("deleteComment");
        RestApi restApi = NetworkUtils.initRetrofit(URL.BASEURL_EDU_DISCUSSION.getUrl()).create(RestApi.class);
        Timber.d("deleteComment: %s, %s", userId, commentList.get(commentPosition).getCommentId());
        // remove(Object) in the callback drops the first element equal to this captured comment.
        final Comment deleted = commentList.get(commentPosition);
        Call<Flag> call = restApi.deleteComment(userId, userHash, deleted.getCommentId());
        call.enqueue(new Callback<Flag>() {
            @Override
            public void onResponse(Call<Flag> call, Response<Flag> response) {
                Timber.d("onResponse: ");
                if (response.isSuccessful()) {
                    Timber.d("onResponse: success");
                    Flag flag = response.body();
                    if (flag.getFlag() == 1) {
                        Toast.makeText(PostViewActivity.this, "This comment has been deleted", Toast.LENGTH_SHORT).show();
                        // The pre-decrement lowers the field before display, so the label and the
                        // database hold the same value.
                        binding.tvComment.setText(Utils.format(--commentCount));
                        DatabaseManager.getInstance().openDatabase();
                        DatabaseManager.getInstance().updateCommentCountForPost(postId, commentCount);
                        DatabaseManager.getInstance().closeDatabase();
                        // The comment is removed locally only after the server confirms; it is the
                        // one that was sent, whichever comment is picked meanwhile.
                        commentList.remove(deleted);
                        adapter.notifyDataSetChanged();
                    } else {
                        Toast.makeText(PostViewActivity.this, "Something went wrong, Please try again.", Toast.LENGTH_SHORT).show();
                    }
                } else {
                    Timber.w("onResponse: unsuccessful %d, %s", response.code(), response.message());
                }
            }

            @Override
            public void onFailure(Call<Flag> call, Throwable t) {
                Timber.w("onFailure: %s", t.getMessage());
            }
        });
    }

    // delete a post from the list //
    public void deletePost() {
        // Deletes the post on the server and, on flag 1, from the local database, then returns to
        // PostListActivity.
        Timber.d("deletePost");

        RestApi restApi = NetworkUtils.initRetrofit(URL.BASEURL_EDU_DISCUSSION.getUrl()).create(RestApi.class);
        Timber.d("deletePost: " + userId + " " + postId);
        Call<Flag> call = restApi.deletePost(userId, userHash, postId);
        call.enqueue(new Callback<Flag>() {
            @Override
            public void onResponse(Call<Flag> call, Response<Flag> response) {
                Timber.d("onResponse: ");
                if (response.isSuccessful()) {
                    Timber.d("onResponse: successful");
                    Flag flag = response.body();
                    if (flag.getFlag() == 1) {
                        Toast.makeText(PostViewActivity.this, "This post has been deleted", Toast.LENGTH_SHORT).show();
                        DatabaseManager.getInstance().openDatabase();
                        // The database delete takes the id as an int, so postId must be numeric.
                        DatabaseManager.getInstance().deletePostById(Integer.parseInt(postId));
                        DatabaseManager.getInstance().closeDatabase();

                        Intent intent = new Intent(PostViewActivity.this, PostListActivity.class);
                        intent.putExtra("src", "PostViewActivity");
                        // FLAG_ACTIVITY_CLEAR_TOP brings an existing PostListActivity forward and
                        // closes the screens above it, src is set to "PostViewActivity", and this
                        // screen then finishes.
                        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        startActivity(intent);
                        finish();
                        overridePendingTransition(R.anim.slide_back_in, R.anim.slide_back_out);
                    } else {
                        Toast.makeText(PostViewActivity.this, R.string.error_msg, Toast.LENGTH_SHORT).show();
                    }
                } else {
                    Timber.w("onResponse: unsuccessful %d, %s", response.code(), response.message());
                }
            }

            @Override
            public void onFailure(Call<Flag> call, Throwable t) {
                Timber.e("onFailure: %s", t.getMessage());
            }
        });
    }

    public void upvoteComment() {
        Timber.d("upvoteComment");
    }

    // Extract Youtube Id from the Youtube Urls //
    public String extractYoutubeId(String url) throws MalformedURLException {
        // The URL is first cut at any character followed by "be/", so text ending in
        // "youtu.be/abc123" returns "abc123". Otherwise it is split on "?" and each part on "=";
        // for "watch?v=abc123", the part "v=abc123" gives "abc123". With neither form, the result
        // is empty.
        Timber.d("extractYoutubeId : %s", url);
        String[] videoId = url.split(".be/");
        if (videoId.length > 1)
            return videoId[1];

        String query, id = "";
        String[] param = url.split("\\?");
        for (String s : param) {
            String[] keyValues = s.split("=");
            query = keyValues[0];
            if (query.equals("v")) {
                id = keyValues[1];
            }
        }
        return id;
    }

    // Check any activity can handle the intent //
    private boolean canResolveIntent(Intent intent) {
        List<ResolveInfo> resolveInfo = getPackageManager().queryIntentActivities(intent, 0);
        return resolveInfo != null && !resolveInfo.isEmpty();
    }

    // Check the app is already installed or not //
    public boolean isAppInstalled(Context context, String packageName) {
        // Returns true when the package manager knows the named package, and false when it throws
        // NameNotFoundException.
        try {
            getApplicationContext().getPackageManager().getApplicationInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            return false;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request 1 is handled as the YouTube standalone player. Only a failed result is handled:
        // the library's recovery dialog is shown when the error is user-recoverable, and a toast
        // otherwise.
        switch (requestCode) {
            case 1:
                if (resultCode != RESULT_OK) {
                    YouTubeInitializationResult errorReason = YouTubeStandalonePlayer.getReturnedInitializationResult(data);
                    if (errorReason.isUserRecoverableError()) {
                        errorReason.getErrorDialog(this, 0).show();
                    } else {
                        Toast.makeText(this, "Error in opening video", Toast.LENGTH_LONG).show();
                    }
                }
                break;

            case ImagePicker.REQUEST_CODE:
                // The picked file is decoded, encoded to base64 for the next comment and previewed
                // in ivPostImage, and the upload label is shown.
                if (resultCode == RESULT_OK) {
                    Timber.d("onActivityResult: %s", data.getData());
                    File file = ImagePicker.Companion.getFile(data);
                    Timber.d("Filepath: %s", ImagePicker.Companion.getFilePath(data));

                    BitmapFactory.Options options = new BitmapFactory.Options();
                    // Default options decode the image at full size.
                    Bitmap bitmap = BitmapFactory.decodeFile(file.getAbsolutePath(), options);
                    encodeString = Utils.encodeToBase64(bitmap);
                    binding.ivPostImage.setImageBitmap(bitmap);
                    binding.tvImageUploadText.setVisibility(View.VISIBLE);
                } else {
                    Timber.w("Unsuccessful");
                }
                break;

            case 222: // fired when user take an action on his comment //
                // Result code 111 from the edit screen means the comment changed. A delete_image
                // of 1 clears the image; otherwise the returned URL replaces it.
                if (resultCode == 111) {
                    Timber.d("comment updated refresh the adapter");
                    commentList.get(commentPosition).setComment(data.getStringExtra("comment"));

                    if (data.getIntExtra("delete_image", 0) == 1)
                        commentList.get(commentPosition).setCommentImage("");
                    else
                        commentList.get(commentPosition).setCommentImage(data.getStringExtra("comment_img_url"));

                    adapter.notifyItemChanged(commentPosition);
                    adapter.notifyDataSetChanged();
                }
                break;
        }
    }

    @Override
    public void onBackPressed() {
        Timber.d("onBackPressed");
        // Only the comment-list request is held in a field, so it is the one cancelled here.
        if (call != null && call.isExecuted()) {
            call.cancel();
        }
        finish();
        overridePendingTransition(R.anim.slide_back_in, R.anim.slide_back_out);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Order matters: listeners are set, then initData loads the post, then setHeaderViewData
        // renders it.
        super.onCreate(savedInstanceState);
        overridePendingTransition(R.anim.slide_for_in, R.anim.slide_for_out);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        binding = DataBindingUtil.setContentView(this, R.layout.activity_post_view);

        setListener();
        initData();
        setHeaderViewData();

        // Tapping the media opens the image full screen when there is one, otherwise plays the
        // video by id; with neither, it opens the viewer on the base URL joined with postImage.
        binding.ivPostImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (postImage != null && !postImage.isEmpty() && !postImage.equalsIgnoreCase("null")) {
                    Intent intent = new Intent(PostViewActivity.this, FullScreenImage.class);
                    intent.putExtra("img", URL.S3_DISCUSSION_URL.getUrl() + postImage);
                    startActivity(intent);
                } else if (postVideoUrl != null && !postVideoUrl.isEmpty() && !postVideoUrl.equals("null")) {
                    try {
                        String videoId = extractYoutubeId(postVideoUrl);
                        if (videoId != null && !videoId.isEmpty()) {
                            Utils.playVideo(PostViewActivity.this, videoId);
                        } else {

                            Toast.makeText(PostViewActivity.this, "This video is not supported", Toast.LENGTH_SHORT).show();
                        }
                    } catch (MalformedURLException e) {
                        e.printStackTrace();
                        Toast.makeText(PostViewActivity.this, "This video is not available", Toast.LENGTH_SHORT).show();
                    }
                } else {
                    Intent intent = new Intent(PostViewActivity.this, FullScreenImage.class);
                    intent.putExtra("img", URL.S3_DISCUSSION_URL.getUrl() + postImage);
                    startActivity(intent);
                }
            }
        });

        // edit the post //
        binding.cvPost.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                Timber.d("onLongClick %s, %s", postId, postUserId);
                // Only the post's author, compared without letter case, gets the edit screen; the
                // long press returns false either way.
                if (userId.equalsIgnoreCase(postUserId)) {
                    // edit post //
                    Intent intent = new Intent(PostViewActivity.this, CreateEduPost.class);
                    intent.putExtra("post_id", postId);
                    intent.putExtra("post_title", postTitle);
                    intent.putExtra("post_desc", postDescription);
                    intent.putExtra("tag", tag);
                    intent.putExtra("community_id", communityId);
                    intent.putExtra("activity", "PostViewActivity");
                    intent.putExtra("post_image", postImage);
                    intent.putExtra("video_url", postVideoUrl);
                    intent.putExtra("community_hash_tag", communityHashTag);
                    intent.setAction(Intent.ACTION_VIEW);
                    startActivity(intent);
                }
                return false;
            }
        });

        // Opens the same post menu as the overflow icon in actionClickListener.
        binding.ivMore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                userActionType = "post";
                showDialogList(userActionType);
            }
        });

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        // Only a granted first result counts. The grant is checked again against that permission,
        // and request 111 then opens the picker.
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            if (ContextCompat.checkSelfPermission(this, permissions[0]) == PackageManager.PERMISSION_GRANTED) {
                if (requestCode == 111)
                    selectImage();
            } else {
                Timber.w("onRequestPermissionsResult: storage permission denied by user");
            }
        }
    }

    public void showAlertDialog(String title, String msg) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(title);

        builder.setMessage(msg)
                .setCancelable(false)
                .setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.dismiss();
                        finish();
                    }
                });

        AlertDialog alert = builder.create();
        alert.show();

    }

    /**
     * Adapter for the share dialog. Row positions 0, 1 and 2 match the icons and actions in
     * getView, so the share_option array must keep that order.
     */
    public class ShareAdapter extends BaseAdapter {

        private String[] shareOption;

        public ShareAdapter(String... shareOptions) {
            shareOption = shareOptions;
        }

        @Override
        public int getCount() {
            return shareOption.length;
        }

        @Override
        public Object getItem(int position) {
            return shareOption[position];
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {

            LayoutInflater inflater = LayoutInflater.from(parent.getContext());
            // A new row is inflated on each call and convertView is not reused, so each row has
            // its own click handler bound to its position.
            View row = inflater.inflate(R.layout.comment_item, parent, false);
            TextView textView = row.findViewById(R.id.tvCommentItem);
            textView.setText(shareOption[position]);

            switch (position) {
                case 0:
                    textView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_whatsapp_share, 0, 0, 0);
                    break;

                case 1:
                    textView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_fb_share, 0, 0, 0);
                    break;

                case 2:
                    textView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_share_other, 0, 0, 0);
                    break;
            }
            textView.setCompoundDrawablePadding(10);
            textView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // Each choice closes the dialog first. The ACTION_SEND intent built here is
                    // shared by the cases, which fill in the package, type and extras.
                    dialog.dismiss();
                    Intent shareIntent = new Intent(Intent.ACTION_SEND);
                    shareIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                            | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);

                    switch (position) {
                        case 0:
                            Timber.d("onClick:  whatsapp");
                            if (isAppInstalled(PostViewActivity.this, "com.whatsapp")) {
                                shareIntent.setPackage("com.whatsapp");
                                shareIntent.setType("text/plain");
                                shareIntent.putExtra(Intent.EXTRA_TEXT, postTitle + "  " + postDescription);
                                Timber.d("onClick:  text only");

                                if (!postImage.isEmpty()) {
                                    Timber.d("onClick:  image are available");
                                    Bitmap bitmap = Utils.getBitmap(binding.ivPostImage);
                                    File file = writeImageFile(bitmap);
                                    shareIntent.setType("image/*");
                                    shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                                    shareIntent.putExtra(Intent.EXTRA_STREAM, FileProvider.getUriForFile(PostViewActivity.this, getPackageName() + ".fileprovider", file));

                                } else if (!postVideoUrl.isEmpty()) {
                                    Timber.d("onClick:  video url is available :");
                                    shareIntent.setType("text/plain");
                                    shareIntent.putExtra(Intent.EXTRA_TEXT, postTitle + "  " + postDescription + "  " + postVideoUrl);

                                } else {
                                    Timber.d("onClick:  nothing :");
                                }
                                startActivityForResult(shareIntent, 3);
                            } else {
                                Toast.makeText(PostViewActivity.this, " App  is not installed", Toast.LENGTH_SHORT).show();
                            }
                            break;

                        case 1:
                            Timber.d("onClick:  fb click");
                            if (isAppInstalled(PostViewActivity.this, "com.facebook.katana")) {
                                // The Facebook SDK ShareDialog shares a link: the image URL when
                                // there is an image, otherwise the video URL, with title and
                                // description joined as the quote. Text alone only shows a toast.
                                ShareDialog shareDialog = new ShareDialog(PostViewActivity.this);
                                if (!postImage.isEmpty()) {
                                    Timber.d("onClick:  if block  for image+text Sharing:");
                                    shareDialog.show(new ShareLinkContent.Builder()
                                                    .setQuote(postTitle + postDescription)
                                                    .setContentUrl(Uri.parse(URL.S3_DISCUSSION_URL.getUrl() + postImage))
                                                    .build()
                                    );
                                } else if (!postVideoUrl.isEmpty()) {
                                    Timber.d("onClick:  in else if block: for text+video sharing");
                                    shareDialog.show(new ShareLinkContent.Builder()
                                                    .setQuote(postTitle + postDescription)
                                                    .setContentUrl(Uri.parse(postVideoUrl))
                                                    .build()
                                    );
                                } else {
                                    Timber.d("onClick:  else  block : for  only text sharing");
                                    Toast.makeText(PostViewActivity.this, " Text content are not share on facebook :", Toast.LENGTH_SHORT).show();
                                }

                            } else {
                                Toast.makeText(PostViewActivity.this, "App Not Installed", Toast.LENGTH_SHORT).show();
                            }
                            break;

                        case 2:
                            Timber.d("onClick:  others click:");
                            shareIntent.setType("text/plain");
                            shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                            shareIntent.putExtra(Intent.EXTRA_SUBJECT, tag);
                            shareIntent.setType("text/html");
                            if (postTitle != null || postDescription != null) {
                                Timber.d("onClick:  check title not null ");
                                shareIntent.putExtra(Intent.EXTRA_TEXT, Utils.fromHtml("<p>" + postTitle + "<br>" + postDescription + "</p>"));
                            }
                            if (!postImage.isEmpty()) {
                                Timber.d("onClick:  image are available");
                                Bitmap bitmap = Utils.getBitmap(binding.ivPostImage);
                                File file = writeImageFile(bitmap);
                                Timber.d("onClick:  file exists %b", file.exists());
                                shareIntent.setType("image/*");
                                shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                                shareIntent.putExtra(Intent.EXTRA_STREAM, FileProvider.getUriForFile(PostViewActivity.this, getPackageName() + ".fileprovider", file));

                            } else if (!postVideoUrl.isEmpty()) {
                                Timber.d("onClick:  video url is available :");
                                shareIntent.setType("text/plain");
                                shareIntent.putExtra(Intent.EXTRA_TEXT, postVideoUrl);
                            } else {
                                Timber.d("onClick:  nothing :");
                            }
                            // For this option a chooser is shown, so no single app is picked by
                            // default.
                            startActivity(Intent.createChooser(shareIntent, "Share images..."));
                            break;
                    }
                }
            });

            return row;
        }
    }

    // Compress the images in a background thread //
    public class ImageCompressionAsyncTask extends AsyncTask<String, Void, String> {

        private ImageCompressionAsyncTask() {
        }

        @Override
        public String doInBackground(String... params) {
            String filePath = params[0];
            return Utils.compressImage(filePath);
        }

        @Override
        public void onPostExecute(String imagePath) {
            super.onPostExecute(imagePath);
            Timber.d("onPostExecute: %s", imagePath);
            File imgFile = new File(imagePath);
            BitmapFactory.Options options = new BitmapFactory.Options();
            Bitmap bitmap = BitmapFactory.decodeFile(imgFile.getAbsolutePath(), options);

            binding.tvImageUploadText.setVisibility(View.VISIBLE);
            encodeString = Utils.encodeToBase64(bitmap);

            // delete the compressed image //
            if (imgFile.exists()) {
                imgFile.delete();
            }
        }
    }
}
