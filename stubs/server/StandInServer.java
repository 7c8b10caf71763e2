// Stand-in, on this machine, for the game's online services, which can't be reached here:
// instrument downloads, the app config rows, suggestions, analytics hits, and the server
// clock read from the Date header.
// The JDK server adds the RFC 1123 GMT Date header to every response itself.
// Run: java stubs/server/StandInServer.java [port] [filesDir] [storeDir]
import com.sun.net.httpserver.*;
import java.io.*;
import java.net.*;
import java.nio.charset.StandardCharsets;
import java.nio.file.*;
import java.util.*;
import java.util.concurrent.Executors;
import java.util.regex.*;

public class StandInServer {
    static Path files, store;
    static final Pattern ZIP = Pattern.compile(".*/files/instruments/[^/]+/(.+)\\.zip");
    static final Pattern WHERE = Pattern.compile("ID = '(.*)'");
    static final Pattern ROW_ID = Pattern.compile("\"ID\"\\s*:\\s*\"([^\"]*)\"");

    public static void main(String[] a) throws IOException {
        int port = a.length > 0 ? Integer.parseInt(a[0]) : 8765;
        files = Path.of(a.length > 1 ? a[1] : "stubs/server");
        store = Path.of(a.length > 2 ? a[2] : "/tmp/guitar-server");
        HttpServer s = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        s.createContext("/", StandInServer::handle);
        s.setExecutor(Executors.newFixedThreadPool(4));
        s.start();
        System.out.println("stand-in server on http://127.0.0.1:" + port + " files=" + files + " store=" + store);
    }

    static void handle(HttpExchange x) throws IOException {
        int code = 500;
        try (x) {
            code = route(x);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            System.out.println(x.getRequestMethod() + " " + x.getRequestURI() + " -> " + code);
        }
    }

    static int route(HttpExchange x) throws IOException {
        String m = x.getRequestMethod(), p = x.getRequestURI().getPath();
        Matcher z = ZIP.matcher(p);
        if (m.equals("GET") && z.matches()) {
            String c = z.group(1);
            Path f = files.resolve("instruments").resolve(c + ".zip");
            if (c.contains("/") || c.contains("..") || !Files.isRegularFile(f)) return send(x, 404, "text/plain", "not found");
            return send(x, 200, "application/zip", Files.readAllBytes(f));
        }
        if (m.equals("GET") && p.endsWith("/data/Config")) return send(x, 200, "application/json", config(x));
        if (m.equals("POST") && p.endsWith("/data/Feedback")) {
            append("feedback.jsonl", x);
            return send(x, 200, "application/json", "{\"objectId\":\"" + UUID.randomUUID() + "\"}");
        }
        if (m.equals("POST") && p.endsWith("/collect")) {
            append("analytics.log", x);
            return send(x, 200, "text/plain", "");
        }
        if (m.equals("GET") && (p.equals("/developer") || p.equals("/privacy")))
            return send(x, 200, "text/plain", "Stand-in " + p.substring(1) + " page.\n");
        if (m.equals("GET") && !p.contains("/files/") && !p.contains("/data/")) return send(x, 200, "text/plain", "");
        return send(x, 404, "text/plain", "not found");
    }

    // Rows of config.json (one row object per line) whose "ID" equals the key in the where clause.
    static String config(HttpExchange x) throws IOException {
        String q = x.getRequestURI().getRawQuery(), where = "";
        if (q != null) for (String kv : q.split("&"))
            if (kv.startsWith("where=")) where = URLDecoder.decode(kv.substring(6), StandardCharsets.UTF_8);
        Matcher w = WHERE.matcher(where.trim());
        StringJoiner out = new StringJoiner(",", "[", "]");
        if (w.matches()) for (String line : Files.readAllLines(files.resolve("config.json"))) {
            Matcher id = ROW_ID.matcher(line);
            if (id.find() && id.group(1).equals(w.group(1))) out.add(line.trim().replaceAll(",$", ""));
        }
        return out.toString();
    }

    static synchronized void append(String name, HttpExchange x) throws IOException {
        String body = new String(x.getRequestBody().readAllBytes(), StandardCharsets.UTF_8).replaceAll("[\r\n]+", " ");
        Files.createDirectories(store);
        Files.writeString(store.resolve(name), body + "\n", StandardOpenOption.CREATE, StandardOpenOption.APPEND);
    }

    static int send(HttpExchange x, int code, String type, String body) throws IOException {
        return send(x, code, type, body.getBytes(StandardCharsets.UTF_8));
    }

    static int send(HttpExchange x, int code, String type, byte[] body) throws IOException {
        x.getResponseHeaders().set("Content-Type", type);
        x.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
        x.getResponseBody().write(body);
        return code;
    }
}
