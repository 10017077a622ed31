/*
 * Loads a comment's text, undoing its Java escapes, and shows its current image from the
 * discussion storage URL. The user can remove the image, pick a new cropped one, and save. Saving
 * trims the text, Java-escapes it, and sends it with the base64 image and a delete flag to the
 * discussion backend's edit call, using the user id and hash kept in the "user" preferences. Only
 * a successful response whose flag is 1 closes the screen with its result. Any other outcome shows
 * the error toast and keeps the screen open.
 */
package com.nortazo.edudiscussion;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.bumptech.glide.Glide;
import com.github.dhaval2404.imagepicker.ImagePicker;
import com.google.gson.JsonObject;
import com.nortazo.R;
import com.nortazo.classes.NetworkUtils;
import com.nortazo.classes.Utils;
import com.nortazo.constants.URL;
import com.nortazo.model.RestApi;

import org.apache.commons.lang3.StringEscapeUtils;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Edits one of the user's comments: its text and its image. A saved edit returns result code 111
 * with "comment", "comment_img_url" and "delete_image".
 */
public class EditComment extends AppCompatActivity {
    private EditText etComment;
    private ImageView ivImage;
    /**
     * Holds the base64 of a newly picked image, or "" when the image is unchanged or removed.
     */
    private String encodedImage = "";
    /**
     * Set to 1 when the user removes the image; picking a new image afterwards sets it back to 0,
     * so a save carries either a replacement or a deletion, never both.
     */
    private int deleteImage = 0;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit_comment);
        etComment = findViewById(R.id.et_comment);
        ivImage = findViewById(R.id.iv_comment_image);
        // The text arrives Java-escaped, for example a line break as backslash-n, so it is
        // unescaped for editing; save escapes it again.
        etComment.setText(StringEscapeUtils.unescapeJava(getIntent().getStringExtra("comment")));
        String image = getIntent().getStringExtra("comment_img_url");
        // Only a non-empty image name is loaded; it is appended to the discussion storage base
        // URL.
        if (image != null && !image.isEmpty()) {
            ivImage.setVisibility(View.VISIBLE);
            Glide.with(this).load(URL.S3_DISCUSSION_URL.getUrl() + image).placeholder(R.drawable.ic_empty).into(ivImage);
        }
        findViewById(R.id.btn_remove_image).setOnClickListener(view -> {
            deleteImage = 1;
            encodedImage = "";
            ivImage.setVisibility(View.GONE);
        });
        findViewById(R.id.btn_change_image).setOnClickListener(view ->
                ImagePicker.Companion.with(this).crop().compress(1024).start());
        findViewById(R.id.btn_save).setOnClickListener(view -> save());
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The picked file is decoded once; the bitmap is both shown and encoded to base64 for
        // upload.
        if (requestCode == ImagePicker.REQUEST_CODE && resultCode == RESULT_OK) {
            Bitmap bitmap = BitmapFactory.decodeFile(ImagePicker.Companion.getFile(data).getAbsolutePath());
            encodedImage = Utils.encodeToBase64(bitmap);
            deleteImage = 0;
            ivImage.setImageBitmap(bitmap);
            ivImage.setVisibility(View.VISIBLE);
        }
    }

    private void save() {
        String comment = etComment.getText().toString().trim();
        if (comment.isEmpty()) {
            Toast.makeText(this, "Please Enter Text first", Toast.LENGTH_SHORT).show();
            return;
        }
        // The escaped form is both sent and returned in the result, so the caller gets the same
        // text that went to the server.
        String escaped = StringEscapeUtils.escapeJava(comment);
        SharedPreferences prefs = getSharedPreferences("user", Context.MODE_PRIVATE);
        NetworkUtils.initRetrofit(URL.BASEURL_EDU_DISCUSSION.getUrl()).create(RestApi.class)
                .editComment(prefs.getString("user_id", ""), prefs.getString("user_hash", ""),
                        getIntent().getStringExtra("comment_id"), escaped, encodedImage, deleteImage)
                .enqueue(new Callback<JsonObject>() {
                    @Override
                    public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                        // A non-2xx response or a flag other than 1 shows the error toast and
                        // keeps the screen open.
                        if (response.isSuccessful() && response.body().get("flag").getAsInt() == 1) {
                            // The image URL comes from the server's reply, not from the picked
                            // file.
                            setResult(111, new Intent().putExtra("comment", escaped)
                                    .putExtra("comment_img_url", response.body().get("comment_image_url").getAsString())
                                    .putExtra("delete_image", deleteImage));
                            finish();
                        } else {
                            Toast.makeText(EditComment.this, R.string.error_msg, Toast.LENGTH_SHORT).show();
                        }
                    }

                    @Override
                    public void onFailure(Call<JsonObject> call, Throwable t) {
                        // Network and conversion failures land here and leave the screen open, so
                        // the user can try again.
                        Toast.makeText(EditComment.this, R.string.error_msg, Toast.LENGTH_SHORT).show();
                    }
                });
    }
}
