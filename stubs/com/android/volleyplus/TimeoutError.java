/*
 * Stand-in for the volleyplus fork's TimeoutError, which no registry serves: what Volley's own
 * TimeoutError becomes when it reaches a volleyplus error listener.
 */
package com.android.volleyplus;

public class TimeoutError extends VolleyError {

    public TimeoutError(String message, Throwable cause) {
        super(message, cause);
    }
}
