// Stand-in for the runtime-permission library (old API): a small replacement written for this project from its callers.
package com.hjq.permissions;

import java.util.List;

/**
 * Outcome of {@link XXPermissions#request(OnPermission)}; exactly one method is called per request.
 */
public interface OnPermission {
    /**
     * Every requested permission is granted (isAll is then true).
     */
    void hasPermission(List<String> granted, boolean isAll);

    /**
     * At least one permission was denied; never is true when a denied one may not be asked again.
     */
    void noPermission(List<String> denied, boolean never);
}
