package standin;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;
import java.util.zip.GZIPInputStream;

/**
 * Stands in for the Google Drive v3 server that com.vj.bills.service.GoogleDriveBackupSync talks
 * to through the served Drive client (google-api-services-drive v3). It listens on this machine's
 * loopback only, keeps the files it is sent in memory and answers the calls the app makes:
 * GET drive/v3/files (list, with q terms "key='value'" joined by "and", spaces and fields),
 * POST drive/v3/files (metadata only, e.g. the backups folder), DELETE drive/v3/files/{id},
 * GET [download/]drive/v3/files/{id}?alt=media (the content, Range honoured), and resumable
 * uploads: POST upload/drive/v3/files (create) or PATCH upload/drive/v3/files/{id} (update, also as
 * POST with X-HTTP-Method-Override) answering with a Location, then PUT of the bytes there.
 * A new file takes its mimeType from the metadata or X-Upload-Content-Type. Every content change
 * raises the file's version. The Authorization header is not checked.
 * The app uses it when the system property "moneya.drive.url" holds {@link #getRootUrl()}.
 * Run alone: java -cp ... standin.DriveServer [port]
 */
public class DriveServer {

    public final HttpServer server;
    public final Gson gson = new Gson();
    /** File metadata by id, in Drive's JSON shape. */
    public final Map<String, JsonObject> files = new LinkedHashMap<>();
    public final Map<String, byte[]> contents = new HashMap<>();
    /** Open resumable uploads: the file id to update (or null) and the metadata sent. */
    public final Map<String, Object[]> sessions = new HashMap<>();
    public final ByteArrayOutputStream pending = new ByteArrayOutputStream();
    public int nextId = 1;

    public DriveServer(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", this::handle);
    }

    public static DriveServer start(int port) throws IOException {
        DriveServer driveServer = new DriveServer(port);
        driveServer.server.start();
        return driveServer;
    }

    public String getRootUrl() {
        return "http://localhost:" + server.getAddress().getPort() + "/";
    }

    public void stop() {
        server.stop(0);
    }

    /** The stored file of that name, or null. */
    public synchronized JsonObject findByName(String name) {
        for (JsonObject file : files.values()) {
            if (name.equals(file.get("name").getAsString())) {
                return file;
            }
        }
        return null;
    }

    /** Replaces a file's content as another device's upload would: the version goes up. */
    public synchronized void putContent(String id, byte[] bytes) {
        contents.put(id, bytes);
        JsonObject file = files.get(id);
        file.addProperty("size", String.valueOf(bytes.length));
        file.addProperty("version", String.valueOf(file.get("version").getAsLong() + 1));
        file.addProperty("modifiedTime", rfc3339(System.currentTimeMillis()));
    }

    public synchronized void handle(HttpExchange exchange) throws IOException {
        try {
            String method = exchange.getRequestMethod();
            String override = exchange.getRequestHeaders().getFirst("X-HTTP-Method-Override");
            if (override != null) {
                method = override;
            }
            Map<String, String> query = parseQuery(exchange.getRequestURI().getRawQuery());
            String path = exchange.getRequestURI().getPath().replaceFirst("^/(download/|upload/)?drive/v3/", "");
            boolean upload = exchange.getRequestURI().getPath().startsWith("/upload/");
            byte[] body = readBody(exchange);

            if (upload && query.containsKey("upload_id")) {
                receiveChunk(exchange, query.get("upload_id"), body);
            } else if (upload && "resumable".equals(query.get("uploadType"))) {
                String id = path.startsWith("files/") ? path.substring(6) : null;
                if ((id == null && !method.equals("POST")) || (id != null && (!method.equals("PATCH") || !files.containsKey(id)))) {
                    reply(exchange, id == null ? 400 : 404, null, null);
                    return;
                }
                String uploadId = String.valueOf(nextId++);
                JsonObject metadata = parseJson(body);
                String contentType = exchange.getRequestHeaders().getFirst("X-Upload-Content-Type");
                if (id == null && !metadata.has("mimeType") && contentType != null) {
                    metadata.addProperty("mimeType", contentType);
                }
                sessions.put(uploadId, new Object[]{id, metadata, query.get("fields")});
                // All upload sessions share this one buffer, and each new session empties it;
                // Drive keeps the bytes of each session apart.
                pending.reset();
                exchange.getResponseHeaders().set("Location", getRootUrl() + "upload/drive/v3/files?uploadType=resumable&upload_id=" + uploadId);
                reply(exchange, 200, null, null);
            } else if (path.equals("files") && method.equals("GET")) {
                reply(exchange, 200, list(query.get("q"), query.get("spaces")), query.get("fields"));
            } else if (path.equals("files") && method.equals("POST")) {
                reply(exchange, 200, create(parseJson(body), null), query.get("fields"));
            } else if (path.startsWith("files/") && files.containsKey(path.substring(6))) {
                String id = path.substring(6);
                if (method.equals("DELETE")) {
                    // Only this entry is removed. Files inside a deleted folder stay stored and,
                    // with their parent gone, spaceOf counts them in the drive space; Drive also
                    // deletes a folder's descendants.
                    files.remove(id);
                    contents.remove(id);
                    reply(exchange, 204, null, null);
                } else if (method.equals("GET") && "media".equals(query.get("alt"))) {
                    sendContent(exchange, contents.get(id));
                } else if (method.equals("GET")) {
                    reply(exchange, 200, files.get(id), query.get("fields"));
                } else {
                    // A metadata-only PATCH of files/{id} (no upload) answers 405 here; Drive
                    // accepts it and updates the metadata.
                    reply(exchange, 405, null, null);
                }
            } else {
                reply(exchange, 404, null, null);
            }
        } catch (RuntimeException e) {
            // Every failure answers with an empty body, including the 400s from unparsable ranges
            // or q terms and the 404s; Drive sends a JSON error object with its error statuses.
            reply(exchange, 400, null, null);
        }
    }

