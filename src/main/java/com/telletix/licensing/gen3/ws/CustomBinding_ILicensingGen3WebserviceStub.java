/*
 * Every service operation travels through Apache Axis along one path. Each of the five interface
 * methods passes its operation name, wrapper parameter name and expected result class to invoke.
 * invoke builds a fresh operation description, gets a Call from createCall, sets the SOAPAction
 * and serialization properties, sends the request and casts the reply. createCall points the Call
 * at the endpoint given to the constructor, applies the configured timeout and registers every
 * bean and enum type. The XML types come from each class's static type description.
 */
package com.telletix.licensing.gen3.ws;

import com.telletix.licensing.gen3.config.WebServiceProperties;

import java.net.URL;
import java.rmi.RemoteException;

import javax.xml.namespace.QName;
import javax.xml.rpc.Service;
import javax.xml.rpc.ServiceException;

import org.apache.axis.AxisEngine;
import org.apache.axis.constants.Style;
import org.apache.axis.constants.Use;
import org.apache.axis.client.Call;
import org.apache.axis.client.Stub;
import org.apache.axis.description.OperationDesc;
import org.apache.axis.description.ParameterDesc;
import org.apache.axis.description.TypeDesc;
import org.apache.axis.encoding.ser.BeanDeserializerFactory;
import org.apache.axis.encoding.ser.BeanSerializerFactory;
import org.apache.axis.encoding.ser.EnumDeserializerFactory;
import org.apache.axis.encoding.ser.EnumSerializerFactory;
import org.apache.axis.soap.SOAPConstants;

/**
 * Client of the licensing web service: each operation is a document/literal wrapped SOAP 1.1 call
 * whose wrapper elements are the ones of ActivateLicenses, ResetLicenses, CheckLicenseStatus,
 * GetLicenseDetails and UpdateRegistrationContactDetails and their responses.
 */
public class CustomBinding_ILicensingGen3WebserviceStub extends Stub implements ILicensingGen3Webservice {

    /**
     * Every SOAPAction starts with this prefix: the service namespace followed by the interface
     * name and a slash.
     */
    private static final String SOAP_ACTION_PREFIX = WebServiceTypes.SERVICE_NAMESPACE + "ILicensingGen3Webservice/";

    /**
     * Types mapped as beans: each request and response together with the nested items and array
     * wrappers they carry.
     */
    private static final Class<?>[] BEAN_CLASSES = {
        LicenseActivationGen3Request.class, LicenseActivationGen3Response.class,
        LicenseResetGen3Request.class, LicenseResetGen3Response.class, LicenseResetGen3Result.class,
        ArrayOfLicenseResetGen3Result.class, SWLicenseGen3.class, ArrayOfSWLicenseGen3.class,
        LicenseStatusGen3Request.class, LicenseStatusGen3RequestLicenseDescription.class,
        ArrayOfLicenseStatusGen3RequestLicenseDescription.class, LicenseStatusGen3Response.class,
        LicenseStatusGen3ResponseLicenseStatus.class, ArrayOfLicenseStatusGen3ResponseLicenseStatus.class,
        LicenseDetailGen3Request.class, LicenseDetailGen3Response.class,
        UpdateContactDetailsGen3Request.class, UpdateContactDetailsGen3Response.class
    };

    /**
     * Types mapped with Axis's enum serializers instead of the bean ones.
     */
    private static final Class<?>[] ENUM_CLASSES = {
        ActivationResultValues.class, ResetResultValues.class, LicenseStatus.class, LicenseTypes.class
    };

    /**
     * Sets the service and endpoint fields inherited from Stub; createCall reads both for every
     * call.
     */
    public CustomBinding_ILicensingGen3WebserviceStub(URL endpointURL, Service service) {
        this.service = service;
        this.cachedEndpoint = endpointURL;
    }

    @Override
    public LicenseActivationGen3Response activateLicenses(LicenseActivationGen3Request request) throws RemoteException {
        // The parameter name differs for each operation, for example "activationRequest" here and
        // "resetRequest" below, and becomes the element inside the wrapper.
        return invoke("ActivateLicenses", "activationRequest", request, LicenseActivationGen3Response.class);
    }

    @Override
    public LicenseResetGen3Response resetLicenses(LicenseResetGen3Request request) throws RemoteException {
        return invoke("ResetLicenses", "resetRequest", request, LicenseResetGen3Response.class);
    }

    @Override
    public LicenseStatusGen3Response checkLicenseStatus(LicenseStatusGen3Request request) throws RemoteException {
        return invoke("CheckLicenseStatus", "statusRequest", request, LicenseStatusGen3Response.class);
    }

