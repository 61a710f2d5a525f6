// Stand-in for the app's REST backend and the Google Maps web API: an in-memory HTTP server on
// localhost (the JDK's com.sun.net.httpserver). This file holds the HTTP plumbing.
package kx.domeafavour.stubs.server;

import com.google.gson.Gson;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.io.UnsupportedEncodingException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class StandInServer {

    private final HttpServer http;
    private final ExecutorService executor = Executors.newSingleThreadExecutor();
    private final List<String> mails = Collections.synchronizedList(new ArrayList<String>());
    private final List<String> requests = Collections.synchronizedList(new ArrayList<String>());
    private final Gson gson = new Gson();
    private final RestApi rest;
    private final MapsApi maps = new MapsApi();
    final String baseUrl;

    private StandInServer(int port) throws IOException {
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        baseUrl = "http://localhost:" + http.getAddress().getPort();
        rest = new RestApi(this, new Store());
        // One thread answers every request in turn, so the store needs no locking.
        http.setExecutor(executor);
        http.createContext("/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                serve(exchange);
            }
        });
        http.start();
    }

    public static StandInServer start(int port) {
        try {
            return new StandInServer(port);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    public void stop() {
        http.stop(0);
        executor.shutdownNow();
    }

    public static void main(String[] args) {
        StandInServer server = start(args.length > 0 ? Integer.parseInt(args[0]) : 8089);
        System.out.println("Server stand-in listening on " + server.baseUrl);
    }

    public List<String> mails() {
        synchronized (mails) {
            return new ArrayList<>(mails);
        }
    }

    /** The requests answered so far, as "METHOD /path?query" (its access log). */
    public List<String> requests() {
        synchronized (requests) {
            return new ArrayList<>(requests);
        }
    }

    /** Writes a mail to the output instead of sending it. */
    void mail(String to, String subject, String body) {
        String text = "To: " + to + "\nSubject: " + subject + "\n\n" + body;
        mails.add(text);
        System.out.println(text);
    }

    private void serve(HttpExchange exchange) throws IOException {
        int status = 200;
        String type = "application/json; charset=UTF-8";
        byte[] body;
        requests.add(exchange.getRequestMethod() + " " + exchange.getRequestURI());
        try {
            Req req = new Req(exchange);
            Object out = req.seg.length > 0 && "maps".equals(req.seg[0]) ? maps.handle(req) : rest.handle(req);
            if (out instanceof Raw) {
                type = ((Raw) out).type;
                body = ((Raw) out).bytes;
            } else {
                body = gson.toJson(out).getBytes(StandardCharsets.UTF_8);
            }
        } catch (HttpError e) {
            status = e.status;
            body = gson.toJson(Views.map("code", e.code, "description", e.getMessage())).getBytes(StandardCharsets.UTF_8);
        } catch (RuntimeException e) {
            e.printStackTrace();
            status = 500;
            body = gson.toJson(Views.map("code", 99, "description", String.valueOf(e))).getBytes(StandardCharsets.UTF_8);
        }
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        OutputStream os = exchange.getResponseBody();
        os.write(body);
        os.close();
    }

    /** An error answer: HTTP status and the ErrorResponse body {code, description}. */
    static final class HttpError extends RuntimeException {
        final int status;
        final int code;

        HttpError(int status, int code, String description) {
            super(description);
            this.status = status;
            this.code = code;
        }
    }

    /** A non-JSON answer (an image, the verification page). */
    static final class Raw {
        final String type;
        final byte[] bytes;

        Raw(String type, byte[] bytes) {
            this.type = type;
            this.bytes = bytes;
        }
    }

    /** An uploaded file part. */
    static final class Part {
        final String type;
        final byte[] bytes;

        Part(String type, byte[] bytes) {
            this.type = type;
            this.bytes = bytes;
        }
    }

    /** One request: method, path segments, query (repeatable keys), form fields, file parts, auth. */
    static final class Req {
        final String method;
        final String path;
        final String[] seg;
        final Map<String, List<String>> query = new LinkedHashMap<>();
        final Map<String, String> form = new HashMap<>();
        final Map<String, Part> files = new HashMap<>();
        final String bearer;
        Store.User user;
        String id;

        Req(HttpExchange exchange) throws IOException {
            method = exchange.getRequestMethod().toUpperCase();
            String rawPath = exchange.getRequestURI().getRawPath();
            List<String> parts = new ArrayList<>();
            for (String s : rawPath.split("/")) {
                if (!s.isEmpty()) parts.add(decode(s));
            }
            seg = parts.toArray(new String[parts.size()]);
            path = String.join("/", parts);
            String rawQuery = exchange.getRequestURI().getRawQuery();
            if (rawQuery != null) {
                for (String pair : rawQuery.split("&")) {
                    if (pair.isEmpty()) continue;
                    int eq = pair.indexOf('=');
                    String key = decode(eq < 0 ? pair : pair.substring(0, eq));
                    String value = eq < 0 ? "" : decode(pair.substring(eq + 1));
                    if (!query.containsKey(key)) query.put(key, new ArrayList<String>());
                    query.get(key).add(value);
                }
            }
            String auth = exchange.getRequestHeaders().getFirst("Authorization");
            bearer = auth != null && auth.startsWith("Bearer ") ? auth.substring(7).trim() : auth;
            byte[] body = readAll(exchange.getRequestBody());
            String contentType = exchange.getRequestHeaders().getFirst("Content-Type");
            if (contentType != null && contentType.startsWith("application/x-www-form-urlencoded")) {
                for (String pair : new String(body, StandardCharsets.UTF_8).split("&")) {
                    if (pair.isEmpty()) continue;
                    int eq = pair.indexOf('=');
                    form.put(decode(eq < 0 ? pair : pair.substring(0, eq)), eq < 0 ? "" : decode(pair.substring(eq + 1)));
                }
            } else if (contentType != null && contentType.startsWith("multipart/form-data")) {
                Matcher m = Pattern.compile("boundary=\"?([^\";]+)\"?").matcher(contentType);
                if (m.find()) parseMultipart(body, m.group(1));
            }
        }

        private void parseMultipart(byte[] body, String boundary) {
            byte[] delimiter = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
            byte[] headerEnd = "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1);
            int pos = indexOf(body, delimiter, 0);
            while (pos >= 0) {
                int start = pos + delimiter.length + 2;
                int next = indexOf(body, delimiter, start);
                int headersEnd = indexOf(body, headerEnd, start);
                if (next < 0 || headersEnd < 0 || headersEnd > next) break;
                String headers = new String(body, start, headersEnd - start, StandardCharsets.UTF_8);
                byte[] content = Arrays.copyOfRange(body, headersEnd + 4, next - 2);
                Matcher name = Pattern.compile("name=\"([^\"]*)\"").matcher(headers);
                Matcher type = Pattern.compile("(?i)Content-Type:\\s*([^\r\n]+)").matcher(headers);
                if (name.find()) {
                    if (headers.contains("filename=")) {
                        files.put(name.group(1), new Part(type.find() ? type.group(1).trim() : "application/octet-stream", content));
                    } else {
                        form.put(name.group(1), new String(content, StandardCharsets.UTF_8));
                    }
                }
                pos = next;
            }
        }

        /** True when method and path match; a '*' segment matches any value and is kept as id. */
        boolean is(String method, String pattern) {
            String[] p = pattern.split("/");
            if (!this.method.equals(method) || p.length != seg.length) return false;
            String wildcard = null;
            for (int i = 0; i < p.length; i++) {
                if ("*".equals(p[i])) wildcard = seg[i];
                else if (!p[i].equals(seg[i])) return false;
            }
            id = wildcard;
            return true;
        }

        String q(String name) {
            List<String> values = query.get(name);
            return values == null || values.isEmpty() ? null : values.get(0);
        }

        List<String> qList(String name) {
            List<String> values = query.get(name);
            return values == null ? Collections.<String>emptyList() : values;
        }

        Double qDouble(String name) {
            String v = q(name);
            return v == null || v.isEmpty() ? null : Double.valueOf(v);
        }

        int qInt(String name, int fallback) {
            String v = q(name);
            return v == null || v.isEmpty() ? fallback : Integer.parseInt(v);
        }

        boolean qTrue(String name) {
            return "true".equalsIgnoreCase(q(name));
        }

        /** The form field, or the fallback when the field was not sent. */
        String f(String name, String fallback) {
            return form.containsKey(name) ? form.get(name) : fallback;
        }

        String f(String name) {
            return form.get(name);
        }

        /** The relative path and query of the given page of this same request. */
        String pageLink(int page, int perPage) {
            StringBuilder sb = new StringBuilder("/").append(path).append('?');
            Map<String, List<String>> params = new LinkedHashMap<>(query);
            params.put("perPage", Collections.singletonList(String.valueOf(perPage)));
            params.put("page", Collections.singletonList(String.valueOf(page)));
            for (Map.Entry<String, List<String>> e : params.entrySet()) {
                for (String value : e.getValue()) {
                    if (sb.charAt(sb.length() - 1) != '?') sb.append('&');
                    sb.append(encode(e.getKey())).append('=').append(encode(value));
                }
            }
            return sb.toString();
        }
    }

    static String decode(String s) {
        try {
            return URLDecoder.decode(s, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }

    static String encode(String s) {
        try {
            return URLEncoder.encode(s, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }

    static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        for (int n; (n = in.read(buffer)) > 0; ) out.write(buffer, 0, n);
        in.close();
        return out.toByteArray();
    }

    private static int indexOf(byte[] data, byte[] pattern, int from) {
        outer:
        for (int i = Math.max(from, 0); i <= data.length - pattern.length; i++) {
            for (int j = 0; j < pattern.length; j++) {
                if (data[i + j] != pattern[j]) continue outer;
            }
            return i;
        }
        return -1;
    }
}
