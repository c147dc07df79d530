// Stand-in for the device API server that the player registers, pairs, beats and logs against.
package devapi;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * Keeps its screens in memory. Device calls live under /api/device and /display; admin calls
 * (pair, manifest, remove, revoke, screens) under /admin, with query parameters.
 */
public final class DeviceApiServer {
    private static final String CODE_CHARS = "ABCDEFGHJKLMNPQRSTUVWXYZ23456789";

    static final class Screen {
        String id, token, code, device, displayPath, displayMode, lastHeartbeat;
        String status = "unpaired", version = "1";
        boolean removed;
        int heartbeats;
        final List<String> logs = new ArrayList<>();
    }

    private final Map<String, Screen> screens = new LinkedHashMap<>();
    private final Map<String, Screen> byToken = new HashMap<>();
    private final SecureRandom random = new SecureRandom();
    private final HttpServer http;

    private DeviceApiServer(int port) throws IOException {
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        http.createContext("/", this::handle);
        http.start();
    }

    public static DeviceApiServer start(int port) {
        try {
            return new DeviceApiServer(port);
        } catch (IOException e) {
            throw new IllegalStateException("Cannot listen on port " + port, e);
        }
    }

    public int port() { return http.getAddress().getPort(); }
    public String base() { return "http://127.0.0.1:" + port(); }
    public void stop() { http.stop(0); }

    /** Pairs the unpaired screen showing pairingCode; a null path means /display/ID. Returns the screen id. */
    public synchronized String pair(String pairingCode, String displayPath, String mode) {
        for (Screen s : screens.values()) {
            if (!s.removed && s.code.equalsIgnoreCase(pairingCode) && s.displayPath == null) {
                s.displayPath = displayPath != null ? displayPath : "/display/" + s.id;
                s.displayMode = mode != null ? mode : "standard";
                s.status = "paired";
                return s.id;
            }
        }
        throw new IllegalArgumentException("No unpaired screen with code " + pairingCode);
    }

    public synchronized void setManifestVersion(String screenId, String version) { screen(screenId).version = version; }
    public synchronized void removeScreen(String screenId) { screen(screenId).removed = true; }
    public synchronized void revokeToken(String token) { byToken.remove(token); }
    public synchronized int heartbeatCount(String screenId) { return screen(screenId).heartbeats; }
    public synchronized String lastHeartbeat(String screenId) { return screen(screenId).lastHeartbeat; }
    /** Each log call's JSON body: level, message and context. */
    public synchronized List<String> logs(String screenId) { return new ArrayList<>(screen(screenId).logs); }

    private Screen screen(String id) {
        Screen s = screens.get(id);
        if (s == null) throw new IllegalArgumentException("No screen " + id);
        return s;
    }

    /** An error reply: the status with {error:{code, message}}. */
    private static final class Fail extends RuntimeException {
        final int status;
        final String code;
        Fail(int status, String code, String message) { super(message); this.status = status; this.code = code; }
    }

