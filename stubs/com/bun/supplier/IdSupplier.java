// Stand-in for the MSA OAID SDK's IdSupplier: the device identifiers handed to IIdentifierListener.
package com.bun.supplier;

public interface IdSupplier {
    String getOAID();
}
