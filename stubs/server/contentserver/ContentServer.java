// Content server stand-in: the app's SOAP service and static files on this machine, computed from stubs/server/data.
package contentserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.time.Instant;
import java.time.ZoneOffset;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.xml.sax.helpers.DefaultHandler;

/**
 * Serves, on the loopback address:
 * POST /Service.asmx (SOAP 1.1, .NET style), GET /Catalog/&lt;parent&gt;.json,
 * /Data/&lt;id&gt;/{hindi.crypt,data.txt,Version.txt,audio.mp3}, /Images/&lt;name&gt;,
 * /Web/&lt;id&gt;.htm and the .aspx pages. Every answer comes from the files under
 * stubs/server/data (relative to the working directory), read at start.
 * <p>
 * Tests: {@code HttpServer s = ContentServer.start(8097); ... s.stop(0);}
 * Standalone, from the project folder: {@code java stubs/server/contentserver/ContentServer.java [port]}
 */
public final class ContentServer {
    public static final int DEFAULT_PORT = 8097;
    public static final Path DATA = Paths.get("stubs", "server", "data");
    private static final int PAGE_SIZE = 8;
    private static final String SOAP_NS = "http://schemas.xmlsoap.org/soap/envelope/";
    private static final String BINARY = "application/octet-stream";

    /** One row of content.tsv. */
    private static final class Item {
        int id, parent, isLastNode, viewType, isDownload, appVersion, order, language;
        String name, image;
    }

    private final Map<Integer, Item> items = new LinkedHashMap<>();
    private final Map<String, Integer> appVersions = new HashMap<>();
    private final List<String> passCodes = new ArrayList<>();
    private final List<String[]> notifications = new ArrayList<>();
    private final Map<String, String[]> pages = new HashMap<>();
    private final long catalogModified;
    private String base;

    private ContentServer() throws IOException {
        if (!Files.isDirectory(DATA)) {
            throw new IOException("No data folder " + DATA.toAbsolutePath() + ": run from the project folder");
        }
        for (String[] r : rows("content.tsv")) {
            Item it = new Item();
            it.id = Integer.parseInt(r[0]);
            it.parent = Integer.parseInt(r[1]);
            it.name = r[2];
            it.image = r[3];
            it.isLastNode = Integer.parseInt(r[4]);
            it.viewType = Integer.parseInt(r[5]);
            it.isDownload = Integer.parseInt(r[6]);
            it.appVersion = Integer.parseInt(r[7]);
            it.order = Integer.parseInt(r[8]);
            it.language = Integer.parseInt(r[9]);
            items.put(it.id, it);
        }
        for (String[] r : rows("apps.tsv")) {
            appVersions.put(r[0], Integer.parseInt(r[1]));
            passCodes.add(r[2]);
        }
        notifications.addAll(rows("notifications.tsv"));
        notifications.sort(Comparator.comparingInt(r -> Integer.parseInt(r[0])));
        for (String[] r : rows("pages.tsv")) {
            pages.put(r[0], r);
        }
        catalogModified = Files.getLastModifiedTime(DATA.resolve("content.tsv")).toMillis() / 1000 * 1000;
    }

