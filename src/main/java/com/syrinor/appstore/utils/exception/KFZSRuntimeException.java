/*
 * Base unchecked exception that puts the fixed "kuaifazs runtime exception " text before every
 * detail message it is given.
 */
package com.syrinor.appstore.utils.exception;

public class KFZSRuntimeException extends RuntimeException {
    private static final String KF_RUNTIME_EXCEPTION = "kuaifazs runtime exception ";

    public KFZSRuntimeException(String detailMessage) {
        super(KF_RUNTIME_EXCEPTION + detailMessage);
    }

    public KFZSRuntimeException(String detailMessage, Throwable throwable) {
        super(KF_RUNTIME_EXCEPTION + detailMessage, throwable);
    }

    /**
     * The cause-only form skips the prefix and leaves the message to RuntimeException.
     */
    public KFZSRuntimeException(Throwable throwable) {
        super(throwable);
    }
}
