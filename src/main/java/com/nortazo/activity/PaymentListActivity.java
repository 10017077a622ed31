/*
 * Shows a payment form and the user's past payments, and runs a Razorpay Checkout for the entered
 * amount. On create it reads the user's id, hash, email and phone from the "user"
 * SharedPreferences, then fires two independent Retrofit calls: one stores the gateway key and
 * gateway type, the other fills the history list. Submitting is refused until the gateway type has
 * arrived, and the "RazorPay" type opens Checkout, whose result comes back through
 * onPaymentSuccess or onPaymentError. Those callbacks switch among three panels (package form,
 * success, failure), and a success is also reported to the server with the entered amount.
 */
package com.nortazo.activity;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.databinding.DataBindingUtil;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.nortazo.R;
import com.nortazo.adapter.PaymentHistoryAdapter;
import com.nortazo.classes.NetworkUtils;
import com.nortazo.constants.URL;
import com.nortazo.databinding.ActivityPaymentListBinding;
import com.nortazo.model.Payment;
import com.nortazo.model.PaymentData;
import com.nortazo.model.PaymentHistory;
import com.nortazo.model.PaymentHistoryData;
import com.nortazo.model.PaymentSuccessRepo;
import com.nortazo.model.RestApi;
import com.razorpay.Checkout;
import com.razorpay.PaymentResultListener;

import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import timber.log.Timber;

public class PaymentListActivity extends AppCompatActivity implements PaymentResultListener {

    private ActivityPaymentListBinding binding;
    private SharedPreferences mPrefs;

    /**
     * amount holds the rupee text typed by the user; key and paymentGatewayType stay empty until
     * fetchPaymentDetails succeeds, and the submit handler treats the empty type as "not ready
     * yet".
     */
    private String userId, userHash, email, mobile, amount = "", key = "", paymentGatewayType = "";

