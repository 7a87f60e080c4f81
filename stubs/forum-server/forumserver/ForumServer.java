// Stand-in for the forum server (outside code that can't be had): a small working forum on this
// machine's loopback. Every answer is computed from the data file it is started with and from its
// own sessions. Plain Java, no Android.
package forumserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

/**
 * Data file lines, fields split by "|": name|forum name, config|flag|value,
 * user|id|name|password|avatar URL, thread|id|author|title, post|thread id|author|text, and
 * hide|counter for a counter the forum keeps to itself. Lines starting with # are comments.
 * Calls: GET /config, /info, /statistics; POST /signin (user, password), /signout. A session
 * cookie marks each client; a session seen in the last 15 minutes is online.
 */
public final class ForumServer {
    private static final long ONLINE_MILLIS = 15 * 60 * 1000;

    private String name = "";
    private final Map<String, String> config = new LinkedHashMap<>();
    /** user name to {id, password, avatar URL} */
    private final Map<String, String[]> users = new LinkedHashMap<>();
    private final List<String> threadAuthors = new ArrayList<>();
    private final List<String> postAuthors = new ArrayList<>();
    private final Set<String> hidden = new HashSet<>();
    /** session id to {signed-in user name or null, last seen} */
    private final Map<String, Object[]> sessions = new HashMap<>();
    private final HttpServer server;

    public ForumServer(Path data, int port) throws IOException {
        for (String line : Files.readAllLines(data, StandardCharsets.UTF_8)) {
            String[] f = line.split("\\|", -1);
            switch (f[0]) {
            case "name": name = f[1]; break;
            case "config": config.put(f[1], f[2]); break;
            case "user": users.put(f[2], new String[] {f[1], f[3], f.length > 4 ? f[4] : ""}); break;
            case "thread": threadAuthors.add(f[2]); break;
            case "post": postAuthors.add(f[2]); break;
            case "hide": hidden.add(f[1]); break;
            default: break;
            }
        }
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    public int port() {
        return server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    private synchronized void handle(HttpExchange exchange) throws IOException {
        String session = session(exchange);
        String path = exchange.getRequestURI().getPath();
        String answer;
        int status = 200;
        if (path.equals("/config")) {
            answer = ok(object(config));
        } else if (path.equals("/info")) {
            answer = ok(object(Map.of("name", name)));
        } else if (path.equals("/statistics")) {
            answer = ok(statistics());
        } else if (path.equals("/signin") && exchange.getRequestMethod().equals("POST")) {
            Map<String, String> form = form(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
            String[] user = users.get(form.get("user"));
            if (user != null && user[1].equals(form.get("password"))) {
                sessions.get(session)[0] = form.get("user");
                answer = ok("{\"userId\":" + user[0] + ",\"userName\":" + quote(form.get("user"))
                        + ",\"avatarUrl\":" + quote(user[2]) + "}");
            } else {
                status = 403;
                answer = fail("Wrong user name or password");
            }
        } else if (path.equals("/signout") && exchange.getRequestMethod().equals("POST")) {
            sessions.remove(session);
            answer = ok("{}");
        } else {
            status = 404;
            answer = fail("Unknown request: " + exchange.getRequestMethod() + " " + path);
        }
        byte[] body = answer.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(status, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    /** The caller's session, seen now; a caller without a known one gets a new guest session. */
    private String session(HttpExchange exchange) {
        String cookie = exchange.getRequestHeaders().getFirst("Cookie");
        String id = cookie == null ? null : cookie.replaceAll(".*\\bsid=([^;]*).*", "$1");
        if (id == null || !sessions.containsKey(id)) {
            id = UUID.randomUUID().toString();
            sessions.put(id, new Object[] {null, 0L});
            exchange.getResponseHeaders().add("Set-Cookie", "sid=" + id + "; Path=/");
        }
        sessions.get(id)[1] = System.currentTimeMillis();
        return id;
    }

    private String statistics() {
        Set<String> active = new HashSet<>(threadAuthors);
        active.addAll(postAuthors);
        active.retainAll(users.keySet());
        Set<String> membersOnline = new HashSet<>();
        int guestsOnline = 0;
        for (Object[] s : sessions.values()) {
            if ((Long) s[1] > System.currentTimeMillis() - ONLINE_MILLIS) {
                if (s[0] == null) {
                    guestsOnline++;
                } else {
                    membersOnline.add((String) s[0]);
                }
            }
        }
        Map<String, Object> counters = new LinkedHashMap<>();
        counters.put("totalThreads", threadAuthors.size());
        counters.put("totalPosts", postAuthors.size());
        counters.put("totalMembers", users.size());
        counters.put("activeMembers", active.size());
        counters.put("totalOnline", membersOnline.size() + guestsOnline);
        counters.put("guestOnline", guestsOnline);
        counters.keySet().removeAll(hidden);
        return object(counters);
    }

    private static Map<String, String> form(String body) {
        Map<String, String> form = new HashMap<>();
        for (String pair : body.split("&")) {
            String[] kv = pair.split("=", 2);
            form.put(URLDecoder.decode(kv[0], StandardCharsets.UTF_8),
                    kv.length > 1 ? URLDecoder.decode(kv[1], StandardCharsets.UTF_8) : "");
        }
        return form;
    }

    private static String object(Map<String, ?> fields) {
        StringBuilder json = new StringBuilder("{");
        for (Map.Entry<String, ?> field : fields.entrySet()) {
            json.append(json.length() > 1 ? "," : "").append(quote(field.getKey())).append(':');
            json.append(field.getValue() instanceof String ? quote((String) field.getValue()) : field.getValue());
        }
        return json.append('}').toString();
    }

    private static String quote(String text) {
        return "\"" + text.replace("\\", "\\\\").replace("\"", "\\\"") + "\"";
    }

    private static String ok(String data) {
        return "{\"success\":true,\"data\":" + data + "}";
    }

    private static String fail(String message) {
        return "{\"success\":false,\"message\":" + quote(message) + "}";
    }
}
