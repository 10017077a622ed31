/*
 * Collects a name, email, mobile number and query from four text fields, checks them in a fixed
 * order, and posts them to the server through the RestApi studentEnquiry call. The submit listener
 * shows a toast for the first check that fails. Otherwise it hands the trimmed values to
 * sendFeedback, which reads the stored user id and hash, shows the loading indicator and sends the
 * request asynchronously. A response with flag "1" opens a message dialog whose OK button and
 * back-key cancel both run exitApp. Any other outcome hides the indicator and shows the error
 * toast.
 */
package com.nortazo;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.nortazo.classes.NetworkUtils;
import com.nortazo.classes.Utils;
import com.nortazo.constants.URL;
import com.nortazo.model.RestApi;
import com.google.gson.JsonObject;
import com.wang.avi.AVLoadingIndicatorView;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import timber.log.Timber;

public class StudentEnquiryActivity extends AppCompatActivity {
    private EditText nameEdit,emailEdit,mobileEdit,queryEdit;
    private AVLoadingIndicatorView avi;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_student_enquiry);
        // Keeps the soft keyboard hidden when the screen opens, so it appears only once the user
        // taps a field.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        nameEdit= (EditText) findViewById(R.id.nameEdit);
        emailEdit= (EditText) findViewById(R.id.emailEdit);
        mobileEdit= (EditText) findViewById(R.id.mobEdit);
        queryEdit= (EditText) findViewById(R.id.queryEdit);
        Button submitBtn= (Button) findViewById(R.id.submitBtn);
        avi= (AVLoadingIndicatorView) findViewById(R.id.avi);
        TextView titleText=(TextView) findViewById(R.id.center_text2);
        titleText.setText(getResources().getString(R.string.contact_us));
        submitBtn.setOnClickListener(submitClickListener);
    }
    /**
     * Only submitBtn is given this listener, so the switch has a single case; the checks run top
     * to bottom and stop at the first failure, each with its own toast.
     */
    public OnClickListener submitClickListener=new OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()){
                case R.id.submitBtn:

                    String enteredname=nameEdit.getText().toString().trim();
                    String registeredEmailId=emailEdit.getText().toString().trim();
                    String mobileNo=mobileEdit.getText().toString().trim();
                    String query=queryEdit.getText().toString().trim();
                    Timber.d("onClick: "+enteredname+"  "+registeredEmailId+"  "+mobileNo+" "+query);
                   // When all four fields are empty, one combined message is shown instead of the
                   // name-only message that the next branch would otherwise give.
                   if(enteredname.isEmpty() && registeredEmailId.isEmpty() && mobileNo.isEmpty() && query.isEmpty()){
                       Toast.makeText(StudentEnquiryActivity.this, "Please fill all the fileld... ", Toast.LENGTH_LONG).show();
                   } else if(enteredname.isEmpty()){
                       Toast.makeText(StudentEnquiryActivity.this,"Please enter the name",Toast.LENGTH_LONG).show();
                   }else if(!enteredname.matches("([A-Z]|[a-z]| )*")) {
                       Toast.makeText(StudentEnquiryActivity.this,"Please enter  name only alphabets",Toast.LENGTH_SHORT).show();

                   }else if(enteredname.length()>=20||enteredname.length()<3){
                       Toast.makeText(StudentEnquiryActivity.this,"Please enter first name between 3-20",Toast.LENGTH_SHORT).show();
                   }  else if(registeredEmailId.isEmpty()){
                       Toast.makeText(StudentEnquiryActivity.this,"Please enter the  emailId",Toast.LENGTH_LONG).show();
                   } else if(!Utils.isValidEmail(registeredEmailId)){
                       Toast.makeText(StudentEnquiryActivity.this,"Please enter valid emailId",Toast.LENGTH_LONG).show();

                   }else if(mobileNo.isEmpty()){
                       Toast.makeText(StudentEnquiryActivity.this,"Please enter the mobile number",Toast.LENGTH_LONG).show();
                   }else if(!Utils.isValid10DigitMobileNumber(mobileNo)){
                       Toast.makeText(StudentEnquiryActivity.this," Please enter correct mobile number",Toast.LENGTH_SHORT).show();
                   } else if(query.isEmpty()){
                       Toast.makeText(StudentEnquiryActivity.this,"Please enter your query",Toast.LENGTH_LONG).show();
                   }else{
                       // Reached only when every field is non-empty and the name, email and mobile
                       // checks have all passed.
                       sendFeedback(enteredname,registeredEmailId,mobileNo,query);
                   }


                    break;
            }
        }
    };
    /**
     * Starts the home-screen activity and finishes this one, so the app moves to the background
     * instead of returning to the previous screen.
     */
    private void exitApp(){
        Timber.d("exitApp: ");
        Intent mainIntent = new Intent(Intent.ACTION_MAIN);
        mainIntent.addCategory(Intent.CATEGORY_HOME);
        mainIntent.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY |
                Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(mainIntent);
        finish();
    }
    /**
     * Reads the user id and hash saved under the "user" preferences, each defaulting to an empty
     * string when absent, and sends them with the four form values; the indicator shown here is
     * hidden on every callback path.
     */
    private void sendFeedback(String name, String emailId, String mobno, String purpose){
        Timber.d("sendFeedback: ");
        SharedPreferences sharedPreferences = getSharedPreferences("user", MODE_PRIVATE);
        String user_Id = sharedPreferences.getString("user_id", "");
        String user_Hash = sharedPreferences.getString("user_hash", "");
        avi.setVisibility(View.VISIBLE);
        avi.show();
        // The RestApi proxy is created for each submission from the client that NetworkUtils
        // returns for the base URL.
        RestApi restApi = NetworkUtils.initRetrofit(URL.BASEURL.getUrl()).create(RestApi.class);
        Timber.d("feedback:  All Data "+11+" "+name+" "+emailId+" "+mobno+" "+purpose);
        Call<JsonObject> call = restApi.studentEnquiry(user_Id,user_Hash,11L,name,emailId,mobno,purpose);
        // Retrofit delivers these callbacks on the Android main thread, which is why they can hide
        // the indicator and show toasts directly.
        call.enqueue(new Callback<JsonObject>() {
            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                Timber.d("onResponse: ");
                if(response.isSuccessful()){
                    JsonObject object = response.body();
                    // The server's flag field is read as a string; only "1" counts as success, and
                    // any other value falls through to the error toast.
                    String flag=object.get("flag").getAsString();
                    if(flag.equals("1")){
                        avi.hide();
                        showMessageBox();
                    }else {
                        avi.hide();
                        Toast.makeText(StudentEnquiryActivity.this, R.string.error_msg, Toast.LENGTH_SHORT ).show();
                    }
                }else {
                    // An HTTP error status is logged with its code and message and then handled
                    // like a rejected submission.
                    Timber.w("onResponse: unsuccessful response : "+response.code()+"  "+response.message());
                    avi.hide();
                    Toast.makeText(StudentEnquiryActivity.this, R.string.error_msg, Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Call<JsonObject> call, Throwable t) {
                // A network failure or a cancelled call ends the same way as a rejected response:
                // the indicator is hidden and the error toast is shown.
                Timber.e("onFailure: %s", t.getMessage());
                t.printStackTrace();
                avi.hide();
                Toast.makeText(StudentEnquiryActivity.this, R.string.error_msg, Toast.LENGTH_SHORT).show();
            }
        });
    }
    /**
     * Builds a title-less dialog from the message layout. Touching outside it does not close it,
     * but the back key cancels it. That cancel and the OK button both dismiss the dialog and then
     * run exitApp.
     */
    public void showMessageBox(){
        Timber.d("showMessageBox:  ");
        final Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setContentView(R.layout.message);
        TextView txtTitle = dialog.findViewById(R.id.txtTitle);
        TextView tvMessage = dialog.findViewById(R.id.tvMessage);
        dialog.findViewById(R.id.btnOk).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                exitApp();
                Timber.d("onClick:  ok is pressed :");
            }
        });
        dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialogInterface) {
                dialog.dismiss();
                exitApp();
                Timber.d("onCancel:  enter ");
            }
        });
        txtTitle.setText(getResources().getString(R.string.feedback));
        tvMessage.setText(getResources().getString(R.string.request_submit_to_institute));
        dialog.show();
    }

}
