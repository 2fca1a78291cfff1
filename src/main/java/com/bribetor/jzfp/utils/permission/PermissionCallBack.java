package com.bribetor.jzfp.utils.permission;

import java.util.List;

/**
 * Result of a runtime-permission request.
 */
public interface PermissionCallBack {

    /** Every asked permission is granted (the list holds them). */
    void OnPermissionSuccess(List<String> permissions);

    /** At least one permission was refused (the list holds the refused ones). */
    void OnPermissionFail(List<String> permissions);
}
