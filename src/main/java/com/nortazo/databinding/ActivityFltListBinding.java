/*
 * Gives a list screen typed references to its list, title and back view, plus the nested spinner
 * binding; each is looked up once by id under the root when the binding is built.
 */
package com.nortazo.databinding;

import android.view.View;
import android.widget.TextView;
import androidx.databinding.DataBindingComponent;
import androidx.recyclerview.widget.RecyclerView;
import com.nortazo.R;

public class ActivityFltListBinding extends PlainBinding {
    public final RecyclerView rvList;
    public final TextView tvTitle;
    public final View ivBack;
    public final LayoutAviBinding avlLayout;

    public ActivityFltListBinding(DataBindingComponent component, View root) {
        super(component, root);
        rvList = root.findViewById(R.id.rvList);
        tvTitle = root.findViewById(R.id.tvTitle);
        ivBack = root.findViewById(R.id.ivBack);
        // The included spinner layout must exist under root, because LayoutAviBinding searches for
        // its spinner inside the view found here.
        avlLayout = new LayoutAviBinding(component, root.findViewById(R.id.avlLayout));
    }
}
