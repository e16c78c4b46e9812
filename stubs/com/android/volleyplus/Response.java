/*
 * Stand-in for the volleyplus fork's Response, which no registry serves: only its error listener.
 */
package com.android.volleyplus;

public class Response {

    /** Gets the errors of a request, on the main thread. */
    public interface ErrorListener {
        void onErrorResponse(VolleyError error);
    }
}