    /**
     * Takes the bytes PUT to an upload session. "Content-Range: bytes a-b/total" chunks are
     * gathered until total arrives (308 with the Range held so far in between); then the file is
     * created or updated and returned.
     */
    public void receiveChunk(HttpExchange exchange, String uploadId, byte[] body) throws IOException {
        Object[] session = sessions.get(uploadId);
        if (session == null) {
            reply(exchange, 404, null, null);
            return;
        }
        String range = exchange.getRequestHeaders().getFirst("Content-Range");
        // The bytes are appended whatever offsets Content-Range names, so a chunk sent twice is
        // stored twice; Drive places each chunk at its stated offset.
        pending.write(body);
        long total = pending.size();
        if (range != null && !range.endsWith("/*")) {
            total = Long.parseLong(range.substring(range.indexOf('/') + 1));
        }
        if (pending.size() < total) {
            if (pending.size() > 0) {
                exchange.getResponseHeaders().set("Range", "bytes=0-" + (pending.size() - 1));
            }
            reply(exchange, 308, null, null);
            return;
        }
        sessions.remove(uploadId);
        JsonObject file;
        if (session[0] == null) {
            file = create((JsonObject) session[1], pending.toByteArray());
        } else {
            file = files.get((String) session[0]);
            JsonObject metadata = (JsonObject) session[1];
            // Of the metadata sent with an update, only name is applied; Drive applies the other
            // writable fields as well.
            if (metadata.has("name")) {
                file.add("name", metadata.get("name"));
            }
            putContent(file.get("id").getAsString(), pending.toByteArray());
        }
        reply(exchange, 200, file, (String) session[2]);
    }

    public JsonObject create(JsonObject metadata, byte[] content) {
        JsonObject file = metadata.deepCopy();
        String id = "drv" + (nextId++) + "x" + Long.toHexString(System.nanoTime());
        file.addProperty("kind", "drive#file");
        file.addProperty("id", id);
        if (!file.has("mimeType")) {
            file.addProperty("mimeType", "application/octet-stream");
        }
        if (!file.has("parents")) {
            JsonArray parents = new JsonArray();
            parents.add("root");
            file.add("parents", parents);
        }
        file.addProperty("version", "1");
        file.addProperty("modifiedTime", rfc3339(System.currentTimeMillis()));
        files.put(id, file);
        if (content != null) {
            contents.put(id, content);
            file.addProperty("size", String.valueOf(content.length));
        }
        return file;
    }

    /** A file is in appDataFolder when its parent is, or is a folder that is. */
    public String spaceOf(JsonObject file) {
        for (JsonElement parent : file.getAsJsonArray("parents")) {
            String parentId = parent.getAsString();
            if (parentId.equals("appDataFolder") || (files.containsKey(parentId) && spaceOf(files.get(parentId)).equals("appDataFolder"))) {
                return "appDataFolder";
            }
        }
        return "drive";
    }

    /** Files of the given spaces (default drive) matching every "key='value'" term of q. */
    public JsonObject list(String q, String spaces) {
        List<String[]> terms = new ArrayList<>();
        if (q != null && !q.trim().isEmpty()) {
            // Only key='value' equality terms joined by "and" are read. A term such as 'x' in
            // parents or trashed = false throws here and so answers 400; Drive supports both.
            for (String term : q.split("(?i)\\s+and\\s+")) {
                String[] keyValue = term.split("=", 2);
                String value = keyValue.length == 2 ? keyValue[1].trim() : "";
                if (value.length() < 2 || !value.startsWith("'") || !value.endsWith("'")) {
                    throw new IllegalArgumentException("unsupported q term: " + term);
                }
                terms.add(new String[]{keyValue[0].trim(), value.substring(1, value.length() - 1)});
            }
        }
        String wanted = spaces == null ? "drive" : spaces;
        JsonArray found = new JsonArray();
        // All matches come back in one answer: pageSize and pageToken are ignored and no
        // nextPageToken is sent, whereas Drive pages its results.
        for (JsonObject file : files.values()) {
            boolean matches = wanted.contains(spaceOf(file));
            for (String[] term : terms) {
                matches &= file.has(term[0]) && file.get(term[0]).getAsString().equals(term[1]);
            }
            if (matches) {
                found.add(file);
            }
        }
        JsonObject fileList = new JsonObject();
        fileList.addProperty("kind", "drive#fileList");
        fileList.add("files", found);
        return fileList;
    }

