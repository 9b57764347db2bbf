/*
 * Stand-in for the app's content server, which can't be had here. It answers, by path and
 * whatever the host, every request the app makes (configuration, videos by id, title and
 * search, feeds, recommended groups, videos of a tag, rankings, privacy notice, images) from the
 * small data set beside it (stubs/backend/data.json). It listens on 127.0.0.1 only; the app
 * reaches it through the JVM's proxy setting (http.proxyHost / http.proxyPort).
 *
 * Run: java -cp target/classes:<gson jar> backend.BackendServer [port]
 */
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.Normalizer;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class BackendServer {
    private static final String SITE = "http://www.eluniversaltv.com.mx/video/";
    private static final String MEDIA = "http://media.soldania.com.mx/videos/";
    private static final String IMAGES = "http://api.soldania.com.mx/img/";

    private final JsonObject data;
    private final HttpServer server;
    private final Map<String, List<Float>> rankings = new HashMap<>();

    public BackendServer(File dataFile, int port) throws IOException {
        data = JsonParser.parseString(new String(Files.readAllBytes(dataFile.toPath()), StandardCharsets.UTF_8)).getAsJsonObject();
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", this::handle);
    }

    /** Starts a server on a free port of this machine. */
    public static BackendServer start(int port) throws IOException {
        return start(new File("stubs/backend/data.json"), port);
    }

    /** Starts a server that answers from the given data set. */
    public static BackendServer start(File dataFile, int port) throws IOException {
        BackendServer backend = new BackendServer(dataFile, port);
        backend.server.start();
        return backend;
    }

    public int getPort() {
        return server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    public static void main(String[] args) throws IOException {
        BackendServer backend = start(args.length > 0 ? Integer.parseInt(args[0]) : 8099);
        System.out.println("backend stand-in on 127.0.0.1:" + backend.getPort());
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        byte[] body = readAll(exchange.getRequestBody());
        try {
            if (path.matches(".*\\.(jpg|jpeg|png|gif)$")) {
                send(exchange, 200, "image/png", Files.readAllBytes(new File("stubs/backend/placeholder.png").toPath()));
                return;
            }
            JsonElement reply = answer(path, body.length > 0
                    ? JsonParser.parseString(new String(body, StandardCharsets.UTF_8)).getAsJsonObject() : new JsonObject());
            if (reply == null) {
                send(exchange, 404, "application/json", "{\"errorCode\":404}".getBytes(StandardCharsets.UTF_8));
            } else {
                send(exchange, 200, "application/json", reply.toString().getBytes(StandardCharsets.UTF_8));
            }
        } catch (RuntimeException e) {
            send(exchange, 400, "application/json", "{\"errorCode\":400}".getBytes(StandardCharsets.UTF_8));
        }
    }

    private JsonElement answer(String path, JsonObject body) {
        String last = path.substring(path.lastIndexOf('/') + 1);
        if (path.endsWith("/ws-datos/json")) {
            JsonObject config = new JsonObject();
            for (String key : new String[]{"advertising", "menu", "preroll", "livestream"})
                config.add(key, data.get(key));
            return config;
        }
        if (path.contains("/v1/video/"))
            return videos(video -> video.get("id").getAsString().equals(last), true);
        if (path.endsWith("/v1/finder/video/by-title"))
            return videos(video -> slug(video.get("title").getAsString()).equals(body.get("title").getAsString()), true);
        if (path.endsWith("/v1/finder/videos")) {
            String text = body.get("search_text").getAsString().toLowerCase(Locale.ROOT);
            JsonArray found = videos(video -> (video.get("title").getAsString() + " " + video.get("summary").getAsString()
                    + " " + video.get("tags").getAsString()).toLowerCase(Locale.ROOT).contains(text), false);
            JsonArray page = new JsonArray();
            int start = body.get("start").getAsInt();
            for (int i = start; i < found.size() && i < start + body.get("limit").getAsInt(); i++)
                page.add(found.get(i));
            return page;
        }
        if (path.contains("/v1/videos-recomendados/")) {
            JsonArray groups = new JsonArray();
            for (JsonElement element : data.getAsJsonArray("recommended")) {
                JsonObject group = element.getAsJsonObject().deepCopy();
                group.add("video", videos(video -> hasTag(video, group.get("tag").getAsString()), false));
                groups.add(group);
            }
            return groups;
        }
        if (path.contains("/v1/videos-tag/")) {
            String tag = path.substring(path.indexOf("/v1/videos-tag/") + 15).split("/")[0];
            return videos(video -> hasTag(video, tag), false);
        }
        if (path.endsWith("/ws-rankings/rank-video") || path.endsWith("/ws-rankings/ranking-video"))
            return ranking(body.get("VideoId").getAsString(), body.has("Ranking") ? body.get("Ranking").getAsFloat() : null);
        if (path.endsWith("/privacy-notice.json")) {
            JsonObject notice = new JsonObject();
            notice.add("privacy-notice", data.get("privacy-notice"));
            return notice;
        }
        for (JsonElement element : data.getAsJsonArray("menu")) {
            JsonObject section = element.getAsJsonObject();
            if (feedPath(section).equals(path))
                return videos(video -> video.get("section").getAsString().equals(section.get("display_name").getAsString())
                        || hasTag(video, section.get("name").getAsString()), false);
            for (JsonElement sub : section.getAsJsonArray("submenu")) {
                String name = sub.getAsJsonObject().get("name").getAsString();
                if (feedPath(sub.getAsJsonObject()).equals(path))
                    return videos(video -> hasTag(video, name), false);
            }
        }
        return null;
    }

    private synchronized JsonObject ranking(String videoId, Float rank) {
        JsonObject reply = new JsonObject();
        reply.addProperty("VideoId", videoId);
        reply.addProperty("ModelErrors", "");
        JsonObject video = null;
        for (JsonElement element : data.getAsJsonArray("videos"))
            if (element.getAsJsonObject().get("id").getAsString().equals(videoId))
                video = element.getAsJsonObject();
        if (video == null) {
            reply.addProperty("Code", 0);
            reply.addProperty("Message", "Video desconocido");
            reply.addProperty("Ranking", "0");
            return reply;
        }
        if (rank != null)
            rankings.computeIfAbsent(videoId, id -> new ArrayList<>()).add(rank);
        reply.addProperty("Code", 1);
        reply.addProperty("Message", rank != null ? "Ranking guardado" : "Ranking actual");
        reply.addProperty("Ranking", average(video));
        return reply;
    }

    /** The video's own ranking averaged with the ranks it has received here. */
    private synchronized String average(JsonObject video) {
        List<Float> ranks = rankings.getOrDefault(video.get("id").getAsString(), new ArrayList<>());
        float sum = video.get("ranking").getAsFloat();
        for (Float value : ranks)
            sum += value;
        return String.valueOf(sum / (ranks.size() + 1));
    }

    private interface Match {
        boolean test(JsonObject video);
    }

    /** The videos that match, each with its links filled in and, if asked, its related videos. */
    private JsonArray videos(Match match, boolean withRelated) {
        JsonArray found = new JsonArray();
        for (JsonElement element : data.getAsJsonArray("videos")) {
            JsonObject video = element.getAsJsonObject();
            if (!match.test(video))
                continue;
            JsonObject full = complete(video);
            if (withRelated) {
                String id = video.get("id").getAsString();
                full.add("related", videos(other -> !other.get("id").getAsString().equals(id)
                        && other.get("section").equals(video.get("section")), false));
            }
            found.add(full);
        }
        return found;
    }

    private JsonObject complete(JsonObject video) {
        JsonObject full = video.deepCopy();
        String id = video.get("id").getAsString();
        full.addProperty("url", SITE + slug(video.get("title").getAsString()));
        full.addProperty("mp4", MEDIA + id + ".mp4");
        full.addProperty("thumbnail_small", IMAGES + id + "_small.jpg");
        full.addProperty("thumbnail_big", IMAGES + id + "_big.jpg");
        full.addProperty("ranking", average(video));
        for (JsonElement group : data.getAsJsonArray("recommended")) {
            String tag = group.getAsJsonObject().get("tag").getAsString();
            if (hasTag(video, tag))
                full.addProperty("tag", tag);
        }
        return full;
    }

    private static boolean hasTag(JsonObject video, String tag) {
        for (String each : video.get("tags").getAsString().split(","))
            if (each.trim().equals(tag))
                return true;
        return false;
    }

    private static String feedPath(JsonObject entry) {
        return entry.get("feed").getAsString().replaceFirst("^https?://[^/]+", "");
    }

    /** A title as the last segment of the site's link: "Año Nuevo!" gives "ano-nuevo". */
    static String slug(String title) {
        String plain = Normalizer.normalize(title, Normalizer.Form.NFD).replaceAll("\\p{M}", "");
        return plain.toLowerCase(Locale.ROOT).replaceAll("[^a-z0-9]+", "-").replaceAll("^-|-$", "");
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        for (int read; (read = in.read(buffer)) > 0; )
            out.write(buffer, 0, read);
        return out.toByteArray();
    }

    private static void send(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
