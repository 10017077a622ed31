/*
 * Shows an institute's profile screen: its name, logo and a "type, city, state" line, plus
 * about-us and contact text from one endpoint and a horizontal gallery of posts from another.
 * initData starts both requests from onCreate, each using the user id and hash stored in the
 * "user" shared preferences. When the stored is_admin flag is true, a floating button lets the
 * user add a gallery image, asking for storage permission first if it is missing. The picked image
 * is Base64-encoded into encodeString, which createGalleryPost then sends as a new gallery post.
 * When the server answers with flag 1, the returned post is cached in the local database and the
 * gallery is fetched again.
 */
package com.nortazo;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.bumptech.glide.Glide;
import com.nortazo.adapter.HorizontalGalleryAdapter;
import com.nortazo.adapter.InstituteProfileAdapter;
import com.nortazo.classes.NetworkUtils;
import com.nortazo.classes.Utils;
import com.nortazo.constants.URL;
import com.nortazo.db.DatabaseManager;
import com.nortazo.model.Post;
import com.nortazo.model.RestApi;
import com.nortazo.util.ProjectUtils;
import com.github.dhaval2404.imagepicker.ImagePicker;
import com.google.android.material.appbar.CollapsingToolbarLayout;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.gson.JsonObject;
import com.wang.avi.AVLoadingIndicatorView;

import java.io.File;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;

import timber.log.Timber;

public class InstituteProfileActivity extends AppCompatActivity {
    /**
     * Request code for the storage permission prompt; onRequestPermissionsResult opens the image
     * picker only for this code.
     */
    private static final int REQ_STORAGE_PERMISSION = 111;

    private RecyclerView recyclerViewForGallery, recyclerViewForAboutUs;
    private FloatingActionButton createPost;
    private TextView noRecord;
    private AVLoadingIndicatorView avi;
    private SharedPreferences mPrefs;

    /**
     * Base64 text of the most recent picked image, empty until one is picked. onActivityResult or
     * ImageCompressionAsyncTask.onPostExecute writes it immediately before calling
     * createGalleryPost, which reads it as the upload payload.
     */
    private String encodeString = "";

    /**
     * Holds only the institute detail request, so onBackPressed can cancel it; the gallery and
     * upload calls are local variables and are never cancelled here.
     */
    private Call<JsonObject> call;
    /**
     * Read once from preferences in initData, then reused for the first gallery load and for the
     * reload after an upload, so both adapters get the same admin setting.
     */
    private boolean isAdmin = false;

