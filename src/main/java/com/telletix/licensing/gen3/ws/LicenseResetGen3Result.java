/*
 * Pairs the outcome of returning one licence with its multi-activation row id, as a bean whose
 * type description WebServiceTypes derives from its two instance fields.
 */
package com.telletix.licensing.gen3.ws;

import java.io.Serializable;

import org.apache.axis.description.TypeDesc;

/**
 * The result of returning one license.
 */
public class LicenseResetGen3Result implements Serializable {
    private ResetResultValues resetResult;
    /**
     * A primitive int, unlike the Integer of the same name in SWLicenseGen3, so its element is not
     * nillable and an unset value reads as 0.
     */
    private int multiActivationRowId;

    public ResetResultValues getResetResult() {
        return resetResult;
    }

    public void setResetResult(ResetResultValues resetResult) {
        this.resetResult = resetResult;
    }

    public int getMultiActivationRowId() {
        return multiActivationRowId;
    }

    public void setMultiActivationRowId(int multiActivationRowId) {
        this.multiActivationRowId = multiActivationRowId;
    }

    // Type metadata
    private static final TypeDesc typeDesc =
        WebServiceTypes.getTypeDesc(LicenseResetGen3Result.class, WebServiceTypes.CONTRACTS_NAMESPACE, "LicenseResetGen3Result");

    /**
     * Return type metadata object
     */
    public static TypeDesc getTypeDesc() {
        return typeDesc;
    }
}
