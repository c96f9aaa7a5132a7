/*
 * Stand-in for the clinic server (the app's APIService.url) and its web pages
 * (APIService.webview_server), for the app's tests and the start command; the real server cannot be
 * reached here. Written from the app's code. It binds 127.0.0.1 and serves
 * POST /api/<path> (JSON bodies, multipart for Finance/SetUnFixedCharge), GET /images/<name> for
 * uploaded images and GET /App/commonproblem and /App/aboutus. The answers come from Clinic.
 *
 * Start: java -cp <classes>:<gson.jar> com.cylarix.stub.ClinicServer <port>   (run in the project root)
 */
package com.cylarix.stub;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Arrays;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ClinicServer {
    private static final Pattern NAME = Pattern.compile("name=\"([^\"]*)\"");
    private static final Pattern FILENAME = Pattern.compile("filename=\"([^\"]*)\"");

    private final Gson gson = new GsonBuilder().serializeNulls().create();
    private final Map<String, byte[]> images = new ConcurrentHashMap<>();
    private final AtomicInteger imageCount = new AtomicInteger();
    private final Clinic clinic;
    private final HttpServer http;
    private final ExecutorService pool;

    private ClinicServer(int port, Clinic clinic) throws IOException {
        this.clinic = clinic;
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        pool = Executors.newFixedThreadPool(4, r -> {
            Thread t = new Thread(r, "clinic-server");
            t.setDaemon(true);
            return t;
        });
        http.setExecutor(pool);
        http.createContext("/", this::handle);
    }

    /** Starts on the given port (0 = a free one), with the data of stubs/server/clinic-data.json. */
    public static ClinicServer start(int port) throws IOException {
        String json = new String(Files.readAllBytes(Paths.get("stubs/server/clinic-data.json")), StandardCharsets.UTF_8);
        ClinicServer server = new ClinicServer(port, new Clinic(new Gson().fromJson(json, JsonObject.class)));
        server.http.start();
        return server;
    }

    public int port() {
        return http.getAddress().getPort();
    }

    public void stop() {
        http.stop(0);
        pool.shutdownNow();
    }

    public static void main(String[] args) throws IOException {
        ClinicServer server = start(args.length > 0 ? Integer.parseInt(args[0]) : 0);
        System.out.println("Clinic stand-in server: api http://127.0.0.1:" + server.port()
                + "/api/  web http://127.0.0.1:" + server.port() + "/App");
    }

    private void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath();
            String lower = path.toLowerCase(Locale.ROOT);
            if (ex.getRequestMethod().equals("POST") && lower.startsWith("/api/")) {
                send(ex, 200, "application/json; charset=utf-8", api(ex, lower.substring(5)).getBytes(StandardCharsets.UTF_8));
            } else if (lower.startsWith("/images/") && images.containsKey(path.substring(8))) {
                send(ex, 200, "image/jpeg", images.get(path.substring(8)));
            } else if (lower.equals("/app/commonproblem")) {
                send(ex, 200, "text/html; charset=utf-8", page("常见问题",
                        "<h3>忘记密码怎么办？</h3><p>请联系医院管理员重置密码。</p>"
                                + "<h3>为什么有的功能无法进入？</h3><p>该功能需要管理员在权限管理中为您开通。</p>"));
            } else if (lower.equals("/app/aboutus")) {
                send(ex, 200, "text/html; charset=utf-8", page("关于我们",
                        "<p>宠物医院管理助手：查看营收、支出、员工业绩与预约。</p>"));
            } else {
                send(ex, 404, "text/plain; charset=utf-8", ("Not found: " + path).getBytes(StandardCharsets.UTF_8));
            }
        } finally {
            ex.close();
        }
    }

    /** The JSON answer of one API call. */
    private String api(HttpExchange ex, String path) throws IOException {
        byte[] body = readAll(ex.getRequestBody());
        String type = ex.getRequestHeaders().getFirst("Content-Type");
        Map<String, Object> answer;
        try {
            JsonObject req = new JsonObject();
            String imageurl = null;
            if (type != null && type.toLowerCase(Locale.ROOT).startsWith("multipart/")) {
                imageurl = parseMultipart(body, type, req);
            } else if (body.length > 0) {
                req = gson.fromJson(new String(body, StandardCharsets.UTF_8), JsonObject.class);
            }
            Object data;
            synchronized (clinic) {
                data = clinic.call(path, req == null ? new JsonObject() : req, imageurl);
            }
            answer = Clinic.obj("code", "200", "msg", "成功", "data", data);
        } catch (Clinic.ApiError e) {
            answer = Clinic.obj("code", e.code, "msg", e.getMessage(), "data", null);
        } catch (JsonParseException | IllegalStateException | ClassCastException | UnsupportedOperationException e) {
            answer = Clinic.obj("code", "400", "msg", "请求格式错误: " + e.getMessage(), "data", null);
        }
        return gson.toJson(answer);
    }

    /**
     * Puts the text parts of a multipart/form-data body into req; a non-empty file part is kept
     * in memory and its URL returned (null if there is none).
     */
    private String parseMultipart(byte[] body, String type, JsonObject req) {
        String boundary = type.replaceAll("(?i).*boundary=\"?([^\";]+)\"?.*", "$1");
        byte[] delimiter = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        String imageurl = null;
        int at = indexOf(body, delimiter, 0);
        while (at >= 0) {
            int start = at + delimiter.length;
            if (start + 1 < body.length && body[start] == '-' && body[start + 1] == '-') {
                break;
            }
            int next = indexOf(body, delimiter, start);
            if (next < 0) {
                break;
            }
            int headerEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
            if (headerEnd < 0 || headerEnd > next) {
                throw new IllegalStateException("bad multipart part");
            }
            String headers = new String(body, start, headerEnd - start, StandardCharsets.UTF_8);
            byte[] content = Arrays.copyOfRange(body, headerEnd + 4, Math.max(headerEnd + 4, next - 2));
            Matcher name = NAME.matcher(headers);
            Matcher file = FILENAME.matcher(headers);
            if (file.find()) {
                if (content.length > 0) {
                    String imageName = "img" + imageCount.incrementAndGet() + "-" + file.group(1).replaceAll("[^A-Za-z0-9._-]", "");
                    images.put(imageName, content);
                    imageurl = "http://127.0.0.1:" + port() + "/images/" + imageName;
                }
            } else if (name.find()) {
                req.addProperty(name.group(1), new String(content, StandardCharsets.UTF_8));
            }
            at = next;
        }
        return imageurl;
    }

    private static int indexOf(byte[] data, byte[] pattern, int from) {
        outer:
        for (int i = from; i <= data.length - pattern.length; i++) {
            for (int j = 0; j < pattern.length; j++) {
                if (data[i + j] != pattern[j]) {
                    continue outer;
                }
            }
            return i;
        }
        return -1;
    }

    private static byte[] page(String title, String content) {
        return ("<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + title + "</title></head><body><h2>"
                + title + "</h2>" + content + "</body></html>").getBytes(StandardCharsets.UTF_8);
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }

    private static void send(HttpExchange ex, int status, String type, byte[] bytes) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(bytes);
        }
    }
}
