/*
 * Turns a layout resource id into a new instance of that layout's binding class, built over the
 * given root view and component. Ids the switch does not list give null. The array form takes only
 * a single root view and hands it to the single-view form. Tag lookup answers 0 and BR id names
 * answer null for every input.
 */
package com.nortazo;

import android.view.View;

import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.nortazo.databinding.ActivityBatchManagementBinding;
import com.nortazo.databinding.ActivityDashboardBinding;
import com.nortazo.databinding.ActivityFltListBinding;
import com.nortazo.databinding.ActivityFltTestBinding;
import com.nortazo.databinding.ActivityEditProfileBinding;
import com.nortazo.databinding.ActivityMyExoPlayerBinding;
import com.nortazo.databinding.ActivityPaymentListBinding;
import com.nortazo.databinding.ActivityPostViewBinding;
import com.nortazo.databinding.ActivityStartMockTestBinding;
import com.nortazo.databinding.AdapterCurrentAffairsBinding;
import com.nortazo.databinding.AdapterExamBinding;
import com.nortazo.databinding.CreateEduPostBinding;
import com.nortazo.databinding.CreateGalleryBinding;
import com.nortazo.databinding.FragmentStudyZoneBinding;

/**
 * Maps each data-bound layout to its binding class, as the data-binding compiler would.
 */
public class DataBinderMapperImpl extends DataBinderMapper {

    @Override
    public ViewDataBinding getDataBinder(DataBindingComponent component, View view, int layoutId) {
        // Fourteen layouts have a case here; each call builds a fresh binding over the view it is
        // given.
        switch (layoutId) {
            case R.layout.activity_dashboard:
                return new ActivityDashboardBinding(component, view);
            case R.layout.activity_edit_profile:
                return new ActivityEditProfileBinding(component, view);
            case R.layout.activity_my_exo_player:
                return new ActivityMyExoPlayerBinding(component, view);
            case R.layout.activity_batch_management:
                return new ActivityBatchManagementBinding(component, view);
            case R.layout.activity_payment_list:
                return new ActivityPaymentListBinding(component, view);
            case R.layout.activity_post_view:
                return new ActivityPostViewBinding(component, view);
            case R.layout.create_edu_post:
                return new CreateEduPostBinding(component, view);
            case R.layout.create_gallery:
                return new CreateGalleryBinding(component, view);
            case R.layout.adapter_current_affairs:
                return new AdapterCurrentAffairsBinding(component, view);
            case R.layout.adapter_exam:
                return new AdapterExamBinding(component, view);
            case R.layout.activity_flt_list:
                return new ActivityFltListBinding(component, view);
            case R.layout.activity_flt_test:
                return new ActivityFltTestBinding(component, view);
            case R.layout.activity_start_mock_test:
                return new ActivityStartMockTestBinding(component, view);
            case R.layout.fragment_study_zone:
                return new FragmentStudyZoneBinding(component, view);
            // Any other layout id gets null.
            default:
                return null;
        }
    }

    @Override
    public ViewDataBinding getDataBinder(DataBindingComponent component, View[] views, int layoutId) {
        // With exactly one root view the call goes to the single-view form with views[0]; any
        // other length, an empty array included, gives null.
        return views.length == 1 ? getDataBinder(component, views[0], layoutId) : null;
    }

    @Override
    public int getLayoutId(String tag) {
        // Returns 0 for every tag, so no tag resolves to a layout through this mapper.
        return 0;
    }

    @Override
    public String convertBrIdToString(int localId) {
        // Returns null for every id.
        return null;
    }
}
