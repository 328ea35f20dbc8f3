/*
 * Stand-in for the licensing web service, which cannot be had here. It refuses every request:
 * it answers each SOAP operation the client sends in the shape the client reads, but never with
 * licence data or success. Run it with: java stubs/LicensingWebServiceStandIn.java <port>
 */
package stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public final class LicensingWebServiceStandIn {

    private static final String SOAP_NS = "http://schemas.xmlsoap.org/soap/envelope/";
    private static final String SERVICE_NS = "http://tempuri.org/";
    private static final String CONTRACTS_NS = "http://schemas.datacontract.org/2004/07/TelleTix.Licensing.ServiceCore.Contracts";
    private static final String LICENSING_NS = "http://www.telletix.com/2012/licensing";

    /** Starts the stand-in on 127.0.0.1 at the given port; port 0 takes a free one. */
    public static HttpServer start(int port) throws IOException {
        final HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", LicensingWebServiceStandIn::handle);
        server.start();
        return server;
    }

    public static void main(String[] args) throws IOException {
        final HttpServer server = start(Integer.parseInt(args[0]));
        System.out.println("Licensing web service stand-in listening on http://127.0.0.1:"
                + server.getAddress().getPort() + "/");
    }

    private static void handle(HttpExchange exchange) throws IOException {
        int status = 200;
        String body;
        try (InputStream in = exchange.getRequestBody()) {
            final Element operation = getOperation(in);
            body = answer(operation);
            if (body == null) {
                status = 500;
                body = fault("Unknown operation " + operation.getLocalName());
            }
        } catch (Exception e) {
            status = 500;
            body = fault("The request cannot be read: " + e.getMessage());
        }
        final byte[] response = envelope(body).getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "text/xml; charset=utf-8");
        exchange.sendResponseHeaders(status, response.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(response);
        }
    }

    private static Element getOperation(InputStream request) throws Exception {
        final DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
        factory.setNamespaceAware(true);
        final Document document = factory.newDocumentBuilder().parse(request);
        final Node soapBody = document.getElementsByTagNameNS(SOAP_NS, "Body").item(0);
        for (Node child = soapBody.getFirstChild(); child != null; child = child.getNextSibling()) {
            if (child instanceof Element) {
                return (Element) child;
            }
        }
        throw new IllegalArgumentException("the SOAP body is empty");
    }

    /** The refusal of the operation, or null for an operation the service does not have. */
    private static String answer(Element operation) {
        final String name = operation.getLocalName();
        switch (name) {
            case "ActivateLicenses":
                return result(name, CONTRACTS_NS, "<c:ActivationResult>Failure</c:ActivationResult>"
                        + "<c:Message>The activation key does not appear to be a valid key</c:Message>");
            case "ResetLicenses":
                final StringBuilder results = new StringBuilder("<c:ResetResults>");
                final NodeList rowIds = operation.getElementsByTagNameNS("*", "MultiActivationRowId");
                for (int i = 0; i < rowIds.getLength(); i++) {
                    results.append("<c:LicenseResetGen3Result><c:ResetResult>Failure</c:ResetResult>")
                            .append("<c:MultiActivationRowId>").append(rowIds.item(i).getTextContent().trim())
                            .append("</c:MultiActivationRowId></c:LicenseResetGen3Result>");
                }
                return result(name, CONTRACTS_NS, results.append("</c:ResetResults>")
                        .append("<c:Message>The license cannot be returned</c:Message>").toString());
            case "CheckLicenseStatus":
                return result(name, LICENSING_NS, "<c:LicenseCheckFrequencyOverrideH>0</c:LicenseCheckFrequencyOverrideH>");
            case "GetLicenseDetails":
                return result(name, CONTRACTS_NS, "");
            case "UpdateRegistrationContactDetails":
                return result(name, CONTRACTS_NS, "<c:Succeeded>false</c:Succeeded>");
            default:
                return null;
        }
    }

    private static String result(String operation, String namespace, String content) {
        return "<" + operation + "Response xmlns=\"" + SERVICE_NS + "\"><" + operation + "Result xmlns:c=\""
                + namespace + "\">" + content + "</" + operation + "Result></" + operation + "Response>";
    }

    private static String fault(String message) {
        return "<s:Fault><faultcode>s:Client</faultcode><faultstring>" + message.replace("&", "&amp;")
                .replace("<", "&lt;") + "</faultstring></s:Fault>";
    }

    private static String envelope(String body) {
        return "<?xml version=\"1.0\" encoding=\"utf-8\"?><s:Envelope xmlns:s=\"" + SOAP_NS + "\"><s:Body>" + body
                + "</s:Body></s:Envelope>";
    }

    private LicensingWebServiceStandIn() {
    }
}
