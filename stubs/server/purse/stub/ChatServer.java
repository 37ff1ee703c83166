/*
 * Stand-in for the online customer-service chat service that com.sytatia.botkit.BotKitClient talks
 * to (the real service cannot be had). Listens on loopback only. Point the client at it with
 * BotKitClient.baseUrl = server.getBaseUrl(), or run main (port 8091 unless given) for the app.
 *
 * Protocol, JSON over POST:
 *   /message {accessKey, visitorId|null, visitor:{userName,nickName,phone,remarks}, type, content}
 *   /leave   {accessKey, visitorId|null, visitor}
 *   answer   {visitorId, messages:[{type, content}]}
 * It keeps each visitor's session (visitor info, every message received and sent, the rating) and
 * answers from what it received: a TEXT is acknowledged to the visitor's nickName, an EVALUATE
 * (the visitor's rating) is recorded and thanked for, and leaving is answered with an EVALUATE
 * request.
 */
package purse.stub;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

public class ChatServer {

    /** One visitor's conversation as the service sees it. */
    public static class Session {
        public final String visitorId;
        public JsonObject visitor;
        /** Every message in order, each {direction: "in"|"out", type, content}. */
        public final List<JsonObject> messages = new ArrayList<>();
        public String rating;

        Session(String visitorId) {
            this.visitorId = visitorId;
        }
    }

    private final HttpServer server;
    private final Map<String, Session> sessions = new ConcurrentHashMap<>();

    /** Port 0 picks a free one. */
    public ChatServer(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/message", new Handler(false));
        server.createContext("/leave", new Handler(true));
    }

    public ChatServer start() {
        server.start();
        return this;
    }

    public void stop() {
        server.stop(0);
    }

    public String getBaseUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    private class Handler implements HttpHandler {
        private final boolean leave;

        Handler(boolean leave) {
            this.leave = leave;
        }

        @Override
        public void handle(HttpExchange exchange) throws IOException {
            JsonObject request = JsonParser.parseReader(
                    new InputStreamReader(exchange.getRequestBody(), StandardCharsets.UTF_8)).getAsJsonObject();
            JsonArray replies = new JsonArray();
            Session session;
            synchronized (sessions) {
                session = request.get("visitorId").isJsonNull() ? null
                        : sessions.get(request.get("visitorId").getAsString());
                if (session == null) {
                    session = new Session(UUID.randomUUID().toString());
                    sessions.put(session.visitorId, session);
                }
            }
            synchronized (session) {
                session.visitor = request.getAsJsonObject("visitor");
                String nickName = session.visitor.get("nickName").getAsString();
                if (leave) {
                    // Messages whose type is neither TEXT nor EVALUATE are still recorded, but
                    // they get no reply, so the answer's messages array comes back empty.
                    replies.add(message("EVALUATE", "message", nickName + "，请对本次服务进行评价"));
                } else {
                    String type = request.get("type").getAsString();
                    JsonObject content = request.getAsJsonObject("content");
                    JsonObject in = new JsonObject();
                    in.addProperty("direction", "in");
                    in.addProperty("type", type);
                    in.add("content", content);
                    session.messages.add(in);
                    if (type.equals("TEXT")) {
                        replies.add(message("TEXT", "text",
                                nickName + "，您好！已收到您的消息：" + content.get("text").getAsString()));
                    } else if (type.equals("EVALUATE")) {
                        session.rating = content.get("message").getAsString();
                        replies.add(message("TEXT", "text", "感谢您的评价：" + session.rating));
                    }
                }
                for (int i = 0; i < replies.size(); i++) {
                    JsonObject out = replies.get(i).getAsJsonObject().deepCopy();
                    out.addProperty("direction", "out");
                    session.messages.add(out);
                }
            }
            JsonObject answer = new JsonObject();
            answer.addProperty("visitorId", session.visitorId);
            answer.add("messages", replies);
            byte[] body = answer.toString().getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
            exchange.sendResponseHeaders(200, body.length);
            OutputStream out = exchange.getResponseBody();
            out.write(body);
            out.close();
        }
    }

    private static JsonObject message(String type, String field, String value) {
        JsonObject content = new JsonObject();
        content.addProperty(field, value);
        JsonObject message = new JsonObject();
        message.addProperty("type", type);
        message.add("content", content);
        return message;
    }

    public static void main(String[] args) throws IOException {
        ChatServer server = new ChatServer(args.length > 0 ? Integer.parseInt(args[0]) : 8091).start();
        System.out.println("chat stand-in at " + server.getBaseUrl());
    }
}