    @Override
    public LicenseDetailGen3Response getLicenseDetails(LicenseDetailGen3Request request) throws RemoteException {
        return invoke("GetLicenseDetails", "detailRequest", request, LicenseDetailGen3Response.class);
    }

    @Override
    public UpdateContactDetailsGen3Response updateRegistrationContactDetails(UpdateContactDetailsGen3Request request)
            throws RemoteException {
        return invoke("UpdateRegistrationContactDetails", "request", request, UpdateContactDetailsGen3Response.class);
    }

    /**
     * Sends the request as the single parameter of the operation's wrapper element and reads the
     * operation's Result element of the response wrapper.
     */
    private <T> T invoke(String operationName, String parameterName, Object request, Class<T> resultClass)
            throws RemoteException {
        // The description is rebuilt on every call, so the operations differ only in the three
        // arguments.
        final OperationDesc operation = new OperationDesc();
        operation.setName(operationName);
        // A null request throws NullPointerException here, before anything is sent. The request
        // and result classes must each have a type description, because getXmlType reads the XML
        // type from it.
        final ParameterDesc parameter = new ParameterDesc(new QName(WebServiceTypes.SERVICE_NAMESPACE, parameterName),
                ParameterDesc.IN, getXmlType(request.getClass()), request.getClass(), false, false);
        // Lets the parameter element be absent or nil in the message.
        parameter.setOmittable(true);
        parameter.setNillable(true);
        operation.addParameter(parameter);
        operation.setReturnType(getXmlType(resultClass));
        operation.setReturnClass(resultClass);
        // Reads the return value from the child of the response wrapper named after the operation
        // plus Result, for example ActivateLicensesResult.
        operation.setReturnQName(new QName(WebServiceTypes.SERVICE_NAMESPACE, operationName + "Result"));
        operation.setStyle(Style.WRAPPED);
        operation.setUse(Use.LITERAL);

        final Call call;
        try {
            // A ServiceException from building the Call is rethrown as RemoteException, the only
            // checked exception the interface methods declare.
            call = createCall();
        } catch (ServiceException e) {
            throw new RemoteException("Failure trying to get the Call object", e);
        }
        call.setOperation(operation);
        call.setUseSOAPAction(true);
        // For ResetLicenses, the SOAPAction is the service namespace followed by
        // ILicensingGen3Webservice/ResetLicenses.
        call.setSOAPActionURI(SOAP_ACTION_PREFIX + operationName);
        // Leaves xsi:type attributes out of sent elements and writes each object inline instead of
        // through multi-ref references.
        call.setProperty(Call.SEND_TYPE_ATTR, Boolean.FALSE);
        call.setProperty(AxisEngine.PROP_DOMULTIREFS, Boolean.FALSE);
        call.setSOAPVersion(SOAPConstants.SOAP11_CONSTANTS);
        call.setOperationName(new QName(WebServiceTypes.SERVICE_NAMESPACE, operationName));
        // Adds the SOAP headers held by this Stub to the call.
        setRequestHeaders(call);

        final Object response = call.invoke(new Object[] { request });
        // A RemoteException handed back as the value is thrown here, so it never reaches the cast
        // below.
        if (response instanceof RemoteException) {
            throw (RemoteException) response;
        }
        // The cast throws ClassCastException if the deserialized value is of another class; a null
        // response is returned as null.
        return resultClass.cast(response);
    }

    private Call createCall() throws ServiceException {
        final Call call = (Call) service.createCall();
        // Every Call targets the endpoint given to the constructor.
        call.setTargetEndpointAddress(cachedEndpoint);
        // A null timeout leaves the Call's default in place; any other value goes to setTimeout as
        // is.
        final Integer timeout = WebServiceProperties.getTimeout();
        if (timeout != null) {
            call.setTimeout(timeout);
        }
        // The types are registered for literal use, so the encoding style is cleared first.
        call.setEncodingStyle(null);
        // Every bean and enum type is registered on each Call, so nested items, arrays and enums
        // in any reply can be deserialized, not only the top-level result class.
        for (Class<?> beanClass : BEAN_CLASSES) {
            call.registerTypeMapping(beanClass, getXmlType(beanClass), BeanSerializerFactory.class,
                    BeanDeserializerFactory.class, false);
        }
        for (Class<?> enumClass : ENUM_CLASSES) {
            call.registerTypeMapping(enumClass, getXmlType(enumClass), EnumSerializerFactory.class,
                    EnumDeserializerFactory.class, false);
        }
        return call;
    }

    private static QName getXmlType(Class<?> type) {
        return TypeDesc.getTypeDescForClass(type).getXmlType();
    }
}
