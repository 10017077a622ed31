/*
 * Lets a signed-in user edit a stored profile and send it to the server. setData loads values from
 * the "user" SharedPreferences into the form. Picker dialogs fill qualification, stream, role,
 * country and state, and an optional photo is picked and Base64-encoded. checkValidation reads the
 * form back and, if every check passes, updateProfile posts it with Retrofit. When the server
 * answers with a flag of "1", the submitted values and the returned image path go back into the
 * same preferences, tags go to OneSignal, and the screen closes or opens the dashboard depending
 * on the "activity" extra. The String fields are shared state: setData seeds them, dialog picks
 * and checkValidation overwrite them, and updateProfile reads them.
 */
package com.nortazo.activity;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.databinding.DataBindingUtil;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.bumptech.glide.Glide;
import com.nortazo.R;
import com.nortazo.classes.NetworkUtils;
import com.nortazo.classes.Utils;
import com.nortazo.constants.URL;
import com.nortazo.databinding.ActivityEditProfileBinding;
import com.nortazo.model.City;
import com.nortazo.model.RestApi;
import com.github.dhaval2404.imagepicker.ImagePicker;
import com.google.gson.JsonObject;
import com.onesignal.OneSignal;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;

import timber.log.Timber;

public class EditProfileActivity extends AppCompatActivity {
    public String firstName = "";
    /**
     * Base64 form of a newly picked photo. It stays empty unless onActivityResult or
     * ImageCompressionAsyncTask sets it, so an empty string is passed to updateProfile when no new
     * photo was chosen.
     */
    public String encodedImage = "";
    public String lastName = "";
    public String qualification = "";
    public String userId = "";
    public String userHash = "";
    public String email = "";
    public String mobileNo = "";
    private String role = "";
    private String city = "";
    private String state = "";
    private String country = "";
    private String imageUrl = "";
    /**
     * Kept as a field because updateProfile writes the saved values back through the same
     * preferences that setData read.
     */
    private SharedPreferences mPrefs;
    /**
     * Filled once in setData from an app asset. When it is null or empty, the state dialog offers
     * only "Others".
     */
    private List<City> stateCountryList = null;
    private ActivityEditProfileBinding binding;
    private Call<JsonObject> call;
    /**
     * The "activity" extra given by the caller, or null when absent. After a successful save it
     * decides whether the screen just closes or opens the dashboard.
     */
    private String activity = "";
    private String stream;
    /**
     * Read from preferences and passed to the request and back into preferences as it was, apart
     * from mapping the literal "null" to empty. No view on this screen edits it.
     */
    private String location;
    private String prevExamPercentage;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The binding must be inflated before setData runs, because setData writes straight into
        // its views.
        binding = DataBindingUtil.setContentView(this, R.layout.activity_edit_profile);

        setUiAction();
        setData();

