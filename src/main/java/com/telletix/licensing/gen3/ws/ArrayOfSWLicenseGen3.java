/*
 * Serializable bean that wraps the licenses to return. The array is set only through the
 * constructor, with no setter, and the XML type in the contracts namespace comes through
 * getTypeDesc.
 */
package com.telletix.licensing.gen3.ws;

import java.io.Serializable;

import org.apache.axis.description.TypeDesc;

/**
 * The licenses to return.
 */
public class ArrayOfSWLicenseGen3 implements Serializable {
    private SWLicenseGen3[] SWLicenseGen3;

    public ArrayOfSWLicenseGen3(SWLicenseGen3[] SWLicenseGen3) {
        this.SWLicenseGen3 = SWLicenseGen3;
    }

    public SWLicenseGen3[] getSWLicenseGen3() {
        return SWLicenseGen3;
    }

    // Type metadata
    private static final TypeDesc typeDesc =
        WebServiceTypes.getTypeDesc(ArrayOfSWLicenseGen3.class, WebServiceTypes.CONTRACTS_NAMESPACE, "ArrayOfSWLicenseGen3");

    /**
     * Return type metadata object
     */
    public static TypeDesc getTypeDesc() {
        return typeDesc;
    }
}