    /**
     * There are three paths: permission already granted opens the picker at once; permission
     * missing with a rationale due shows a dialog whose OK button requests it; otherwise the
     * permission is requested directly. In the last two cases the answer arrives in
     * onRequestPermissionsResult.
     */
    public View.OnClickListener fabClickListener  = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            switch (view.getId()) {
                case R.id.fab:
                    if (ContextCompat.checkSelfPermission(InstituteProfileActivity.this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                        // Android returns true here when the user has denied the permission before
                        // without choosing not to be asked again, which is when the explanation
                        // dialog is shown.
                        if (ActivityCompat.shouldShowRequestPermissionRationale(InstituteProfileActivity.this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                            new MaterialDialog.Builder(InstituteProfileActivity.this)
                                    .title("Permission")
                                    .content("Please grant permission to read files from your device")
                                    .positiveText(R.string.ok)
                                    .onPositive(new MaterialDialog.SingleButtonCallback() {
                                        @Override
                                        public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                                            ActivityCompat.requestPermissions(InstituteProfileActivity.this,
                                                    new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, REQ_STORAGE_PERMISSION);
                                        }
                                    })
                                    .negativeText(R.string.cancel)
                                    .onNegative(new MaterialDialog.SingleButtonCallback() {
                                        @Override
                                        public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                                            // Cancel only closes the dialog, so nothing further
                                            // happens until the button is tapped again.
                                            dialog.dismiss();
                                        }
                                    })
                                    .show();

                        } else {
                            ActivityCompat.requestPermissions(InstituteProfileActivity.this,
                                    new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, REQ_STORAGE_PERMISSION);
                        }
                    } else {
                        Timber.d("select image: Permission already granted");
                        selectImage();
                    }
                    break;
            }
        }
    };

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ProjectUtils.changeStatusBarColorNew(this, R.color.blue);
        setContentView(R.layout.activity_institute_profile);
        // initView has to run first, because initData uses createPost, avi and the recycler views
        // found there.
        initView();
        initData();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // isExecuted becomes true as soon as enqueue has been called, so the institute detail
        // request is cancelled only if it was actually sent.
        if (call != null && call.isExecuted()) {
            call.cancel();
        }
        finish();
        // Must follow finish so that the slide-back animation replaces the default exit
        // transition.
        overridePendingTransition(R.anim.slide_back_in, R.anim.slide_back_out);
    }

    private void initData() {
        CollapsingToolbarLayout collapsingToolbarLayout = (CollapsingToolbarLayout) findViewById(R.id.htab_collapse_toolbar);
        // The collapsing title is turned off because the institute name is shown in tvInstName
        // instead.
        collapsingToolbarLayout.setTitleEnabled(false);

        mPrefs = getSharedPreferences("user", MODE_PRIVATE);
        isAdmin = mPrefs.getBoolean("is_admin", false);
        if (isAdmin) {
            createPost.setVisibility(View.VISIBLE);
        } else {
            createPost.setVisibility(View.GONE);
        }

        // This request and the gallery request both show avi, and each hides it when it completes.
        getInstituteDetail();

        createPost.setOnClickListener(fabClickListener);

        recyclerViewForGallery.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        loadGalleryPost(this, recyclerViewForGallery, noRecord, avi, isAdmin);

        // Only the layout manager is set here; the about-us adapter is attached later, when the
        // detail response arrives with flag 1.
        recyclerViewForAboutUs.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
    }

    private void initView() {
        createPost = findViewById(R.id.fab);
        recyclerViewForGallery = findViewById(R.id.recycler_view_horizontal_gallery);
        recyclerViewForAboutUs = findViewById(R.id.recycler_view_about_us);
        noRecord = findViewById(R.id.norecord);
        avi = findViewById(R.id.avi);
    }

    /**
     * Fetches the institute record from the base URL and fills the header views and the about-us
     * list from the JSON fields. On failure or a non-2xx status it shows the error toast.
     */
    private void getInstituteDetail(){
        Timber.d("getInstituteDetail: ");
        avi.setVisibility(View.VISIBLE);
        avi.show();

        // Missing preferences give empty strings, which are still sent to the server.
        String userId = mPrefs.getString("user_id", "");
        String userHash = mPrefs.getString("user_hash", "");

        Retrofit retrofit = NetworkUtils.initRetrofit(URL.BASEURL.getUrl());
        RestApi restApi = retrofit.create(RestApi.class);

        Timber.d("getInstituteDetail:  userId :" + userId);
        call = restApi.getInstDetails(userId, userHash, "YOUR_APP_KEY");

        call.enqueue(new Callback<JsonObject>() {
            @Override
            public void onFailure(Call<JsonObject> call, Throwable t) {
                Timber.e("onFailure: %s", t.getMessage());
                t.printStackTrace();
                Toast.makeText(InstituteProfileActivity.this, R.string.error_msg, Toast.LENGTH_SHORT).show();
                avi.hide();
            }

            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                Timber.d("onResponse: ");
                if (response.isSuccessful()) {
                    Timber.d("onResponse: success : %s", response.body().toString());
                    JsonObject jsonObject = response.body();
                    // Only a flag of 1 fills the screen; any other value logs and leaves the views
                    // unchanged, and the spinner is hidden either way.
                    if(jsonObject.get("flag").getAsInt() == 1) {
                        recyclerViewForAboutUs.setAdapter(new InstituteProfileAdapter(jsonObject.get("about_us").getAsString(),
                                jsonObject.get("contact_details").getAsString()));
                        String instName = jsonObject.get("org_name").getAsString();
                        String instType = jsonObject.get("org_type").getAsString();
                        String instLogo = jsonObject.get("org_logo").getAsString();
                        String city = jsonObject.get("city").getAsString();
                        String state = jsonObject.get("state").getAsString();

                        // The server may send the literal text "null", which is treated here the
                        // same as a missing value.
                        if (instName == null || instName.equals("null")) {
                            instName = "";
                        }

                        ImageView logo = findViewById(R.id.instLogo);
                        TextView tvInstName = findViewById(R.id.tvInstName);
                        TextView tvInstDetail = findViewById(R.id.instDetails);

                        // The logo is loaded only for a real value; if Glide fails to load it,
                        // ic_empty is shown instead.
                        if (instLogo != null && !instLogo.equals("null")) {
                            Glide.with(InstituteProfileActivity.this)
                                    .load(instLogo)
                                    .error(R.drawable.ic_empty)
                                    .into(logo);
                        }

                        if (instType == null || instType.equals("null") || instType.isEmpty()) {
                            instType = "";
                        }

                        // Build "type, city, state" while skipping missing parts
                        if (city == null || city.equals("null") || city.isEmpty()) {
                            city = instType;
                        } else {
                            if (!instType.isEmpty()) {
                                city = instType + ", " + city;
                            }
                        }

                        // Worked example: type "College", city empty and state "Goa" make city
                        // "College", then state "College, Goa". With type empty, city "Pune" and
                        // state empty the result is "Pune", and with all three missing the line is
                        // empty.
                        if (state == null || state.equals("null") || state.isEmpty()) {
                            state = city;
                        } else {
                            if (!city.isEmpty()) {
                                state = city + ", " + state;
                            }
                        }
                        tvInstName.setText(instName);
                        tvInstDetail.setText(state);
                    } else {
                        Timber.d("No records found");
                    }
                    avi.hide();
                } else {
                    Timber.w("onResponse: %d, %s", response.code(), response.message());
                    Toast.makeText(InstituteProfileActivity.this, R.string.error_msg, Toast.LENGTH_SHORT).show();
                    avi.hide();
                }

            }
        });
    }

    /**
     * Static, and takes every view it touches as a parameter, so the same code serves both the
     * first load and the reload after an upload. It requests posts of type "gallery" for app id 11
     * from the discussion base URL.
     */
    private static void loadGalleryPost(final Context context, final RecyclerView recyclerView, final TextView noRecord, final AVLoadingIndicatorView avi, final boolean isAdmin) {
        Timber.d("loadGalleryPost: ");
        SharedPreferences prefs = context.getSharedPreferences("user", Context.MODE_PRIVATE);
        String userId = prefs.getString("user_id", "");
        String userHash = prefs.getString("user_hash", "");

        avi.setVisibility(View.VISIBLE);
        avi.show();

        Retrofit retrofit = NetworkUtils.initRetrofit(URL.BASEURL_EDU_DISCUSSION.getUrl());
        RestApi restApi = retrofit.create(RestApi.class);

        Call<List<Post>> call = restApi.getInstPost(11L, userId, userHash, "gallery");
        call.enqueue(new Callback<List<Post>>() {
            @Override
            public void onResponse(Call<List<Post>> call, Response<List<Post>> response) {
                Timber.d("onResponse:  ");
                if (response.isSuccessful()) {
                    List<Post> items = response.body();
                    // A null or empty body hides the list and sets the no-record text instead of
                    // attaching an adapter.
                    if (items != null && items.size() > 0) {
                        recyclerView.setAdapter(new HorizontalGalleryAdapter(items, isAdmin, context));
                        noRecord.setVisibility(View.GONE);
                        recyclerView.setVisibility(View.VISIBLE);
                    } else {
                        Toast.makeText(context, "No Gallery record available.", Toast.LENGTH_SHORT).show();
                        recyclerView.setVisibility(View.GONE);
                        noRecord.setText("No Gallery record available");
                    }
                } else {
                    Timber.w("onResponse: unsuccessful response : " + response.code() + "  " + response.message());
                    Toast.makeText(context, R.string.error_msg, Toast.LENGTH_SHORT).show();
                }
                // Hidden after every kind of response, whether successful or not.
                avi.hide();
            }

            @Override
            public void onFailure(Call<List<Post>> call, Throwable t) {
                Timber.e("onFailure: %s", t.getMessage());
                t.printStackTrace();
                avi.hide();
                Toast.makeText(context, R.string.error_msg, Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Compresses an image path with Utils.compressImage in doInBackground, off the main thread.
     * onPostExecute then runs on the main thread, decodes the compressed file, stores its Base64
     * form in encodeString and starts the upload.
     */
    public class ImageCompressionAsyncTask extends AsyncTask<String, Void, String> {
        private String getFilename() {
            // Builds a .jpg path under NortaZo/Images on external storage, named by the current
            // time in milliseconds, and creates the folders if they are missing.
            File file = new File(Environment.getExternalStorageDirectory().getPath(), "NortaZo/Images");
            if (!file.exists()) {
                file.mkdirs();
            }
            return file.getAbsolutePath() + "/" + System.currentTimeMillis() + ".jpg";

        }

        @Override
        public String doInBackground(String... strings) {
            return Utils.compressImage(strings[0]);
        }

        @Override
        public void onPostExecute(String compressedFilePath) {
            super.onPostExecute(compressedFilePath);
            Timber.d("onPostExecute: %s", compressedFilePath);

            File compressedFile = new File(compressedFilePath);
            BitmapFactory.Options options = new BitmapFactory.Options();
            Bitmap bitmap = BitmapFactory.decodeFile(compressedFile.getAbsolutePath(), options);
            encodeString = Utils.encodeToBase64(bitmap);
            createGalleryPost();
            Toast.makeText(InstituteProfileActivity.this, "Gallery image uploaded", Toast.LENGTH_SHORT).show();
            // Deleting the file is fine at this point, because encodeString already holds its
            // Base64 copy and the upload reads that string, not the file.
            if (compressedFile.exists()) {
                compressedFile.delete();
            }
        }
    }

    private void selectImage() {
        // Opens the picker with cropping, and compress(1024) keeps the result under 1024 KB. The
        // chosen file comes back through onActivityResult with ImagePicker.REQUEST_CODE.
        ImagePicker.Companion.with(this)
                .crop()
                .compress(1024)
                .start();
    }

    /**
     * Builds a gallery post for app id 11 from the profile fields stored in preferences, with
     * encodeString as the image and empty image and video file names. post_pending and flag are
     * always "0", and user_admin is "1" only for admins. Success with flag 1 caches the post and
     * reloads the gallery; all other outcomes show the error toast.
     */
    public void createGalleryPost() {
        Timber.d("createGalleryPost: ");
        SharedPreferences preferences = getSharedPreferences("user", MODE_PRIVATE);
        String post_pending = "0";
        String user_id = preferences.getString("user_id", "");
        String user_hash = preferences.getString("user_hash", "");
        String role = preferences.getString("role", "");
        String userImagePath = preferences.getString("user_image_path", "");
        String firstName = preferences.getString("user_first_name", "");
        String lastName = preferences.getString("user_last_name", "");
        String jobTitle = preferences.getString("job_title", "");
        String organisation = preferences.getString("organization", "");
        String city = preferences.getString("city_name", "");
        String flag = "0";
        String postType = "gallery";

        String imageEncoded = encodeString;
        String imageFileName = "";
        String videoEncoded = "";
        String videoFileName = "";

        String user_admin = "0";
        if (preferences.getBoolean("is_admin", false)) {
            user_admin = "1";
        }

        avi.setVisibility(View.VISIBLE);
        avi.show();

        Retrofit retrofit = NetworkUtils.initRetrofit(URL.BASEURL_EDU_DISCUSSION.getUrl());
        RestApi postApi = retrofit.create(RestApi.class);
        Call<Post> responseCall = postApi.addInstitutePost(user_id, user_hash, 11L, post_pending, firstName, lastName, userImagePath, role, jobTitle, organisation,  city, flag, "", "", "", imageEncoded, imageFileName, videoEncoded, videoFileName, postType, "1", user_admin);
        responseCall.enqueue(new Callback<Post>() {
            @Override
            public void onFailure(Call<Post> call, Throwable t) {
                Timber.w("onFailure: %s", t.getMessage());
                avi.hide();
                Toast.makeText(InstituteProfileActivity.this, R.string.error_msg, Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onResponse(Call<Post> call, Response<Post> response) {
                Timber.d("onResponse: ");
                // Hidden first, because loadGalleryPost shows avi again for its own request.
                avi.hide();
                if (response.isSuccessful()) {
                    Timber.d("onResponse: success");
                    Post post = response.body();
                    // When flag is 1, the returned post is cached locally with app id "11" before
                    // the gallery is reloaded from the server. The reload uses this activity's own
                    // views.
                    if (post.getFlag() == 1) {
                        post.setAppId(String.valueOf(11L));
                        // The database is opened just for this single insert and closed right
                        // after it, so the open and close calls stay paired.
                        DatabaseManager.getInstance().openDatabase();
                        DatabaseManager.getInstance().insertPost(post);
                        DatabaseManager.getInstance().closeDatabase();

                        loadGalleryPost(InstituteProfileActivity.this, recyclerViewForGallery, noRecord, avi, isAdmin);

                    } else {
                        Toast.makeText(InstituteProfileActivity.this, R.string.error_msg, Toast.LENGTH_SHORT).show();
                    }
                } else {
                    Timber.d("onResponse: unsuccessful %d, %s", response.code(), response.message());
                    Toast.makeText(InstituteProfileActivity.this, R.string.error_msg, Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Timber.d("onActivityResult");
        switch (requestCode) {
            case ImagePicker.REQUEST_CODE:
                if (resultCode == RESULT_OK) {
                    Timber.d("onActivityResult: %s", data.getData());
                    File file = ImagePicker.Companion.getFile(data);
                    Timber.d("Filepath: %s", ImagePicker.Companion.getFilePath(data));
                    BitmapFactory.Options options = new BitmapFactory.Options();
                    encodeString = Utils.encodeToBase64(BitmapFactory.decodeFile(file.getAbsolutePath(), options));
                    createGalleryPost();
                    // This toast appears as soon as the upload is queued, before the server
                    // replies.
                    Toast.makeText(this, "Gallery image uploaded", Toast.LENGTH_SHORT).show();

                } else {
                    Timber.w("Unsuccessful");
                }
                break;
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        // Only the first grant result is checked, and an empty array, which Android returns when
        // the prompt is interrupted, leads to no action.
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            // The picker opens only when this live check also reports the permission granted and
            // the request code is the storage one.
            if (ContextCompat.checkSelfPermission(this, permissions[0]) == PackageManager.PERMISSION_GRANTED) {
                switch (requestCode) {
                    case REQ_STORAGE_PERMISSION:
                        selectImage();
                        break;
                }
            } else {
                Timber.w("onRequestPermissionsResult: storage permission denied by user");
            }
        }
    }

    /**
     * Resolves a content URI string to a file path. When the resolver returns no cursor, the URI's
     * own path part is returned; otherwise the DATA column of the first row is read.
     */
    private String getRealPathFromURI(String contentUri) {
        Uri contentURI = Uri.parse(contentUri);
        Cursor cursor = getContentResolver().query(contentURI, null, null, null, null);
        if (cursor == null) {
            return contentURI.getPath();
        } else {
            cursor.moveToFirst();
            int index = cursor.getColumnIndex(MediaStore.Images.ImageColumns.DATA);
            return cursor.getString(index);
        }
    }
}
