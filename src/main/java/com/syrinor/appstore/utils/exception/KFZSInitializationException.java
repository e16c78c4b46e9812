/*
 * Signals setup failures by putting "initialization " before the detail, with the parent's prefix
 * ahead of that, so "x" becomes "kuaifazs runtime exception initialization x".
 */
package com.syrinor.appstore.utils.exception;

public class KFZSInitializationException extends KFZSRuntimeException {

    public static final String INITIALIZATION = "initialization ";

    public KFZSInitializationException(String detailMessage) {
        super(INITIALIZATION + detailMessage);
    }

    public KFZSInitializationException(String detailMessage, Throwable throwable) {
        super(INITIALIZATION + detailMessage, throwable);
    }

    /**
     * When only a cause is given, no prefix is added.
     */
    public KFZSInitializationException(Throwable throwable) {
        super(throwable);
    }
}
