// Stand-in for the Kalle HTTP client: a small replacement written for this project from its callers.
package com.yanzhenjie.kalle;

import java.io.IOException;
import java.io.OutputStream;

/**
 * The body of a POST request.
 */
public interface RequestBody {
    String contentType();

    void writeTo(OutputStream out) throws IOException;
}