    /** Starts the server on the loopback address; port 0 picks a free one. Stop it with stop(0). */
    public static HttpServer start(int port) throws IOException {
        ContentServer cs = new ContentServer();
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        cs.base = "http://localhost:" + server.getAddress().getPort() + "/";
        server.createContext("/", cs::handle);
        server.setExecutor(Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "content-server");
            t.setDaemon(true);
            return t;
        }));
        server.start();
        return server;
    }

    public static void main(String[] args) throws Exception {
        HttpServer s = start(args.length > 0 ? Integer.parseInt(args[0]) : DEFAULT_PORT);
        System.out.println("Content server stand-in on http://localhost:" + s.getAddress().getPort()
                + "/ (data " + DATA.toAbsolutePath() + ")");
        Thread.currentThread().join();
    }

    // ---- data files ----

    /** Tab-separated rows; lines starting with # are comments. */
    private static List<String[]> rows(String file) throws IOException {
        List<String[]> out = new ArrayList<>();
        for (String line : Files.readAllLines(DATA.resolve(file), StandardCharsets.UTF_8)) {
            if (!line.isEmpty() && !line.startsWith("#")) {
                out.add(line.split("\t", -1));
            }
        }
        return out;
    }

    private List<Item> children(int parent) {
        List<Item> out = new ArrayList<>();
        for (Item it : items.values()) {
            if (it.parent == parent) {
                out.add(it);
            }
        }
        out.sort(Comparator.comparingInt((Item it) -> it.order).thenComparingInt(it -> it.id));
        return out;
    }

    // ---- HTTP ----

    private static final Pattern CATALOG = Pattern.compile("/Catalog/(-?\\d+)\\.json");
    private static final Pattern DATA_FILE = Pattern.compile("/Data/(\\d+)/(hindi\\.crypt|data\\.txt|Version\\.txt|audio\\.mp3)");
    private static final Pattern IMAGE = Pattern.compile("/Images/([\\w-]+\\.png)");
    private static final Pattern WEB = Pattern.compile("/Web/(\\d+)\\.htm");
    private static final Pattern PAGE = Pattern.compile("/(\\w+)\\.aspx");

    private void handle(HttpExchange ex) throws IOException {
        try {
            // DataURL ends with "/" and the app also adds one: "//" counts as "/".
            String path = ex.getRequestURI().getPath().replaceAll("/{2,}", "/");
            String method = ex.getRequestMethod();
            if (path.equalsIgnoreCase("/Service.asmx") && method.equals("POST")) {
                soap(ex);
            } else if (!method.equals("GET")) {
                send(ex, 405, "text/plain", bytes("Method not allowed"));
            } else {
                get(ex, path);
            }
        } catch (Exception e) {
            send(ex, 500, "text/plain", bytes("Server error: " + e));
        } finally {
            ex.close();
        }
    }

    private void get(HttpExchange ex, String path) throws IOException {
        Matcher m;
        if ((m = CATALOG.matcher(path)).matches()) {
            List<Item> list = children(Integer.parseInt(m.group(1)));
            if (list.isEmpty()) {
                notFound(ex);
                return;
            }
            ex.getResponseHeaders().set("Last-Modified", DateTimeFormatter.RFC_1123_DATE_TIME
                    .format(Instant.ofEpochMilli(catalogModified).atOffset(ZoneOffset.UTC)));
            send(ex, 200, "application/json; charset=utf-8", bytes(json(list)));
        } else if ((m = DATA_FILE.matcher(path)).matches()) {
            Item it = items.get(Integer.parseInt(m.group(1)));
            Path file;
            if (m.group(2).equals("audio.mp3")) {
                // one shared recording for every lyrics-with-audio item
                file = it != null && it.viewType == 1 ? DATA.resolve("audio.mp3") : null;
            } else {
                file = DATA.resolve("items").resolve(m.group(1)).resolve(m.group(2));
            }
            sendFile(ex, file, BINARY);
        } else if ((m = IMAGE.matcher(path)).matches()) {
            sendFile(ex, DATA.resolve("images").resolve(m.group(1)), BINARY);
        } else if ((m = WEB.matcher(path)).matches()) {
            sendFile(ex, DATA.resolve("web").resolve(m.group(1) + ".htm"), "text/html; charset=utf-8");
        } else if ((m = PAGE.matcher(path)).matches()) {
            page(ex, m.group(1));
        } else {
            notFound(ex);
        }
    }

    /** The drawer's pages from pages.tsv, and app.aspx?id=N, the landing page of a shared item. */
    private void page(HttpExchange ex, String name) throws IOException {
        String title, text;
        if (name.equals("app")) {
            Item it = items.get(toInt(query(ex.getRequestURI(), "id"), -1));
            if (it == null) {
                notFound(ex);
                return;
            }
            title = it.name;
            text = "Open this item in the Durga Aarti app.";
        } else if (pages.containsKey(name)) {
            title = pages.get(name)[1];
            text = pages.get(name)[2];
        } else {
            notFound(ex);
            return;
        }
        String html = "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + html(title)
                + "</title></head><body><h1>" + html(title) + "</h1><p>" + html(text) + "</p></body></html>";
        send(ex, 200, "text/html; charset=utf-8", bytes(html));
    }

    private static String query(URI uri, String key) {
        String q = uri.getRawQuery();
        if (q != null) {
            for (String kv : q.split("&")) {
                if (kv.startsWith(key + "=")) {
                    return kv.substring(key.length() + 1);
                }
            }
        }
        return null;
    }

    private static void sendFile(HttpExchange ex, Path file, String type) throws IOException {
        if (file == null || !Files.isRegularFile(file)) {
            notFound(ex);
        } else {
            send(ex, 200, type, Files.readAllBytes(file));
        }
    }

    private static void notFound(HttpExchange ex) throws IOException {
        send(ex, 404, "text/plain", bytes("Not found"));
    }

    private static void send(HttpExchange ex, int status, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        OutputStream out = ex.getResponseBody();
        out.write(body);
        out.close();
    }

    // ---- SOAP ----

    private void soap(HttpExchange ex) throws IOException {
        String ns = base, method = null, result = null, fault = null;
        try {
            DocumentBuilderFactory f = DocumentBuilderFactory.newInstance();
            f.setNamespaceAware(true);
            DocumentBuilder b = f.newDocumentBuilder();
            b.setErrorHandler(new DefaultHandler()); // a malformed request becomes a Fault, not a printout
            Element body = child(b.parse(ex.getRequestBody()).getDocumentElement(), "Body");
            Element call = body == null ? null : child(body, null);
            if (call == null) {
                throw new IllegalArgumentException("No method in the SOAP body");
            }
            method = call.getLocalName();
            if (call.getNamespaceURI() != null) {
                ns = call.getNamespaceURI();
            }
            Map<String, String> p = new HashMap<>();
            for (Node n = call.getFirstChild(); n != null; n = n.getNextSibling()) {
                if (n instanceof Element) {
                    p.put(n.getLocalName(), n.getTextContent().trim());
                }
            }
            result = call(method, p);
        } catch (Exception e) {
            fault = e.getMessage() == null ? e.toString() : e.getMessage();
        }
        String xml = "<?xml version=\"1.0\" encoding=\"utf-8\"?><soap:Envelope xmlns:soap=\"" + SOAP_NS + "\"><soap:Body>";
        if (fault == null) {
            xml += "<" + method + "Response xmlns=\"" + xml(ns) + "\"><" + method + "Result>" + result
                    + "</" + method + "Result></" + method + "Response>";
        } else {
            xml += "<soap:Fault><faultcode>soap:Client</faultcode><faultstring>" + xml(fault)
                    + "</faultstring></soap:Fault>";
        }
        xml += "</soap:Body></soap:Envelope>";
        send(ex, fault == null ? 200 : 500, "text/xml; charset=utf-8", bytes(xml));
    }

    /** The MethodResult's content (XML) for a method, or an exception for an unknown one. */
    private String call(String method, Map<String, String> p) {
        switch (method) {
            case "isUpdateAvailable": {
                Integer latest = appVersions.get(p.get("PackageName"));
                int current = toInt(p.get("PackageVersion"), Integer.MAX_VALUE);
                return latest != null && latest > current ? "1" : "0";
            }
            case "GetAllContent_Search_Text_Service": {
                String text = p.getOrDefault("Searchtext", "").toLowerCase(Locale.ROOT);
                List<Item> hits = new ArrayList<>();
                for (Item it : items.values()) {
                    if (it.isLastNode == 1 && it.name.toLowerCase(Locale.ROOT).contains(text)) {
                        hits.add(it);
                    }
                }
                hits.sort(Comparator.comparing((Item it) -> it.name).thenComparingInt(it -> it.id));
                int from = Math.max(0, toInt(p.get("NeedFrom"), 0));
                List<Item> page = from >= hits.size() ? new ArrayList<>()
                        : hits.subList(from, Math.min(hits.size(), from + PAGE_SIZE));
                return xml(json(page));
            }
            case "GetContent_ContentID": {
                Item it = items.get(toInt(p.get("ContentId"), -1));
                return it == null ? "" : fields(it, false);
            }
            case "GetAllParentsContent_ContentId_Service": {
                StringBuilder sb = new StringBuilder();
                // the item first, then each ancestor up to the root
                for (Item it = items.get(toInt(p.get("ContentId"), -1)); it != null; it = items.get(it.parent)) {
                    sb.append("<Content>").append(fields(it, true)).append("</Content>");
                }
                return sb.toString();
            }
            case "GetNotification": {
                if (!passCodes.contains(p.get("PassCode"))) {
                    return "";
                }
                int last = toInt(p.get("LastNotiId"), Integer.MIN_VALUE);
                for (String[] n : notifications) {
                    if (Integer.parseInt(n[0]) > last) {
                        return el("_id", n[0]) + el("_n", n[1]) + el("_d", n[2])
                                + el("_i", base + "Images/" + n[3]) + el("_l", base + "app.aspx?id=" + n[4])
                                + el("_da", n[5]);
                    }
                }
                return "";
            }
            default:
                throw new IllegalArgumentException("Unknown method " + method);
        }
    }

    private static String fields(Item it, boolean withVersionAndOrder) {
        String s = el("ContentId", it.id) + el("EnglishName", it.name) + el("_ImagePath", it.image)
                + el("IsLastNode", it.isLastNode) + el("ViewType", it.viewType) + el("_IsDownload", it.isDownload)
                + el("ParentId", it.parent) + el("Language", it.language);
        return withVersionAndOrder ? s + el("AppVersion", it.appVersion) + el("Order", it.order) : s;
    }

    private static Element child(Element parent, String localName) {
        for (Node n = parent.getFirstChild(); n != null; n = n.getNextSibling()) {
            if (n instanceof Element && (localName == null || localName.equals(n.getLocalName()))) {
                return (Element) n;
            }
        }
        return null;
    }

    // ---- text ----

    /** The catalog and search form: keys ci en im il vt ido av o l. */
    private static String json(List<Item> list) {
        StringBuilder sb = new StringBuilder("[");
        for (Item it : list) {
            if (sb.length() > 1) {
                sb.append(',');
            }
            sb.append("{\"ci\":").append(it.id).append(",\"en\":").append(jsonString(it.name))
                    .append(",\"im\":").append(jsonString(it.image)).append(",\"il\":").append(it.isLastNode)
                    .append(",\"vt\":").append(it.viewType).append(",\"ido\":").append(it.isDownload)
                    .append(",\"av\":").append(it.appVersion).append(",\"o\":").append(it.order)
                    .append(",\"l\":").append(it.language).append('}');
        }
        return sb.append(']').toString();
    }

    private static String jsonString(String s) {
        StringBuilder sb = new StringBuilder("\"");
        for (char c : s.toCharArray()) {
            if (c == '"' || c == '\\') {
                sb.append('\\').append(c);
            } else if (c < 0x20) {
                sb.append(String.format("\\u%04x", (int) c));
            } else {
                sb.append(c);
            }
        }
        return sb.append('"').toString();
    }

    private static String el(String name, Object value) {
        return "<" + name + ">" + xml(String.valueOf(value)) + "</" + name + ">";
    }

    private static String xml(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }

    private static String html(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }

    private static int toInt(String s, int fallback) {
        try {
            return Integer.parseInt(s.trim());
        } catch (RuntimeException e) {
            return fallback;
        }
    }

    private static byte[] bytes(String s) {
        return s.getBytes(StandardCharsets.UTF_8);
    }
}