    /**
     * Keeps the members named by a Drive fields value ("id, name" or "files(id,name)"). Without
     * fields a file gets Drive's default kind, id, name and mimeType.
     */
    public static JsonObject select(JsonObject json, String fields) {
        if (fields == null) {
            fields = json.has("files") ? "kind,files(kind,id,name,mimeType)" : "kind,id,name,mimeType";
        }
        JsonObject selected = new JsonObject();
        int depth = 0;
        int start = 0;
        for (int i = 0; i <= fields.length(); i++) {
            char c = i < fields.length() ? fields.charAt(i) : ',';
            if (c == '(') {
                depth++;
            } else if (c == ')') {
                depth--;
            } else if (c == ',' && depth == 0) {
                String field = fields.substring(start, i).trim();
                start = i + 1;
                int open = field.indexOf('(');
                String name = open < 0 ? field : field.substring(0, open).trim();
                // A name that the object lacks is skipped, so a misspelt field gives no error
                // here; Drive answers 400 for a fields value naming a field it does not define.
                if (!json.has(name)) {
                    continue;
                }
                if (open < 0) {
                    selected.add(name, json.get(name));
                } else {
                    String inner = field.substring(open + 1, field.length() - 1);
                    JsonArray items = new JsonArray();
                    for (JsonElement item : json.getAsJsonArray(name)) {
                        items.add(select(item.getAsJsonObject(), inner));
                    }
                    selected.add(name, items);
                }
            }
        }
        return selected;
    }

    public void sendContent(HttpExchange exchange, byte[] content) throws IOException {
        if (content == null) {
            content = new byte[0];
        }
        int from = 0;
        int to = content.length - 1;
        int code = 200;
        String range = exchange.getRequestHeaders().getFirst("Range");
        if (range != null && range.startsWith("bytes=") && content.length > 0) {
            String[] bounds = range.substring(6).split("-", 2);
            // Only bytes=a-b and bytes=a- are read. A suffix range such as bytes=-500 fails
            // Integer.parseInt and answers 400 instead of the last 500 bytes.
            from = Math.min(Integer.parseInt(bounds[0]), content.length - 1);
            if (bounds.length > 1 && !bounds[1].isEmpty()) {
                to = (int) Math.min(Long.parseLong(bounds[1]), content.length - 1);
            }
            code = 206;
            exchange.getResponseHeaders().set("Content-Range", "bytes " + from + "-" + to + "/" + content.length);
        }
        exchange.getResponseHeaders().set("Content-Type", "application/octet-stream");
        int length = to - from + 1;
        exchange.sendResponseHeaders(code, length == 0 ? -1 : length);
        OutputStream out = exchange.getResponseBody();
        out.write(content, from, length);
        out.close();
    }

    public JsonObject parseJson(byte[] body) {
        JsonObject json = body.length == 0 ? null : gson.fromJson(new String(body, StandardCharsets.UTF_8), JsonObject.class);
        return json == null ? new JsonObject() : json;
    }

    public static Map<String, String> parseQuery(String rawQuery) {
        Map<String, String> query = new HashMap<>();
        if (rawQuery != null) {
            for (String pair : rawQuery.split("&")) {
                String[] keyValue = pair.split("=", 2);
                query.put(URLDecoder.decode(keyValue[0], StandardCharsets.UTF_8),
                        keyValue.length > 1 ? URLDecoder.decode(keyValue[1], StandardCharsets.UTF_8) : "");
            }
        }
        return query;
    }

    public static byte[] readBody(HttpExchange exchange) throws IOException {
        InputStream in = exchange.getRequestBody();
        if ("gzip".equalsIgnoreCase(exchange.getRequestHeaders().getFirst("Content-Encoding"))) {
            in = new GZIPInputStream(in);
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        for (int n = in.read(buffer); n > 0; n = in.read(buffer)) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }

    public static String rfc3339(long millis) {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'");
        format.setTimeZone(TimeZone.getTimeZone("UTC"));
        return format.format(new Date(millis));
    }

    public void reply(HttpExchange exchange, int code, JsonObject json, String fields) throws IOException {
        byte[] bytes = json == null ? new byte[0] : gson.toJson(select(json, fields)).getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=UTF-8");
        exchange.sendResponseHeaders(code, bytes.length == 0 ? -1 : bytes.length);
        OutputStream out = exchange.getResponseBody();
        out.write(bytes);
        out.close();
    }

    public static void main(String[] args) throws IOException {
        DriveServer driveServer = start(args.length > 0 ? Integer.parseInt(args[0]) : 8089);
        System.out.println("drive server: -Dmoneya.drive.url=" + driveServer.getRootUrl());
    }
}
