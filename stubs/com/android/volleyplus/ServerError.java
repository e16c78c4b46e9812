/*
 * Stand-in for the volleyplus fork's ServerError, which no registry serves: what Volley's own
 * ServerError becomes when it reaches a volleyplus error listener.
 */
package com.android.volleyplus;

public class ServerError extends VolleyError {

    public ServerError(String message, Throwable cause) {
        super(message, cause);
    }
}
