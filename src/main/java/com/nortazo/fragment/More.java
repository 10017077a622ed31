/*
 * Builds the More tab as rows that each open one screen. row creates the intent and binds it to
 * the row's click straight away. It returns that intent so the caller can add extras before any
 * tap, and every tap reuses the same intent object. The is_admin preference decides whether the
 * two post-creation rows are bound or hidden.
 */
package com.nortazo.fragment;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.nortazo.CoachingEnquiryActivity;
import com.nortazo.InstituteNotification;
import com.nortazo.InstituteProfileActivity;
import com.nortazo.R;
import com.nortazo.StudentEnquiryActivity;
import com.nortazo.StudentFeedback;
import com.nortazo.activity.BatchManagementActivity;
import com.nortazo.activity.EditProfileActivity;
import com.nortazo.activity.PaymentListActivity;
import com.nortazo.edudiscussion.CreateAppPost;

/**
 * The dashboard's More tab: a row for each of the user's other screens.
 */
public class More extends Fragment {
    /**
     * Kept so row can find views; it must be set before the first call to row.
     */
    private View view;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_more, container, false);
        SharedPreferences prefs = getActivity().getSharedPreferences("user", Context.MODE_PRIVATE);
        row(R.id.tv_edit_profile, EditProfileActivity.class);
        row(R.id.tv_batches, BatchManagementActivity.class);
        row(R.id.tv_payments, PaymentListActivity.class);
        row(R.id.tv_institute, InstituteProfileActivity.class);
        row(R.id.tv_notifications, InstituteNotification.class);
        row(R.id.tv_enquiry, StudentEnquiryActivity.class);
        // institute_id is read once, when the view is built, and is not read again on a tap.
        row(R.id.tv_coaching_enquiry, CoachingEnquiryActivity.class)
                .putExtra("institute_id", prefs.getString("institute_id", ""));
        row(R.id.tv_feedback, StudentFeedback.class);
        // is_admin defaults to false, so with no saved value both rows are hidden.
        if (prefs.getBoolean("is_admin", false)) {
            // Both rows open CreateAppPost; only post_type tells them apart.
            row(R.id.tv_new_gallery_post, CreateAppPost.class).putExtra("post_type", "gallery");
            row(R.id.tv_new_notification, CreateAppPost.class).putExtra("post_type", "notification");
        } else {
            view.findViewById(R.id.tv_new_gallery_post).setVisibility(View.GONE);
            view.findViewById(R.id.tv_new_notification).setVisibility(View.GONE);
        }
        return view;
    }

    /** A tap on the row opens the screen with the returned intent. */
    private Intent row(int id, Class<?> screen) {
        Intent intent = new Intent(getActivity(), screen);
        // Extras added after this line still reach the screen, because the listener holds this
        // same intent.
        view.findViewById(id).setOnClickListener(v -> startActivity(intent));
        return intent;
    }
}
