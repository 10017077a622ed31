package com.nortazo.adapter;

import java.util.Arrays;

/**
 * The institute's about-us text and its contact details, one row each.
 */
public class InstituteProfileAdapter extends TitleListAdapter<String[]> {

    public InstituteProfileAdapter(String aboutUs, String contactDetails) {
        super(Arrays.asList(new String[]{"About us", aboutUs}, new String[]{"Contact details", contactDetails}));
    }

    @Override
    protected String title(String[] row) {
        return row[0];
    }

    @Override
    protected String description(String[] row) {
        return row[1];
    }
}
