/*
 * A closed set of three string-backed licence type values for the licensing web service, using the
 * same self-registering table as the other enumeration classes in this package. fromValue maps a
 * wire string to its constant and throws on anything else. readResolve keeps deserialized
 * instances identical to the constants, so identity equals holds.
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

public class LicenseTypes implements Serializable {
    private String _value_;
    /**
     * This table is declared first so it exists when the constant constructors below register into
     * it.
     */
    private static HashMap _table_ = new HashMap();

    // Constructor
    protected LicenseTypes(String value) {
        _value_ = value;
        _table_.put(_value_,this);
    }

    public static final String _TelleTixClassic = "TelleTixClassic";
    /**
     * Lookups go by these string values, not by the field names, and the two can differ, so
     * compare against the constants or getValue rather than the field name text.
     */
    public static final String _TelleTixGen2 = "SolarWindsGen2";
    public static final String _TelleTixGen3 = "SolarWindsGen3";
    public static final LicenseTypes TelleTixClassic = new LicenseTypes(_TelleTixClassic);
    public static final LicenseTypes TelleTixGen2 = new LicenseTypes(_TelleTixGen2);
    public static final LicenseTypes TelleTixGen3 = new LicenseTypes(_TelleTixGen3);
    public String getValue() { return _value_;}
    public static LicenseTypes fromValue(String value)
          throws IllegalArgumentException {
        LicenseTypes enumeration = (LicenseTypes)
            _table_.get(value);
        // No match, including null, throws IllegalArgumentException, and there is no fallback
        // value.
        if (enumeration==null) throw new IllegalArgumentException();
        return enumeration;
    }
    public static LicenseTypes fromString(String value)
          throws IllegalArgumentException {
        return fromValue(value);
    }
    public boolean equals(Object obj) {return (obj == this);}
    public int hashCode() { return toString().hashCode();}
    public String toString() { return _value_;}
    /**
     * Without this, Java deserialization would make a new instance that the identity-based equals
     * would reject.
     */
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
        new TypeDesc(LicenseTypes.class);

    static {
        typeDesc.setXmlType(new QName("http://schemas.datacontract.org/2004/07/TelleTix.Licensing.ServiceCore.Contracts", "LicenseTypes"));
    }
    /**
     * Return type metadata object
     */
    public static TypeDesc getTypeDesc() {
        return typeDesc;
    }

}
