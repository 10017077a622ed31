/*
 * Holds the dashboard's bottom navigation view, looked up once by id from the root view in the
 * constructor.
 */
package com.nortazo.databinding;

import android.view.View;

import androidx.databinding.DataBindingComponent;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.nortazo.R;

public class ActivityDashboardBinding extends PlainBinding {
    public final BottomNavigationView navigation;

    public ActivityDashboardBinding(DataBindingComponent component, View root) {
        super(component, root);
        navigation = root.findViewById(R.id.navigation);
    }
}
