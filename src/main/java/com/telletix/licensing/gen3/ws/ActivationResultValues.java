/*
 * A fixed set of two string-backed values, Failure and Success, which the Axis web-service layer
 * maps to and from an XML enumeration. Each constant registers itself in a static table when it is
 * constructed, and fromValue looks values up there. readResolve sends Java deserialization through
 * the same lookup, so every live instance is one of the registered constants.
 */
package com.telletix.licensing.gen3.ws;

import java.io.ObjectStreamException;
import java.io.Serializable;
import java.util.HashMap;

import javax.xml.namespace.QName;

import org.apache.axis.description.TypeDesc;
import org.apache.axis.encoding.Deserializer;
import org.apache.axis.encoding.Serializer;
import org.apache.axis.encoding.ser.EnumDeserializer;
import org.apache.axis.encoding.ser.EnumSerializer;

public class ActivationResultValues implements Serializable {
    private String _value_;
    /**
     * This table is declared before the constants so it exists when their constructors run; moving
     * it below them would make construction fail with NullPointerException.
     */
    private static HashMap _table_ = new HashMap();

    // Constructor
    protected ActivationResultValues(String value) {
        _value_ = value;
        // A second instance built with an existing value replaces the earlier entry, and fromValue
        // would then return the newer one.
        _table_.put(_value_,this);
    }

    public static final String _Failure = "Failure";
    public static final String _Success = "Success";
    public static final ActivationResultValues Failure = new ActivationResultValues(_Failure);
    public static final ActivationResultValues Success = new ActivationResultValues(_Success);
    public String getValue() { return _value_;}
    public static ActivationResultValues fromValue(String value)
          throws IllegalArgumentException {
        ActivationResultValues enumeration = (ActivationResultValues)
            _table_.get(value);
        // Null, or any string other than the registered wire values (including one that differs
        // only in letter case), throws IllegalArgumentException with no message.
        if (enumeration==null) throw new IllegalArgumentException();
        return enumeration;
    }
    public static ActivationResultValues fromString(String value)
          throws IllegalArgumentException {
        return fromValue(value);
    }
    /**
     * Comparing by identity works only because readResolve and fromValue hand out the registered
     * instances.
     */
    public boolean equals(Object obj) {return (obj == this);}
    public int hashCode() { return toString().hashCode();}
    public String toString() { return _value_;}
    public Object readResolve() throws ObjectStreamException { return fromValue(_value_);}
    public static Serializer getSerializer(
           String mechType, 
           Class _javaType,  
           QName _xmlType) {
        return 
          new EnumSerializer(
            _javaType, _xmlType);
    }
    public static Deserializer getDeserializer(
           String mechType, 
           Class _javaType,  
           QName _xmlType) {
        return 
          new EnumDeserializer(
            _javaType, _xmlType);
    }
    // Type metadata
    private static TypeDesc typeDesc =
        new TypeDesc(ActivationResultValues.class);

    static {
        typeDesc.setXmlType(new QName("http://schemas.datacontract.org/2004/07/TelleTix.Licensing.ServiceCore.Contracts", "ActivationResultValues"));
    }
    /**
     * Return type metadata object
     */
    public static TypeDesc getTypeDesc() {
        return typeDesc;
    }

}
