/*
 * Builds a Volley ErrorListener from options gathered by the nested Builder: bulid copies the
 * builder's fields into an option object whose fields are final, and create then picks the toast
 * worker or the job worker by category. Both workers map the VolleyError to a
 * KFZSRestfulErrorCallBack category and hand it to the callback. The toast worker also shows tip
 * texts, which stay the Chinese strings unless the builder replaces them. filterErrorCode turns a
 * category code and an error into a descriptive text.
 */
package com.syrinor.appstore.utils.restful;

import android.content.Context;
import android.widget.Toast;

import com.android.volley.NoConnectionError;
import com.android.volley.Response;
import com.android.volley.ServerError;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;
import com.kf.utils.ToastBuilder;

public final class KFZSRestfulErrorListenerOption {
    /**
     * create accepts only TOAST and JOB as categories.
     */
    public static final int TOAST  = 1;
    public static final int JOB    = 2;

    /**
     * The English texts are never defaults; they apply only when passed to the builder setters, as
     * KFZSRestfulError.toastEN does.
     */
    public static final String NETWORK_ERROR = "Network error, please check your network!";
    public static final String NETWORK_ERROR_CN = "请检查您的网络";
    private final String networkError;

    public static final String TIME_OUT_ERROR = "Network error, time out!";
    public static final String TIME_OUT_ERROR_CN = "网络请求超时";
    private final String timeoutError;

    public static final String SERVER_ERROR = "Network error, server bad request!";
    public static final String SERVER_ERROR_CN = "服务器错误，请联系客服";
    private final String serverError;

    public static final String NO_CONNECTION_ERROR = "Network error, no connection error";
    public static final String NO_CONNECTION_ERROR_CN = "没有网络连接";
    private final String noConnectionError;


    /**
     * Prefixes for the stack traces printed when an option is missing or wrong; nothing is thrown.
     */
    private static final String ERROR_MUST_SET_PARAMS = "Your params set error at ";
    private static final String ERROR_CATEGORY_SET = "Your category set error";

    /*
     * set toast or job
     */
    private final int category;

    /*
     * set up the callback job of call back
     */
    private final KFZSRestfulErrorCallBack errorCallBack;

    /*
     * set up the toast tip
     */
    private final Context context;

    /**
     * Assigned by create rather than the constructor; it stays null until create matches a
     * category.
     */
    private Response.ErrorListener volleyErrorListener;

    /**
     * Copies each builder field once, so changes made to the builder later do not reach an option
     * already built.
     */
    private KFZSRestfulErrorListenerOption(Builder builder) {
        this.context = builder.context;
        this.category = builder.category;
        this.errorCallBack = builder.errorCallBack;
        this.networkError = builder.networkError;
        this.timeoutError = builder.timeoutError;
        this.serverError = builder.serverError;
        this.noConnectionError = builder.noConnectionError;
    }

    public static class Builder {
        private Context context = null;
        /**
         * 0 is neither TOAST nor JOB, so if setCategory is never called, create returns null.
         */
        private int category = 0;
        private KFZSRestfulErrorCallBack errorCallBack = null;

        /**
         * Tip texts start as the Chinese strings, and each setter replaces one of them.
         */
        private String networkError = NETWORK_ERROR_CN;
        private String timeoutError = TIME_OUT_ERROR_CN;
        private String serverError = SERVER_ERROR_CN;
        private String noConnectionError = NO_CONNECTION_ERROR_CN;

        public Builder setCategory(int category) {
            this.category = category;
            return this;
        }

        public Builder setKFZSRestfulErrorCallBack(KFZSRestfulErrorCallBack errorCallBack) {
            this.errorCallBack = errorCallBack;
            return this;
        }

        public Builder setContext(Context context) {
            this.context = context;
            return this;
        }

        /*
         * set the tip text when network error happen
         */
        public Builder setNetworkError(String networkError) {
            this.networkError = networkError;
            return this;
        }

        /*
         * set the tip text when timeout error happen
         */
        public Builder setTimeoutError(String timeoutError) {
            this.timeoutError = timeoutError;
            return this;
        }

        /*
         * set the tip text when service error happen
         */
        public Builder setServerError(String serverError) {
            this.serverError = serverError;
            return this;
        }

        /*
         * set the tip test when no connection error happen
         */
        public Builder setNoConnectionError(String noConnectionError) {
            this.noConnectionError = noConnectionError;
            return this;
        }

        /**
         * Each call makes a new option, so one builder can produce several.
         */
        public KFZSRestfulErrorListenerOption bulid() {
            return new KFZSRestfulErrorListenerOption(this);
        }
    }

