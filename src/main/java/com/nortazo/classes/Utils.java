package com.nortazo.classes;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Environment;
import android.text.Html;
import android.text.Spanned;
import android.util.Base64;
import android.util.Patterns;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import com.google.android.youtube.player.YouTubeStandalonePlayer;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.nortazo.R;
import com.nortazo.activity.EditProfileActivity;
import com.nortazo.model.City;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import timber.log.Timber;

public class Utils {
    private static final String YOUTUBE_DEVELOPER_KEY = "";

    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    public static void showAlertDialog(Context context, String title, String message, boolean cancelable) {
        new AlertDialog.Builder(context)
                .setTitle(title)
                .setMessage(message)
                .setCancelable(cancelable)
                .setPositiveButton(R.string.ok, null)
                .show();
    }

    /**
     * The Study Zone gate: the backend's user record says whether the institute has given this
     * user Study Zone access, and sign-in stores it.
     */
    public static boolean isAccessAllowed(Context context) {
        return context.getSharedPreferences("user", Context.MODE_PRIVATE).getBoolean("study_zone_access", false);
    }

    public static void showAlertDialogForAccess(Context context, String title, String message) {
        showAlertDialog(context, title, message, true);
    }

    public static boolean isValidMobileNumber(String mobileNo) {
        return Patterns.PHONE.matcher(mobileNo).matches();
    }

    public static boolean isValid10DigitMobileNumber(String mobileNo) {
        return mobileNo.matches("[0-9]{10}");
    }

    public static boolean isValidEmail(String email) {
        return Patterns.EMAIL_ADDRESS.matcher(email).matches();
    }

    public static String encodeToBase64(Bitmap bitmap) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        return Base64.encodeToString(out.toByteArray(), Base64.NO_WRAP);
    }

    /**
     * Scales the image down to at most 1024 pixels a side and writes it as a JPEG beside the
     * original, returning the new file's path.
     */
    public static String compressImage(String filePath) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(filePath, options);
        options.inSampleSize = 1;
        while (Math.max(options.outWidth, options.outHeight) / options.inSampleSize > 1024) {
            options.inSampleSize *= 2;
        }
        options.inJustDecodeBounds = false;
        Bitmap bitmap = BitmapFactory.decodeFile(filePath, options);
        File original = new File(filePath);
        File compressed = new File(original.getParentFile(), "compressed_" + original.getName());
        try (FileOutputStream out = new FileOutputStream(compressed)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 80, out);
        } catch (IOException e) {
            Timber.e(e, "compressImage");
            return filePath;
        }
        return compressed.getAbsolutePath();
    }

    /**
     * Reads the states of each country from the asset states.json.
     */
    public static List<City> getStateCountryFromAsset(Context context) {
        try (Reader reader = new InputStreamReader(context.getAssets().open("states.json"), "UTF-8")) {
            return new Gson().fromJson(reader, new TypeToken<List<City>>() {
            }.getType());
        } catch (IOException e) {
            Timber.e(e, "getStateCountryFromAsset");
            return new ArrayList<>();
        }
    }

    /**
     * Hands the file to the system's download manager, which saves it in Downloads.
     */
    public static long downloadFile(Context context, Uri uri, String fileName) {
        DownloadManager.Request request = new DownloadManager.Request(uri)
                .setTitle(fileName)
                .setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED)
                .setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, fileName);
        DownloadManager manager = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
        Toast.makeText(context, "Downloading " + fileName, Toast.LENGTH_SHORT).show();
        return manager.enqueue(request);
    }

    /**
     * Plays a YouTube video in the YouTube player; its result comes back with request code 1.
     */
    public static void playVideo(Activity activity, String videoId) {
        activity.startActivityForResult(YouTubeStandalonePlayer.createVideoIntent(activity, YOUTUBE_DEVELOPER_KEY, videoId), 1);
    }

    /**
     * Asks the user to complete the profile; OK opens Edit profile, which closes again after a
     * save.
     */
    public static void showCompleteProfileAlertMessageDialog(Activity activity, String title, String message) {
        new AlertDialog.Builder(activity)
                .setTitle(title)
                .setMessage(message)
                .setPositiveButton(R.string.ok, (dialog, which) -> activity.startActivity(
                        new Intent(activity, EditProfileActivity.class).putExtra("activity", "Utils")))
                .setNegativeButton(R.string.cancel, null)
                .show();
    }

    /** What the image view shows, drawn into a bitmap. */
    public static Bitmap getBitmap(ImageView imageView) {
        Drawable drawable = imageView.getDrawable();
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, drawable.getIntrinsicWidth()),
                Math.max(1, drawable.getIntrinsicHeight()), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        drawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
        drawable.draw(canvas);
        return bitmap;
    }

    public static Spanned fromHtml(String html) {
        return Html.fromHtml(html, Html.FROM_HTML_MODE_LEGACY);
    }

    public static Spanned fromHtml(String html, Html.ImageGetter imageGetter, Html.TagHandler tagHandler) {
        return Html.fromHtml(html, Html.FROM_HTML_MODE_LEGACY, imageGetter, tagHandler);
    }

    /** The text without the blank lines that HTML paragraphs leave at its end. */
    public static CharSequence removeTrailingWhiteLines(CharSequence text) {
        int end = text.length();
        while (end > 0 && Character.isWhitespace(text.charAt(end - 1))) {
            end--;
        }
        return text.subSequence(0, end);
    }

    /** A count in short form: 950, 1.2k, 3.4M. */
    public static String format(long count) {
        if (count < 1000) {
            return String.valueOf(count);
        }
        int exponent = (int) (Math.log(count) / Math.log(1000));
        return String.format(Locale.ENGLISH, "%.1f%c", count / Math.pow(1000, exponent), "kMGTPE".charAt(exponent - 1));
    }

    /**
     * A backend date ("yyyy-MM-dd HH:mm:ss") as the screens show it: with the time for a post,
     * the day alone for anything else. Empty when the date cannot be read.
     */
    public static String checkAndConvertDateString(String date, String type) {
        try {
            SimpleDateFormat out = new SimpleDateFormat(type.equals("post") ? "dd MMM yyyy, hh:mm a" : "dd MMM yyyy", Locale.ENGLISH);
            return out.format(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ENGLISH).parse(date));
        } catch (ParseException | NullPointerException e) {
            return "";
        }
    }

    /** The video id of a YouTube link (youtu.be/ID, watch?v=ID, embed/ID), or "" for another link. */
    public static String extractYoutubeId(Context context, String url) {
        Matcher matcher = Pattern.compile("(?:youtu\\.be/|[?&]v=|/embed/)([A-Za-z0-9_-]{11})").matcher(url);
        return matcher.find() ? matcher.group(1) : "";
    }

    public static void setBackgroundDrawable(View view, Drawable drawable) {
        view.setBackground(drawable);
    }

    public static boolean isNullOrEmpty(String text) {
        return text == null || text.isEmpty();
    }

    public static boolean isNumeric(String text) {
        if (isNullOrEmpty(text)) {
            return false;
        }
        try {
            Double.parseDouble(text);
            return true;
        } catch (NumberFormatException e) {
            return false;
        }
    }

    /**
     * Whether the test keeps strict section timing, as CAT does: its sections come one after
     * the other and cannot be chosen out of turn.
     */
    public static boolean isSectionTimeEnabled(String testName) {
        return testName != null && testName.toUpperCase(Locale.ENGLISH).matches(".*\\bCAT\\b.*");
    }
}
