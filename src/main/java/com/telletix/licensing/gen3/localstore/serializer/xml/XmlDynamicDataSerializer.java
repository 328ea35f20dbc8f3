/*
 * Wraps another store serializer so that per-machine dynamic data are kept in a separate
 * ILocalStoreDynamicData as XML, while the wrapped serializer handles the store itself. Reading
 * returns a decorator whose snapshot already carries the dynamic data. Writing first saves the
 * dynamic data taken from that snapshot, then passes the original store to the wrapped serializer,
 * updated only when static data changed. One JAXBContext for XmlDynamicData is shared by every
 * read and write.
 */
package com.telletix.licensing.gen3.localstore.serializer.xml;

import com.telletix.licensing.gen3.api.LocalStoreException;
import com.telletix.licensing.gen3.localstore.api.ILocalStore;
import com.telletix.licensing.gen3.localstore.config.ILocalStoreDynamicData;
import com.telletix.licensing.gen3.localstore.serializer.api.ILocalStoreSerializer;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import javax.xml.bind.JAXBContext;
import javax.xml.bind.JAXBException;
import javax.xml.stream.XMLInputFactory;
import javax.xml.stream.XMLStreamException;
import javax.xml.stream.XMLStreamReader;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class XmlDynamicDataSerializer implements ILocalStoreSerializer {

    private static final Logger LOG = LoggerFactory.getLogger(XmlDynamicDataSerializer.class);
    private final ILocalStoreDynamicData _dynamicDataStore;
    private final ILocalStoreSerializer _serializer;
    private final JAXBContext _context;

    /**
     * Checks both arguments and builds the JAXB context up front, so binding errors surface here
     * as IllegalStateException rather than on first use.
     */
    public static ILocalStoreSerializer getInstance(ILocalStoreSerializer serializer, ILocalStoreDynamicData dynamicDataStore) {
        if (serializer == null)
            throw new IllegalArgumentException("The serializer cannot be null");

        if (dynamicDataStore == null)
            throw new IllegalArgumentException("The dynamic data store cannot be null");

        try {
            return new XmlDynamicDataSerializer(serializer, dynamicDataStore, JAXBContext.newInstance(XmlDynamicData.class));
        } catch (JAXBException e) {
            throw new IllegalStateException("XML serializer cannot be initiated", e);
        }
    }

    private XmlDynamicDataSerializer(ILocalStoreSerializer serializer, ILocalStoreDynamicData dynamicDataStore, JAXBContext context) {
        assert serializer != null;
        assert dynamicDataStore != null;
        assert context != null;

        _serializer = serializer;
        _dynamicDataStore = dynamicDataStore;
        _context = context;
    }

    @Override
    public ILocalStore getEmptyStore() throws IOException {
        return getDecorator(_serializer.getEmptyStore());
    }

    @Override
    public final ILocalStore deserialize(final InputStream inputStream) throws IOException {
        if (inputStream == null) {
            throw new IllegalArgumentException("The input stream cannot be null");
        }

        return getDecorator(_serializer.deserialize(inputStream));
    }

    /**
     * Dynamic data are first taken from the store itself and kept as a fallback; non-empty saved
     * bytes replace them wholesale. A JAXB, stream or I/O failure while reading is logged and the
     * fallback is used, so unreadable saved data do not stop the store from loading.
     */
    private ILocalStore getDecorator(ILocalStore localStore) throws LocalStoreException {
        XmlDynamicData dynamicData = new XmlDynamicData();
        dynamicData.loadFromLocalStore(localStore);
        try {
            byte[] storedDynamicData = _dynamicDataStore.loadDynamicData();
            if ((storedDynamicData != null) && (storedDynamicData.length > 0)) {
                ByteArrayInputStream stream = new ByteArrayInputStream(storedDynamicData);
                // DTDs and external entities are not allowed in the stored data
                XMLInputFactory inputFactory = XMLInputFactory.newFactory();
                inputFactory.setProperty(XMLInputFactory.SUPPORT_DTD, false);
                inputFactory.setProperty(XMLInputFactory.IS_SUPPORTING_EXTERNAL_ENTITIES, false);
                XMLStreamReader reader = inputFactory.createXMLStreamReader(stream);
                dynamicData = (XmlDynamicData) _context.createUnmarshaller().unmarshal(reader);
            }
        } catch (JAXBException e) {
            LOG.warn("Loading of dynamic data failed; using empty dynamic data", e);
        } catch (XMLStreamException e) {
            LOG.warn("Loading of dynamic data failed; using empty dynamic data", e);
        } catch (IOException e) {
            LOG.warn("Loading of dynamic data failed; using empty dynamic data", e);
        }

        return XmlDynamicDataStoreDecorator.getInstance(localStore, dynamicData);
    }

    @Override
    public final void serialize(ILocalStore localStore, OutputStream outputStream) throws IOException {
        ILocalStore updatedLocalStore = localStore;

        assert localStore instanceof XmlDynamicDataStoreDecorator;

        // A store that is not this decorator is passed to the wrapped serializer as it is, without
        // saving any dynamic data.
        if (localStore instanceof XmlDynamicDataStoreDecorator) {
            XmlDynamicDataStoreDecorator decorator = (XmlDynamicDataStoreDecorator) localStore;

            // Dynamic data are saved before the original store is updated and written;
            // getDynamicData refreshes them from the snapshot first.
            saveDynamicData(decorator.getDynamicData());
            updatedLocalStore = decorator.getUpdatedOriginalStore();
        }

        _serializer.serialize(updatedLocalStore, outputStream);
    }

    /**
     * Marshals into memory first, so a marshalling error leaves the previously saved bytes
     * untouched. Failures are logged and swallowed so the main store is still written. The
     * assertions make them fail loudly when assertions are enabled.
     */
    private void saveDynamicData(XmlDynamicData dynamicData) {
        assert dynamicData != null;

        ByteArrayOutputStream stream = new ByteArrayOutputStream();

        try {
            _context.createMarshaller().marshal(dynamicData, stream);
            _dynamicDataStore.saveDynamicData(stream.toByteArray());
        } catch (JAXBException e) {
            assert false : "Storing of dynamic data failed; using empty dynamic data";

            LOG.warn("Storing of dynamic data failed; using empty dynamic data", e);
        } catch (IOException e) {
            assert false : "Storing of dynamic data failed; using empty dynamic data";

            LOG.warn("Storing of dynamic data failed; using empty dynamic data", e);
        }
    }

}
