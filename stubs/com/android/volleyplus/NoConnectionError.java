/*
 * Stand-in for the volleyplus fork's NoConnectionError, which no registry serves: what Volley's own
 * NoConnectionError becomes when it reaches a volleyplus error listener.
 */
package com.android.volleyplus;

public class NoConnectionError extends VolleyError {

    public NoConnectionError(String message, Throwable cause) {
        super(message, cause);
    }
}