    /*
     * default error listener with toast
     */
    private Response.ErrorListener defaultToastErrorListenerWorker() {

        // A missing context or callback only prints a stack trace and the listener is still
        // returned; a null context then reaches ToastBuilder when an error arrives.
        if (null == context) {
            new Throwable(ERROR_MUST_SET_PARAMS + "context").printStackTrace();
        }

        if (null == errorCallBack) {
            new Throwable(ERROR_MUST_SET_PARAMS + "error call back").printStackTrace();
        }

        return new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                // Category starts as NETWORK, so an error matching no branch below, for example a
                // ServerError that carries a message, is reported as NETWORK.
                int category = KFZSRestfulErrorCallBack.NETWORK;

                // With a null message the network tip is shown for every error type, so a
                // TimeoutError or ServerError shows it and then its own tip.
                if (null == error.getMessage()) {
                    //normal error to show up in each state
                    ToastBuilder.make(context, networkError, Toast.LENGTH_LONG);

                    if (error instanceof TimeoutError) {
                        category = KFZSRestfulErrorCallBack.TIME_OUT;
                        ToastBuilder.make(context, timeoutError, Toast.LENGTH_LONG);
                    }

                    if (error instanceof ServerError) {
                        category = KFZSRestfulErrorCallBack.SERVER;
                        ToastBuilder.make(context, serverError, Toast.LENGTH_LONG);
                    }
                } else {
                    // NoConnectionError is recognised only when the error carries a message; with
                    // a null message it gets the network tip and the NETWORK category.
                    if (error instanceof NoConnectionError) {
                        category = KFZSRestfulErrorCallBack.NO_CONNECTION;
                        ToastBuilder.make(context, noConnectionError, Toast.LENGTH_LONG);
                    }
                }

                // The callback runs after any tip, always with thread false; a null callback is
                // simply skipped.
                if (null != errorCallBack) {
                    errorCallBack.callErrorJob(false, category, error);
                }

            }
        };
    }

    /*
     * default error listener with job do, non-toast
     */
    private Response.ErrorListener defaultJobErrorListenerWorker() {

        // Only the callback is checked here, since this worker shows no tips.
        if (null == errorCallBack) {
            new Throwable(ERROR_MUST_SET_PARAMS + "error call back").printStackTrace();
        }

        return new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                // Same mapping as the toast worker, without the tips: a TimeoutError with a null
                // message gives TIME_OUT, while one with a message gives NETWORK.
                int category = KFZSRestfulErrorCallBack.NETWORK;

                if (null == error.getMessage()) {
                    if (error instanceof TimeoutError) {
                        category = KFZSRestfulErrorCallBack.TIME_OUT;
                    }

                    if (error instanceof ServerError) {
                        category = KFZSRestfulErrorCallBack.SERVER;
                    }
                } else {
                    if (error instanceof NoConnectionError) {
                        category = KFZSRestfulErrorCallBack.NO_CONNECTION;
                    }
                }

                if (null != errorCallBack) {
                    errorCallBack.callErrorJob(false, category, error);
                }

            }
        };
    }

    /**
     * Builds a fixed text for the code and appends the error's message when both the error and its
     * message are non-null; for example, code 3 with message "x" gives " time out error x".
     */
    public static String filterErrorCode(int code, VolleyError error) {
        String ret;
        // codes are the KFZSRestfulErrorCallBack categories
        switch (code) {
            case KFZSRestfulErrorCallBack.NETWORK:
                ret = " You have an error of Network ";
                break;
            case KFZSRestfulErrorCallBack.NO_CONNECTION:
                ret = " no connection error ";
                break;
            case KFZSRestfulErrorCallBack.SERVER:
                ret = " http server error 400~417 ";
                break;
            case KFZSRestfulErrorCallBack.TIME_OUT:
                ret = " time out error ";
                break;
            // Other codes fall through to this text.
            default:
                ret = " other http error ";
        }

        if (null != error) {
            if (null != error.getMessage()) {
                ret += error.getMessage();
            }
        }
        return ret;
    }

    /**
     * Each call builds a fresh listener for the stored category; with an unknown category it
     * prints a stack trace and returns the listener from an earlier successful call, or null if
     * there was none.
     */
    public Response.ErrorListener create() {
        switch (category) {
            case TOAST:
                volleyErrorListener = defaultToastErrorListenerWorker();
                break;

            case JOB:
                volleyErrorListener = defaultJobErrorListenerWorker();
                break;

            default:
                new Throwable(ERROR_CATEGORY_SET).printStackTrace();
        }

        return volleyErrorListener;
    }
}
