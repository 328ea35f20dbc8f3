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
 *         &lt;element ref="{http://tempuri.org/}ActivateLicensesResult" minOccurs="0"/>
 *       &lt;/sequence>
 *     &lt;/restriction>
 *   &lt;/complexContent>
 * &lt;/complexType>
 * </pre></p>
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = { "activateLicensesResult" })
@XmlRootElement(name = "ActivateLicensesResponse", namespace = "http://tempuri.org/")
public class ActivateLicensesResponse implements Serializable {
   // The element name is set explicitly, with a capital first letter, so the Java field can be
   // renamed without changing the XML. With nillable set, a null result is marshalled as an
   // xsi:nil element instead of being omitted.
   @XmlElement(name = "ActivateLicensesResult", namespace = "http://tempuri.org/", nillable = true)
   protected LicenseActivationGen3Response activateLicensesResult;

   /**
    * Gets the value of the activateLicensesResult property.
    */
   public LicenseActivationGen3Response getActivateLicensesResult() {
      // Null when the response had no result element or a nil one.
      return activateLicensesResult;
   }

   /**
    * Sets the value of the activateLicensesResult property.
    * 
    * @param value
    *           allowed object is {@link LicenseActivationGen3Response }
    */
   public void setActivateLicensesResult(LicenseActivationGen3Response value) {
      activateLicensesResult = value;
   }
}
