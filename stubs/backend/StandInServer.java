/*
 * Every request goes through handle, which chooses the answer by path alone: a missing data file
 * gives 404, any other failure gives 500, and an empty body is sent with length -1, meaning no
 * body at all. Releases and configs are read from disk on every request, so tests may change the
 * data folder between checks. Among releases with equal version codes, the first one listed wins.
 */
package backend;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.math.BigInteger;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.NoSuchFileException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * Stand-in for the app's backend server, started in-process on a free port of this machine. It
 * answers from its data folder:
 * GET venus/v4/info/get: the release of releases.json with the highest app_version_code, with md5,
 * file_size, publish_time and cdn_url computed from the APK file that the record names ("apk");
 * GET apk/name: that file's bytes (404 when it is missing);
 * GET config/get?items=a,b: those items of config.json ({"item": {"version": n, "configs": {...}}}),
 * every item when none is named.
 */
public final class StandInServer {
    private final File data;
    private final HttpServer server;

    public StandInServer(File data) throws IOException {
        this.data = data;
        server = HttpServer.create(new InetSocketAddress("localhost", 0), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    /** The base URL, for the app's host setting. */
    public String url() {
        return "http://localhost:" + server.getAddress().getPort() + "/";
    }

    public void stop() {
        server.stop(0);
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        String query = exchange.getRequestURI().getQuery();
        byte[] body = new byte[0];
        int status = 200;
        try {
            if (path.equals("/venus/v4/info/get")) {
                body = newestRelease().getBytes(StandardCharsets.UTF_8);
            } else if (path.startsWith("/apk/")) {
                body = Files.readAllBytes(new File(data, path.substring("/apk/".length())).toPath());
            } else if (path.equals("/config/get")) {
                String items = query != null && query.startsWith("items=") ? query.substring("items=".length()) : "";
                body = configs(items).getBytes(StandardCharsets.UTF_8);
            } else {
                status = 404;
            }
        } catch (NoSuchFileException e) {
            status = 404;
        } catch (Exception e) {
            status = 500;
        }
        exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    private String newestRelease() throws IOException, NoSuchAlgorithmException {
        JsonObject newest = null;
        for (JsonElement release : JsonParser.parseString(read("releases.json")).getAsJsonArray()) {
            JsonObject record = release.getAsJsonObject();
            if (newest == null || record.get("app_version_code").getAsInt() > newest.get("app_version_code").getAsInt()) {
                newest = record;
            }
        }
        JsonObject answer = newest.deepCopy();
        String name = answer.remove("apk").getAsString();
        File apk = new File(data, name);
        byte[] bytes = Files.readAllBytes(apk.toPath());
        answer.addProperty("md5", String.format("%032x", new BigInteger(1, MessageDigest.getInstance("MD5").digest(bytes))));
        answer.addProperty("file_size", bytes.length);
        answer.addProperty("publish_time", apk.lastModified());
        answer.addProperty("cdn_url", url() + "apk/" + name);
        return answer.toString();
    }

    private String configs(String items) throws IOException {
        JsonObject all = JsonParser.parseString(read("config.json")).getAsJsonObject();
        if (items.isEmpty()) {
            return all.toString();
        }
        JsonObject named = new JsonObject();
        for (String item : items.split(",")) {
            if (all.has(item)) {
                named.add(item, all.get(item));
            }
        }
        return named.toString();
    }

    private String read(String name) throws IOException {
        return new String(Files.readAllBytes(new File(data, name).toPath()), StandardCharsets.UTF_8);
    }
}
