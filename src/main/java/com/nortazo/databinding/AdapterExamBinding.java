/*
 * Holds a clickable container and its title text for one exam row, both found once by id under the
 * row's root.
 */
package com.nortazo.databinding;

import android.view.View;
import android.widget.TextView;
import androidx.databinding.DataBindingComponent;
import com.nortazo.R;

public class AdapterExamBinding extends PlainBinding {
    public final View llClick;
    public final TextView tvTitle;

    public AdapterExamBinding(DataBindingComponent component, View root) {
        super(component, root);
        llClick = root.findViewById(R.id.llClick);
        tvTitle = root.findViewById(R.id.tvTitle);
    }
}
