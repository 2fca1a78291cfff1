/* Stand-in for XXPermissions (not served by Maven Central): the result callback of a request. */
package com.hjq.permissions;

import java.util.List;

public interface OnPermissionCallback {

    /** all is true when every requested permission is granted. */
    void onGranted(List<String> permissions, boolean all);

    /** never is true when a denied permission may no longer be asked for (only settings can grant it). */
    void onDenied(List<String> permissions, boolean never);
}
