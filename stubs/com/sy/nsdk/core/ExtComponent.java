/* Stand-in for the NSdk aggregation framework (not available): extra channel functions. */
package com.sy.nsdk.core;

import android.app.Activity;

import com.sy.nsdk.bean.NSRoleInfo;

public interface ExtComponent {
    void submitLoginGameRole(Activity activity, NSRoleInfo info);
}
