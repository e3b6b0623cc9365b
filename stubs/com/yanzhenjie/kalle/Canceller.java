// Stand-in for the Kalle HTTP client: a small replacement written for this project from its callers.
package com.yanzhenjie.kalle;

/**
 * Handle of a performed request.
 */
public interface Canceller {
    /**
     * Stops the request; its callback is then not called.
     */
    void cancel();
}
