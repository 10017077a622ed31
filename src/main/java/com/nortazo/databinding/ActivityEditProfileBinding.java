/*
 * Holds the edit profile screen's views: the back and save controls, the user image, and the text
 * fields of the profile form. Each one is looked up once by id in the constructor. The loading
 * overlay is wrapped in its own LayoutAviBinding. Screens read the fields directly, so a field is
 * null if the layout lacks its id.
 */
package com.nortazo.databinding;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import androidx.databinding.DataBindingComponent;

import com.nortazo.R;

public class ActivityEditProfileBinding extends PlainBinding {
    public final View ivBack;
    public final ImageView ivUserImage;
    public final EditText etFname;
    public final EditText etLname;
    public final EditText etQualification;
    public final EditText etStream;
    public final EditText etRole;
    public final EditText etCountry;
    public final EditText etState;
    public final EditText etCity;
    public final EditText etExamPercentage;
    public final EditText etMobileNo;
    public final View btnSave;
    public final LayoutAviBinding aviLayout;

    public ActivityEditProfileBinding(DataBindingComponent component, View root) {
        super(component, root);
        ivBack = root.findViewById(R.id.iv_back);
        ivUserImage = root.findViewById(R.id.iv_user_image);
        etFname = root.findViewById(R.id.et_fname);
        etLname = root.findViewById(R.id.et_lname);
        etQualification = root.findViewById(R.id.et_qualification);
        etStream = root.findViewById(R.id.et_stream);
        etRole = root.findViewById(R.id.et_role);
        etCountry = root.findViewById(R.id.et_country);
        etState = root.findViewById(R.id.et_state);
        etCity = root.findViewById(R.id.et_city);
        etExamPercentage = root.findViewById(R.id.et_exam_percentage);
        etMobileNo = root.findViewById(R.id.et_mobile_no);
        btnSave = root.findViewById(R.id.btn_save);
        // The nested binding takes the avi_layout view as its root, so its lookups search only
        // inside it.
        aviLayout = new LayoutAviBinding(component, root.findViewById(R.id.avi_layout));
    }
}
