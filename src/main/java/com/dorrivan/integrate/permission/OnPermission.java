/*
 * A single notice that a permission request has a result, without the result itself.
 */
package com.dorrivan.integrate.permission;

public interface OnPermission {
    void onPermissionResult();
}
