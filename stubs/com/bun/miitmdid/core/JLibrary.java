/* Stand-in for the MSA device-id library (not available): there is no native part to load. */
package com.bun.miitmdid.core;

import android.content.Context;

public class JLibrary {
    public static void InitEntry(Context context) {
    }
}
