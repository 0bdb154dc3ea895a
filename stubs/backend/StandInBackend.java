package backend;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Stand-in for the app's backend server, which can't be had here: a small HTTP server on this
 * machine that keeps its orders and users in memory. Answers as {code, message, data}.
 */
public class StandInBackend {
    private static class Order {
        final int type;
        boolean paid;
        boolean ended;

        Order(int type) {
            this.type = type;
        }
    }

    private final Map<String, Order> orders = new ConcurrentHashMap<>();
    private final Map<String, JsonObject> users = new ConcurrentHashMap<>();

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8090;
        start(port);
        System.out.println("Stand-in backend on http://127.0.0.1:" + port + "/");
    }

    public static HttpServer start(int port) throws IOException {
        StandInBackend backend = new StandInBackend();
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", backend::handle);
        server.start();
        return server;
    }

    private void handle(HttpExchange exchange) throws IOException {
        JsonObject answer;
        try {
            JsonObject request = new Gson().fromJson(
                    new InputStreamReader(exchange.getRequestBody(), StandardCharsets.UTF_8), JsonObject.class);
            request = request == null ? new JsonObject() : request;
            String call = exchange.getRequestMethod() + " " + exchange.getRequestURI().getPath();
            switch (call) {
                case "POST /order":
                    answer = order(request);
                    break;
                case "POST /order/callback":
                    answer = callback(text(request, "orderNo"));
                    break;
                case "POST /order/unsubscribe":
                    String query = String.valueOf(exchange.getRequestURI().getQuery());
                    answer = unsubscribe(query.startsWith("orderNo=") ? query.substring(8) : "");
                    break;
                case "POST /quickLogin":
                    answer = quickLogin(text(request, "originToken"));
                    break;
                default:
                    answer = answer("404", "no such call: " + call, null);
                    break;
            }
        } catch (RuntimeException e) {
            answer = answer("400", "bad request: " + e.getMessage(), null);
        }
        System.out.println("backend: " + exchange.getRequestURI() + " -> " + answer);
        byte[] body = answer.toString().getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(200, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    /**
     * Type 10 buys a positive count of study coins, type 3 a membership of a level and package.
     */
    private JsonObject order(JsonObject request) {
        int type = request.has("type") ? request.get("type").getAsInt() : 0;
        if (type == 10) {
            if (!request.has("studyCoinNums") || request.get("studyCoinNums").getAsInt() <= 0) {
                return answer("400", "studyCoinNums must be a positive number", null);
            }
        } else if (type == 3) {
            if (text(request, "memberLevel").isEmpty() || text(request, "packageId").isEmpty()) {
                return answer("400", "memberLevel and packageId are required", null);
            }
        } else {
            return answer("400", "unknown order type: " + type, null);
        }
        String orderNo = UUID.randomUUID().toString().replace("-", "");
        orders.put(orderNo, new Order(type));
        return answer("200", "ok", new JsonPrimitive(orderNo));
    }

    private synchronized JsonObject callback(String orderNo) {
        Order order = orders.get(orderNo);
        if (order == null) {
            return answer("404", "unknown order: " + orderNo, null);
        }
        if (order.paid) {
            return answer("409", "order already paid: " + orderNo, null);
        }
        order.paid = true;
        return answer("200", "ok", new JsonPrimitive(orderNo));
    }

    private synchronized JsonObject unsubscribe(String orderNo) {
        Order order = orders.get(orderNo);
        if (order == null || order.type != 3) {
            return answer("404", "unknown membership order: " + orderNo, null);
        }
        if (!order.paid || order.ended) {
            return answer("409", "membership not in force: " + orderNo, null);
        }
        order.ended = true;
        return answer("200", "ok", new JsonPrimitive(orderNo));
    }

    /**
     * The same token gives the same user.
     */
    private JsonObject quickLogin(String token) {
        if (token.isEmpty()) {
            return answer("400", "originToken is required", null);
        }
        JsonObject user = users.computeIfAbsent(token, t -> {
            JsonObject created = new JsonObject();
            created.addProperty("userId", UUID.randomUUID().toString());
            return created;
        });
        JsonObject data = new JsonObject();
        data.add("body", user);
        return answer("200", "ok", data);
    }

    private static JsonObject answer(String code, String message, JsonElement data) {
        JsonObject answer = new JsonObject();
        answer.addProperty("code", code);
        answer.addProperty("message", message);
        answer.add("data", data);
        return answer;
    }

    private static String text(JsonObject object, String name) {
        JsonElement value = object.get(name);
        return value == null || value.isJsonNull() ? "" : value.getAsString();
    }
}
