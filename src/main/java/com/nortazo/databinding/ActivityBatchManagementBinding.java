/*
 * Holds the views of the batch management screen, each looked up by id once in the constructor.
 * The nested loading layout gets its own LayoutAviBinding, built from that layout's root view.
 */
package com.nortazo.databinding;

import android.view.View;

import androidx.databinding.DataBindingComponent;
import androidx.recyclerview.widget.RecyclerView;

import com.nortazo.R;

public class ActivityBatchManagementBinding extends PlainBinding {
    public final RecyclerView rvList;
    public final LayoutAviBinding avlLayout;
    public final View ivBack;

    public ActivityBatchManagementBinding(DataBindingComponent component, View root) {
        super(component, root);
        rvList = root.findViewById(R.id.rv_list);
        // The nested binding is given the avl_layout view as its root, so its own lookups run
        // inside that view.
        avlLayout = new LayoutAviBinding(component, root.findViewById(R.id.avl_layout));
        ivBack = root.findViewById(R.id.iv_back);
    }
}
