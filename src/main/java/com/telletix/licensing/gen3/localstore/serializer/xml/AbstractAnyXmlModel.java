/*
 * Base for JAXB models that keeps any attributes and elements the subclass does not map, so
 * unknown XML content read in is written back out when marshalling.
 */
package com.telletix.licensing.gen3.localstore.serializer.xml;

import java.util.List;
import java.util.Map;

import javax.xml.bind.annotation.XmlAnyAttribute;
import javax.xml.bind.annotation.XmlAnyElement;

public abstract class AbstractAnyXmlModel {
    private Map<Object, Object> _anyAttributes;
    private List<Object> _anyElements;

    /**
     * These accessors are protected, but JAXB still binds them because the annotations sit on
     * them.
     */
    @XmlAnyAttribute()
    protected Map<Object, Object> getAnyAttributes() {
        return _anyAttributes;
    }

    protected void setAnyAttributes(Map<Object, Object> anyAttributes) {
        _anyAttributes = anyAttributes;
    }

    @XmlAnyElement()
    protected List<Object> getAnyElements() {
        return _anyElements;
    }

    protected void setAnyElements(List<Object> anyElements) {
        _anyElements = anyElements;
    }
}
