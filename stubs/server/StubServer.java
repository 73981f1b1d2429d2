/*
 * Stand-in for the two servers the app calls and that can't be had here: the directory server
 * (http://txl.directory.example/nxtxl/rest/main, every call of com.dravevel.nx.http.RequestData)
 * and the update server (MyApplication.getVersionServer() + "appserives/Services.aspx", called by
 * CheckUpdate). It does their work from a data file (stubs/data.json): users and their phones,
 * device bindings, the tree of regions, lists and cards, and version data; any other path is a
 * file from the folder "files" beside the data file (images, the update package). The app reaches
 * it as an HTTP proxy (the JVM's http.proxyHost and http.proxyPort), so requests arrive with
 * absolute URIs and are matched on their path.
 *
 * Start: java -cp target/test-classes:<gson jar> server.StubServer stubs/data.json 8099
 */
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class StubServer {
    private final JsonObject data;
    private final File files;
    /** device code -> user id */
    private final Map<String, Long> bindings = new ConcurrentHashMap<>();
    private HttpServer server;

    public StubServer(File dataFile) throws IOException {
        data = JsonParser.parseString(Files.readString(dataFile.toPath())).getAsJsonObject();
        files = new File(dataFile.getAbsoluteFile().getParentFile(), "files");
        for (Map.Entry<String, JsonElement> binding : data.getAsJsonObject("bindings").entrySet()) {
            bindings.put(binding.getKey(), binding.getValue().getAsLong());
        }
    }

    /** starts on port (0: any free one) and answers the port it listens on */
    public int start(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress("localhost", port), 0);
        server.createContext("/", this::handle);
        server.start();
        return server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        Map<String, String> query = new HashMap<>();
        String raw = exchange.getRequestURI().getRawQuery();
        for (String pair : raw == null ? new String[0] : raw.split("&")) {
            String[] kv = pair.split("=", 2);
            query.put(decode(kv[0]), kv.length > 1 ? decode(kv[1]) : "");
        }
        int code = 200;
        byte[] body;
        if (path.endsWith("/nxtxl/rest/main")) {
            body = directory(query).toString().getBytes(StandardCharsets.UTF_8);
        } else if (path.endsWith("/appserives/Services.aspx")) {
            body = appVersion(query).getBytes(StandardCharsets.UTF_8);
        } else {
            File file = new File(files, path);
            body = file.isFile() ? Files.readAllBytes(file.toPath()) : new byte[0];
            code = file.isFile() ? 200 : 404;
        }
        exchange.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    private static String decode(String s) {
        return URLDecoder.decode(s, StandardCharsets.UTF_8);
    }

    private JsonObject directory(Map<String, String> query) {
        String method = query.get("method");
        String address = query.get("address");
        if ("isbinding".equals(method)) {
            Long id = address == null ? null : bindings.get(address);
            return id == null ? reply("error", "您的手机还未绑定") : withId(reply("success", "验证成功"), id);
        }
        if ("binding".equals(method)) {
            for (JsonElement user : data.getAsJsonArray("users")) {
                JsonObject u = user.getAsJsonObject();
                if (u.get("phone").getAsString().equals(query.get("phone")) && address != null) {
                    bindings.put(address, u.get("id").getAsLong());
                    return withId(reply("success", "绑定成功"), u.get("id").getAsLong());
                }
            }
            return reply("error", "该手机号码不在通讯录中");
        }
        Long bound = address == null ? null : bindings.get(address);
        if (bound == null || !String.valueOf(bound).equals(query.get("id"))) {
            return reply("error", "设备验证失败，请重新登录");
        }
        JsonArray regions = data.getAsJsonArray("regions");
        JsonObject result = reply("success", "");
        switch (String.valueOf(method)) {
            case "mail.list":
                JsonArray list = new JsonArray();
                for (JsonElement region : regions) {
                    JsonObject r = region.getAsJsonObject();
                    JsonObject item = new JsonObject();
                    for (String field : new String[]{"region", "name", "isShow", "images"}) {
                        item.add(field, r.get(field));
                    }
                    list.add(item);
                }
                result.add("list", list);
                return result;
            case "type.list":
                result.addProperty("region", query.get("region"));
                return node(result, child(regions, query.get("region")));
            case "county":
                JsonObject region = child(regions, query.get("region"));
                return node(result, region == null ? null : child(region.getAsJsonArray("list"), query.get("key")));
            case "tourism":
                JsonObject area = find(regions, query.get("area"));
                return node(result, area == null ? null : child(area.getAsJsonArray("list"), query.get("key")));
            case "details":
                JsonObject details = find(regions, query.get("key"));
                result.addProperty("model", "info");
                result.add("list", details != null && details.has("cards") ? details.get("cards") : new JsonArray());
                return result;
            case "search":
                JsonArray found = new JsonArray();
                String keyword = query.get("keyword");
                if (keyword != null && !keyword.trim().isEmpty()) {
                    search(regions, keyword.trim(), found);
                }
                result.add("list", found);
                return result;
            default:
                return reply("error", "未知的方法：" + method);
        }
    }

    private static JsonObject reply(String state, String msg) {
        JsonObject reply = new JsonObject();
        reply.addProperty("state", state);
        reply.addProperty("msg", msg);
        return reply;
    }

    private static JsonObject withId(JsonObject reply, long id) {
        reply.addProperty("id", id);
        return reply;
    }

    /** a node's cards ("info"), or its children ("list") with the node's key as their area */
    private static JsonObject node(JsonObject result, JsonObject node) {
        JsonArray list = new JsonArray();
        if (node != null && node.has("cards")) {
            result.addProperty("model", "info");
            list = node.getAsJsonArray("cards");
        } else if (node != null) {
            result.addProperty("model", "list");
            for (JsonElement child : node.getAsJsonArray("list")) {
                JsonObject c = child.getAsJsonObject();
                JsonObject item = new JsonObject();
                item.addProperty("area", key(node));
                item.add("name", c.get("name"));
                item.addProperty("key", key(c));
                if (c.has("images")) {
                    item.add("images", c.get("images"));
                }
                list.add(item);
            }
        }
        result.add("list", list);
        return result;
    }

    private static String key(JsonObject node) {
        return node.has("key") ? node.get("key").getAsString() : node.get("region").getAsString();
    }

    private static JsonObject child(JsonArray nodes, String key) {
        for (JsonElement node : nodes == null ? new JsonArray() : nodes) {
            if (key(node.getAsJsonObject()).equals(key)) {
                return node.getAsJsonObject();
            }
        }
        return null;
    }

    /** the node with this key anywhere below nodes */
    private static JsonObject find(JsonArray nodes, String key) {
        for (JsonElement element : nodes) {
            JsonObject node = element.getAsJsonObject();
            JsonObject found = key(node).equals(key) ? node : node.has("list") ? find(node.getAsJsonArray("list"), key) : null;
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    private static void search(JsonArray nodes, String keyword, JsonArray found) {
        for (JsonElement element : nodes) {
            JsonObject node = element.getAsJsonObject();
            for (JsonElement card : node.has("cards") ? node.getAsJsonArray("cards") : new JsonArray()) {
                for (Map.Entry<String, JsonElement> field : card.getAsJsonObject().entrySet()) {
                    if (field.getValue().getAsString().contains(keyword)) {
                        found.add(card);
                        break;
                    }
                }
            }
            if (node.has("list")) {
                search(node.getAsJsonArray("list"), keyword, found);
            }
        }
    }

    /** "0": up to date; "2": unknown AppId; "3": no usable VersionCode; else the newer version */
    private String appVersion(Map<String, String> query) {
        JsonObject version = data.getAsJsonObject("versions").getAsJsonObject(String.valueOf(query.get("AppId")));
        if (version == null) {
            return "2";
        }
        try {
            if (Integer.parseInt(query.get("VersionCode")) >= version.get("code").getAsInt()) {
                return "0";
            }
        } catch (NumberFormatException e) {
            return "3";
        }
        JsonObject update = new JsonObject();
        update.addProperty("IsUpdate", "1");
        update.add("AppUpdateInfo", version.get("info"));
        update.add("DownPath", version.get("path"));
        return update.toString();
    }

    public static void main(String[] args) throws IOException {
        int port = new StubServer(new File(args[0])).start(args.length > 1 ? Integer.parseInt(args[1]) : 8099);
        System.out.println("stub servers on localhost:" + port + " (use it as the app's HTTP proxy)");
    }
}
