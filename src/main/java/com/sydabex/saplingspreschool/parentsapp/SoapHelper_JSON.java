/*
 * Builds the envelope text by hand, POSTs it with the SOAPAction header, parses the reply as a
 * namespace-aware DOM and extracts the text of the method's Result element.
 */
package com.sydabex.saplingspreschool.parentsapp;

import android.text.TextUtils;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.LinkedHashMap;
import java.util.Map;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.NodeList;

/**
 * Calls one web method with a SOAP 1.1 request whose body element is named after the method and
 * holds one child element per parameter.
 */
public class SoapHelper_JSON {

    /**
     * Returns the text of the reply's <method>Result element, or "" when the call fails or the
     * reply has no such element.
     */
    public String getSoapRequest(String namespace, String method, String url, String soapAction,
                                 LinkedHashMap<String, String> params) {
        StringBuilder envelope = new StringBuilder("<?xml version=\"1.0\" encoding=\"utf-8\"?>"
                + "<soap:Envelope xmlns:soap=\"http://schemas.xmlsoap.org/soap/envelope/\"><soap:Body><")
                .append(method).append(" xmlns=\"").append(namespace).append("\">");
        for (Map.Entry<String, String> param : params.entrySet()) {
            // Values are escaped with htmlEncode, so a value such as "Thank you & see you" is sent
            // as "&amp;" and read back intact. Names are inserted raw and must be valid XML names.
            envelope.append('<').append(param.getKey()).append('>').append(TextUtils.htmlEncode(param.getValue()))
                    .append("</").append(param.getKey()).append('>');
        }
        envelope.append("</").append(method).append("></soap:Body></soap:Envelope>");

        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
            // Requesting output makes HttpURLConnection send a POST.
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "text/xml; charset=utf-8");
            connection.setRequestProperty("SOAPAction", soapAction);
            OutputStream out = connection.getOutputStream();
            out.write(envelope.toString().getBytes("UTF-8"));
            out.close();

            DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
            // The wildcard lookup by local name below needs a namespace-aware parser.
            factory.setNamespaceAware(true);
            NodeList results = factory.newDocumentBuilder().parse(connection.getInputStream())
                    .getElementsByTagNameNS("*", method + "Result");
            // For method GetAllBranches the element sought is GetAllBranchesResult. Its text
            // content is returned, so a DataSet sent as escaped text comes back as XML text for
            // the caller to parse again.
            return results.getLength() == 0 ? "" : results.item(0).getTextContent();
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }
}
