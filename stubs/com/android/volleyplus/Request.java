/*
 * Stand-in for the volleyplus fork's Request, which no registry serves. It is a Volley request, so
 * Volley sends it; an app's request implements parseNetworkResponse and deliverResponse as for
 * Volley. Volley's errors reach the volleyplus error listener as this package's errors.
 */
package com.android.volleyplus;

public abstract class Request<T> extends com.android.volley.Request<T> {

    private final Response.ErrorListener errorListener;

    public Request(int method, String url, Response.ErrorListener errorListener) {
        super(method, url, null);
        this.errorListener = errorListener;
    }

    @Override
    public void deliverError(com.android.volley.VolleyError error) {
        if (null != errorListener) {
            errorListener.onErrorResponse(toVolleyPlusError(error));
        }
    }

    private static VolleyError toVolleyPlusError(com.android.volley.VolleyError error) {
        if (error instanceof com.android.volley.TimeoutError) {
            return new TimeoutError(error.getMessage(), error);
        }
        if (error instanceof com.android.volley.NoConnectionError) {
            return new NoConnectionError(error.getMessage(), error);
        }
        if (error instanceof com.android.volley.ServerError) {
            return new ServerError(error.getMessage(), error);
        }
        return new VolleyError(error.getMessage(), error);
    }
}
