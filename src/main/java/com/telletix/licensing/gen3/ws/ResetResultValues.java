/*
 * Two-value string enumeration (Failure and Success) for Apache Axis web-service binding. Each
 * instance registers itself in a static map as it is constructed. fromValue and fromString resolve
 * strings through that map, and readResolve uses the same lookup so deserialized copies collapse
 * to the shared constants. The static serializer and deserializer factories and the TypeDesc
 * metadata tell Axis how to map the class to its XML type.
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

/**
 * Enumeration of reset result values used by the licensing web service.
 */
@SuppressWarnings({"unchecked", "unused"})
public class ResetResultValues implements Serializable {
    private String _value_;
    // Declared before the constants because static initializers run in textual order, and the
    // constructors write into this map.
    private static HashMap _table_ = new HashMap();
    public static final String _Failure = "Failure";
    public static final String _Success = "Success";
    public static final ResetResultValues Failure = new ResetResultValues(_Failure);
    public static final ResetResultValues Success = new ResetResultValues(_Success);

    protected ResetResultValues(String value) {
        _value_ = value;
        _table_.put(_value_, this);
    }

    public String getValue() {
        return _value_;
    }

    // Lookup is case-sensitive: "Success" returns Success, while "success" or null finds no entry
    // and throws.
    public static ResetResultValues fromValue(String value) throws IllegalArgumentException {
        ResetResultValues enumeration = (ResetResultValues) _table_.get(value);
        if (enumeration == null) {
            throw new IllegalArgumentException();
        }
        return enumeration;
    }

    public static ResetResultValues fromString(String value) throws IllegalArgumentException {
        return fromValue(value);
    }

    @Override
    public boolean equals(Object obj) {
        // Identity comparison holds because readResolve and fromValue always hand back the
        // registered instance.
        return (obj == this);
    }

    @Override
    public int hashCode() {
        return toString().hashCode();
    }

    @Override
    public String toString() {
        return _value_;
    }

    @SuppressWarnings("RedundantThrows")
    public Object readResolve() throws ObjectStreamException {
        // Swaps a freshly deserialized object for the registered constant of the same value.
        return fromValue(_value_);
    }

    @SuppressWarnings("unused")
    public static Serializer getSerializer(String mechType, Class _javaType, QName _xmlType) {
        return new EnumSerializer(_javaType, _xmlType);
    }

    @SuppressWarnings("unused")
    public static Deserializer getDeserializer(String mechType, Class _javaType, QName _xmlType) {
        return new EnumDeserializer(_javaType, _xmlType);
    }

    private static TypeDesc typeDesc = new TypeDesc(ResetResultValues.class);

    // Type metadata
    static {
        // Binds the class to the XML type name ResetResultValues within the service's contract
        // namespace.
        typeDesc.setXmlType(new QName("http://schemas.datacontract.org/2004/07/TelleTix.Licensing.ServiceCore.Contracts", "ResetResultValues"));
    }

    // Return type metadata.
    public static TypeDesc getTypeDesc() {
        return typeDesc;
    }
}
