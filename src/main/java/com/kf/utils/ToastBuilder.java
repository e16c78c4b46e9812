package com.kf.utils;

import android.content.Context;
import android.widget.Toast;

/**
 * Shows short tips to the user.
 */
public final class ToastBuilder {

    /**
     * Shows the text as a toast of the given length (Toast.LENGTH_SHORT or Toast.LENGTH_LONG).
     */
    public static void make(Context context, String text, int duration) {
        Toast.makeText(context, text, duration).show();
    }

    private ToastBuilder() {}
}
