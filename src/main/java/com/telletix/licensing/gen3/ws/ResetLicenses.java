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
 *         &lt;element ref="{http://tempuri.org/}resetRequest" minOccurs="0"/>
 *       &lt;/sequence>
 *     &lt;/restriction>
 *   &lt;/complexContent>
 * &lt;/complexType>
 * </pre></p>
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = { "resetRequest" })
@XmlRootElement(name = "ResetLicenses", namespace = "http://tempuri.org/")
public class ResetLicenses implements Serializable {
   // The element is named after this field because FIELD access is used with no explicit name;
   // renaming it changes the XML. A null request is sent as an xsi:nil element.
   @XmlElement(namespace = "http://tempuri.org/", nillable = true)
   protected LicenseResetGen3Request resetRequest;

   /**
    * Gets the value of the resetRequest property.
    */
   public LicenseResetGen3Request getResetRequest() {
      // Null if the element was missing or nil.
      return resetRequest;
   }

   /**
    * Sets the value of the resetRequest property.
    * 
    * @param value
    *           allowed object is {@link LicenseResetGen3Request }
    */
   public void setResetRequest(LicenseResetGen3Request value) {
      resetRequest = value;
   }
}
