package standin;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

/**
 * Stands in for the app's usage REST server, whose base URL the author blanked in
 * com.vj.rest.processor.Request. It listens on this machine's loopback only and answers the three
 * calls of com.vj.rest.request.UsageAPI:
 * POST register (201 with the device and its new id), POST version/{devId}/{localId} (200 with the
 * app pulse worked out from the build the client sent against the latest build set here) and
 * POST usages/{devId}/{localId} (201, the usage is stored).
 * The app uses it when the system property "moneya.usage.url" holds {@link #getBaseUrl()}.
 * Run alone: java -cp ... standin.UsageServer [port] [latestVersionCode]
 */
public class UsageServer {

    public final HttpServer server;
    public final Gson gson = new Gson();
    public final Map<Long, JsonObject> devices = new HashMap<>();
    public final List<JsonObject> builds = new ArrayList<>();
    public final List<JsonObject> usages = new ArrayList<>();
    public long nextDeviceId = 1;

    /** Version code of the newest build; a client below it is told it is out of date. */
    public int latestVersionCode;
    /** When the newest build came out; overdue days count from here. */
    public long latestReleaseMillis = System.currentTimeMillis();
    public int warnDays = 7;
    public int forceDays = 30;
    public boolean errPopup = false;

    public UsageServer(int port, int latestVersionCode) throws IOException {
        this.latestVersionCode = latestVersionCode;
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", this::handle);
    }

    public static UsageServer start(int port, int latestVersionCode) throws IOException {
        UsageServer usageServer = new UsageServer(port, latestVersionCode);
        usageServer.server.start();
        return usageServer;
    }

    public String getBaseUrl() {
        return "http://localhost:" + server.getAddress().getPort() + "/";
    }

    public void stop() {
        server.stop(0);
    }

    public synchronized void handle(HttpExchange exchange) throws IOException {
        String[] path = exchange.getRequestURI().getPath().replaceFirst("^/", "").split("/");
        JsonObject body = null;
        try {
            body = gson.fromJson(readBody(exchange.getRequestBody()), JsonObject.class);
        } catch (RuntimeException ignored) {
        }
        if (!"POST".equals(exchange.getRequestMethod()) || body == null) {
            reply(exchange, 400, null);
        } else if (path.length == 1 && path[0].equals("register")) {
            long id = nextDeviceId++;
            body.addProperty("id", id);
            devices.put(id, body);
            reply(exchange, 201, body);
        } else if (path.length == 3 && path[0].equals("version")) {
            builds.add(body);
            reply(exchange, 200, pulse(findDevice(path[1], path[2]) == null, body));
        } else if (path.length == 3 && path[0].equals("usages")) {
            if (findDevice(path[1], path[2]) == null) {
                reply(exchange, 404, null);
            } else {
                usages.add(body);
                reply(exchange, 201, null);
            }
        } else {
            reply(exchange, 404, null);
        }
    }

    public JsonObject findDevice(String devId, String localId) {
        try {
            JsonObject device = devices.get(Long.parseLong(devId));
            if (device != null && device.has("localId") && device.get("localId").getAsString().equals(localId)) {
                return device;
            }
        } catch (RuntimeException ignored) {
        }
        return null;
    }

    /**
     * The pulse of AppPulse's fields for a client build: up to date at or above the latest
     * version code, else overdue by the days since the latest release.
     */
    public JsonObject pulse(boolean unknownDevice, JsonObject build) {
        int vCode = build.has("vCode") ? build.get("vCode").getAsInt() : 0;
        boolean uptoDate = vCode >= latestVersionCode;
        long overdueDays = uptoDate ? 0
                : TimeUnit.MILLISECONDS.toDays(System.currentTimeMillis() - latestReleaseMillis) + 1;
        JsonObject pulse = new JsonObject();
        pulse.addProperty("expireDt", 0L);
        pulse.addProperty("overdueDays", overdueDays);
        pulse.addProperty("forceDays", forceDays);
        pulse.addProperty("warnDays", warnDays);
        pulse.addProperty("uptoDate", uptoDate);
        pulse.addProperty("errPopup", errPopup && !uptoDate);
        pulse.addProperty("reRegister", unknownDevice);
        return pulse;
    }

    public static String readBody(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        for (int n = in.read(buffer); n > 0; n = in.read(buffer)) {
            out.write(buffer, 0, n);
        }
        return new String(out.toByteArray(), StandardCharsets.UTF_8);
    }

    public void reply(HttpExchange exchange, int code, JsonObject json) throws IOException {
        byte[] bytes = json == null ? new byte[0] : gson.toJson(json).getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=UTF-8");
        exchange.sendResponseHeaders(code, bytes.length == 0 ? -1 : bytes.length);
        OutputStream out = exchange.getResponseBody();
        out.write(bytes);
        out.close();
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8088;
        int latest = args.length > 1 ? Integer.parseInt(args[1]) : 2;
        UsageServer usageServer = start(port, latest);
        System.out.println("usage server: -Dmoneya.usage.url=" + usageServer.getBaseUrl());
    }
}
