/*
 * Wraps an include's root view and exposes its AVLoadingIndicatorView, so host bindings reach the
 * spinner through their own nested field.
 */
package com.nortazo.databinding;

import android.view.View;

import androidx.databinding.DataBindingComponent;

import com.nortazo.R;
import com.wang.avi.AVLoadingIndicatorView;

/**
 * Binding of R.layout.layout_avi, the included loading spinner.
 */
public class LayoutAviBinding extends PlainBinding {
    public final AVLoadingIndicatorView avi;

    public LayoutAviBinding(DataBindingComponent component, View root) {
        super(component, root);
        // root here is the include's own view, so this lookup only searches inside the include.
        avi = root.findViewById(R.id.avi);
    }
}
