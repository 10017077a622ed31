/*
 * Caches the views of a gallery upload form, which reuses the post form's ids for title,
 * description, image preview, upload, cancel and submit, and adds a notify-all checkbox and the
 * nested spinner binding. Each view is found by id under the root once, in the constructor.
 */
package com.nortazo.databinding;

import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import androidx.databinding.DataBindingComponent;
import com.nortazo.R;

public class CreateGalleryBinding extends PlainBinding {
    public final View ivBack;
    public final TextView title;
    public final EditText etEduPostTitle;
    public final EditText etEduPostDescription;
    public final ImageView ivPostImage;
    public final View btnUpload;
    public final View btnEduPostCancel;
    public final Button btneduPostSubmit;
    public final CheckBox cbNotifyAll;
    public final LayoutAviBinding avlLayout;

    public CreateGalleryBinding(DataBindingComponent component, View root) {
        super(component, root);
        ivBack = root.findViewById(R.id.ivBack);
        title = root.findViewById(R.id.title);
        etEduPostTitle = root.findViewById(R.id.etEduPostTitle);
        etEduPostDescription = root.findViewById(R.id.etEduPostDescription);
        ivPostImage = root.findViewById(R.id.ivPostImage);
        btnUpload = root.findViewById(R.id.btnUpload);
        btnEduPostCancel = root.findViewById(R.id.btnEduPostCancel);
        btneduPostSubmit = root.findViewById(R.id.btneduPostSubmit);
        // Typed as CheckBox, so its checked state can be read directly.
        cbNotifyAll = root.findViewById(R.id.cbNotifyAll);
        // The avlLayout include must be present, since LayoutAviBinding looks up its spinner
        // inside the view found here.
        avlLayout = new LayoutAviBinding(component, root.findViewById(R.id.avlLayout));
    }
}
