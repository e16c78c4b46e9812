/*
 * Stand-in for the volleyplus fork's RequestQueue, which no registry serves: it hands its requests
 * to a Volley queue.
 */
package com.android.volleyplus;

public class RequestQueue {

    /** Picks the requests that cancelAll cancels. */
    public interface RequestFilter {
        boolean apply(Request<?> request);
    }

    private final com.android.volley.RequestQueue queue;

    public RequestQueue(com.android.volley.RequestQueue queue) {
        this.queue = queue;
    }

    public <T> Request<T> add(Request<T> request) {
        queue.add(request);
        return request;
    }

    public void cancelAll(Object tag) {
        queue.cancelAll(tag);
    }

    public void cancelAll(final RequestFilter filter) {
        queue.cancelAll(new com.android.volley.RequestQueue.RequestFilter() {
            @Override
            public boolean apply(com.android.volley.Request<?> request) {
                return request instanceof Request && filter.apply((Request<?>) request);
            }
        });
    }
}
