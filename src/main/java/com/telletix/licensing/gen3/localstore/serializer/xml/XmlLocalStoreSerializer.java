/*
 * Reads and writes a local store as XML with JAXB, using one context built for XmlLocalStore.
 * serialize wraps any ILocalStore through XmlLocalStore.getInstance before marshaling. deserialize
 * returns the XmlLocalStore that JAXB builds, which wraps a LocalStore once unmarshaling
 * completes. JAXB and StAX failures are rethrown as IOException, and null arguments as
 * IllegalArgumentException.
 */
package com.telletix.licensing.gen3.localstore.serializer.xml;

import com.telletix.licensing.gen3.localstore.api.ILocalStore;
import com.telletix.licensing.gen3.localstore.impl.LocalStore;
import com.telletix.licensing.gen3.localstore.serializer.api.ILocalStoreSerializer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import javax.xml.bind.JAXBContext;
import javax.xml.bind.JAXBException;
import javax.xml.bind.Marshaller;
import javax.xml.bind.Unmarshaller;
import javax.xml.stream.XMLInputFactory;
import javax.xml.stream.XMLStreamException;
import javax.xml.stream.XMLStreamReader;

public final class XmlLocalStoreSerializer implements ILocalStoreSerializer {

    private final JAXBContext _context;

    /**
     * A failure to create the context surfaces as an unchecked IllegalStateException.
     */
    public static ILocalStoreSerializer getInstance() {
        try {
            return new XmlLocalStoreSerializer(JAXBContext.newInstance(XmlLocalStore.class));
        } catch (final JAXBException e) {
            throw new IllegalStateException("XML serializer cannot be initiated", e);
        }
    }

    private XmlLocalStoreSerializer(final JAXBContext context) {
        assert (context != null);
        _context = context;
    }

    @Override
    public ILocalStore getEmptyStore() {
        return new LocalStore();
    }

    @Override
    public ILocalStore deserialize(final InputStream inputStream) throws IOException {
        if (inputStream == null) {
            throw new IllegalArgumentException("The input stream cannot be null");
        }

        try {
            // Each call creates a new unmarshaller, since JAXB unmarshallers are not thread-safe
            // while the shared context is.
            final Unmarshaller unmarshaler = _context.createUnmarshaller();
            // DTDs and external entities are not processed
            final XMLInputFactory factory = XMLInputFactory.newFactory();
            factory.setProperty(XMLInputFactory.SUPPORT_DTD, Boolean.FALSE);
            factory.setProperty(XMLInputFactory.IS_SUPPORTING_EXTERNAL_ENTITIES, Boolean.FALSE);
            // The DTD and entity settings take effect only because unmarshalling reads from this
            // configured reader rather than directly from the stream.
            final XMLStreamReader reader = factory.createXMLStreamReader(inputStream);
            // The returned store has already finished its setup in afterUnmarshal, so it can be
            // used as an ILocalStore right away.
            return (XmlLocalStore) unmarshaler.unmarshal(reader);
        } catch (final JAXBException | XMLStreamException e) {
            throw new IOException("Content of the local store cannot be deserialized", e);
        }
    }

    @Override
    public void serialize(final ILocalStore localStore, final OutputStream outputStream) throws IOException {
        if (localStore == null) {
            throw new IllegalArgumentException("The local store cannot be null");
        }
        if (outputStream == null) {
            throw new IllegalArgumentException("The output stream cannot be null");
        }

        try {
            final Marshaller marshaler = _context.createMarshaller();

            // An XmlLocalStore passed in is marshaled as is; any other store is first copied into
            // a new wrapper.
            marshaler.marshal(XmlLocalStore.getInstance(localStore), outputStream);
        } catch (final JAXBException e) {
            throw new IOException("The local store cannot be serialized", e);
        }
    }
}
