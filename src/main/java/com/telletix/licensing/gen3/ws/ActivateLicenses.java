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
 *         &lt;element ref="{http://tempuri.org/}activationRequest" minOccurs="0"/>
 *       &lt;/sequence>
 *     &lt;/restriction>
 *   &lt;/complexContent>
 * &lt;/complexType>
 * </pre></p>
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = { "activationRequest" })
@XmlRootElement(name = "ActivateLicenses", namespace = "http://tempuri.org/")
public class ActivateLicenses implements Serializable {
   // FIELD access binds this field directly and no name is given, so the XML element takes the
   // field's name; renaming the field changes the wire format. A null value is written as an
   // xsi:nil element rather than left out.
   @XmlElement(namespace = "http://tempuri.org/", nillable = true)
   protected LicenseActivationGen3Request activationRequest;

   /**
    * Gets the value of the activationRequest property.
    */
   public LicenseActivationGen3Request getActivationRequest() {
      // Returns null when the element was absent or marked nil.
      return activationRequest;
   }

   /**
    * Sets the value of the activationRequest property.
    * 
    * @param value
    *           allowed object is {@link LicenseActivationGen3Request }
    */
   public void setActivationRequest(LicenseActivationGen3Request value) {
      activationRequest = value;
   }
}
