/*
 * Stand-in for the app's Parse server (a Parse Server backend this machine lacks). A plain JDK
 * HTTP server on 127.0.0.1:1337 that answers the Parse Android SDK's first-row queries on class
 * AppXML by refCode from the rows in <content>/rows.json, and serves the JSON files and images
 * of <content> under /files/<name>. The content directory is the system property
 * "parse.content", or stubs/server/content under the working directory.
 */
package parsestandin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Every query reads rows.json again, so edits to that file apply from the next request without a
 * restart. Unlike a real Parse Server, no application-id or key header is checked, and only the
 * refCode constraint is honoured.
 */
public final class ParseStandInServer {

    public static final int PORT = 1337;
    private static final String BASE_URL = "http://127.0.0.1:" + PORT;

    private static ParseStandInServer running;

    private final File contentDir;
    private final HttpServer server;

    private ParseStandInServer(File contentDir) throws IOException {
        this.contentDir = contentDir;
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", PORT), 0);
        server.createContext("/parse/classes/AppXML", this::handleAppXml);
        server.createContext("/files/", this::handleFile);
        server.start();
    }

    /**
     * Starts the server once per JVM; later calls return the one already running.
     */
    public static synchronized ParseStandInServer start() {
        if (running == null) {
            File dir = new File(System.getProperty("parse.content", "stubs/server/content"));
            try {
                running = new ParseStandInServer(dir.getAbsoluteFile());
            } catch (IOException e) {
                throw new IllegalStateException("Parse stand-in cannot listen on port " + PORT, e);
            }
        }
        return running;
    }

    public static void main(String[] args) {
        ParseStandInServer server = start();
        System.out.println("Parse stand-in on " + BASE_URL + "/parse/ serving " + server.contentDir);
    }

    /**
     * The SDK sends a query as POST with "_method":"GET" and the constraints in "where", itself a
     * JSON string, e.g. {"refCode":201}. The answer is the first row with that refCode, holding
     * the asked keys, or an empty list (which the SDK's getFirst reports as "no results").
     */
    private void handleAppXml(HttpExchange exchange) throws IOException {
        // Other request fields such as "limit", "keys" or "order" are ignored, though Parse Server
        // applies them, and at most one row comes back whatever the limit.
        Map<?, ?> body = (Map<?, ?>) new JsonReader(readAll(exchange.getRequestBody())).value();
        Object where = body.get("where");
        Map<?, ?> constraints = where instanceof String
                ? (Map<?, ?>) new JsonReader((String) where).value() : (Map<?, ?>) where;
        Object refCode = constraints == null ? null : constraints.get("refCode");

        StringBuilder out = new StringBuilder("{\"results\":[");
        List<?> rows = (List<?>) new JsonReader(new String(
                Files.readAllBytes(new File(contentDir, "rows.json").toPath()), StandardCharsets.UTF_8)).value();
        for (Object item : rows) {
            Map<?, ?> row = (Map<?, ?>) item;
            if (refCode instanceof Number && ((Number) row.get("refCode")).longValue() == ((Number) refCode).longValue()) {
                String file = (String) row.get("file");
                // Only objectId, jsonChangeTag and jsonFile are returned, with no createdAt or
                // updatedAt as Parse Server adds, and objectId is built from the refCode: refCode
                // 201 gives "row201".
                out.append("{\"objectId\":").append(quote("row" + refCode))
                        .append(",\"jsonChangeTag\":").append(quote(String.valueOf(row.get("jsonChangeTag"))))
                        .append(",\"jsonFile\":{\"__type\":\"File\",\"name\":").append(quote(file))
                        .append(",\"url\":").append(quote(BASE_URL + "/files/" + file)).append("}}");
                break;
            }
        }
        out.append("]}");
        send(exchange, 200, "application/json", out.toString().getBytes(StandardCharsets.UTF_8));
    }

