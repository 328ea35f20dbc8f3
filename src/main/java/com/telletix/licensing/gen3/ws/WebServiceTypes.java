package com.telletix.licensing.gen3.ws;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;

import javax.xml.namespace.QName;

import org.apache.axis.description.ElementDesc;
import org.apache.axis.description.TypeDesc;

/**
 * The XML namespaces of the licensing web service and the type metadata of its beans.
 */
final class WebServiceTypes {

    static final String SERVICE_NAMESPACE = "http://tempuri.org/";
    static final String CONTRACTS_NAMESPACE = "http://schemas.datacontract.org/2004/07/TelleTix.Licensing.ServiceCore.Contracts";
    static final String LICENSING_NAMESPACE = "http://www.telletix.com/2012/licensing";

    /**
     * Describes each instance field of the bean as an optional element of the same name,
     * capitalized, in the type's namespace; an array field stands for a repeated element.
     */
    static TypeDesc getTypeDesc(Class<?> beanClass, String namespace, String typeName) {
        final TypeDesc typeDesc = new TypeDesc(beanClass, true);
        typeDesc.setXmlType(new QName(namespace, typeName));
        for (Field field : beanClass.getDeclaredFields()) {
            if (Modifier.isStatic(field.getModifiers())) {
                continue;
            }
            final String name = field.getName();
            final ElementDesc element = new ElementDesc();
            element.setFieldName(name);
            element.setXmlName(new QName(namespace, Character.toUpperCase(name.charAt(0)) + name.substring(1)));
            element.setMinOccurs(0);
            element.setNillable(!field.getType().isPrimitive());
            element.setMaxOccursUnbounded(field.getType().isArray());
            typeDesc.addFieldDesc(element);
        }
        return typeDesc;
    }

    private WebServiceTypes() {
    }
}