    public LinearLayoutManager layoutManager;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_payment_list);
        binding = DataBindingUtil.setContentView(this, R.layout.activity_payment_list);
        // The layout manager is attached before initData starts the network calls whose callbacks
        // fill rvList.
        setUIAction();
        initData();
        binding.btnSubmit.setOnClickListener(v -> {
            // Reading the field at tap time makes amount the value that callSuccessApi and the
            // success panel later use, even though startPayment works on its own copy.
            amount = binding.etAmount.getText().toString().trim();
            if (amount.isEmpty()) {
                Toast.makeText(PaymentListActivity.this, "Please enter amount", Toast.LENGTH_SHORT).show();
            } else if (paymentGatewayType.isEmpty()) {
                Toast.makeText(this, "Please wait to initialize your payment details.", Toast.LENGTH_SHORT).show();
            } else {
                // The gateway type from the server is compared case-sensitively, and any value
                // other than "RazorPay" leaves the screen as it is.
                switch (paymentGatewayType) {
                    case "RazorPay":
                        startPayment(amount);
                        break;
                    case "ccavenue":
                        break;
                }
            }
        });
        binding.btSuccess.setOnClickListener(view -> {
            finish();
        });
        // Returns from the failure panel to the form; the amount field is not cleared, so the
        // typed value is still there.
        binding.btFailed.setOnClickListener(view -> {
            binding.layoutFailure.setVisibility(View.GONE);
            binding.layoutPackage.setVisibility(View.VISIBLE);
            binding.layoutSuccess.setVisibility(View.GONE);
        });
        binding.ivBack.setOnClickListener(view -> {
            finish();
        });
    }

    /**
     * Reports a completed payment to the server with the Razorpay payment id and the rupee amount
     * from the form. The call is queued while the success panel is shown right away, so its
     * outcome only adds a log line or a toast and never changes the panel.
     */
    private void callSuccessApi(String paymentId) {
        RestApi restAPI = NetworkUtils.initRetrofit(URL.BASEURL.getUrl()).create(RestApi.class);
        Timber.d("callSuccessApi: " + userId);
        Call<PaymentSuccessRepo> call = restAPI.submitPaymentResponse(userId, userHash, 11L, "YOUR_API_KEY", paymentId, amount);
        call.enqueue(new Callback<PaymentSuccessRepo>() {

            @Override
            public void onResponse(Call<PaymentSuccessRepo> call,
                                   @NotNull Response<PaymentSuccessRepo> response) {
                if (response.isSuccessful()) {
                    PaymentSuccessRepo orderSuccess = response.body();
                    // Flag 1 is logged as submitted and any other flag is logged as an error, with
                    // no message to the user.
                    if (orderSuccess.getFlag() == 1) {
                        Timber.d("Response submitted");
                    } else {
                        Timber.w("Error in submitting response");
                    }
                } else {
                    Toast.makeText(PaymentListActivity.this, getString(R.string.error_msg), Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Call<PaymentSuccessRepo> call, Throwable t) {
                Toast.makeText(PaymentListActivity.this, getString(R.string.error_msg), Toast.LENGTH_SHORT).show();
                t.printStackTrace();
            }

        });
    }

    /**
     * Loads the gateway access key and gateway type for this user. Until its response arrives,
     * submit shows the "please wait" toast; if the call fails, both stay empty and submit keeps
     * refusing.
     */
    private void fetchPaymentDetails() {
        RestApi restAPI = NetworkUtils.initRetrofit(URL.BASEURL.getUrl()).create(RestApi.class);
        Timber.d("fetchPaymentDetails: " + userId);
        Call<PaymentData> call = restAPI.fetchPaymentDetails(userId, userHash, 11L, "YOUR_API_KEY");
        call.enqueue(new Callback<PaymentData>() {
            @Override
            public void onResponse(Call<PaymentData> call, Response<PaymentData> response) {
                if (response.isSuccessful()) {
                    Payment payment = response.body().getPayment();
                    Timber.d(payment.toString());
                    key = payment.getPaymentGatewayAccessKey();
                    paymentGatewayType = payment.getPg();
                } else {
                    Toast.makeText(PaymentListActivity.this, getString(R.string.error_msg), Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Call<PaymentData> call, Throwable t) {
                Toast.makeText(PaymentListActivity.this, getString(R.string.error_msg), Toast.LENGTH_SHORT).show();
                t.printStackTrace();
            }
        });
    }

    /**
     * Missing identity values default to empty strings, and both requests are still sent with
     * those empty values.
     */
    private void initData() {
        mPrefs = getSharedPreferences("user", MODE_PRIVATE);
        userId = mPrefs.getString("user_id", "");
        userHash = mPrefs.getString("user_hash", "");
        email = mPrefs.getString("user_email", "");
        mobile = mPrefs.getString("user_contact_no", "");
        fetchPaymentDetails();
        fetchPaymentHistory();
    }

    /**
     * Fills the history list. The list container is made visible only when the server returns flag
     * 1 with at least one entry; flag 5 leaves the screen unchanged without a message, any other
     * flag shows "No history available", and a non-2xx reply is only logged.
     */
    private void fetchPaymentHistory() {
        RestApi restAPI = NetworkUtils.initRetrofit(URL.BASEURL.getUrl()).create(RestApi.class);
        Timber.d("fetchPaymentHistory: " + userId);
        Call<PaymentHistoryData> call = restAPI.fetchPaymentHistory(userId, userHash, 11L, "YOUR_API_KEY");
        call.enqueue(new Callback<PaymentHistoryData>() {
            @Override
            public void onResponse(Call<PaymentHistoryData> call, Response<PaymentHistoryData> response) {
                if (response.isSuccessful()) {
                    PaymentHistoryData paymentHistoryData = response.body();
                    Timber.d(paymentHistoryData.toString());
                    if (paymentHistoryData.getFlag() == 1) {
                        List<PaymentHistory> list = paymentHistoryData.getPaymentHistoryArrayList();
                        Timber.d(list.size() + " ");
                        if (!list.isEmpty()) {
                            binding.paymentList.setVisibility(View.VISIBLE);
                            PaymentHistoryAdapter adapter = new PaymentHistoryAdapter(PaymentListActivity.this, list);
                            binding.rvList.setAdapter(adapter);
                        }
                    } else if (paymentHistoryData.getFlag() == 5) {
                    } else
                        Toast.makeText(PaymentListActivity.this, "No history available", Toast.LENGTH_SHORT).show();
                } else {
                    Timber.w("Unsuccessful response for payment history");
                }
            }

            @Override
            public void onFailure(Call<PaymentHistoryData> call, Throwable t) {

            }
        });
    }

    private void setUIAction() {
        layoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        binding.rvList.setLayoutManager(layoutManager);
    }

    /**
     * Builds the Checkout options and opens the payment sheet with the key from
     * fetchPaymentDetails. Any JSON or Checkout exception is logged and the screen stays on the
     * form.
     */
    public void startPayment(String amount1) {
        final Checkout mcheckout = new Checkout();
        mcheckout.setKeyID(key);
        // Appending two zeros turns whole rupees into paise, the smallest currency unit Checkout
        // takes: "250" becomes "25000". Only the local parameter changes, so the field amount
        // still reads "250".
        amount1 = amount1.concat("00");
        Timber.d(amount1);
        Timber.d(key);
        Timber.d(paymentGatewayType);
        try {
            JSONObject options = new JSONObject();
            options.put("name", getString(R.string.app_name));
            options.put("description", "");
            options.put("currency", "INR");
            options.put("amount", amount1);
            // The prefill block fills the checkout form with the email and phone stored in
            // preferences.
            JSONObject preFill = new JSONObject();
            preFill.put("email", email);
            preFill.put("contact", mobile);

            options.put("prefill", preFill);
            mcheckout.open(PaymentListActivity.this, options);

        } catch (Exception e) {
            Timber.e(e, "Error in starting Razorpay Checkout");
            e.printStackTrace();
        }
    }

    @Override
    public void onPaymentError(int code, String response) {
        // response is parsed as JSON with a "description" field. If it is not, the catch only
        // logs, and the form stays visible instead of the failure panel.
        Timber.e("onPaymentError %s", response);
        try {
            JSONObject jsonObject = new JSONObject(response);
            String message = jsonObject.getString("description");
            Toast.makeText(PaymentListActivity.this, "Payment failed: " + message, Toast.LENGTH_SHORT).show();
            binding.layoutPackage.setVisibility(View.GONE);
            binding.layoutFailure.setVisibility(View.VISIBLE);
            binding.layoutSuccess.setVisibility(View.GONE);
        } catch (Exception e) {
            Timber.e("Exception in onPaymentError %s", e.getMessage());
            e.printStackTrace();
        }
    }

    @Override
    public void onPaymentSuccess(String paymentId) {
        try {
            Toast.makeText(PaymentListActivity.this, "Payment Successful", Toast.LENGTH_SHORT).show();
            // paymentId is the payment ID from Razorpay. It is reported to the server and shown on
            // the success panel.
            callSuccessApi(paymentId);
            binding.layoutPackage.setVisibility(View.GONE);
            binding.layoutFailure.setVisibility(View.GONE);
            binding.layoutSuccess.setVisibility(View.VISIBLE);
            // Shows the amount as typed, for example "Amount Rs 250", not the paise value sent to
            // Checkout.
            binding.finalAmount.setText("Amount Rs " + amount);
            binding.paymentId.setText("PaymentId " + paymentId);

        } catch (Exception e) {
            Timber.e("Exception in onPaymentSuccess %s", e.getMessage());
            e.printStackTrace();
        }
    }
}
