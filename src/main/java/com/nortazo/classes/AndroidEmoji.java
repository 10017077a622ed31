package com.nortazo.classes;

import android.content.Context;

/**
 * Text that may hold emoji, ready for a text view. The platform draws emoji itself, so the text
 * is shown as it is; a missing text shows as empty.
 */
public class AndroidEmoji {

    public static CharSequence ensure(String text, Context context) {
        return text == null ? "" : text;
    }
}
