// Stand-in for the Kalle HTTP client: a small replacement written for this project from its callers.
package com.yanzhenjie.kalle.simple;

/**
 * Result of a performed request, called on the main thread: onResponse when the server answered
 * (any status), onException when it could not be reached or read.
 */
public abstract class SimpleCallback<S> {

    public abstract void onResponse(SimpleResponse<S, String> response);

    public void onException(Exception e) {
    }
}
