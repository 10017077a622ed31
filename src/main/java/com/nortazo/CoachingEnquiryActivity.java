/*
 * Collects a coaching enquiry (name, email, mobile number and a free-text query), prefilled from
 * the "user" shared preferences, and posts it to the enquiry endpoint. Users whose stored country
 * is India must first confirm the number with a code. onCreate binds the views, then initData and
 * setData load the stored profile, and a single click listener routes the three buttons. Submit
 * runs validate, which is the only path to sendEnquiry. Verify runs mobileVerification, which
 * starts a 120-second countdown and hands the returned pin to matchOtp; matchOtp saves the
 * verified flag and number that validate later checks.
 */
package com.nortazo;

import android.app.ProgressDialog;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatEditText;
import androidx.appcompat.widget.AppCompatTextView;

import com.nortazo.classes.NetworkUtils;
import com.nortazo.classes.Utils;
import com.nortazo.constants.URL;
import com.nortazo.model.Flag;
import com.nortazo.model.RestApi;
import com.google.gson.JsonObject;
import com.wang.avi.AVLoadingIndicatorView;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;

import timber.log.Timber;

public class CoachingEnquiryActivity extends AppCompatActivity {
  private AppCompatEditText etNameTxt;
  private AppCompatEditText etEmailTxt;
  private AppCompatEditText etContactTxt;
  private AppCompatEditText etOtherTxt;
  private AppCompatEditText etVerifyOtp;
  private Button verifyBtn;
  private Button resendBtn;
  private Button submitBtn;
  private AppCompatTextView counterTxt;
  private RelativeLayout relativeLayoutVerifyOtp;
  private SharedPreferences prefs;
  private AVLoadingIndicatorView avi;
  private String firstname;
  private String lastname;
  private String mob;
  private String emailId;
  private String receivedOtp;
  private String mobileNo;
  private String email;
  private String name;
  private String studentQuery;
  /**
   * Stays null until the first verification countdown finishes and onFinish copies the received
   * code into it; the resend button sends whatever this holds at click time.
   */
  private String pin = null;
  private String strOtp;
  private String country;
  /**
   * Mirrors the "already_verified" preference: it is loaded in initData and rewritten by matchOtp
   * on every edit of the code field.
   */
  private Boolean isAlreadyVerified = false;
  private String instituteId;
  /**
   * Held so onDestroy can cancel the countdown that mobileVerification starts.
   */
  private CountDownTimer otpTimer;

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_coaching_enquiry);
    // initView must run before initData, because initData ends in setData, which writes into the
    // views found here.
    initView();
    initData();
    verifyBtn.setOnClickListener(clickListener);
    resendBtn.setOnClickListener(clickListener);
    submitBtn.setOnClickListener(clickListener);

  }

  private void initData() {
    instituteId = getIntent().getStringExtra("institute_id");
    Timber.d("initData: ids : %s", instituteId);
    prefs = getSharedPreferences("user", MODE_PRIVATE);
    isAlreadyVerified = prefs.getBoolean("already_verified", false);
    // Defaults to an empty string, so a user with no stored country takes the non-India path:
    // setData hides the verify button and validate sends without a code.
    country = prefs.getString("user_country_name", "");
    Timber.d("initView: %b", isAlreadyVerified);
    setData();
  }

  private void initView() {
    Timber.d("initView: ");
    etNameTxt = findViewById(R.id.nameTxt);
    etEmailTxt = findViewById(R.id.emailTxt);
    etContactTxt = findViewById(R.id.etContact);
    etOtherTxt = findViewById(R.id.otherTxt);
    etVerifyOtp = (AppCompatEditText) findViewById(R.id.verifyTxt);
    counterTxt = (AppCompatTextView) findViewById(R.id.counterTxt);
    verifyBtn = findViewById(R.id.btnVerify);
    resendBtn = findViewById(R.id.btnResend);
    submitBtn = findViewById(R.id.btnEnquire);
    relativeLayoutVerifyOtp = findViewById((R.id.rlVerify));
    avi = findViewById(R.id.avi);
  }

  private void setData() {
    Timber.d("setData: ");
    prefs = getSharedPreferences("user", MODE_PRIVATE);
    firstname = prefs.getString("user_first_name", "");
    lastname = prefs.getString("user_last_name", "");
    mob = prefs.getString("user_contact_no", "");
    emailId = prefs.getString("user_email", "");
    // With both name preferences missing, the field shows a single space, which has length 1 and
    // then fails the length check in validate.
    etNameTxt.setText(firstname + " " + lastname);
    etEmailTxt.setText(emailId);
    etEmailTxt.setEnabled(false);
    etContactTxt.setText(mob);
    // Outside India the verify button is hidden, and validate sends the enquiry without checking
    // the number.
    if (!country.equals("India")) {
      verifyBtn.setVisibility(View.GONE);
    }
  }

  public View.OnClickListener clickListener = new View.OnClickListener() {
    @Override
    public void onClick(View view) {
      switch (view.getId()) {
        case R.id.btnEnquire:
          name = etNameTxt.getText().toString();
          email = etEmailTxt.getText().toString();
          mobileNo = etContactTxt.getText().toString();
          // Only the query is trimmed; name, email and number are validated exactly as typed.
          studentQuery = etOtherTxt.getText().toString().trim();
          validate();
          break;

        case R.id.btnVerify:
          mobileNo = etContactTxt.getText().toString();
          // An empty number makes the click do nothing, with no message.
          if (!mobileNo.isEmpty()) {
            // Country is read again from preferences at click time rather than taken from the
            // value loaded in initData.
            country = prefs.getString("user_country_name", "");
            if (country.equals("India")) {
              // A new code is requested unless the saved flag is set and the typed number equals
              // the one stored at verification. For example, verifying one number and then editing
              // the field to another forces a new request.
              if (!isAlreadyVerified || !mobileNo.equals(prefs.getString("user_contact_no", ""))) {
                mobileVerification(mobileNo);
              } else {
                etContactTxt.setEnabled(false);
                verifyBtn.setClickable(false);
                verifyBtn.setText(R.string.verified);
                Toast.makeText(CoachingEnquiryActivity.this, R.string.already_verified, Toast.LENGTH_SHORT).show();
              }
            } else {
              verifyBtn.setClickable(false);
              verifyBtn.setText(R.string.verified);
              verifyBtn.setVisibility(View.GONE);
            }
          }
          break;

        case R.id.btnResend:
          // mobileNo holds the value from the last verify or submit click, and pin is still null
          // if the countdown has not finished.
          resendOTP(mobileNo, pin);
          break;
      }
    }
  };

  private void validate() {
    Timber.d("validate: ");
    // Checks run in order, and the first failure shows a toast and stops; sendEnquiry runs only
    // when every check passes.
    if (name.isEmpty()) {
      Toast.makeText(CoachingEnquiryActivity.this, "Please enter your name", Toast.LENGTH_SHORT).show();
    } else if ((name.length() < 20) && (name.length() >= 3)) {
      // Only ASCII letters and spaces match, so a name such as "Anna-Marie" or one with accented
      // letters is rejected.
      if (name.matches("([A-Z]|[a-z]| )*")) {
        if (email.isEmpty()) {
          Toast.makeText(CoachingEnquiryActivity.this, "Please enter your email", Toast.LENGTH_SHORT).show();
        } else if (!Utils.isValidEmail(email)) {
          Toast.makeText(CoachingEnquiryActivity.this, "Please enter your correct email", Toast.LENGTH_SHORT).show();
        } else if (mobileNo.isEmpty()) {
          Toast.makeText(CoachingEnquiryActivity.this, " Please enter your mobile number", Toast.LENGTH_SHORT).show();
        } else if (!Utils.isValidMobileNumber(mobileNo)) {
          Toast.makeText(CoachingEnquiryActivity.this, " Please enter your correct mobile number", Toast.LENGTH_SHORT).show();
        } else if (studentQuery.isEmpty()) {
          Toast.makeText(CoachingEnquiryActivity.this, R.string.enter_your_query, Toast.LENGTH_SHORT).show();
        } else if (!country.equals("India")) {
          if (Utils.isNetworkAvailable(CoachingEnquiryActivity.this)) {
            sendEnquiry();
          } else {
            Utils.showAlertDialog(this, getResources().getString(R.string.network), getResources().getString(R.string.no_network_Connection), false);
          }
        } else {
          // In India the enquiry goes out only if a code was matched for this exact number; a
          // verified flag left over from a different number is not enough.
          if (isAlreadyVerified && mobileNo.equals(prefs.getString("user_contact_no", ""))) {
            if (Utils.isNetworkAvailable(CoachingEnquiryActivity.this)) {
              sendEnquiry();
            } else {
              Utils.showAlertDialog(this, getResources().getString(R.string.network), getResources().getString(R.string.no_network_Connection), false);
            }
          } else {
            Toast.makeText(CoachingEnquiryActivity.this, R.string.verify_mobile_no, Toast.LENGTH_SHORT).show();
          }
        }
      } else {
        Toast.makeText(CoachingEnquiryActivity.this, "Please enter first name only character", Toast.LENGTH_SHORT).show();
      }
    } else {
      Toast.makeText(CoachingEnquiryActivity.this, "Please enter your name between 3-20 character", Toast.LENGTH_SHORT).show();
    }
  }

  private void sendEnquiry() {
    Timber.d("sendEnquiry: ");
    // The indicator is hidden again in both the response and the failure callbacks.
    avi.setVisibility(View.VISIBLE);
    avi.show();
    final String userId = prefs.getString("user_id", "");
    String userHash = prefs.getString("user_hash", "");
    // A Retrofit instance is built on each call. The course comes from the "course" intent extra,
    // and the final argument is a fixed constant.
    Call<Flag> call = NetworkUtils.initRetrofit(URL.BASEURL_HOME.getUrl()).create(
        RestApi.class).coachingStudentEnquiry(userId, userHash, name, email, mobileNo, studentQuery, instituteId, getIntent().getStringExtra("course"), 11L);
    Timber.d("sendEnquiry: " + name + " " + email + " " + mobileNo + " " + instituteId + " " + studentQuery + " " + getIntent().getStringExtra("course"));
    call.enqueue(new Callback<Flag>() {
      @Override
      public void onResponse(Call<Flag> call, Response<Flag> response) {
        Timber.d("onResponse: " + response.toString());
        if (response.isSuccessful()) {
          // A flag of 1 means the enquiry was accepted; any other value shows the generic error
          // and keeps the form open.
          if (response.body().getFlag() == 1) {
            Toast.makeText(CoachingEnquiryActivity.this, R.string.enquiry_submitted, Toast.LENGTH_SHORT).show();
            etNameTxt.setText("");
            etEmailTxt.setText("");
            etContactTxt.setText("");
            etOtherTxt.setText("");
            // The fields are cleared before the activity closes on success.
            finish();
          } else {
            Toast.makeText(CoachingEnquiryActivity.this, R.string.error_msg, Toast.LENGTH_SHORT).show();
          }
        } else {
          Timber.d("onResponse: unsuccessful");
          Toast.makeText(CoachingEnquiryActivity.this, R.string.error_msg, Toast.LENGTH_SHORT).show();
        }
        avi.hide();
      }

      @Override
      public void onFailure(Call<Flag> call, Throwable t) {
        Timber.e("onFailure: %s", t.getMessage());
        avi.hide();
        Toast.makeText(CoachingEnquiryActivity.this, R.string.error_msg, Toast.LENGTH_SHORT).show();
      }
    });
  }

  private void mobileVerification(String mobileNmbr) {
    // The dialog cannot be cancelled, so it blocks the screen until one of the callbacks dismisses
    // it.
    final ProgressDialog pd = new ProgressDialog(CoachingEnquiryActivity.this);
    pd.setMessage("Sending verification code...");
    pd.setCancelable(false);
    pd.show();
    SharedPreferences sharedPreferences = getSharedPreferences("user", MODE_PRIVATE);
    String user_id = sharedPreferences.getString("user_id", "");
    String user_hash = sharedPreferences.getString("user_hash", "");
    RestApi restApi = NetworkUtils.initRetrofit(URL.BASEURL_HOME.getUrl()).create(RestApi.class);
    Call<JsonObject> call = restApi.getMobVerification(user_id, user_hash, mobileNmbr);
    call.enqueue(new Callback<JsonObject>() {
      @Override
      public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
        // The body carries the verification pin, so only the status code is logged
        Timber.d("onResponse: %s", response.code());
        if (response.isSuccessful()) {
          pd.dismiss();
          // The flag is compared as the string "1"; any other value skips the code step and is
          // only logged.
          String flag = response.body().get("flag").getAsString();
          if (flag.equals("1")) {
            // The expected code is kept locally, and matchOtp compares the user's typing against
            // it without another request.
            strOtp = response.body().get("pin").getAsString();
            // Making verify unclickable keeps a second request from starting while this code is
            // pending.
            verifyBtn.setClickable(false);
            matchOtp(strOtp);
            // Ticks every 1000 ms for 120000 ms. In this code, onFinish is the only place that
            // enables resend and assigns pin.
            otpTimer = new CountDownTimer(120000, 1000) {
              public void onTick(long millisUntilFinished) {
                // Integer division shows whole seconds, for example 119500 ms remaining shows
                // "119".
                counterTxt.setText(String.valueOf(millisUntilFinished / 1000));
              }

              public void onFinish() {
                resendBtn.setEnabled(true);
                resendBtn.setBackgroundResource(R.drawable.greenbutton);
                resendBtn.setTextColor(getResources().getColor(R.color.white));
                pin = strOtp;
                counterTxt.setVisibility(View.GONE);
                // The text is set after the counter is already hidden, so it is not seen.
                counterTxt.setText("Done!");
              }
            }.start();
          } else {
            // No toast appears on this path, and the dialog has already been dismissed.
            Timber.d("onResponse: otp not received ");
          }
        } else {
          pd.dismiss();
          Timber.d("onResponse:  unSuccessful :");
          Toast.makeText(CoachingEnquiryActivity.this, R.string.error_msg, Toast.LENGTH_SHORT).show();
        }
      }

      @Override
      public void onFailure(Call<JsonObject> call, Throwable t) {
        Timber.e("onFailure: %s", t.getMessage());
        t.printStackTrace();
        pd.dismiss();
        Toast.makeText(CoachingEnquiryActivity.this, R.string.error_msg, Toast.LENGTH_SHORT).show();
      }
    });
  }

  /**
   * Shows the code entry row and attaches a watcher that compares the field with the expected code
   * after every edit. Each call adds another watcher alongside any already attached.
   */
  private void matchOtp(final String strOtp) {
    relativeLayoutVerifyOtp.setVisibility(View.VISIBLE);
    etVerifyOtp.addTextChangedListener(new TextWatcher() {
      @Override
      public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        Timber.d("beforeTextChanged: ");
      }

      @Override
      public void onTextChanged(CharSequence s, int start, int before, int count) {
        Timber.d("onTextChanged: ");
      }

      @Override
      public void afterTextChanged(Editable s) {
        Timber.d("afterTextChanged: ");
        // Comparison is exact string equality on the whole field, so a leading or trailing space
        // never matches.
        receivedOtp = etVerifyOtp.getText().toString();
        Timber.d("matchOtp: received");
        if (receivedOtp.equals(strOtp)) {
          Timber.d("afterTextChanged: Mobile Number Verified");
          // Saving the number with the flag lets validate and later verify clicks accept this
          // number without a new code.
          isAlreadyVerified = true;
          SharedPreferences.Editor editor = prefs.edit();
          editor.putString("user_contact_no", mobileNo);
          editor.putBoolean("already_verified", true);
          editor.apply();
          // The no-argument Handler posts to the current thread's looper, here the main thread.
          // After 2000 ms the row is hidden and the number field is locked.
          new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
              relativeLayoutVerifyOtp.setVisibility(View.GONE);
              verifyBtn.setText(R.string.verified);
              verifyBtn.setEnabled(false);
              etContactTxt.setEnabled(false);
            }
          }, 2000);
        } else {
          // While the code is only partly typed, each edit writes false, and only the edit that
          // completes the match writes true.
          isAlreadyVerified = false;
          SharedPreferences.Editor editor = prefs.edit();
          editor.putBoolean("already_verified", false);
          editor.apply();
          Timber.d("afterTextChanged: Plz Enter Valid OTP");
        }
      }
    });
  }

  /**
   * Sends the number and pin to the resend endpoint. On a flag of "1" it calls matchOtp with the
   * same pin argument, so the expected code is the one passed in, not anything read from the
   * response.
   */
  private void resendOTP(String mobileNumber, String pin) {
    Timber.d("resendOTP: ");
    final ProgressDialog pd = new ProgressDialog(CoachingEnquiryActivity.this);
    pd.setMessage("Resend verification code...");
    pd.setCancelable(false);
    pd.show();
    SharedPreferences sharedPreferences = getSharedPreferences("user", MODE_PRIVATE);
    String user_id = sharedPreferences.getString("user_id", "");
    String user_hash = sharedPreferences.getString("user_hash", "");
    Retrofit retrofit = NetworkUtils.initRetrofit(URL.BASEURL_HOME.getUrl());
    RestApi restApi = retrofit.create(RestApi.class);
    Timber.d("resendOTP: mobile : %s", mobileNumber);
    Call<JsonObject> flagCall = restApi.getResendOtp(user_id, user_hash, mobileNumber, pin);
    flagCall.enqueue(new Callback<JsonObject>() {
      @Override
      public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
        Timber.d("onResponse: %s", response.body());
        // The dialog is dismissed before the status is checked, so every response path closes it.
        pd.dismiss();
        if (response.isSuccessful()) {
          Timber.d("onResponse:  Successful");
          String flag = response.body().get("flag").getAsString();
          if (flag.equalsIgnoreCase("1")) {
            matchOtp(pin);
          } else {
            Timber.d("onResponse: otp not received ");
          }
        } else {
          // An unsuccessful HTTP status is only logged here, with no toast for the user.
          Timber.d("onResponse:  unSuccessful :");
        }
      }

      @Override
      public void onFailure(Call<JsonObject> call, Throwable t) {
        Timber.e("onFailure: %s", t.getMessage());
        t.printStackTrace();
        pd.dismiss();
        Toast.makeText(CoachingEnquiryActivity.this, R.string.error_msg, Toast.LENGTH_SHORT).show();
      }
    });
  }

  @Override
  protected void onDestroy() {
    // Cancelling stops onTick and onFinish from touching views after the activity is destroyed.
    if (otpTimer != null) {
      otpTimer.cancel();
    }
    super.onDestroy();
  }

  @Override
  public void onBackPressed() {
    super.onBackPressed();
    finish();
    // Applies the slide-back animation pair to the closing transition.
    overridePendingTransition(R.anim.slide_back_in, R.anim.slide_back_out);
  }
}
