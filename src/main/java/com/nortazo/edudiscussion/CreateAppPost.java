/*
 * Lets a user compose a post from a title, an optional description and an optional image, sends it
 * to the discussion server, and stores an accepted post in the local database. onCreate reads the
 * post type from the intent and wires the back, submit, cancel and upload buttons. Upload makes
 * sure storage permission is granted and then opens the image picker, whose result arrives in
 * onActivityResult and is kept as a Base64 string in base64Image. Submit checks connectivity and a
 * non-blank title, disables itself and calls createPost. On success the callback opens the profile
 * or notification screen; on any failure it re-enables the button.
 */
package com.nortazo.edudiscussion;

import android.app.Activity;
import android.app.Dialog;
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
import android.provider.MediaStore;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.databinding.DataBindingUtil;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.nortazo.InstituteNotification;
import com.nortazo.InstituteProfileActivity;
import com.nortazo.R;
import com.nortazo.classes.NetworkUtils;
import com.nortazo.classes.Utils;
import com.nortazo.constants.URL;
import com.nortazo.databinding.CreateGalleryBinding;
import com.nortazo.db.DatabaseManager;
import com.nortazo.model.Post;
import com.nortazo.model.RestApi;
import com.github.dhaval2404.imagepicker.ImagePicker;

import java.io.File;

import org.apache.commons.lang3.StringEscapeUtils;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import timber.log.Timber;

public class CreateAppPost extends AppCompatActivity {


    private CreateGalleryBinding binding;
    /**
     * postTitle and postDescription hold the trimmed form text captured at submit time. postType
     * comes from the launch intent and decides both the screen title and where a successful post
     * navigates.
     */
    private String postDescription, postTitle, postType = "";
    private String src = "";
    /**
     * This starts empty, so a post without a picked image sends an empty image field; a picker
     * result or the compression task overwrites it.
     */
    public String base64Image = "";

