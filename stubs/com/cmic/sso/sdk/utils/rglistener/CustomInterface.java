// Stand-in for the carrier one-key sign-in SDK (not rebuilt): written for this project from its callers.
package com.cmic.sso.sdk.utils.rglistener;

import android.content.Context;

/**
 * Click handler of a custom view on the sign-in page.
 */
public interface CustomInterface {
    void onClick(Context context);
}
