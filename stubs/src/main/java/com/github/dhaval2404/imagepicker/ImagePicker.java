// Stand-in for ImagePicker 1.x (com.github.dhaval2404.imagepicker): starts the platform's
// image pick intent and reads the picked file back from the result.
package com.github.dhaval2404.imagepicker;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import java.io.File;

public class ImagePicker {

    public static final int REQUEST_CODE = 2404;
    /** Result extra that carries the picked image's local path. */
    private static final String EXTRA_FILE_PATH = "extra.file_path";

    public static final Companion Companion = new Companion();

    public static class Companion {

        public Builder with(Activity activity) {
            return new Builder(activity);
        }

        /** The picked image file, or null when there is no local path. */
        public File getFile(Intent data) {
            String path = getFilePath(data);
            return path == null ? null : new File(path);
        }

        /** The path in the result's file-path extra, else the path of a file: Uri, else null. */
        public String getFilePath(Intent data) {
            if (data == null) {
                return null;
            }
            String path = data.getStringExtra(EXTRA_FILE_PATH);
            if (path != null) {
                return path;
            }
            Uri uri = data.getData();
            if (uri != null && "file".equals(uri.getScheme())) {
                return uri.getPath();
            }
            return null;
        }
    }

    public static class Builder {

        private final Activity activity;
        private boolean crop;
        private int maxSizeKb;

        Builder(Activity activity) {
            this.activity = activity;
        }

        public Builder crop() {
            crop = true;
            return this;
        }

        public Builder compress(int maxSizeKb) {
            this.maxSizeKb = maxSizeKb;
            return this;
        }

        /** Starts the pick; the result comes to the activity with REQUEST_CODE. */
        public void start() {
            Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
            intent.setType("image/*");
            activity.startActivityForResult(intent, REQUEST_CODE);
        }
    }
}
