/*
 * Lets a user write a new discussion post or edit an existing one and send it to a REST endpoint
 * through Retrofit. onCreate binds the layout and then calls initData, which fills the form from a
 * shared ACTION_SEND intent or from the extras of an existing post, and builds the reusable
 * category dialog. The first tap on the category field loads the user's communities from the local
 * database and filters them (getMyCommunity); dialogList and setCategory then show them and set
 * tag, communityId and communityHashTag. A picked or shared image is kept only as the Base64
 * string encodeString. On submit the fields are read back from the views and validated, createPost
 * sends them, and a reply with flag 1 is stored locally before the dashboard opens.
 */
package com.nortazo.edudiscussion;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.databinding.DataBindingUtil;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.bumptech.glide.Glide;
import com.nortazo.R;
import com.nortazo.activity.DashboardActivity;
import com.nortazo.classes.AndroidEmoji;
import com.nortazo.classes.NetworkUtils;
import com.nortazo.classes.Utils;
import com.nortazo.constants.URL;
import com.nortazo.databinding.CreateEduPostBinding;
import com.nortazo.db.DatabaseManager;
import com.nortazo.model.Community;
import com.nortazo.model.Post;
import com.nortazo.model.RestApi;
import com.github.dhaval2404.imagepicker.ImagePicker;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.apache.commons.lang3.StringEscapeUtils;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import timber.log.Timber;

public class CreateEduPost extends Activity {
    /**
     * Set to "0" for a shared post and to the post_id extra otherwise, then passed unchanged to
     * addPost.
     */
    private String postId;
    private String postTitle;
    private String tag;
    private String postDescription;
    /**
     * For an edit this becomes the S3 discussion base URL plus the post_image extra, so an empty
     * extra leaves exactly the base URL, which initData checks for before loading anything.
     */
    private String postImageUrl = "";
    private String postVideoUrl = "";
    private String communityId;
    /**
     * Starts empty, and createPost turns a null back into an empty string before sending.
     */
    private String communityHashTag = "";
    private String activity;
    /**
     * Filled on the first category tap. The dialog rows are built in the same order, so a row
     * position is also an index into this list.
     */
    private List<Community> communityList;
    /**
     * Kept so that onBackPressed can cancel a request that is still in flight.
     */
    private Call<Post> call;
    /**
     * Base64 of the image to upload, or empty for none. The last writer wins among the share
     * intent, the picker result, the delayed Glide re-encode and ImageCompressionAsyncTask.
     */
    private String encodeString = "";
    /**
     * The single category dialog, created at the end of initData and reused. dialogList and
     * setCategory need it to exist, so initData must run before any category tap.
     */
    private Dialog dialog;


    private CreateEduPostBinding binding;

    /**
     * Loads the checked communities and removes a fixed set of IDs, with more removed for
     * non-admins, then opens the dialog. The size check runs before filtering, so a list that
     * becomes empty still opens an empty dialog. For example, a non-admin in communities 435 and
     * 500 has six excluded IDs, 435 is dropped, and only 500 is offered.
     */
    private void getMyCommunity() {
        Timber.d("getMyCommunity: ");
        // The database is opened just for this query and closed right after it.
        DatabaseManager.getInstance().openDatabase();
        communityList = DatabaseManager.getInstance().getCheckedCommunities();
        DatabaseManager.getInstance().closeDatabase();
        // A missing is_admin flag counts as false, so that user gets the longer exclusion list.
        boolean isAdmin = getSharedPreferences("user", MODE_PRIVATE).getBoolean("is_admin", false);
        if (communityList.size() > 0) {
            List<Community> exclude=new ArrayList<>();
            // Wrapped in an ArrayList because the list from Arrays.asList has a fixed size, and
            // the addAll below would throw on it.
            List<String> excludeList =  new ArrayList<>(Arrays.asList("435", "474"));
            List<String> excludeForAdmin = Arrays.asList("455","495","496","497");
            if (!isAdmin){
                excludeList.addAll(excludeForAdmin);
            }
            else Timber.d("getMyCommunity: admin");
            // Matches are collected first and removed afterwards, because removing from
            // communityList inside this for-each would throw ConcurrentModificationException.
            for (Community community : communityList) {
                Timber.d("getMyCommunity: " + community.getCommunityId() + "  " + community.getTag());
                if (excludeList.contains(community.getCommunityId())){
                    exclude.add(community);
                }
            }
            if (exclude.size()>0){
                communityList.removeAll(exclude);
            }
            dialogList();
        } else {
            Timber.d("No records found");
            Toast.makeText(this, "You haven't joined any group.", Toast.LENGTH_SHORT).show();
        }
    }


