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
 *         &lt;element ref="{http://tempuri.org/}UpdateRegistrationContactDetailsResult" minOccurs="0"/>
 *       &lt;/sequence>
 *     &lt;/restriction>
 *   &lt;/complexContent>
 * &lt;/complexType>
 * </pre></p>
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = { "updateRegistrationContactDetailsResult" })
@XmlRootElement(name = "UpdateRegistrationContactDetailsResponse", namespace = "http://tempuri.org/")
public class UpdateRegistrationContactDetailsResponse implements Serializable {
   // The name attribute fixes the capitalised element name, so the long Java field name can change
   // without affecting the XML. With nillable set, a null result is written as an xsi:nil element
   // instead of being dropped from the response.
   @XmlElement(name = "UpdateRegistrationContactDetailsResult", namespace = "http://tempuri.org/", nillable = true)
   protected UpdateContactDetailsGen3Response updateRegistrationContactDetailsResult;

   /**
    * Gets the value of the updateRegistrationContactDetailsResult property.
    */
   public UpdateContactDetailsGen3Response getUpdateRegistrationContactDetailsResult() {
      // Returns null when the response carried no result element or a nil one.
      return updateRegistrationContactDetailsResult;
   }

   /**
    * Sets the value of the updateRegistrationContactDetailsResult property.
    * 
    * @param value
    *           allowed object is {@link UpdateContactDetailsGen3Response }
    */
   public void setUpdateRegistrationContactDetailsResult(UpdateContactDetailsGen3Response value) {
      updateRegistrationContactDetailsResult = value;
   }
}
