// Stand-in for the Kalle HTTP client: a small replacement written for this project from its callers.
package com.yanzhenjie.kalle.simple;

/**
 * A server answer: the body as succeed() for a 2xx status, otherwise the error text as failed().
 */
public class SimpleResponse<S, F> {

    private final int code;
    private final S succeed;
    private final F failed;

    public SimpleResponse(int code, S succeed, F failed) {
        this.code = code;
        this.succeed = succeed;
        this.failed = failed;
    }

    public boolean isSucceed() {
        return code >= 200 && code < 300;
    }

    public S succeed() {
        return succeed;
    }

    public F failed() {
        return failed;
    }
}
