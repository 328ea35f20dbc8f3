package com.telletix.licensing.gen3.ws;

import java.io.Serializable;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>Java class for anonymous complex type.
 * The following schema fragment specifies the expected content contained within this class. * * <pre>
 * &lt;complexType>
 *   &lt;complexContent>
 *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
 *       &lt;sequence>
 *         &lt;element ref="{http://tempuri.org/}ResetLicensesResult" minOccurs="0"/>
 *       &lt;/sequence>
 *     &lt;/restriction>
 *   &lt;/complexContent>
 * &lt;/complexType>
 * </pre></p>
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = { "resetLicensesResult" })
@XmlRootElement(name = "ResetLicensesResponse", namespace = "http://tempuri.org/")
public class ResetLicensesResponse implements Serializable {
   // The explicit, capitalised element name keeps the XML unchanged if the field is renamed. Since
   // the element is nillable, a null result is marshalled as xsi:nil rather than omitted.
   @XmlElement(name = "ResetLicensesResult", namespace = "http://tempuri.org/", nillable = true)
   protected LicenseResetGen3Response resetLicensesResult;

   /**
    * Gets the value of the resetLicensesResult property.
    */
   public LicenseResetGen3Response getResetLicensesResult() {
      // Returns null when the response had no result element or a nil one.
      return resetLicensesResult;
   }

   /**
    * Sets the value of the resetLicensesResult property.
    * 
    * @param value
    *           allowed object is {@link LicenseResetGen3Response }
    */
   public void setResetLicensesResult(LicenseResetGen3Response value) {
      resetLicensesResult = value;
   }
}
