/*
 * Stand-in for the MSA device-id library (a device's identifiers, not available): the device
 * supports it, its OAID is a UUID kept for the process, and AAID and VAID are empty.
 */
package com.bun.miitmdid.core;

import android.content.Context;

import com.bun.supplier.IIdentifierListener;
import com.bun.supplier.IdSupplier;

import java.util.UUID;

public class MdidSdkHelper {
    private static final String OAID = UUID.randomUUID().toString();

    public static int InitSdk(Context context, boolean isLog, IIdentifierListener listener) {
        listener.OnSupport(true, new IdSupplier() {
            @Override
            public String getOAID() {
                return OAID;
            }

            @Override
            public String getAAID() {
                return "";
            }

            @Override
            public String getVAID() {
                return "";
            }
        });
        return 0;
    }
}
