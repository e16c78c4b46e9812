package com.syrinor.appstore.utils.restful;

import android.content.Context;

import com.android.volley.Response;

/**
 * default listener for error response of network request
 */
public class KFZSRestfulError {

    /**
     * just do the job, will not show any state in front-end
     */
    public static Response.ErrorListener job(KFZSRestfulErrorCallBack errorCallBack) {
        // No context is set, so this listener never shows a tip and only the callback runs.
        // Without setCategory, create() would return null.
        return new KFZSRestfulErrorListenerOption.Builder()
                .setCategory(KFZSRestfulErrorListenerOption.JOB)
                .setKFZSRestfulErrorCallBack(errorCallBack)
                .bulid()
                .create();
    }

    /**
     * toast the error in CN lange, and do the job
     */
    public static Response.ErrorListener toast(Context context, KFZSRestfulErrorCallBack errorCallBack) {
        // Tip texts stay at the Chinese defaults held by the Builder.
        return new KFZSRestfulErrorListenerOption.Builder()
                .setCategory(KFZSRestfulErrorListenerOption.TOAST)
                .setKFZSRestfulErrorCallBack(errorCallBack)
                .setContext(context)
                .bulid()
                .create();
    }

    /**
     * toast the error in EN lange, and do the job
     */
    public static Response.ErrorListener toastEN(Context context, KFZSRestfulErrorCallBack errorCallBack) {
        // Same as toast, but all four tip texts are replaced with the English constants.
        return new KFZSRestfulErrorListenerOption.Builder()
                .setCategory(KFZSRestfulErrorListenerOption.TOAST)
                .setKFZSRestfulErrorCallBack(errorCallBack)
                .setContext(context)
                .setNetworkError(KFZSRestfulErrorListenerOption.NETWORK_ERROR)
                .setNoConnectionError(KFZSRestfulErrorListenerOption.NO_CONNECTION_ERROR)
                .setServerError(KFZSRestfulErrorListenerOption.SERVER_ERROR)
                .setTimeoutError(KFZSRestfulErrorListenerOption.TIME_OUT_ERROR)
                .bulid()
                .create();
    }

    private KFZSRestfulError() {}
}
