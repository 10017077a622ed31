/*
 * Chooses a route from the stored credentials. When the user id and hash in the "user" preferences
 * are both non-empty, onCreate opens the dashboard and finishes without setting a layout;
 * otherwise it shows the sign-in form. Sign-in sends the trimmed email and the password as typed.
 * A flag of 1 writes the returned user object into the preferences before the dashboard opens, so
 * the next launch skips the form. Any other answer shows the backend's message, or the generic
 * error when there is no body.
 */
package com.nortazo;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.widget.EditText;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.nortazo.activity.DashboardActivity;
import com.nortazo.classes.NetworkUtils;
import com.nortazo.constants.URL;
import com.nortazo.model.RestApi;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import timber.log.Timber;

/**
 * The launcher. A stored user goes straight to the dashboard; otherwise the user signs in with
 * email and password, and the backend's user record is stored in the "user" preferences.
 */
public class Swipe extends AppCompatActivity {
    /**
     * Pairs of preference key and user-object field; for example, {"user_qual", "qualification"}
     * stores the "qualification" field under "user_qual". A field that is missing or JSON null is
     * stored as an empty string.
     */
    private static final String[][] PROFILE_PREFS = {
            {"user_first_name", "first_name"}, {"user_last_name", "last_name"}, {"user_qual", "qualification"},
            {"user_image_path", "user_image_path"}, {"user_country_name", "country"}, {"user_state_name", "state"},
            {"city_name", "city"}, {"role", "role"}, {"user_contact_no", "contact_no"}, {"stream", "stream"},
            {"prev_exam_percentage", "prev_exam_percentage"}, {"user_location", "location"},
            {"institute_id", "institute_id"}};
    private SharedPreferences mPrefs;
    private EditText etEmail, etPassword;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mPrefs = getSharedPreferences("user", Context.MODE_PRIVATE);
        // Both values are needed: an id without a hash, or a hash without an id, still shows the
        // sign-in form.
        if (!mPrefs.getString("user_id", "").isEmpty() && !mPrefs.getString("user_hash", "").isEmpty()) {
            openDashboard();
            // Returning here stops the layout and listeners from being set up on an activity that
            // is already finishing.
            return;
        }
        setContentView(R.layout.activity_swipe);
        etEmail = findViewById(R.id.et_email);
        etPassword = findViewById(R.id.et_password);
        findViewById(R.id.btn_sign_in).setOnClickListener(view -> signIn());
    }

    private void signIn() {
        RestApi api = NetworkUtils.initRetrofit(URL.BASEURL.getUrl()).create(RestApi.class);
        // The email is trimmed, but the password is sent exactly as typed, so spaces around it
        // count.
        api.signIn(etEmail.getText().toString().trim(), etPassword.getText().toString()).enqueue(new Callback<JsonObject>() {
            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                JsonObject body = response.body();
                // Only flag 1 signs in. The user is written before the dashboard starts; apply
                // updates the in-memory preferences at once, so later reads in the process see the
                // new values.
                if (response.isSuccessful() && body.get("flag").getAsInt() == 1) {
                    storeUser(body.getAsJsonObject("user"));
                    openDashboard();
                } else {
                    // With a body but a flag other than 1, the backend's "message" text is shown;
                    // with no body, the generic error string is shown.
                    Toast.makeText(Swipe.this, body == null ? getString(R.string.error_msg)
                            : body.get("message").getAsString(), Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Call<JsonObject> call, Throwable t) {
                Timber.w("signIn: %s", t.getMessage());
                Toast.makeText(Swipe.this, R.string.error_msg, Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * The six fixed fields are read without checks, so each must be present and non-null in the
     * user object; only the PROFILE_PREFS fields may be absent.
     */
    private void storeUser(JsonObject user) {
        SharedPreferences.Editor editor = mPrefs.edit()
                .putString("user_id", user.get("user_id").getAsString())
                .putString("user_hash", user.get("user_hash").getAsString())
                .putString("user_email", user.get("email").getAsString())
                .putBoolean("is_admin", user.get("is_admin").getAsBoolean())
                .putBoolean("study_zone_access", user.get("study_zone_access").getAsBoolean())
                .putInt("profile_percentage", user.get("profile_percentage").getAsInt());
        for (String[] pref : PROFILE_PREFS) {
            JsonElement value = user.get(pref[1]);
            editor.putString(pref[0], value == null || value.isJsonNull() ? "" : value.getAsString());
        }
        // All keys go in one edit, which apply writes to disk in the background.
        editor.apply();
    }

    private void openDashboard() {
        startActivity(new Intent(this, DashboardActivity.class));
        // finish takes this screen off the back stack, so Back from the dashboard does not return
        // to sign-in.
        finish();
    }
}
