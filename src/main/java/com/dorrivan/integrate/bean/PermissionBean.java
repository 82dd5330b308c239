/*
 * A plain holder for one onRequestPermissionsResult call: the request code and the two parallel
 * arrays, which toString prints element by element.
 */
package com.dorrivan.integrate.bean;

import java.util.Arrays;

/**
 * A permission result kept until a channel's activity listener is set.
 */
public class PermissionBean {
    public int requestCode;
    public String[] permissions;
    public int[] grantResults;

    /**
     * Stores the given arrays themselves, not copies, so later changes made by the caller show
     * through here.
     */
    public PermissionBean(int requestCode, String[] permissions, int[] grantResults) {
        this.requestCode = requestCode;
        this.permissions = permissions;
        this.grantResults = grantResults;
    }

    @Override
    public String toString() {
        return "PermissionBean [requestCode=" + requestCode + ", permissions=" + Arrays.toString(permissions)
                + ", grantResults=" + Arrays.toString(grantResults) + "]";
    }
}
