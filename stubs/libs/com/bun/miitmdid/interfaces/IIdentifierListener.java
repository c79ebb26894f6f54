/*
 * Stand-in for the MSA OAID SDK's id listener, which no registry here serves.
 */
package com.bun.miitmdid.interfaces;

public interface IIdentifierListener {
    void onSupport(IdSupplier supplier);
}
