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
 *         &lt;element ref="{http://tempuri.org/}request" minOccurs="0"/>
 *       &lt;/sequence>
 *     &lt;/restriction>
 *   &lt;/complexContent>
 * &lt;/complexType>
 * </pre></p>
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = { "request" })
@XmlRootElement(name = "UpdateRegistrationContactDetails", namespace = "http://tempuri.org/")
public class UpdateRegistrationContactDetails implements Serializable {
   // With FIELD access and no name given, the element takes this field's name, so renaming it
   // changes the XML. A null request marshals as an xsi:nil element rather than being left out.
   @XmlElement(namespace = "http://tempuri.org/", nillable = true)
   protected UpdateContactDetailsGen3Request request;

   /**
    * Gets the value of the request property.
    */
   public UpdateContactDetailsGen3Request getRequest() {
      // Null if the element was absent or nil.
      return request;
   }

   /**
    * Sets the value of the request property.
    * 
    * @param value
    *           allowed object is {@link UpdateContactDetailsGen3Request }
    */
   public void setRequest(UpdateContactDetailsGen3Request value) {
      request = value;
   }
}
