// Stand-in for the app's ad messages: ads are a service that is not rebuilt here, so there is
// never a message to show.
package com.nortazo.classes;

import android.content.Context;

public class AdsUtils {

    public static void getAdsMessage(Context context) {
    }
}
