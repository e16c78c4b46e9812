/*
 * Holds one process-wide Volley RequestQueue. init must run first; every other call goes through
 * getQueueInstance, which throws KFZSInitializationException until then. Adding requests,
 * cancelling by tag and cancelling by filter all act on that single queue.
 */
package com.syrinor.appstore.utils.restful;

import android.content.Context;
import android.util.Log;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;
import com.syrinor.appstore.utils.exception.KFZSInitializationException;

/**
 * KFZSNetwork for this project
 */
public final class KFZSNetwork {
    /*
     * http request queue
     */
    private static RequestQueue requestQueue = null;

    /*
     * get instance
     */
    public static RequestQueue getQueueInstance() {
        // The queue is never created here: without an earlier init call this throws instead.
        if (null != requestQueue)
            return requestQueue;
        else
            throw new KFZSInitializationException("RequestQueue not initialized ");
    }

    /*
     * put request into queue
     */
    public static<T> void addRequest(Request<T> request) {
        getQueueInstance().add(request);
    }

    /*
     * cancel all http request from tag
     */
    public static void stopByTag(Object tag) {
        getQueueInstance().cancelAll(tag);
    }

    /*
     * cancel all http request from filter
     */
    public static void stopByFilter(RequestQueue.RequestFilter requestFilter) {
        getQueueInstance().cancelAll(requestFilter);
    }

    public static void init(Context context) {
        // A second init keeps the first queue and only logs a warning, so the Context from the
        // first call is the one used.
        if (null == requestQueue) {
            requestQueue = Volley.newRequestQueue(context);
        } else {
            Log.w("Warning!", new KFZSInitializationException("You are initialized RequestQueue repeat ", new Throwable()));
        }
    }

    private KFZSNetwork() {}
}
