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
 *         &lt;element ref="{http://tempuri.org/}GetLicenseDetailsResult" minOccurs="0"/>
 *       &lt;/sequence>
 *     &lt;/restriction>
 *   &lt;/complexContent>
 * &lt;/complexType>
 * </pre></p>
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = { "getLicenseDetailsResult" })
@XmlRootElement(name = "GetLicenseDetailsResponse", namespace = "http://tempuri.org/")
public class GetLicenseDetailsResponse implements Serializable {
   // The name attribute fixes the capitalised element name, so this field can be renamed freely.
   // Being nillable, a null result is written as xsi:nil instead of being left out of the
   // response.
   @XmlElement(name = "GetLicenseDetailsResult", namespace = "http://tempuri.org/", nillable = true)
   protected LicenseDetailGen3Response getLicenseDetailsResult;

   /**
    * Gets the value of the getLicenseDetailsResult property.
    */
   public LicenseDetailGen3Response getGetLicenseDetailsResult() {
      // Returns null when no result element, or a nil one, was received.
      return getLicenseDetailsResult;
   }

   /**
    * Sets the value of the getLicenseDetailsResult property.
    * 
    * @param value
    *           allowed object is {@link LicenseDetailGen3Response }
    */
   public void setGetLicenseDetailsResult(LicenseDetailGen3Response value) {
      getLicenseDetailsResult = value;
   }
}
