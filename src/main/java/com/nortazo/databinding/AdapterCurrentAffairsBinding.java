/*
 * Holds the views of one current-affairs row: title, description, date, bookmark text and image.
 * Each is found once by id under the row's root, so the references are ready for reuse each time
 * the row is bound.
 */
package com.nortazo.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.databinding.DataBindingComponent;

import com.nortazo.R;

public class AdapterCurrentAffairsBinding extends PlainBinding {
    public final TextView tvDescription;
    public final TextView date;
    public final TextView tvTitle;
    public final TextView tvBookmark;
    public final ImageView ivImage;

    public AdapterCurrentAffairsBinding(DataBindingComponent component, View root) {
        super(component, root);
        tvDescription = root.findViewById(R.id.tvDescription);
        date = root.findViewById(R.id.date);
        tvTitle = root.findViewById(R.id.tvTitle);
        tvBookmark = root.findViewById(R.id.tvBookmark);
        ivImage = root.findViewById(R.id.ivImage);
    }
}
