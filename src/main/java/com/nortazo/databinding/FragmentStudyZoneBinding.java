/*
 * Gives the study-zone fragment its list, its empty-state view and the nested spinner binding.
 * Each is looked up once, using snake_case ids.
 */
package com.nortazo.databinding;

import android.view.View;

import androidx.databinding.DataBindingComponent;
import androidx.recyclerview.widget.RecyclerView;

import com.nortazo.R;

public class FragmentStudyZoneBinding extends PlainBinding {
    public final RecyclerView rvList;
    public final View noRecord;
    public final LayoutAviBinding avlLayout;

    public FragmentStudyZoneBinding(DataBindingComponent component, View root) {
        super(component, root);
        rvList = root.findViewById(R.id.rv_list);
        noRecord = root.findViewById(R.id.no_record);
        // Uses R.id.avl_layout, not avlLayout; the include must exist for the nested lookup.
        avlLayout = new LayoutAviBinding(component, root.findViewById(R.id.avl_layout));
    }
}
