// Stand-in for the Facebook SDK's ShareDialog, a sign-in service that is not rebuilt here: it
// hands the quote and link to the Facebook app as a plain text share.
package com.facebook.share.widget;

import android.app.Activity;
import android.content.Intent;

import com.facebook.share.model.ShareLinkContent;

public class ShareDialog {
    private final Activity activity;

    public ShareDialog(Activity activity) {
        this.activity = activity;
    }

    public void show(ShareLinkContent content) {
        activity.startActivity(new Intent(Intent.ACTION_SEND)
                .setPackage("com.facebook.katana")
                .setType("text/plain")
                .putExtra(Intent.EXTRA_TEXT, content.getQuote() + " " + content.getContentUrl()));
    }
}
