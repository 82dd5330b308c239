/* Stand-in for the MSA device-id library (device identifiers, not available). */
package com.bun.supplier;

public interface IdSupplier {
    String getOAID();

    String getAAID();

    String getVAID();
}