    private void handleFile(HttpExchange exchange) throws IOException {
        String name = exchange.getRequestURI().getPath().substring("/files/".length());
        File file = new File(contentDir, name);
        // Only plain names of files directly in the content directory.
        if (name.contains("/") || name.contains("\\") || name.startsWith(".") || !file.isFile()) {
            send(exchange, 404, "application/json",
                    "{\"code\":404,\"error\":\"not found\"}".getBytes(StandardCharsets.UTF_8));
            return;
        }
        String type = name.endsWith(".json") ? "application/json"
                : name.endsWith(".png") ? "image/png" : "application/octet-stream";
        send(exchange, 200, type, Files.readAllBytes(file.toPath()));
    }

    private static void send(HttpExchange exchange, int status, String type, byte[] bytes) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream os = exchange.getResponseBody()) {
            os.write(bytes);
        }
    }

    private static String readAll(InputStream in) throws IOException {
        ByteArrayOutputStream buffer = new ByteArrayOutputStream();
        byte[] chunk = new byte[4096];
        for (int n; (n = in.read(chunk)) > 0; ) {
            buffer.write(chunk, 0, n);
        }
        return new String(buffer.toByteArray(), StandardCharsets.UTF_8);
    }

    private static String quote(String s) {
        StringBuilder out = new StringBuilder("\"");
        for (char c : s.toCharArray()) {
            if (c == '"' || c == '\\') {
                out.append('\\');
            }
            out.append(c);
        }
        return out.append('"').toString();
    }

    /**
     * A minimal JSON reader for the request bodies and rows.json: objects become maps, arrays
     * lists, numbers Long or Double.
     */
    private static final class JsonReader {

        private final String text;
        private int pos;

        JsonReader(String text) {
            this.text = text;
        }

        Object value() {
            skipSpace();
            char c = text.charAt(pos);
            if (c == '{') {
                Map<String, Object> map = new LinkedHashMap<>();
                pos++;
                skipSpace();
                if (text.charAt(pos) == '}') {
                    pos++;
                    return map;
                }
                do {
                    skipSpace();
                    String key = string();
                    skipSpace();
                    pos++; // ':'
                    map.put(key, value());
                    skipSpace();
                } while (text.charAt(pos++) == ',');
                return map;
            }
            if (c == '[') {
                List<Object> list = new ArrayList<>();
                pos++;
                skipSpace();
                if (text.charAt(pos) == ']') {
                    pos++;
                    return list;
                }
                do {
                    list.add(value());
                    skipSpace();
                } while (text.charAt(pos++) == ',');
                return list;
            }
            if (c == '"') {
                return string();
            }
            if (text.startsWith("true", pos) || text.startsWith("false", pos) || text.startsWith("null", pos)) {
                String word = text.startsWith("true", pos) ? "true" : text.startsWith("false", pos) ? "false" : "null";
                pos += word.length();
                return word.equals("null") ? null : Boolean.valueOf(word);
            }
            int start = pos;
            while (pos < text.length() && "+-0123456789.eE".indexOf(text.charAt(pos)) >= 0) {
                pos++;
            }
            String number = text.substring(start, pos);
            return number.matches("-?\\d+") ? (Object) Long.valueOf(number) : (Object) Double.valueOf(number);
        }

        private String string() {
            StringBuilder out = new StringBuilder();
            pos++; // opening quote
            for (char c; (c = text.charAt(pos++)) != '"'; ) {
                if (c == '\\') {
                    c = text.charAt(pos++);
                    switch (c) {
                        case 'n': c = '\n'; break;
                        case 't': c = '\t'; break;
                        case 'r': c = '\r'; break;
                        case 'b': c = '\b'; break;
                        case 'f': c = '\f'; break;
                        case 'u':
                            c = (char) Integer.parseInt(text.substring(pos, pos + 4), 16);
                            pos += 4;
                            break;
                        default: break; // '"', '\\', '/'
                    }
                }
                out.append(c);
            }
            return out.toString();
        }

        private void skipSpace() {
            while (pos < text.length() && Character.isWhitespace(text.charAt(pos))) {
                pos++;
            }
        }
    }
}
