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
 *         &lt;element ref="{http://tempuri.org/}statusRequest" minOccurs="0"/>
 *       &lt;/sequence>
 *     &lt;/restriction>
 *   &lt;/complexContent>
 * &lt;/complexType>
 * </pre></p>
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = { "statusRequest" })
@XmlRootElement(name = "CheckLicenseStatus", namespace = "http://tempuri.org/")
public class CheckLicenseStatus implements Serializable {
   // Bound by field with no explicit name, so the element name follows this field's name and a
   // rename alters the XML. A null request still produces the element, marked xsi:nil.
   @XmlElement(namespace = "http://tempuri.org/", nillable = true)
   protected LicenseStatusGen3Request statusRequest;

   /**
    * Gets the value of the statusRequest property.
    */
   public LicenseStatusGen3Request getStatusRequest() {
      // Null if the element was missing or nil.
      return statusRequest;
   }

   /**
    * Sets the value of the statusRequest property.
    * 
    * @param value
    *           allowed object is {@link LicenseStatusGen3Request }
    */
   public void setStatusRequest(LicenseStatusGen3Request value) {
      statusRequest = value;
   }
}
