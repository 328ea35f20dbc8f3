/*
 * A closed set of eight string-backed licence status values, exchanged with the licensing web
 * service through Axis enum serialization. Constants register themselves in a static table as they
 * are built, and fromValue and fromString resolve wire strings through that table. readResolve
 * maps deserialized copies back onto the registered constants so identity equality holds.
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

public class LicenseStatus implements Serializable {
    private String _value_;
    /**
     * This table must stay declared above the constants, because static initializers run in text
     * order and each constructor writes to it.
     */
    private static HashMap _table_ = new HashMap();

    // Constructor
    protected LicenseStatus(String value) {
        _value_ = value;
        _table_.put(_value_,this);
    }

    /**
     * These string constants are the exact wire values, and the lookup is case sensitive, so
     * "current" is rejected.
     */
    public static final String _Current = "Current";
    public static final String _MaintenanceUpgrade = "MaintenanceUpgrade";
    public static final String _Upgrade = "Upgrade";
    public static final String _Downgrade = "Downgrade";
    public static final String _TierUpgrade = "TierUpgrade";
    public static final String _NoMaintenanceToActivate = "NoMaintenanceToActivate";
    public static final String _AvailableUpgradeForDifferentVersion = "AvailableUpgradeForDifferentVersion";
    public static final String _Unknown = "Unknown";
    /**
     * Adding a status needs both a string constant and an instance here, because only constructed
     * instances enter the table.
     */
    public static final LicenseStatus Current = new LicenseStatus(_Current);
    public static final LicenseStatus MaintenanceUpgrade = new LicenseStatus(_MaintenanceUpgrade);
    public static final LicenseStatus Upgrade = new LicenseStatus(_Upgrade);
    public static final LicenseStatus Downgrade = new LicenseStatus(_Downgrade);
    public static final LicenseStatus TierUpgrade = new LicenseStatus(_TierUpgrade);
    public static final LicenseStatus NoMaintenanceToActivate = new LicenseStatus(_NoMaintenanceToActivate);
    public static final LicenseStatus AvailableUpgradeForDifferentVersion = new LicenseStatus(_AvailableUpgradeForDifferentVersion);
    public static final LicenseStatus Unknown = new LicenseStatus(_Unknown);
    public String getValue() { return _value_;}
    public static LicenseStatus fromValue(String value)
          throws IllegalArgumentException {
        LicenseStatus enumeration = (LicenseStatus)
            _table_.get(value);
        // Null, or any string the service sends that is not one of the eight, throws
        // IllegalArgumentException with no message, and there is no fallback to Unknown.
        if (enumeration==null) throw new IllegalArgumentException();
        return enumeration;
    }
    public static LicenseStatus fromString(String value)
          throws IllegalArgumentException {
        return fromValue(value);
    }
    public boolean equals(Object obj) {return (obj == this);}
    /**
     * Hashing the value string agrees with identity equals, since each value maps to one
     * registered instance.
     */
    public int hashCode() { return toString().hashCode();}
    public String toString() { return _value_;}
    public Object readResolve() throws ObjectStreamException { return fromValue(_value_);}
    /**
     * The mechType argument is ignored, and Axis gets an enum serializer and deserializer bound to
     * the given Java and XML types.
     */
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
        new TypeDesc(LicenseStatus.class);

    static {
        // This qualified name is the XML type that the Axis type metadata links to this class.
        typeDesc.setXmlType(new QName("http://www.telletix.com/2012/licensing", "LicenseStatus"));
    }
    /**
     * Return type metadata object
     */
    public static TypeDesc getTypeDesc() {
        return typeDesc;
    }

}
