/*
 * Stand-in for the school's SOAP web service, which can't be reached here. A small
 * com.sun.net.httpserver server on 127.0.0.1 that speaks the app's SOAP 1.1 contract from the data
 * in stubs/data.json: a read answers the rows of its table whose columns equal the parameters of
 * the same name (fromdate and todate keep the rows dated between them, in either order; count
 * keeps at most that many), as a DataSet or, for the question methods, as JSON; a post stores a
 * row (or sets columns of the matching rows) that later reads see. GETs of /photos/ serve the
 * placeholder images of stubs/photos/. start() points the JVM's http proxy settings at it, so the
 * app's own address, webservice.example, reaches it unchanged.
 */
package webservice;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

import javax.xml.parsers.DocumentBuilderFactory;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

public class SchoolWebService {
    private static HttpServer s_server;
    private static JSONObject s_data;

    /** (Re)starts the stand-in with fresh data and points http.proxyHost/http.proxyPort at it. */
    public static synchronized void start() throws Exception {
        stop();
        s_data = new JSONObject(new String(Files.readAllBytes(new File("stubs/data.json").toPath()), StandardCharsets.UTF_8));
        s_server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        s_server.createContext("/mobile/attendance.asmx", SchoolWebService::soap);
        s_server.createContext("/photos/", SchoolWebService::photo);
        s_server.start();
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(s_server.getAddress().getPort()));
    }

    public static synchronized void stop() {
        if (s_server != null) {
            s_server.stop(0);
            s_server = null;
        }
    }

    /** The rows the stand-in holds now in one of its tables, posts included. */
    public static synchronized JSONArray rows(String table) throws JSONException {
        return s_data.getJSONObject("tables").getJSONArray(table);
    }

    private static void soap(HttpExchange exchange) throws IOException {
        try {
            DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
            factory.setNamespaceAware(true);
            Element body = (Element) factory.newDocumentBuilder().parse(exchange.getRequestBody())
                    .getElementsByTagNameNS("http://schemas.xmlsoap.org/soap/envelope/", "Body").item(0);
            Element call = firstElement(body.getFirstChild());
            LinkedHashMap<String, String> params = new LinkedHashMap<String, String>();
            for (Element param = firstElement(call.getFirstChild()); param != null; param = firstElement(param.getNextSibling())) {
                params.put(param.getLocalName(), param.getTextContent());
            }
            String method = call.getLocalName();
            String reply = "<?xml version=\"1.0\" encoding=\"utf-8\"?><soap:Envelope xmlns:soap=\"http://schemas.xmlsoap.org/soap/envelope/\">"
                    + "<soap:Body><" + method + "Response xmlns=\"http://tempuri.org/\"><" + method + "Result>"
                    + escape(answer(method, params)) + "</" + method + "Result></" + method + "Response></soap:Body></soap:Envelope>";
            send(exchange, 200, "text/xml; charset=utf-8", reply.getBytes(StandardCharsets.UTF_8));
        } catch (Exception e) {
            // Any exception, such as a method with no table in the data, answers status 500 with
            // the exception's text as plain text, whereas a SOAP 1.1 service answers 500 with a
            // soap:Fault envelope in text/xml.
            send(exchange, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        }
    }

    private static void photo(HttpExchange exchange) throws IOException {
        File file = new File("stubs/photos", new File(exchange.getRequestURI().getPath()).getName());
        if (file.isFile()) {
            send(exchange, 200, "image/jpeg", Files.readAllBytes(file.toPath()));
        } else {
            send(exchange, 404, "text/plain", new byte[0]);
        }
    }

    private static synchronized String answer(String method, Map<String, String> params) throws JSONException {
        JSONObject tables = s_data.getJSONObject("tables");
        JSONObject post = s_data.getJSONObject("posts").optJSONObject(method);
        if (post != null) {
            JSONArray table = tables.getJSONArray(post.getString("table"));
            JSONObject set = post.optJSONObject("set");
            if (set == null) {
                table.put(new JSONObject(params));
            } else {
                JSONArray matching = matching(table, params);
                for (int i = 0; i < matching.length(); i++) {
                    for (Iterator<String> keys = set.keys(); keys.hasNext(); ) {
                        String key = keys.next();
                        matching.getJSONObject(i).put(key, set.get(key));
                    }
                }
            }
            return post.getString("reply");
        }

        JSONArray rows = matching(tables.getJSONArray(method), params);
        String jsonKey = s_data.getJSONObject("json").optString(method, null);
        if (jsonKey != null) {
            return new JSONObject().put(jsonKey, rows).toString();
        }
        StringBuilder dataSet = new StringBuilder("<NewDataSet>");
        for (int i = 0; i < rows.length(); i++) {
            dataSet.append("<Table>");
            JSONObject row = rows.getJSONObject(i);
            for (Iterator<String> columns = row.keys(); columns.hasNext(); ) {
                String column = columns.next();
                dataSet.append('<').append(column).append('>').append(escape(row.getString(column)))
                        .append("</").append(column).append('>');
            }
            dataSet.append("</Table>");
        }
        return dataSet.append("</NewDataSet>").toString();
    }

    /** The rows whose columns equal the parameters of the same name, within the dates and count. */
    private static JSONArray matching(JSONArray rows, Map<String, String> params) throws JSONException {
        String from = params.get("fromdate"), to = params.get("todate");
        if (from != null && to != null && from.compareTo(to) > 0) {
            String earlier = to;
            to = from;
            from = earlier;
        }
        int count = params.containsKey("count") ? Integer.parseInt(params.get("count")) : Integer.MAX_VALUE;
        JSONArray kept = new JSONArray();
        for (int i = 0; i < rows.length() && kept.length() < count; i++) {
            JSONObject row = rows.getJSONObject(i);
            boolean keep = from == null || to == null
                    || (row.getString("date").compareTo(from) >= 0 && row.getString("date").compareTo(to) <= 0);
            for (Map.Entry<String, String> param : params.entrySet()) {
                keep &= !row.has(param.getKey()) || row.getString(param.getKey()).equals(param.getValue());
            }
            if (keep) {
                kept.put(row);
            }
        }
        return kept;
    }

    private static Element firstElement(Node node) {
        while (node != null && node.getNodeType() != Node.ELEMENT_NODE) {
            node = node.getNextSibling();
        }
        return (Element) node;
    }

    private static String escape(String text) {
        return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }

    private static void send(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        OutputStream out = exchange.getResponseBody();
        out.write(body);
        out.close();
    }
}
