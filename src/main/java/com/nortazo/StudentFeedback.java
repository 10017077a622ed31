/*
 * Lets the user type free-text feedback and posts it to the server, showing a progress dialog
 * while the request runs. onCreate binds the views first, then loads the stored user id and hash
 * and sets the label and hint, then attaches the click listener. That order matters because
 * initData and setListener use the views that initView finds. A submit click checks for empty text
 * and for network access before submitFeedback enqueues the request, and the progress dialog's
 * cancel listener cancels that request. A response with flag 1 clears the text and closes the
 * screen; any other outcome shows the error toast and keeps the screen open.
 */
package com.nortazo;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.afollestad.materialdialogs.MaterialDialog;
import com.nortazo.classes.NetworkUtils;
import com.nortazo.classes.Utils;
import com.nortazo.constants.URL;
import com.nortazo.model.RestApi;
import com.google.gson.JsonObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import timber.log.Timber;

public class StudentFeedback extends Activity {
    /******** Instance Variables ********/
    private String userId, userHash, query;
    private EditText message = null;
    private TextView feedbackText;
    private Button submit = null;
    /**
     * Holds the most recent request, so the progress dialog's cancel listener can cancel it; it is
     * reassigned on each submission.
     */
    private Call<JsonObject> call;
    /**
     * Created anew in each submitFeedback call; the callbacks and onDestroy check that it is
     * non-null and showing before they cancel it.
     */
    private MaterialDialog progressDialog;
    /**
     * Click Listener to capture user's clicks
     */
    public View.OnClickListener clickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {

            // get id of the view
            int id = v.getId();

            // Handles the submit button and the back button, the two views that setListener
            // attaches this listener to.
            switch (id) {
                case R.id.submit:
                    // The trimmed text is kept in the query field, and submitFeedback sends it
                    // from there.
                    query = message.getText().toString().trim();
                    // Whitespace-only input trims to empty and gets the same prompt as no input.
                    if (query.isEmpty()) {
                        Toast.makeText(StudentFeedback.this, "Please type your feedback", Toast.LENGTH_SHORT)
                                .show();
                    } else {
                        // The request is sent only when Utils reports a network; otherwise an
                        // alert is shown and nothing is queued.
                        if (Utils.isNetworkAvailable(StudentFeedback.this)) {
                            submitFeedback();
                            // The keyboard is hidden only after the request has been queued, using
                            // the window token of the message field.
                            InputMethodManager inputManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                            inputManager.hideSoftInputFromWindow(message.getWindowToken(), 0);
                        } else {
                            Utils.showAlertDialog(StudentFeedback.this,
                                    "Network", "No Network Connection", false);
                        }
                    }
                    break;
                case R.id.back:
                    finish();
                    // The back slide animations replace the default transition, the same ones that
                    // onBackPressed uses.
                    overridePendingTransition(R.anim.slide_back_in, R.anim.slide_back_out);
                    break;
            }
        }

    };

    private void initData() {
        // Runs after initView because it writes into feedbackText and message; a missing
        // preference value becomes an empty string.
        SharedPreferences sharedPreferences = getSharedPreferences("user", MODE_PRIVATE);
        userId = sharedPreferences.getString("user_id", "");
        userHash = sharedPreferences.getString("user_hash", "");
        feedbackText.setText("Your Feedback");
        message.setHint("Type your feedback here");
    }

    private void initView() {
        feedbackText = findViewById(R.id.textView1);
        message = findViewById(R.id.message);
        submit = findViewById(R.id.submit);
        // Hides the ibCreatePost view of this layout, which this screen does not use.
        findViewById(R.id.ibCreatePost).setVisibility(View.GONE);
    }

    private void setListener() {
        submit.setOnClickListener(clickListener);
        findViewById(R.id.back).setOnClickListener(clickListener);
    }

    private void submitFeedback() {
        Timber.d("submitFeedback: ");
        // The dialog shows an indeterminate spinner and cannot be closed by an outside touch. The
        // back key cancels it, and that cancel also cancels the enqueued call.
        progressDialog = new MaterialDialog.Builder(this)
                .title("Updating")
                .content(R.string.please_wait)
                .canceledOnTouchOutside(false)
                .cancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialog) {
                        Timber.d("onCancel: ");
                        // isExecuted is true once enqueue has run, so cancel is attempted only on
                        // a call that was actually sent.
                        if (call != null && call.isExecuted()) {
                            call.cancel();
                        }
                    }
                })
                .progress(true, 0)
                .show();
        RestApi restApi = NetworkUtils.initRetrofit(URL.BASEURL.getUrl()).create(RestApi.class);
        call = restApi.submitFeedback(userId, userHash, 11L, query);
        call.enqueue(new Callback<JsonObject>() {
            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                Timber.d("onResponse: ");
                if (response.isSuccessful()) {
                    JsonObject object = response.body();
                    Timber.d("onResponse: %s", object.toString());
                    // The flag is read as a number here, so both a numeric 1 and the string "1"
                    // count as success.
                    if (object.get("flag").getAsInt() == 1) {
                        // The text is cleared only once it is stored, so a failed submission keeps it.
                        message.setText("");
                        Toast.makeText(StudentFeedback.this, "Your feedback successfully submitted.", Toast.LENGTH_SHORT)
                                .show();
                        finish();
                        overridePendingTransition(R.anim.slide_for_in, R.anim.slide_for_out);
                    } else {
                        Timber.w("onResponse: query is not submitted ");
                        Toast.makeText(StudentFeedback.this, R.string.error_msg, Toast.LENGTH_SHORT)
                                .show();
                    }
                    // Closes the progress dialog on both the success path and the rejected path.
                    if (progressDialog != null && progressDialog.isShowing()) {
                        progressDialog.cancel();
                    }
                } else {
                    // An HTTP error status is logged with its code and message, and the dialog is
                    // closed before the error toast.
                    Timber.w("onResponse: unsuccessful : %d, %s ", response.code(), response.message());
                    if (progressDialog != null && progressDialog.isShowing()) {
                        progressDialog.cancel();
                    }
                    Toast.makeText(StudentFeedback.this, R.string.error_msg, Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Call<JsonObject> call, Throwable t) {
                // This is also reached when the cancel listener cancels the call, so a cancel by
                // the user ends with the error toast.
                Timber.e("onFailure: %s", t.getMessage());
                if (progressDialog != null && progressDialog.isShowing()) {
                    progressDialog.cancel();
                }
                Toast.makeText(StudentFeedback.this, R.string.error_msg, Toast.LENGTH_SHORT).show();
            }
        });
    }

    @Override
    protected void onDestroy() {
        // Cancelling the dialog also cancels a pending request, through its cancel listener.
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.cancel();
        }
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {

        // Leaves with the same back slide animation as the back button in the click listener.
        finish();
        overridePendingTransition(R.anim.slide_back_in, R.anim.slide_back_out);
    }

    /**
     * Overriding onCreate for initialisation
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestWindowFeature must run before setContentView, so the title bar is removed before
        // the layout is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.ask_career_query);
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

        initView();
        initData();
        setListener();

    }
}
