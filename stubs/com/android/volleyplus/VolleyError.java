/*
 * Stand-in for the volleyplus fork's VolleyError, which no registry serves. Volley's own error is
 * kept as the cause, and its message is kept as it was (null included).
 */
package com.android.volleyplus;

public class VolleyError extends Exception {

    public VolleyError(String message, Throwable cause) {
        super(message, cause);
    }
}
