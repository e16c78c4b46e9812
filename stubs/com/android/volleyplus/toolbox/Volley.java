/*
 * Stand-in for the volleyplus fork's toolbox.Volley, which no registry serves: a started Volley
 * queue behind a volleyplus RequestQueue.
 */
package com.android.volleyplus.toolbox;

import android.content.Context;

import com.android.volleyplus.RequestQueue;

public class Volley {

    public static RequestQueue newRequestQueue(Context context) {
        return new RequestQueue(com.android.volley.toolbox.Volley.newRequestQueue(context));
    }
}
