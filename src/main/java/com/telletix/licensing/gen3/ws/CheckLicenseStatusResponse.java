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
 *         &lt;element ref="{http://tempuri.org/}CheckLicenseStatusResult" minOccurs="0"/>
 *       &lt;/sequence>
 *     &lt;/restriction>
 *   &lt;/complexContent>
 * &lt;/complexType>
 * </pre></p>
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = { "checkLicenseStatusResult" })
@XmlRootElement(name = "CheckLicenseStatusResponse", namespace = "http://tempuri.org/")
public class CheckLicenseStatusResponse implements Serializable {
   // The explicit name keeps the capitalised element name independent of the field name. Because
   // the element is nillable, a null result is sent as xsi:nil rather than dropped.
   @XmlElement(name = "CheckLicenseStatusResult", namespace = "http://tempuri.org/", nillable = true)
   protected LicenseStatusGen3Response checkLicenseStatusResult;

   /**
    * Gets the value of the checkLicenseStatusResult property.
    */
   public LicenseStatusGen3Response getCheckLicenseStatusResult() {
      // Returns null when the response carried no result or a nil one.
      return checkLicenseStatusResult;
   }

   /**
    * Sets the value of the checkLicenseStatusResult property.
    * 
    * @param value
    *           allowed object is {@link LicenseStatusGen3Response }
    */
   public void setCheckLicenseStatusResult(LicenseStatusGen3Response value) {
      checkLicenseStatusResult = value;
   }
}
