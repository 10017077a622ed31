/*
 * Caches the payment screen's views: an amount field, submit control, success and failure panels,
 * final amount and payment id texts, a list and a back control. Each field is looked up by id
 * under the root in the constructor and never reassigned.
 */
package com.nortazo.databinding;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.databinding.DataBindingComponent;
import androidx.recyclerview.widget.RecyclerView;

import com.nortazo.R;

public class ActivityPaymentListBinding extends PlainBinding {
    public final View btnSubmit;
    public final EditText etAmount;
    public final View btSuccess;
    public final View btFailed;
    public final View layoutPackage;
    public final View layoutSuccess;
    public final View layoutFailure;
    public final TextView finalAmount;
    public final TextView paymentId;
    public final View ivBack;
    public final RecyclerView rvList;
    public final View paymentList;

    public ActivityPaymentListBinding(DataBindingComponent component, View root) {
        super(component, root);
        // This layout uses snake_case ids, so names shared with other bindings map differently
        // here: ivBack comes from R.id.iv_back, not R.id.ivBack.
        btnSubmit = root.findViewById(R.id.btn_submit);
        etAmount = root.findViewById(R.id.et_amount);
        btSuccess = root.findViewById(R.id.bt_success);
        btFailed = root.findViewById(R.id.bt_failed);
        layoutPackage = root.findViewById(R.id.layout_package);
        layoutSuccess = root.findViewById(R.id.layout_success);
        layoutFailure = root.findViewById(R.id.layout_failure);
        finalAmount = root.findViewById(R.id.final_amount);
        paymentId = root.findViewById(R.id.payment_id);
        ivBack = root.findViewById(R.id.iv_back);
        rvList = root.findViewById(R.id.rv_list);
        paymentList = root.findViewById(R.id.payment_list);
    }
}
