/* Stand-in for the MSA device-id library (device identifiers, not available). */
package com.bun.supplier;

public interface IIdentifierListener {
    void OnSupport(boolean isSupport, IdSupplier supplier);
}