    private synchronized void handle(HttpExchange ex) throws IOException {
        int status = 200;
        String type = "application/json", out;
        try {
            String path = ex.getRequestURI().getPath();
            Map<String, String> q = query(ex.getRequestURI().getRawQuery());
            String body = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            String[] p = path.split("/");
            // The screen id that /api/device/ID/... and /display/ID/... name.
            String pathId = p.length == 5 && path.startsWith("/api/device/") ? p[3]
                    : p.length >= 3 && p[1].equals("display") ? p[2] : null;
            if (path.startsWith("/admin/") && p.length == 3) {
                out = admin(p[2], q);
            } else if (path.equals("/api/device/register")) {
                Screen s = new Screen();
                s.id = UUID.randomUUID().toString().substring(0, 8);
                s.token = UUID.randomUUID().toString().replace("-", "");
                s.code = newCode();
                s.device = body;
                screens.put(s.id, s);
                byToken.put(s.token, s);
                out = "{\"ok\":true,\"screen\":{\"id\":" + js(s.id) + ",\"auth_token\":" + js(s.token)
                        + ",\"pairing_code\":" + js(s.code) + ",\"status\":\"unpaired\"}}";
            } else if (p.length == 3 && pathId != null) {
                Screen s = screens.get(pathId);
                if (s == null || s.removed) throw new Fail(404, "SCREEN_NOT_FOUND", "No such display");
                type = "text/html; charset=utf-8";
                out = "<!DOCTYPE html><html><head><title>Display " + s.id + "</title></head>"
                        + "<body style=\"background:#000;color:#fff\"><h1>Display " + s.id + "</h1><p>Mode "
                        + s.displayMode + ", content version " + s.version + "</p></body></html>";
            } else {
                Screen s = byToken.get(q.get("t"));
                if (s == null || (pathId != null && !pathId.equals(s.id))) {
                    throw new Fail(401, "UNAUTHORIZED_SCREEN", "Unknown or revoked token");
                }
                if (path.equals("/api/device/screen-status")) {
                    out = "{\"ok\":true,\"exists\":" + !s.removed + ",\"screenId\":" + js(s.id) + ",\"status\":"
                            + js(s.removed ? "removed" : s.status) + ",\"paired\":" + (s.displayPath != null) + "}";
                } else if (s.removed) {
                    throw new Fail(404, "SCREEN_NOT_FOUND", "Screen was removed");
                } else if (path.equals("/api/device/poll-pairing")) {
                    out = "{\"ok\":true,\"paired\":" + (s.displayPath != null) + ",\"pairingCode\":" + js(s.code)
                            + ",\"screenId\":" + js(s.id) + ",\"displayUrl\":" + js(s.displayPath)
                            + ",\"displayMode\":" + js(s.displayMode) + "}";
                } else if (path.equals("/api/device/" + s.id + "/heartbeat")) {
                    s.heartbeats++;
                    s.lastHeartbeat = body;
                    out = "{\"ok\":true,\"commands\":[]}";
                } else if (path.equals("/api/device/" + s.id + "/logs")) {
                    s.logs.add(body);
                    out = "{\"ok\":true}";
                } else if (path.equals("/display/" + s.id + "/manifest")) {
                    out = "{\"ok\":true,\"manifest\":{\"version\":" + js(s.version) + ",\"displayMode\":" + js(s.displayMode) + "}}";
                } else {
                    throw new Fail(404, "NOT_FOUND", "Unknown path " + path);
                }
            }
        } catch (Fail | IllegalArgumentException e) {
            status = e instanceof Fail ? ((Fail) e).status : 404;
            out = "{\"ok\":false,\"error\":{\"code\":" + js(e instanceof Fail ? ((Fail) e).code : "NOT_FOUND")
                    + ",\"message\":" + js(String.valueOf(e.getMessage())) + "}}";
        }
        byte[] bytes = out.getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, bytes.length);
        ex.getResponseBody().write(bytes);
        ex.close();
    }

    private String admin(String op, Map<String, String> q) {
        switch (op) {
            case "pair": return "{\"ok\":true,\"screenId\":" + js(pair(q.get("code"), q.get("path"), q.get("mode"))) + "}";
            case "manifest": setManifestVersion(q.get("screen"), q.get("version")); return "{\"ok\":true}";
            case "remove": removeScreen(q.get("screen")); return "{\"ok\":true}";
            case "revoke": revokeToken(q.get("token")); return "{\"ok\":true}";
            case "screens":
                StringBuilder b = new StringBuilder("[");
                for (Screen s : screens.values()) {
                    if (b.length() > 1) b.append(",\n");
                    b.append("{\"id\":").append(js(s.id)).append(",\"token\":").append(js(s.token))
                            .append(",\"tokenValid\":").append(byToken.containsKey(s.token))
                            .append(",\"pairingCode\":").append(js(s.code)).append(",\"status\":").append(js(s.status))
                            .append(",\"removed\":").append(s.removed).append(",\"displayUrl\":").append(js(s.displayPath))
                            .append(",\"displayMode\":").append(js(s.displayMode)).append(",\"version\":").append(js(s.version))
                            .append(",\"device\":").append(s.device.isEmpty() ? "null" : s.device)
                            .append(",\"heartbeats\":").append(s.heartbeats)
                            .append(",\"lastHeartbeat\":").append(s.lastHeartbeat == null ? "null" : s.lastHeartbeat)
                            .append(",\"logs\":[").append(String.join(",", s.logs)).append("]}");
                }
                return b.append("]").toString();
            default: throw new IllegalArgumentException("Unknown admin call " + op);
        }
    }

    private String newCode() {
        while (true) {
            StringBuilder b = new StringBuilder();
            for (int i = 0; i < 6; i++) b.append(CODE_CHARS.charAt(random.nextInt(CODE_CHARS.length())));
            String code = b.toString();
            if (screens.values().stream().noneMatch(s -> s.code.equals(code))) return code;
        }
    }

    private static Map<String, String> query(String raw) {
        Map<String, String> q = new HashMap<>();
        if (raw == null) return q;
        for (String pair : raw.split("&")) {
            int i = pair.indexOf('=');
            if (i > 0) q.put(URLDecoder.decode(pair.substring(0, i), StandardCharsets.UTF_8),
                    URLDecoder.decode(pair.substring(i + 1), StandardCharsets.UTF_8));
        }
        return q;
    }

    private static String js(String s) {
        if (s == null) return "null";
        StringBuilder b = new StringBuilder("\"");
        for (char c : s.toCharArray()) {
            if (c == '"' || c == '\\') b.append('\\').append(c);
            else if (c < 0x20) b.append(String.format("\\u%04x", (int) c));
            else b.append(c);
        }
        return b.append('"').toString();
    }

    public static void main(String[] args) {
        DeviceApiServer server = start(Integer.parseInt(args[0]));
        String b = server.base();
        System.out.println("Device API stand-in listening on " + b + "\n"
                + "Run the player with -Dprideto.server=" + b + "\n"
                + "  curl -X POST '" + b + "/admin/pair?code=CODE[&path=/display/ID][&mode=MODE]'\n"
                + "  curl -X POST '" + b + "/admin/manifest?screen=ID&version=V'\n"
                + "  curl -X POST '" + b + "/admin/remove?screen=ID'\n"
                + "  curl -X POST '" + b + "/admin/revoke?token=TOKEN'\n"
                + "  curl '" + b + "/admin/screens'");
    }
}
