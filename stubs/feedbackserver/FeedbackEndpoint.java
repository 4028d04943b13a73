// Stands in for the feedback server that AdviseActivity sends to (R.string.advise_url).
package feedbackserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.FileWriter;
import java.io.IOException;
import java.io.OutputStream;
import java.io.Writer;
import java.math.BigInteger;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * A loopback HTTP endpoint that records every request's query parameters (decoded) and answers
 * with JSON. With a sign key it checks the MD5 "sign" the app's UrlUtils.buildSignedUrl adds and
 * answers 400 when it does not match.
 * Run: java stubs/feedbackserver/FeedbackEndpoint.java [port] [signKey] [logFile]
 */
public final class FeedbackEndpoint {
    private final HttpServer server;
    private final String signKey;
    private final String logFile;
    private final List<Map<String, String>> received = Collections.synchronizedList(new ArrayList<>());

    private FeedbackEndpoint(int port, String signKey, String logFile) throws IOException {
        this.signKey = signKey;
        this.logFile = logFile;
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", this::handle);
    }

    public static FeedbackEndpoint start(int port, String signKey, String logFile) throws IOException {
        FeedbackEndpoint endpoint = new FeedbackEndpoint(port, signKey, logFile);
        endpoint.server.start();
        return endpoint;
    }

    public List<Map<String, String>> received() {
        return received;
    }

    public void stop() {
        server.stop(0);
    }

    private void handle(HttpExchange exchange) throws IOException {
        String query = exchange.getRequestURI().getRawQuery();
        Map<String, String> raw = new LinkedHashMap<>();
        Map<String, String> params = new LinkedHashMap<>();
        if (query != null) {
            for (String pair : query.split("&")) {
                if (pair.isEmpty()) continue;
                int eq = pair.indexOf('=');
                String key = eq < 0 ? pair : pair.substring(0, eq);
                String value = eq < 0 ? "" : pair.substring(eq + 1);
                raw.put(key, value);
                params.put(key, URLDecoder.decode(value, "UTF-8"));
            }
        }
        int status;
        String body;
        if (signKey != null && !signKey.equals("") && !signKey.equals("-") && !signMatches(raw)) {
            status = 400;
            body = "{\"code\":1,\"msg\":\"bad sign\"}";
        } else {
            received.add(params);
            status = 200;
            body = "{\"code\":0,\"received\":" + received.size() + "}";
        }
        String line = status + " " + exchange.getRequestMethod() + " " + exchange.getRequestURI().getPath() + " " + params;
        System.out.println(line);
        if (logFile != null) {
            try (Writer w = new FileWriter(logFile, true)) {
                w.write(line + "\n");
            }
        }
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    /** The sign is the MD5 of the other parameters plus key=signKey, sorted ignoring case. */
    private boolean signMatches(Map<String, String> raw) {
        String sign = raw.get("sign");
        if (sign == null) return false;
        TreeMap<String, String> sorted = new TreeMap<>(String.CASE_INSENSITIVE_ORDER);
        sorted.putAll(raw);
        sorted.remove("sign");
        sorted.put("key", signKey);
        StringBuilder text = new StringBuilder();
        for (Map.Entry<String, String> e : sorted.entrySet()) {
            if (text.length() > 0) text.append('&');
            text.append(e.getKey()).append('=').append(e.getValue());
        }
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.toString().getBytes(StandardCharsets.UTF_8));
            return String.format("%032x", new BigInteger(1, digest)).equals(sign);
        } catch (Exception e) {
            return false;
        }
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8765;
        FeedbackEndpoint endpoint = start(port, args.length > 1 ? args[1] : null, args.length > 2 ? args[2] : null);
        System.out.println("feedback endpoint on http://127.0.0.1:" + endpoint.server.getAddress().getPort() + "/");
    }
}
