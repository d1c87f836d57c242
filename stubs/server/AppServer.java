/*
 * Answers HTTP requests on the loopback address from two JSON arrays loaded from seed.json at
 * construction and kept only in memory. The synchronized handle runs requests one at a time and
 * picks an action by method and path, and the helpers look up, filter or copy users and configs.
 * Uploaded configs are added only when no equal one is already held, and a grade update changes
 * the stored user itself. An unmatched route, or an action that returns null, gets 404 with an
 * empty body; all other requests get 200 with JSON.
 */
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.FileReader;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Stand-in for the app's server (Constant.POST_IP), which can't be had: a small working replacement
 * on the JDK's http server and Gson. It keeps users (number, password, code, grade) and their
 * textbook configs in memory, seeded from stubs/seed.json, checks passwords, returns what it holds,
 * stores uploaded configs and updates a user's grade.
 * Run alone: {@code java -cp <test classpath> server.AppServer [port]} (default 8080).
 */
public class AppServer {

    private static final Pattern FIND_CONFIGS = Pattern.compile("/my/initinfo/([^/]+)/all/find.json");
    private static final Pattern GET_USER = Pattern.compile("/userinfo/get/([^/]+)");

    private final HttpServer http;
    private final JsonArray users;
    private final JsonArray configs;

    public AppServer(int port) throws IOException {
        JsonObject seed = JsonParser.parseReader(new FileReader("stubs/seed.json", StandardCharsets.UTF_8)).getAsJsonObject();
        users = seed.getAsJsonArray("users");
        configs = seed.getAsJsonArray("configs");
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        http.createContext("/", this::handle);
        http.start();
    }

    public String url() {
        return "http://127.0.0.1:" + http.getAddress().getPort() + "/";
    }

    public void stop() {
        http.stop(0);
    }

    private synchronized void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        String request = exchange.getRequestMethod() + " " + path;
        String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        Matcher findConfigs = FIND_CONFIGS.matcher(path);
        Matcher getUser = GET_USER.matcher(path);
        JsonElement answer;
        if (request.equals("POST /userinfo/login")) {
            answer = login(JsonParser.parseString(body).getAsJsonObject());
        } else if (request.startsWith("GET ") && findConfigs.matches()) {
            answer = configsOf(findConfigs.group(1));
        } else if (request.equals("POST /my/initinfo/muti/create.json")) {
            for (JsonElement config : JsonParser.parseString(body).getAsJsonArray()) {
                if (!configs.contains(config)) {
                    configs.add(config);
                }
            }
            answer = success();
        } else if (request.equals("PUT /userinfo/complete/update")) {
            JsonObject update = JsonParser.parseString(body).getAsJsonObject();
            JsonObject user = find("code", update.get("code").getAsString());
            if (user != null) {
                user.add("gradeCode", update.get("gradeCode"));
            }
            answer = user == null ? null : success();
        } else if (request.startsWith("GET ") && getUser.matches()) {
            answer = withoutPassword(find("code", getUser.group(1)));
        } else {
            answer = null;
        }
        byte[] bytes = answer == null ? new byte[0] : answer.toString().getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json;charset=UTF-8");
        exchange.sendResponseHeaders(answer == null ? 404 : 200, bytes.length == 0 ? -1 : bytes.length);
        OutputStream out = exchange.getResponseBody();
        out.write(bytes);
        out.close();
    }

    /** The user and a fresh log code when the password matches, else nothing (404). */
    private JsonObject login(JsonObject form) {
        JsonObject user = find("userName", form.get("userName").getAsString());
        if (user == null || !user.get("password").getAsString().equals(form.get("password").getAsString())) {
            return null;
        }
        JsonObject login = new JsonObject();
        login.addProperty("logCode", UUID.randomUUID().toString());
        login.addProperty("loginStatus", true);
        login.add("userInfo", withoutPassword(user));
        return login;
    }

    private JsonArray configsOf(String userName) {
        JsonArray list = new JsonArray();
        for (JsonElement config : configs) {
            if (config.getAsJsonObject().get("userName").getAsString().equals(userName)) {
                list.add(config);
            }
        }
        return list;
    }

    private JsonObject find(String key, String value) {
        for (JsonElement user : users) {
            if (user.getAsJsonObject().get(key).getAsString().equals(value)) {
                return user.getAsJsonObject();
            }
        }
        return null;
    }

    private static JsonObject withoutPassword(JsonObject user) {
        if (user == null) {
            return null;
        }
        JsonObject copy = user.deepCopy();
        copy.remove("password");
        return copy;
    }

    private static JsonObject success() {
        JsonObject response = new JsonObject();
        response.addProperty("result", "success");
        return response;
    }

    public static void main(String[] args) throws IOException {
        AppServer server = new AppServer(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
        System.out.println("App server on " + server.url());
    }
}