    /**
     * Fills the form from one of two sources. A shared ACTION_SEND intent gives text or an image
     * and is always handled as a new post; otherwise the extras from the calling screen describe a
     * post to edit. It then sets the image, button and title labels and the video URL, and builds
     * the category dialog.
     */
    private void initData() {
        Intent intent = getIntent();
        String action = intent.getAction();
        String type = intent.getType();
        Timber.d("Received Type: %s, Received action : %s ", type, action);

        if (action != null && action.equals(Intent.ACTION_SEND)) {
            if (type.startsWith("text/")) {
                // Handle text being sent
                postTitle = intent.getStringExtra(Intent.EXTRA_TITLE);
                // Shared text is stored as the video URL; the code further down pulls any link out
                // of it or clears it.
                postVideoUrl = intent.getStringExtra(Intent.EXTRA_TEXT);


            }
            if (type.startsWith("image/")) {
                Uri imageUri = intent.getParcelableExtra(Intent.EXTRA_STREAM);
                if (imageUri != null) {
                    Timber.w("uri  %s", imageUri);
                    try {
                        // Decodes the shared image at full size. On IOException encodeString keeps
                        // its earlier value and only a toast is shown.
                        Bitmap bitmap = MediaStore.Images.Media.getBitmap(this.getContentResolver(), imageUri);
                        encodeString = Utils.encodeToBase64(bitmap);
                        binding.ivPostImage.setImageBitmap(bitmap);
                        binding.ivPostImage.setVisibility(View.VISIBLE);
                    } catch (IOException e) {
                        e.printStackTrace();
                        Toast.makeText(this, "The shared image could not be read", Toast.LENGTH_SHORT).show();
                    }
                }
            }
            // A shared post is always treated as new: the label is not PostViewActivity, no image
            // URL is loaded and postId is "0".
            activity = "CreateEduPost";
            postImageUrl = "";
            postId = "0";

        } else {
            // The activity extra read below decides between the edit and create labels, and also
            // how createPost stores the result.
            postId = getIntent().getStringExtra("post_id");
            postTitle = getIntent().getStringExtra("post_title");
            postDescription = getIntent().getStringExtra("post_desc");
            tag = getIntent().getStringExtra("tag");
            communityId = getIntent().getStringExtra("community_id");
            activity = getIntent().getStringExtra("activity");
            postImageUrl = URL.S3_DISCUSSION_URL.getUrl() + getIntent().getStringExtra("post_image");
            postVideoUrl = getIntent().getStringExtra("video_url");
            communityHashTag = getIntent().getStringExtra("community_hash_tag");
            Timber.d("postimage %s", postImageUrl);


        }
        // unescapeJava undoes the escapeJava applied in createPost, so a stored title "a\\nb"
        // (backslash, n) is shown as "a", a line break, then "b".
        binding.etEduPostTitle.setText(AndroidEmoji.ensure(StringEscapeUtils.unescapeJava(postTitle), this));
        binding.etEduPostDescription.setText(AndroidEmoji.ensure(StringEscapeUtils.unescapeJava(postDescription), this));
        binding.etPostCategory.setText(tag);
        Timber.d("post    image %s", postImageUrl);
        // Loads the image only when a real path was appended to the base URL. Empty, "null" or the
        // bare base URL leave the image view as the layout has it.
        if (postImageUrl != null && !postImageUrl.equalsIgnoreCase("") && !postImageUrl.equalsIgnoreCase("null") && !postImageUrl.equalsIgnoreCase(URL.S3_DISCUSSION_URL.getUrl())) {
            binding.ivPostImage.setVisibility(View.VISIBLE);
            Glide.with(this).load(postImageUrl).into(binding.ivPostImage);
            Handler handler = new Handler();
            // Re-encodes the image Glide loaded, so an edited post sends its existing picture
            // again even if no new one is picked. If Submit is pressed within these 3 seconds, or
            // the image has not loaded by then, encodeString is still whatever it held before and
            // that is what gets sent.
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    // Only a BitmapDrawable gives a bitmap here. Any other drawable, or none,
                    // leaves encodeString as it was.
                    if (binding.ivPostImage.getDrawable() instanceof BitmapDrawable) {
                        Bitmap bmp = ((BitmapDrawable) binding.ivPostImage.getDrawable()).getBitmap();
                        encodeString = Utils.encodeToBase64(bmp);
                    }
                }
            }, 3000);
        }
        // The label PostViewActivity means editing; any other value gets the create labels.
        if (activity.equals("PostViewActivity")) {

            binding.btneduPostSubmit.setText("Submit Post");
            binding.title.setText("Edit Post");

        } else {

            binding.btneduPostSubmit.setText("Create Post");
            binding.title.setText("Create Post");
        }
        // A null or empty URL skips this block and leaves videoLayout as the layout sets it.
        if (postVideoUrl != null && !postVideoUrl.isEmpty()) {
            if (postVideoUrl.startsWith("http")) {
                Timber.d("start with http :%s", postVideoUrl);
                binding.etVideoUrl.setText(postVideoUrl);
                binding.videoLayout.setVisibility(View.VISIBLE);

            } else if (postVideoUrl.contains("http")) {
                postVideoUrl = "http" + (postVideoUrl.split("http", 2)[1].trim());
                Timber.d("contains http :%s", postVideoUrl);
                if (postVideoUrl.contains(" ")) {
                    Timber.d("contains space :%s", postVideoUrl);
                    postVideoUrl = postVideoUrl.split("\\s+")[0];
                }


                binding.etVideoUrl.setText(postVideoUrl);
                binding.videoLayout.setVisibility(View.VISIBLE);
                Timber.d("postVideoUrl: %s", postVideoUrl);
            } else {
                binding.videoLayout.setVisibility(View.GONE);
                postVideoUrl = "";
            }
        }







        // Built once here and filled later by setCategory; the cancel button on the outside of the
        // window is disabled so only a row or the close button dismisses it.
        dialog = new Dialog(CreateEduPost.this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setContentView(R.layout.list);
        dialog.getWindow().getAttributes().windowAnimations = R.style.dialog_animation1;

    }

    /**
     * Opens the picker with cropping and compression. The result comes back to onActivityResult
     * under ImagePicker.REQUEST_CODE.
     */
    private void selectImage() {
        ImagePicker.Companion.with(this)
                .crop()
                .compress(1024)     // Final image size will be less than 1 MB(Optional)
                .start();
    }

    /**
     * Fills the dialog list with the community tags in communityList order and pre-checks the row
     * that matches the current tag. In single-choice mode each setItemChecked call clears the
     * earlier check, so if a tag appears twice the last matching row stays checked.
     */
    private void setCategory() {


        Timber.d("setCategory");
        List<String> categories = new ArrayList<>();
        for (Community community : communityList) {
            categories.add(community.getTag());
        }
        ArrayAdapter<String> adapter = new ArrayAdapter<>(this, R.layout.listitems, categories);
        final ListView listView = dialog.findViewById(R.id.lst);
        listView.setAdapter(adapter);
        listView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        for (int i = 0; i < categories.size(); i++) {
            if (categories.get(i).equals(tag)) {
                listView.setItemChecked(i, true);
            }
        }
        TextView txtTitle = dialog.findViewById(R.id.txtTitle);
        txtTitle.setText("Select category");
        // Copies the tag, community id and hash tag from the same index, which is only valid
        // because the rows and communityList share one order.
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                dialog.dismiss();
                String categoryItem = listView.getItemAtPosition(position).toString();
                binding.etPostCategory.setText(categoryItem);
                tag = categoryItem;
                communityId = communityList.get(position).getCommunityId();
                communityHashTag = communityList.get(position).getCommunityHashTag();
                Timber.d("selected item: %s, community id: %s, Hash tag: %s", categoryItem, communityId,communityHashTag);

            }
        });
    }

    /**
     * Shows the spinner and sends the post asynchronously. The user's identity comes from the
     * "user" preferences, with empty strings as defaults, and the form data comes from the fields.
     * On success the returned post goes into the local database and the dashboard opens. On any
     * error a toast is shown and the submit button, which was disabled by the click handler, is
     * enabled again.
     */
    public void createPost() {
        Timber.d("createPost: ");
        binding.avlLayout.avi.setVisibility(View.VISIBLE);
        binding.avlLayout.avi.show();
        // A new Retrofit client is built for each submit, against the discussion base URL.
        RestApi retroInterface = NetworkUtils.initRetrofit(URL.BASEURL_EDU_DISCUSSION.getUrl()).create(RestApi.class);
        if (communityHashTag==null) communityHashTag = "";
        SharedPreferences sharedPreferences = getSharedPreferences("user", MODE_PRIVATE);
        call = retroInterface.addPost(sharedPreferences.getString("user_id",""),
                sharedPreferences.getString("user_hash",""),
                11L, postId,
                sharedPreferences.getString("user_first_name",""),
                sharedPreferences.getString("user_last_name",""),
                sharedPreferences.getString("user_image_path",""),
                sharedPreferences.getString("role",""),
                sharedPreferences.getString("job_title",""),
                sharedPreferences.getString("organization",""),
                sharedPreferences.getString("city_name",""),
                communityId,
                StringEscapeUtils.escapeJava(postTitle),
                StringEscapeUtils.escapeJava(postDescription),
                tag, encodeString,
                postVideoUrl, communityHashTag,
                "",
                "0",
                "0");

        // Retrofit on Android delivers these callbacks on the main thread, so they can update the
        // views directly.
        call.enqueue(new Callback<Post>() {
            @Override
            public void onResponse(Call<Post> call, Response<Post> response) {
                Timber.d("onResponse: ");
                if (response.isSuccessful()) {
                    Timber.d("onResponse: success");
                    Post post = response.body();
                    // Only a flag of 1 counts as success. Any other flag is handled like an HTTP
                    // error.
                    if (post.getFlag() == 1) {
                        // The returned post gets the local user image and city before it is
                        // stored.
                        post.setUserImage(sharedPreferences.getString("user_image_path",""));
                        post.setCityName(sharedPreferences.getString("city_name",""));
                        // For an edit the old row is deleted by id before the insert, so the local
                        // copy is replaced rather than duplicated.
                        if (activity.equals("PostViewActivity")) {
                            Toast.makeText(CreateEduPost.this, "Your post has been updated", Toast.LENGTH_SHORT).show();
                            DatabaseManager.getInstance().openDatabase();
                            DatabaseManager.getInstance().deletePostById(post.getPostId());
                            DatabaseManager.getInstance().insertPost(post);
                            DatabaseManager.getInstance().closeDatabase();
                        } else {
                            Toast.makeText(CreateEduPost.this, "Your post has been published", Toast.LENGTH_SHORT).show();
                            DatabaseManager.getInstance().openDatabase();
                            DatabaseManager.getInstance().insertPost(post);
                            DatabaseManager.getInstance().closeDatabase();
                        }
                        Intent intent = new Intent(CreateEduPost.this, DashboardActivity.class);
                        intent.putExtra("src", "post");
                        // CLEAR_TOP returns to an existing dashboard, and the src extra tells it
                        // that the user came from posting.
                        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        startActivity(intent);
                        finish();
                        overridePendingTransition(R.anim.slide_back_in, R.anim.slide_back_out);

                    } else {
                        Toast.makeText(CreateEduPost.this, R.string.error_msg, Toast.LENGTH_SHORT).show();
                        binding.btneduPostSubmit.setClickable(true);
                    }

                } else {
                    Timber.d("onResponse: unsuccessful %d, %s", response.code(), response.message());
                    Toast.makeText(CreateEduPost.this, R.string.error_msg, Toast.LENGTH_SHORT).show();
                    binding.btneduPostSubmit.setClickable(true);

                }
                // Hides the spinner after both the success and the error paths of onResponse.
                binding.avlLayout.avi.hide();
            }

            @Override
            public void onFailure(Call<Post> call, Throwable t) {
                Timber.e("onFailure: %s", t.getMessage());
                binding.btneduPostSubmit.setClickable(true);
                Toast.makeText(CreateEduPost.this, R.string.error_msg, Toast.LENGTH_SHORT).show();
                binding.avlLayout.avi.hide();
            }
        });

    }

    /**
     * Sets the close button each time, replacing the earlier listener. The adapter is rebuilt and
     * the dialog shown only when it is not already on screen, so repeated taps do not stack
     * dialogs.
     */
    public void dialogList() {
        Timber.d("dialogList");

        ImageButton cancel = dialog.findViewById(R.id.close);
        cancel.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        if (!dialog.isShowing()) {
            setCategory();
            dialog.show();


        }
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Timber.d("onActivityResult %d, %d", requestCode, resultCode);
        // The picker's start() uses its own request code, because no code is passed
        // when it is started.
        if (requestCode == ImagePicker.REQUEST_CODE) {
            if (resultCode == Activity.RESULT_OK) {
                Timber.d("onActivityResult: %s", data.getData());

                File file = ImagePicker.Companion.getFile(data);

                Timber.d("Filepath: %s", ImagePicker.Companion.getFilePath(data));
                BitmapFactory.Options options = new BitmapFactory.Options();
                // Decodes the picked file with default options, then stores its Base64 and shows
                // it. This replaces any image set by initData.
                Bitmap bitmap = BitmapFactory.decodeFile(file.getAbsolutePath(),options);
                encodeString = Utils.encodeToBase64(bitmap);
                binding.ivPostImage.setImageBitmap(bitmap);
                binding.ivPostImage.setVisibility(View.VISIBLE);
            } else {
                Timber.w("Unsuccessful");
            }
        }
    }

    @Override
    public void onBackPressed() {
      // isExecuted is true once the call has been enqueued, so any request that was started gets
      // cancelled. Its callback then reaches onFailure.
      if(call!=null && call.isExecuted()) call.cancel();

      finish();
        overridePendingTransition(R.anim.slide_back_in, R.anim.slide_back_out);
    }

    /**
     * The binding must be set before initData, because initData writes into the bound views and
     * builds the dialog.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        overridePendingTransition(R.anim.slide_for_in, R.anim.slide_for_out);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        binding = DataBindingUtil.setContentView(this, R.layout.create_edu_post);

        Timber.d("onCreate");


        initData();

        binding.ivBack.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {


                onBackPressed();
            }
        });
        // Reads the form back into the fields, so anything typed overrides what initData loaded.
        // The checks run in order: network, title, description, then category. The first one that
        // fails shows a message and no request is made.
        binding.btneduPostSubmit.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {

                postTitle = binding.etEduPostTitle.getText().toString().trim();
                postDescription = binding.etEduPostDescription.getText().toString().trim();
                tag = binding.etPostCategory.getText().toString().trim();
                postVideoUrl = binding.etVideoUrl.getText().toString().trim();
                if (!Utils.isNetworkAvailable(CreateEduPost.this)) {
                    showAlertDialog("  Network", "No Network Connection");
                } else if (postTitle.isEmpty()) {
                    Toast.makeText(CreateEduPost.this, "Please type your post title", Toast.LENGTH_SHORT).show();
                } else if (postDescription.isEmpty()) {
                    Toast.makeText(CreateEduPost.this, "Please type your post message", Toast.LENGTH_SHORT).show();
                } else if (tag.isEmpty()) {
                    Toast.makeText(CreateEduPost.this, "Please select category first", Toast.LENGTH_SHORT).show();
                } else {

                    // Disabled to block a second submit while the request runs. createPost's
                    // callbacks enable it again on error.
                    binding.btneduPostSubmit.setClickable(false);

                    createPost();

                    binding.etEduPostTitle.clearFocus();
                    binding.etEduPostDescription.clearFocus();
                    binding.etVideoUrl.clearFocus();
                    // Hides the keyboard for each of the three text fields, whichever one had
                    // focus.
                    InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(binding.etEduPostDescription.getWindowToken(), 0);
                    imm.hideSoftInputFromWindow(binding.etEduPostTitle.getWindowToken(), 0);
                    imm.hideSoftInputFromWindow(binding.etVideoUrl.getWindowToken(), 0);
                }
            }
        });
        binding.btnEduPostCancel.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                showCancelDialog("Are you sure, you want to go back?");
            }
        });
        // Reuses the cached communities when there are any; otherwise it loads them, which also
        // opens the dialog.
        binding.etPostCategory.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if (communityList != null && communityList.size() > 0) {
                    dialogList();
                } else
                    getMyCommunity();


            }
        });
        // Opens the picker straight away if storage permission is already granted. Otherwise it
        // asks for it, after a rationale dialog when Android suggests one, using request code 111,
        // which onRequestPermissionsResult checks.
        binding.btnUpload.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (ContextCompat.checkSelfPermission(CreateEduPost.this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                    if (ActivityCompat.shouldShowRequestPermissionRationale(CreateEduPost.this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                        new MaterialDialog.Builder(CreateEduPost.this).title("Permission")
                                .content("Please grant permission to read files from your device")
                                .positiveText(R.string.ok)
                                .onPositive(new MaterialDialog.SingleButtonCallback() {
                                    @Override
                                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                                        ActivityCompat.requestPermissions(CreateEduPost.this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 111);
                                    }
                                })
                                .negativeText(R.string.cancel)
                                .onNegative((dialog, which) -> dialog.dismiss())
                                .show();

                    } else {
                        ActivityCompat.requestPermissions(CreateEduPost.this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                                111);
                    }

                } else {
                    Timber.d("select image: Permission already granted");
                    selectImage();
                }
            }
        });
    }

    /**
     * Looks only at the first result. It opens the picker when that result is granted, the
     * permission check agrees and the code is 111. A denied first result does nothing.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String permissions[], @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            if (ContextCompat.checkSelfPermission(this, permissions[0]) == PackageManager.PERMISSION_GRANTED) {
                if (requestCode == 111) {
                    selectImage();
                }
            } else {
                Timber.w("onRequestPermissionsResult: storage permission denied by user");
            }
        }
    }

    /**
     * A non-cancellable alert whose only button, Ok, dismisses it.
     */
    public void showAlertDialog(String title, String message) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(title);
        builder.setMessage(message)
                .setCancelable(false)
                .setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
        AlertDialog alert = builder.create();
        alert.show();
    }

    /**
     * A confirmation built from the exit_xml layout. Done closes the screen without sending
     * anything, and cancel only closes the dialog.
     */
    public void showCancelDialog(String message) {
        Timber.d("showDeleteDialog => ");
        Dialog exitDialog = new Dialog(this);
        exitDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        exitDialog.setCanceledOnTouchOutside(false);
        exitDialog.setContentView(R.layout.exit_xml);
        Button btncancel = exitDialog.findViewById(R.id.btnexitcancel);
        Button btnDone = exitDialog.findViewById(R.id.btnexitDone);
        TextView msg = exitDialog.findViewById(R.id.txtexit);
        msg.setText(message);
        TextView title = exitDialog.findViewById(R.id.tvExitTitle);
        title.setText("CMAT");
        btncancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                exitDialog.dismiss();
            }
        });
        btnDone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                exitDialog.dismiss();
                finish();
                overridePendingTransition(R.anim.slide_back_in, R.anim.slide_back_out);

            }
        });
        exitDialog.show();
    }
    /**
     * A help popup for the video URL field that closes on an outside touch or on its close button.
     * The listener is attached after show, which works because the content view was already set.
     */
    public void videoUrlSelectionHelpPopup() {
        final Dialog dialogHelpPopup = new Dialog( this);
        dialogHelpPopup.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialogHelpPopup.requestWindowFeature(Window.FEATURE_LEFT_ICON);
        dialogHelpPopup.setCanceledOnTouchOutside(true);
        dialogHelpPopup.setContentView(R.layout.video_url_selection_help_popup);

        Window window = dialogHelpPopup.getWindow();
        window.getAttributes().windowAnimations = R.style.dialog_animation1;

        dialogHelpPopup.show();
        ImageButton close = dialogHelpPopup.findViewById(R.id.close);

        close.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dialogHelpPopup.dismiss();
            }

        });
    }
    /**
     * Compresses the image at a given path in the background, then on the main thread decodes the
     * result, shows it, stores its Base64 in encodeString and deletes the compressed file. Its
     * private constructor means only code inside this activity can create it.
     */
    public class ImageCompressionAsyncTask extends AsyncTask<String, Void, String> {

        private ImageCompressionAsyncTask() {
        }

        @Override
        public String doInBackground(String... params) {
            // params[0] is the source image path, and the returned string is the path of the
            // compressed file.
            return Utils.compressImage(params[0]);

        }

        @Override
        public void onPostExecute(String imagePath) {
            super.onPostExecute(imagePath);
            Timber.d("onPostExecute: %s", imagePath);
            File imageFile = new File(imagePath);
            BitmapFactory.Options options = new BitmapFactory.Options();
            Bitmap bitmap = BitmapFactory.decodeFile(imageFile.getAbsolutePath(),options);
            binding.ivPostImage.setImageBitmap(bitmap);
            encodeString = Utils.encodeToBase64(bitmap);
            binding.ivPostImage.setVisibility(View.VISIBLE);
            // The file is deleted only after it has been decoded and encoded, since the bitmap and
            // encodeString no longer need it.
            if (imageFile.exists()) {
                imageFile.delete();
            }
        }
    }


}
