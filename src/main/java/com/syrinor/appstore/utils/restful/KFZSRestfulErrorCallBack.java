/*
 * Callback for failed requests, where category is one of the four codes below; the listeners built
 * by KFZSRestfulErrorListenerOption always pass false for thread.
 */
package com.syrinor.appstore.utils.restful;

import com.android.volley.VolleyError;

public interface KFZSRestfulErrorCallBack {

    public static final int NETWORK = 0;

    public static final int NO_CONNECTION = 1;

    public static final int SERVER = 2;

    public static final int TIME_OUT = 3;

    public void callErrorJob(boolean thread, int category, VolleyError volleyError);

}
