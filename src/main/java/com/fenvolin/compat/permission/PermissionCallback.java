package com.fenvolin.compat.permission;

import java.util.List;

/**
 * Result of a permission request.
 */
public interface PermissionCallback {
    /**
     * Called with the granted permissions; onDenied gets the refused ones.
     */
    void onGranted(List<String> permissions);

    void onDenied(List<String> permissions);
}