        binding.ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        binding.ivUserImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // When storage permission is already granted, the picker opens at once. Otherwise
                // permission is requested with request code 111, and this listener does not open
                // the picker itself.
                if (ContextCompat.checkSelfPermission(EditProfileActivity.this,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE)
                        != PackageManager.PERMISSION_GRANTED) {

                    // In the rationale case, permission is requested only when OK is pressed.
                    // Cancel just dismisses the dialog and requests nothing.
                    if (ActivityCompat.shouldShowRequestPermissionRationale(EditProfileActivity.this,
                            Manifest.permission.WRITE_EXTERNAL_STORAGE)) {

                        new MaterialDialog.Builder(EditProfileActivity.this).title("Permission").content("Please grant permission to read files from your device")
                                .positiveText(R.string.ok)
                                .onPositive(new MaterialDialog.SingleButtonCallback() {
                                    @Override
                                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                                        ActivityCompat.requestPermissions(EditProfileActivity.this,
                                                new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                                                111);

                                    }
                                }).negativeText(R.string.cancel)
                                .onNegative(new MaterialDialog.SingleButtonCallback() {
                                    @Override
                                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                                        dialog.dismiss();
                                    }
                                }).show();

                    } else {
                        // No explanation needed, we can request the permission.
                        ActivityCompat.requestPermissions(EditProfileActivity.this,
                                new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                                111);

                    }
                } else {
                    Timber.d("select image: Permission already granted");
                    selectImage();
                }

            }
        });

        binding.etQualification.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                setQualificationList();
            }
        });

        binding.etStream.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The stream list depends on the qualification (school grades get a separate
                // list), so it is blocked until one is set. A qualification loaded from
                // preferences already satisfies this check.
                if (qualification.isEmpty()) {
                    Toast.makeText(EditProfileActivity.this, "Please select qualification first", Toast.LENGTH_SHORT).show();
                } else {
                    setStreamList();
                }
            }
        });

        binding.etRole.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                setRoleList();
            }
        });

        binding.etCountry.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                setCountryList();
            }
        });

        binding.etState.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The state list is filtered by country name, so a country has to be chosen first.
                if (country.isEmpty()) {
                    Toast.makeText(EditProfileActivity.this, "Please select country first", Toast.LENGTH_SHORT).show();
                } else {
                    setStateList();
                }
            }
        });

        binding.btnSave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Network is checked here and again in checkValidation just before sending.
                if (Utils.isNetworkAvailable(EditProfileActivity.this)) {
                    checkValidation();
                } else {
                    Utils.showAlertDialog(EditProfileActivity.this, "Network", "No Network Connection", true);
                }
            }

        });

    }

    /**
     * Reads every field back from its view, replacing whatever the dialogs stored with the text
     * actually shown. The checks run in a fixed order and only the first failing rule shows a
     * toast. Nothing is sent unless all checks pass.
     */
    private void checkValidation() {
        Timber.d("checkValidation");

        firstName = binding.etFname.getText().toString().trim();
        lastName = binding.etLname.getText().toString().trim();
        qualification = binding.etQualification.getText().toString().trim();
        prevExamPercentage = binding.etExamPercentage.getText().toString().trim();
        stream = binding.etStream.getText().toString().trim();
        // Unlike the other fields, the mobile number and role are read without trim, so any
        // surrounding spaces reach the checks and the request.
        mobileNo = binding.etMobileNo.getText().toString();
        role = binding.etRole.getText().toString();
        country = binding.etCountry.getText().toString().trim();
        state = binding.etState.getText().toString().trim();
        city = binding.etCity.getText().toString().trim();

        if (firstName.isEmpty()) {
            Toast.makeText(this, "Please enter first name", Toast.LENGTH_SHORT).show();
        } else if (!firstName.matches("([A-Z]|[a-z]| )*")) {
            Toast.makeText(this, "Please enter first name only character", Toast.LENGTH_SHORT).show();
        } else if (firstName.length() >= 20 || firstName.length() < 3) {
            Toast.makeText(this, "Please enter first name between 3-20", Toast.LENGTH_SHORT).show();

        } else if (lastName.isEmpty()) {
            Toast.makeText(this, "Please enter last name", Toast.LENGTH_SHORT).show();
        } else if (!lastName.matches("([A-Z]|[a-z]| )*")) {
            Toast.makeText(this, "Please enter last name only character", Toast.LENGTH_SHORT).show();
        } else if (lastName.length() >= 20 || lastName.length() < 3) {
            Toast.makeText(this, "Please enter last name between 3-20", Toast.LENGTH_SHORT).show();
        } else if (qualification.isEmpty()) {
            Toast.makeText(this, " Please select Education ", Toast.LENGTH_SHORT).show();
        } else if (country.isEmpty()) {
            Toast.makeText(this, " Please select country ", Toast.LENGTH_SHORT).show();
        } else if (state.isEmpty()) {
            Toast.makeText(this, " Please select state ", Toast.LENGTH_SHORT).show();
        } else if (city.isEmpty()) {
            Toast.makeText(this, " Please select city ", Toast.LENGTH_SHORT).show();
        } else if (stream.isEmpty()) {
            Toast.makeText(this, " Please select stream ", Toast.LENGTH_SHORT).show();
        } else if (prevExamPercentage.isEmpty()) {
            Toast.makeText(this, " Please enter previous year exam percentage ", Toast.LENGTH_SHORT).show();
        } else if (mobileNo.isEmpty()) {
            Toast.makeText(this, " Please enter the contact number", Toast.LENGTH_SHORT).show();
        } else if (!Utils.isValidMobileNumber(mobileNo)) {
            Toast.makeText(this, " Please enter correct mobile number", Toast.LENGTH_SHORT).show();
        } else if (country.equalsIgnoreCase("India") && mobileNo.length() != 10) {
            Toast.makeText(this, " Please enter correct 10 digit mobile number ", Toast.LENGTH_SHORT).show();
        } else if (role.isEmpty()) {
            Toast.makeText(this, " Please select Role ", Toast.LENGTH_SHORT).show();
        } else {
            if (Utils.isNetworkAvailable(EditProfileActivity.this)) {
                updateProfile();

            } else {
                Utils.showAlertDialog(EditProfileActivity.this, "Network", "No Network Connection", true);
            }

        }


    }

    /**
     * Opens the picker with cropping and compress(1024), which caps the output size in kilobytes
     * per the library's API. The picked file comes back through onActivityResult.
     */
    private void selectImage() {

        Timber.d("selectImage");


        ImagePicker.Companion.with(EditProfileActivity.this)
                .crop()
                .compress(1024)
                .start();


    }

    /**
     * Missing keys default to empty strings. The literal strings "null" and, for country and
     * state, "-" are then turned into empty strings, so the form shows a blank and validation
     * treats the value as not chosen.
     */
    private void setData() {
        Timber.d("setData");
        mPrefs = getSharedPreferences("user", Context.MODE_PRIVATE);

        firstName = mPrefs.getString("user_first_name", "");
        lastName = mPrefs.getString("user_last_name", "");
        qualification = mPrefs.getString("user_qual", "");
        imageUrl = mPrefs.getString("user_image_path", "");
        userId = mPrefs.getString("user_id", "");
        userHash = mPrefs.getString("user_hash", "");
        email = mPrefs.getString("user_email", "");
        country = mPrefs.getString("user_country_name", "");
        state = mPrefs.getString("user_state_name", "");
        city = mPrefs.getString("city_name", "");
        role = mPrefs.getString("role", "");
        mobileNo = mPrefs.getString("user_contact_no", "");
        stream = mPrefs.getString("stream", "");
        prevExamPercentage = mPrefs.getString("prev_exam_percentage", "");
        location = mPrefs.getString("user_location", "");


        // A stored URL is loaded by Glide with the dashed placeholder shown while loading and on
        // error. An empty URL shows the placeholder directly.
        if (!imageUrl.isEmpty()) {

            Glide.with(EditProfileActivity.this)
                    .load(imageUrl)
                    .placeholder(R.drawable.img_show_round_dash)
                    .error(R.drawable.img_show_round_dash)
                    .into(binding.ivUserImage);

        } else {
            binding.ivUserImage.setImageResource(R.drawable.img_show_round_dash);
        }

        if (city.equals("null")) {
            city = "";
        }

        if (country.equals("null") || country.equals("-")) {
            country = "";
        }

        if (state.equals("null") || state.equals("-")) {
            state = "";
        }

        if (role.equals("null")) {
            role = "";
        }

        if (stream.equals("null")) {
            stream = "";
        }

        if (location.equals("null")) {
            location = "";
        }

        if (prevExamPercentage.equals("null")) {
            prevExamPercentage = "";
        }

        binding.etFname.setText(firstName);
        binding.etLname.setText(lastName);
        binding.etRole.setText(role);
        binding.etMobileNo.setText(mobileNo);
        binding.etExamPercentage.setText(prevExamPercentage);
        binding.etStream.setText(stream);
        binding.etQualification.setText(qualification);
        binding.etCountry.setText(country);
        binding.etState.setText(state);
        binding.etCity.setText(city);

        Timber.d("setData: city :%s, state %s, country :%s", city, state, country);

        // Loaded after the form is filled. setStateList reads this list each time its dialog
        // opens.
        stateCountryList = Utils.getStateCountryFromAsset(EditProfileActivity.this);




    }

    public void setQualificationList() {
        Timber.d("setQualificationList");
        // indexOf returns -1 when the current qualification is not in the array, and that value is
        // passed to the dialog as the preselected index.
        List<String> values = Arrays.asList(getResources().getStringArray(R.array.education));
        showMaterialDialogList(getResources().getString(R.string.edu_qualification), values, "qualification", values.indexOf(qualification));
    }

    private void setRoleList() {
        Timber.d("setRoleList");
        List<String> values;
        // Only an exact match with one of these six grade labels picks the school role list. For
        // example "10th Grade" gets role_school, while "Graduate" or an empty qualification gets
        // the general role list.
        if (Arrays.asList("Below 9th Grade", "9th Grade", "10th Grade", "11th Grade", "12th Grade Running", "12th Grade Passed").contains(qualification)) {
            values = Arrays.asList(getResources().getStringArray(R.array.role_school));
        } else {
            values = Arrays.asList(getResources().getStringArray(R.array.role));
        }
        showMaterialDialogList("What is your role?", values, "role", values.indexOf(role));

    }

    public void setCountryList() {
        Timber.d("setCountryList");
        List<String> values = Arrays.asList(getResources().getStringArray(R.array.country_list));
        showMaterialDialogList("Country", values, "country", values.indexOf(country));
    }

    private void setStateList() {
        Timber.d("setStateList: ");

        // Collects state names from entries whose country name equals the current country exactly
        // (case-sensitive), in asset order and without removing duplicates. "Others" is always
        // appended. A country with no entries yields just ["Others"].
        List<String> values = new ArrayList<>();
        if (stateCountryList != null && stateCountryList.size() > 0) {
            for (City model : stateCountryList) {
                if (model.getCountryName().equals(country)) {
                    values.add(model.getStateName());
                }
            }
            values.add("Others");
        } else {
            values.add("Others");
        }

        // After a country change, state has already been cleared to empty, so indexOf gives -1 and
        // nothing is preselected.
        showMaterialDialogList("State", values, "state", values.indexOf(state));

    }

    private void setStreamList() {
        Timber.d("setStreamList");
        List<String> values;
        // The same six grade labels as setRoleList choose between the school and general stream
        // arrays.
        if (Arrays.asList("Below 9th Grade", "9th Grade", "10th Grade", "11th Grade", "12th Grade Running", "12th Grade Passed").contains(qualification)) {
            values = Arrays.asList(getResources().getStringArray(R.array.stream_school));
        } else {
            values = Arrays.asList(getResources().getStringArray(R.array.stream));
        }
        showMaterialDialogList("Stream", values, "stream", values.indexOf(stream));

    }

    /**
     * Builds a single-choice list dialog. The type string sends the chosen text to the matching
     * field and view, and other type values change nothing.
     */
    private void showMaterialDialogList(String title, List<String> values, final String type, int selectedPosition) {
        Timber.d("showMaterialDialogList: ");
        MaterialDialog dialog = new MaterialDialog.Builder(this).title(title).positiveText(R.string.ok)
                .positiveColorRes(R.color.green_default)
                .items(values)
                .itemsCallbackSingleChoice(selectedPosition, new MaterialDialog.ListCallbackSingleChoice() {
                    @Override
                    public boolean onSelection(MaterialDialog dialog, View itemView, int which, CharSequence text) {
                        Timber.d("onSelection: ");
                        switch (type) {
                            case "qualification":
                                // String.valueOf turns a null text into the string "null", and in
                                // that case the view is left unchanged.
                                qualification = String.valueOf(text);
                                if (!qualification.equals("null")) {
                                    binding.etQualification.setText(qualification);
                                    // Choosing a qualification opens the stream dialog right away.
                                    // The previous stream stays in its field until another one is
                                    // picked.
                                    setStreamList();
                                }
                                break;
                            case "country":
                                country = String.valueOf(text);
                                if (!country.equals("null")) {
                                    binding.etCountry.setText(country);
                                    // A new country clears the state in both the view and the
                                    // field before the new state list opens, so a state from the
                                    // old country cannot stay selected. The city text is left as
                                    // it was.
                                    binding.etState.setText("");
                                    state = "";
                                    setStateList();
                                }
                                break;
                            case "state":
                                state = String.valueOf(text);
                                if (!state.equals("null")) {
                                    binding.etState.setText(state);
                                }
                                break;
                            case "stream":
                                stream = String.valueOf(text);
                                if (!stream.equals("null")) {
                                    binding.etStream.setText(stream);
                                }
                                break;
                            case "role":
                                role = String.valueOf(text);
                                if (!role.equals("null")) {
                                    binding.etRole.setText(role);
                                }
                                break;
                        }
                        return true;
                    }
                })
                .build();


        // The window animation style is set on the built dialog before it is shown.
        dialog.getWindow().getAttributes().windowAnimations = R.style.dialog_animation1;
        dialog.show();
    }

    private void setUiAction() {
        // getStringExtra returns null when the caller supplied no "activity" extra.
        activity = getIntent().getStringExtra("activity");
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Timber.d("onActivityResult %d %d", resultCode, requestCode);

        // The picker started in selectImage returns with ImagePicker.REQUEST_CODE; results with
        // any other code are ignored here.
        if (requestCode == ImagePicker.REQUEST_CODE) {

            // A cancelled or failed pick leaves encodedImage and the shown image as they were, so
            // the earlier photo is kept.
            if (resultCode == Activity.RESULT_OK) {

                Timber.d("onActivityResult: %s", data.getData());

                File file = ImagePicker.Companion.getFile(data);
                Timber.d("Filepath: %s", ImagePicker.Companion.getFilePath(data));

                BitmapFactory.Options options = new BitmapFactory.Options();
                // Decoded with default options, which means the full size of the cropped and
                // compressed file. The same bitmap is both encoded and displayed.
                Bitmap bitmap = BitmapFactory.decodeFile(file.getAbsolutePath(), options);
                encodedImage = Utils.encodeToBase64(bitmap);

                binding.ivUserImage.setImageBitmap(bitmap);
            } else {
                Timber.w("Unsuccessful");
            }
        }

    }

    /**
     * Shows the loading indicator and then sends all form fields asynchronously. Each path out of
     * the callback (flag check, non-2xx response, failure) hides the indicator again.
     */
    private void updateProfile() {
        Timber.d("updateProfile: ");
        binding.aviLayout.avi.setVisibility(View.VISIBLE);
        binding.aviLayout.avi.show();

        // A new Retrofit instance and RestApi proxy are built for each save.
        Retrofit retrofit = NetworkUtils.initRetrofit(URL.BASEURL.getUrl());
        RestApi restApi = retrofit.create(RestApi.class);

        Timber.d("updateProfile: " + userId + " " + firstName + " " + lastName + " "
                + role + " " + qualification + " "
                + stream + " " + mobileNo + " " + prevExamPercentage + " "
                + location + "  " + encodedImage.length());


        // The arguments are positional, so this order must match the RestApi.updateProfile
        // signature, from userId and userHash through city, state and country.
        call = restApi.updateProfile(userId, userHash, role, qualification, stream,
                prevExamPercentage, location, mobileNo,
                encodedImage, firstName, lastName, city, state, country);

        // On Android, Retrofit runs enqueued callbacks on the main thread, which is why they can
        // touch views and show toasts directly.
        call.enqueue(new Callback<JsonObject>() {
            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {

                Timber.d("onResponse: ");
                if (response.isSuccessful()) {
                    Timber.d("onResponse: success");

                    JsonObject jsonObject = response.body();
                    binding.aviLayout.avi.hide();

                    // Success is the "flag" member equal to the string "1". Any other value shows
                    // an error toast and leaves the preferences unchanged.
                    if (jsonObject.get("flag").getAsString().equals("1")) {
                        // A missing or JSON-null image path is stored as empty, so the next
                        // setData shows the placeholder instead of an image.
                        if (jsonObject.get("user_image_path") != null && !jsonObject.get("user_image_path").isJsonNull()) {
                            imageUrl = jsonObject.get("user_image_path").getAsString();
                            Timber.d("onResponse: img url : %s", imageUrl);
                        } else {
                            imageUrl = "";
                            Timber.d("onResponse: empty img url : %s", imageUrl);
                        }

                        // Saves the submitted values under the same keys setData reads, so
                        // reopening this screen shows them. profile_percentage is set to 100, and
                        // apply writes in the background.
                        SharedPreferences.Editor editor = mPrefs.edit();
                        editor.putString("user_first_name", firstName);
                        editor.putString("user_last_name", lastName);
                        editor.putString("user_contact_no", mobileNo);
                        editor.putString("user_qual", qualification);
                        editor.putString("city_name", city);
                        editor.putString("user_country_name", country);
                        editor.putString("user_state_name", state);
                        editor.putString("stream", stream);
                        editor.putString("prev_exam_percentage", prevExamPercentage);
                        editor.putString("user_location", location);
                        editor.putString("role", role);
                        editor.putInt("profile_percentage", 100);
                        editor.putString("user_image_path", imageUrl);

                        editor.apply();

                        try {

                            JSONObject userTagsJson = new JSONObject();
                            // app_id and app_version are fixed values. The remaining tags repeat
                            // the saved profile fields along with the email loaded from
                            // preferences.
                            userTagsJson.put("app_id", 11L);
                            userTagsJson.put("app_version", 88);
                            userTagsJson.put("user_id", userId);
                            userTagsJson.put("email", email);
                            userTagsJson.put("city", city);
                            userTagsJson.put("state", state);
                            userTagsJson.put("country", country);
                            userTagsJson.put("qualification", qualification);
                            userTagsJson.put("role", role);
                            userTagsJson.put("user_contact_no", mobileNo);

                            OneSignal.sendTags(userTagsJson);

                        } catch (JSONException jsonException) {
                            Timber.w("onResponse: JSONException : %s", jsonException.getMessage());
                            jsonException.printStackTrace();

                        } catch (Exception exception) {
                            Timber.w("onResponse: Exception : %s", exception.getMessage());
                            exception.printStackTrace();
                        }


                        Toast.makeText(EditProfileActivity.this, "Updated Successfully", Toast.LENGTH_SHORT).show();

                        // When the caller was one of these three names, the screen just finishes
                        // with the back-slide animation. Any other value, or null, opens
                        // DashboardActivity at position 0 with this activity's name and then
                        // finishes.
                        if (activity != null && (activity.equals("UserProfile") || activity.equals("CareerQueryResponse") || activity.equals("Utils"))) {
                            finish();
                            overridePendingTransition(R.anim.slide_back_in, R.anim.slide_back_out);

                        } else {
                            Intent intent = new Intent(EditProfileActivity.this, DashboardActivity.class);
                            intent.putExtra("position", 0);
                            intent.putExtra("activity", "EditProfileActivity");
                            startActivity(intent);
                            finish();
                            overridePendingTransition(R.anim.slide_back_in, R.anim.slide_back_out);

                        }

                    } else {
                        Toast.makeText(EditProfileActivity.this, "Error in updating", Toast.LENGTH_SHORT).show();
                    }

                } else {
                    // A non-2xx response is only logged. No toast is shown, and the form stays as
                    // entered.
                    Timber.w("onResponse: profile saving unsuccessful : %d, %s ", response.code(), response.message());

                    binding.aviLayout.avi.hide();
                }
            }


            @Override
            public void onFailure(Call<JsonObject> call, Throwable t) {
                // A network or conversion failure is logged and the indicator is hidden. The user
                // sees no message.
                Timber.e("onFailure: %s", t.getMessage());
                binding.aviLayout.avi.hide();
            }
        });


    }

    /**
     * Compresses an image in the background with Utils.compressImage. Back on the main thread, it
     * decodes the result, shows it, stores its Base64 form in encodedImage, and deletes the
     * compressed file. The constructor is private, so only code inside this activity can create
     * it.
     */
    public class ImageCompressionAsyncTask extends AsyncTask<String, Void, String> {

        private ImageCompressionAsyncTask() {
        }

        @Override
        public String doInBackground(String... strings) {

            // strings[0] is the source image path. The returned string is the path of the
            // compressed file that onPostExecute reads.
            return Utils.compressImage(strings[0]);
        }

        @Override
        public void onPostExecute(String filePath) {
            super.onPostExecute(filePath);

            File imageFile = new File(filePath);

            BitmapFactory.Options options = new BitmapFactory.Options();
            // bitmap factory will decode file contents to a bitmap
            Bitmap bitmap = BitmapFactory.decodeFile(imageFile.getAbsolutePath(), options);

            binding.ivUserImage.setImageBitmap(bitmap);

            encodedImage = Utils.encodeToBase64(bitmap);

            // The compressed file is removed once the bitmap and its Base64 copy are held in
            // memory.
            if (imageFile.exists()) {
                imageFile.delete();
            }


        }
    }

}