    @Override
    public void onBackPressed() {
        finish();
        overridePendingTransition(R.anim.slide_back_in, R.anim.slide_back_out);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The forward slide pair is used on entry; every way out of this screen uses the reverse
        // slide-back pair.
        overridePendingTransition(R.anim.slide_for_in, R.anim.slide_for_out);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Data binding inflates the layout and gives typed access to each view used below, so
        // binding must be set before initData or any listener runs.
        binding = DataBindingUtil.setContentView(this, R.layout.create_gallery);
        Timber.d("onCreate");

        // initData runs only after binding exists, because it may change binding.title.
        initData();

        binding.ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        binding.btneduPostSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // when ever user click on submit post
                // validate the title and post data to the server

                if (!Utils.isNetworkAvailable(CreateAppPost.this))
                    Utils.showAlertDialog(CreateAppPost.this, "Network",
                            "No Network Connection", false);
                else if (binding.etEduPostTitle.getText().toString().trim().equals(""))
                    Toast.makeText(CreateAppPost.this, "Please type your post title", Toast.LENGTH_SHORT).show();
                else {
                    // Disabling the button before the request blocks duplicate submissions while
                    // it is in flight; each failure path in createPost's callback turns it back
                    // on.
                    binding.btneduPostSubmit.setClickable(false);
                    createPost();
                    binding.etEduPostTitle.clearFocus();
                    binding.etEduPostDescription.clearFocus();
                    // After the request starts, the soft keyboard is dismissed from both input
                    // fields.
                    InputMethodManager inputManager = (InputMethodManager) CreateAppPost.this.getSystemService(Context.INPUT_METHOD_SERVICE);
                    inputManager.hideSoftInputFromWindow(binding.etEduPostDescription.getWindowToken(), 0);
                    inputManager.hideSoftInputFromWindow(binding.etEduPostTitle.getWindowToken(), 0);
                }
            }
        });

        binding.btnEduPostCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Confirming in this dialog closes the screen and drops the draft; cancelling
                // keeps the user here.
                showCancelDialog("Are you sure, you want to go back?");
            }
        });

        binding.btnUpload.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The picker opens only once storage permission is held. Otherwise the outcome of
                // the permission request comes back through onRequestPermissionsResult.
                if (ContextCompat.checkSelfPermission(CreateAppPost.this,
                        android.Manifest.permission.WRITE_EXTERNAL_STORAGE)
                        != PackageManager.PERMISSION_GRANTED) {

                    if (ActivityCompat.shouldShowRequestPermissionRationale(CreateAppPost.this,
                            android.Manifest.permission.WRITE_EXTERNAL_STORAGE)) {

                        // Show an explanation to the user *asynchronously* -- don't block
                        // this thread waiting for the user's response! After the user
                        // sees the explanation, try again to request the permission.
                        new MaterialDialog.Builder(CreateAppPost.this)
                                .title("Permission")
                                .content("Please grant permission to read files from your device")
                                .positiveText(R.string.ok)
                                .onPositive(new MaterialDialog.SingleButtonCallback() {
                                    @Override
                                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                                        // This uses the same request code as the direct request
                                        // below, so both paths reach selectImage through
                                        // onRequestPermissionsResult.
                                        ActivityCompat.requestPermissions(CreateAppPost.this,
                                                new String[]{android.Manifest.permission.WRITE_EXTERNAL_STORAGE},
                                                111);
                                    }
                                })
                                .negativeText(R.string.cancel)
                                .onNegative(new MaterialDialog.SingleButtonCallback() {
                                    @Override
                                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                                        dialog.dismiss();
                                    }
                                })
                                .show();
                    } else {
                        // No explanation needed, we can request the permission.
                        ActivityCompat.requestPermissions(CreateAppPost.this,
                                new String[]{android.Manifest.permission.WRITE_EXTERNAL_STORAGE},
                                111);
                    }
                } else {
                    // Permission has already been granted
                    Timber.d("select image: Permission already granted");
                    selectImage();
                }
            }
        });

    }

    /**
     * Turns a content URI string into a file path. If the resolver returns no cursor, it falls
     * back to the URI's own path; otherwise it reads the DATA column of the first row.
     */
    private String getRealPathFromURI(String contentUri) {
        Uri uri = Uri.parse(contentUri);
        Cursor cursor = getContentResolver().query(uri, null, null, null, null);
        if (cursor == null) {
            return uri.getPath();
        } else {
            cursor.moveToFirst();
            int idx = cursor.getColumnIndex(MediaStore.Images.ImageColumns.DATA);
            return cursor.getString(idx);
        }
    }


    private void initData() {
        // Both extras are read without defaults. postType is compared against "notification" here
        // and against "gallery" after a successful post.
        postType = getIntent().getStringExtra("post_type");
        src = getIntent().getStringExtra("src");
        Timber.d("initData:  value is :%s", postType);

        if (postType.equals("notification")) {
            binding.title.setText(R.string.create_notification);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           @NonNull String[] permissions, @NonNull int[] grantResults) {

        // If request is cancelled, the result arrays are empty.
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // An empty result array means the request was cancelled, so nothing happens; only a grant
        // for the first requested permission goes on.
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {

            // The permission itself is checked again before the picker is opened.
            if (ContextCompat.checkSelfPermission(this,
                    permissions[0])
                    == PackageManager.PERMISSION_GRANTED) {

                // Only the code used by the upload button leads to the picker.
                switch (requestCode) {
                    case 111: {

                        selectImage();
                        break;
                    }
                }
            } else {

                Timber.w("onRequestPermissionsResult: storage permission denied by user");
            }
        }
    }


    private void selectImage() {
        // The picker returns its crop and compression result through onActivityResult.
        ImagePicker.Companion.with(CreateAppPost.this)
                .crop()                //Crop image(Optional)
                .compress(1024)            //Final image size will be less than 1 MB(Optional)
                .start();


    }

    // createPost => make a post request to Server to post the data.


    public void createPost() {
        // The form is captured at call time. The notify-all checkbox and the stored is_admin flag
        // are mapped to "1" or "0" strings.
        Timber.d("createPost: ");
        String role, isNotification;
        postTitle = binding.etEduPostTitle.getText().toString().trim();
        postDescription = binding.etEduPostDescription.getText().toString().trim();
        if (binding.cbNotifyAll.isChecked()) {
            isNotification = "1";
        } else {
            isNotification = "0";
        }
        SharedPreferences mPref = getSharedPreferences("user", MODE_PRIVATE);
        if (mPref.getBoolean("is_admin", false)) {
            role = "1";
        } else {
            role = "0";
        }

        // The indicator stays visible until one of the callbacks hides it.
        binding.avlLayout.avi.setVisibility(View.VISIBLE);
        binding.avlLayout.avi.show();

        // Profile fields come from the "user" preferences with empty-string defaults. Title and
        // description are Java-escaped, so a description containing a line break is sent with the
        // two characters \n in its place.
        Timber.d("createPost: %s, %s", role, isNotification);

        // 11 is the app id
        Call<Post> postCall = NetworkUtils.initRetrofit(URL.BASEURL_EDU_DISCUSSION.getUrl()).create(RestApi.class)
                .addInstitutePost(mPref.getString("user_id", ""),
                        mPref.getString("user_hash", ""),
                        11L,
                        "0",
                        mPref.getString("user_first_name", ""),
                        mPref.getString("user_last_name", ""),
                        mPref.getString("user_image_path", ""),
                        mPref.getString("role", ""),
                        mPref.getString("job_title", ""),
                        mPref.getString("organization", ""),
                        mPref.getString("city_name", ""),
                        "0", StringEscapeUtils.escapeJava(postTitle),
                        StringEscapeUtils.escapeJava(postDescription),
                        "",
                        base64Image,
                        "",
                        "",
                        "",
                        postType,
                        isNotification,
                        role
                );

        Timber.d("createPost: %s, %s, %s", postTitle, postDescription, postType);

        postCall.enqueue(new Callback<Post>() {
            @Override
            public void onResponse(Call<Post> call, Response<Post> response) {
                Timber.d("onResponse: ");
                // Non-2xx responses skip the body and show the retry toast instead.
                if (response.isSuccessful()) {
                    Timber.d("onResponse: success");
                    Post post = response.body();
                    Timber.d("onResponse:  all data %s", post.toString());
                    int result = post.getFlag();
                    if (result == 1) {
                        // SUCCESS POST CREATED ON SERVER
                        // NEED TO STORE POST INTO LOCAL DATABASE
                        post.setAppId(String.valueOf(11L));
                        // The database is opened only for this insert and closed straight after
                        // it.
                        DatabaseManager.getInstance().openDatabase();
                        DatabaseManager.getInstance().insertPost(post);
                        DatabaseManager.getInstance().closeDatabase();
                        // A "gallery" post returns to the institute profile, and any other type
                        // goes to the notification screen. CLEAR_TOP clears activities above an
                        // existing instance of the target instead of stacking a new copy, and the
                        // src extra marks where the user came from.
                        if (postType.equals("gallery")) {
                            Intent intent = new Intent(CreateAppPost.this, InstituteProfileActivity.class);
                            intent.putExtra("src", "CreateAppPost");
                            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            startActivity(intent);
                        } else {
                            Intent intent = new Intent(CreateAppPost.this, InstituteNotification.class);
                            intent.putExtra("src", "CreateAppPost");
                            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            startActivity(intent);
                        }
                        // This screen then closes, so pressing back does not return to the
                        // submitted form.
                        finish();
                        overridePendingTransition(R.anim.slide_back_in, R.anim.slide_back_out);
                    } else {
                        // The server rejected the post, so submit is enabled again to let the user
                        // retry.
                        binding.btneduPostSubmit.setClickable(true);
                        Toast.makeText(CreateAppPost.this, "Something went wrong... Please try again", Toast.LENGTH_SHORT).show();
                    }
                } else {
                    Timber.d("onResponse: unsuccessful %d, %s", response.code(), response.message());
                    Toast.makeText(CreateAppPost.this, "Something went wrong... Please try again", Toast.LENGTH_SHORT).show();
                    binding.btneduPostSubmit.setClickable(true);
                }

                // This is reached for both successful and unsuccessful HTTP responses; onFailure
                // hides the indicator separately.
                binding.avlLayout.avi.hide();
            }

            @Override
            public void onFailure(Call<Post> call, Throwable t) {
                // Network errors restore the button and show the same retry toast.
                Timber.w("onFailure: %s", t.getMessage());
                binding.avlLayout.avi.hide();
                binding.btneduPostSubmit.setClickable(true);
                Toast.makeText(CreateAppPost.this, "Something went wrong... Please try again", Toast.LENGTH_SHORT).show();
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Timber.d("onActivityResult %d, %d", requestCode, resultCode);

        // The picker library returns its result with its own request code.
        if (requestCode == ImagePicker.REQUEST_CODE) {
            // A cancelled or failed pick leaves base64Image and the preview unchanged.
            if (resultCode == Activity.RESULT_OK) {

                Timber.d("onActivityResult: %s", data.getData());

                // The picker hands back the already cropped and compressed file; filePath is only
                // logged.
                File file = ImagePicker.Companion.getFile(data);
                String filePath = ImagePicker.Companion.getFilePath(data);

                Timber.d("Filepath: %s", filePath);

                BitmapFactory.Options options = new BitmapFactory.Options();

                // The file is decoded with default options, and the same bitmap feeds both the
                // preview and the Base64 string that createPost sends.
                Bitmap bitmap = BitmapFactory.decodeFile(file.getAbsolutePath(), options);
                binding.ivPostImage.setImageBitmap(bitmap);
                base64Image = Utils.encodeToBase64(bitmap);
                binding.ivPostImage.setVisibility(View.VISIBLE);

            } else {
                Timber.w("Unsuccessful");
            }

        }

    }

    public void showCancelDialog(String message) {
        Timber.d("showDeleteDialog => ");
        // This is a confirmation dialog for leaving the screen. Touching outside it does not
        // dismiss it, so the user has to pick one of its two buttons.
        final Dialog dialog = new Dialog(CreateAppPost.this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setContentView(R.layout.exit_xml);
        Button exitCancel = (Button) dialog.findViewById(R.id.btnexitcancel);
        Button exitDone = (Button) dialog.findViewById(R.id.btnexitDone);
        TextView exit = (TextView) dialog.findViewById(R.id.txtexit);
        TextView exitTitle = (TextView) dialog.findViewById(R.id.tvExitTitle);
        exit.setText(message);
        exitTitle.setText("CMAT");

        exitCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        exitDone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Done closes the dialog, then the whole screen with the back animation, and the
                // draft is discarded.
                dialog.dismiss();
                finish();
                overridePendingTransition(R.anim.slide_back_in, R.anim.slide_back_out);
            }
        });

        dialog.show();

    }


    /**
     * Compresses an image on a background thread. Then, on the main thread, it shows the image in
     * the preview, stores it as base64Image and deletes the compressed file.
     */
    public class ImageCompressionAsyncTask extends AsyncTask<String, Void, String> {

        @Override
        public String doInBackground(String... imagePath) {
            // The compressed copy's path is returned and read as a file in onPostExecute.
            return Utils.compressImage(imagePath[0]);
        }

        @Override
        public void onPostExecute(String imagePath) {
            super.onPostExecute(imagePath);

            Timber.d("onPostExecute: %s", imagePath);

            File file = new File(imagePath);

            BitmapFactory.Options options = new BitmapFactory.Options();

            Bitmap bitmap = BitmapFactory.decodeFile(file.getAbsolutePath(), options);
            binding.ivPostImage.setImageBitmap(bitmap);
            base64Image = Utils.encodeToBase64(bitmap);
            binding.ivPostImage.setVisibility(View.VISIBLE);

            // The compressed file is deleted only after its bitmap and Base64 string are already
            // in memory.
            if (file.exists())
                file.delete();
        }
    }

}
