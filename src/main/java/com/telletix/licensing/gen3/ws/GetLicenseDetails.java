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
 *         &lt;element ref="{http://tempuri.org/}detailRequest" minOccurs="0"/>
 *       &lt;/sequence>
 *     &lt;/restriction>
 *   &lt;/complexContent>
 * &lt;/complexType>
 * </pre></p>
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = { "detailRequest" })
@XmlRootElement(name = "GetLicenseDetails", namespace = "http://tempuri.org/")
public class GetLicenseDetails implements Serializable {
   // FIELD access with no name given means the element is named after this field, so renaming it
   // changes the XML. A null request marshals as an xsi:nil element, not an absent one.
   @XmlElement(namespace = "http://tempuri.org/", nillable = true)
   protected LicenseDetailGen3Request detailRequest;

   /**
    * Gets the value of the detailRequest property.
    */
   public LicenseDetailGen3Request getDetailRequest() {
      // Null if the element was absent or nil.
      return detailRequest;
   }

   /**
    * Sets the value of the detailRequest property.
    * 
    * @param value
    *           allowed object is {@link LicenseDetailGen3Request }
    */
   public void setDetailRequest(LicenseDetailGen3Request value) {
      detailRequest = value;
   }
}
