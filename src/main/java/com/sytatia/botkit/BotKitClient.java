/*
 * Requests are assembled on the calling thread and sent one at a time on a single background
 * thread. Their replies are handed back to the main thread, where received messages are stored and
 * passed to the listener. init must run before setVisitor, and setVisitor before any send, because
 * post uses the MessageManager that setVisitor creates.
 */
package com.sytatia.botkit;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sytatia.botlib.Message;
import com.sytatia.botlib.MessageContent;
import com.sytatia.botlib.MessageContentEvaluate;
import com.sytatia.botlib.MessageContentText;
import com.sytatia.botlib.MessageManager;
import com.sytatia.botlib.VisitorInfo;

import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * The chat service client: holds the access key and the visitor, posts the visitor's messages to
 * the service as JSON and hands the service's replies to the chat screen. Every message shown is
 * stored through the visitor's MessageManager.
 *
 * Protocol (JSON over POST to baseUrl + "message" or baseUrl + "leave"): the request carries
 * accessKey, visitorId (null on first contact), visitor, and for "message" type (a
 * Message.contentTypeToString name) and content; the answer is {visitorId, messages:[{type,
 * content}]}, and the visitorId given is kept for the next request.
 */
public class BotKitClient {
    /**
     * Address of the chat service, ending with a slash.
     */
    public static String baseUrl = "http://127.0.0.1:8091/";

    /**
     * Reply callbacks run on the main thread, but sendText also calls onMessage directly on
     * whichever thread called it.
     */
    public interface OnMessageListener {
        void onMessage(Message message);
        void onFailed();
    }

    private static BotKitClient instance;

    private Context context;
    private String accessKey;
    private VisitorInfo visitor;
    private MessageManager messageManager;
    private OnMessageListener onMessageListener;
    /**
     * A single worker thread, so requests reach the service in the order they were posted.
     */
    private ExecutorService executor = Executors.newSingleThreadExecutor();
    private Gson gson = new Gson();

    public static synchronized BotKitClient getInstance() {
        if (instance == null) {
            instance = new BotKitClient();
        }
        return instance;
    }

    public void init(Context context, String accessKey) {
        this.context = context.getApplicationContext();
        this.accessKey = accessKey;
    }

    /**
     * Each visitor keeps their own history, in the access key and phone pair's store.
     */
    public void setVisitor(VisitorInfo visitor) {
        this.visitor = visitor;
        // Replaces the manager each time, so switching visitors switches to that visitor's stored
        // history and visitorId.
        this.messageManager = new MessageManager(context, accessKey, visitor.phone);
    }

    public MessageManager getMessageManager() {
        return messageManager;
    }

    public void setOnMessageListener(OnMessageListener listener) {
        this.onMessageListener = listener;
    }

    public void sendText(String text) {
        Message message = new Message(Message.DirectionSend, Message.ContentTypeText, new MessageContentText(text));
        // The sent text is stored and shown before the request goes out, so it stays in history
        // even if posting fails; a failure is signalled only through onFailed.
        messageManager.appendMessage(message);
        if (onMessageListener != null) {
            onMessageListener.onMessage(message);
        }
        post("message", message);
    }

    /**
     * Answers the service's evaluation request; the rating itself is not shown as a message.
     */
    public void sendEvaluate(String rating) {
        // Neither appended to the manager nor passed to the listener, unlike sendText.
        post("message", new Message(Message.DirectionSend, Message.ContentTypeEvaluate, new MessageContentEvaluate(rating)));
    }

    /**
     * Tells the service that the visitor left the chat screen.
     */
    public void leave() {
        // With no message, the body carries only accessKey, visitorId and visitor.
        post("leave", null);
    }

    private void post(final String path, Message message) {
        // Snapshot taken now so the reply is stored for the visitor who sent it, even if
        // setVisitor runs before the answer arrives.
        final MessageManager manager = messageManager;
        final JsonObject body = new JsonObject();
        body.addProperty("accessKey", accessKey);
        // Read when post is called, not when the request runs. Two posts made before the first
        // answer both carry the old id (null on first contact), which addProperty writes as JSON
        // null.
        body.addProperty("visitorId", manager.getVisitorId());
        body.add("visitor", gson.toJsonTree(visitor));
        if (message != null) {
            body.addProperty("type", Message.contentTypeToString(message.getContentType()));
            body.add("content", gson.toJsonTree(message.getContent()));
        }
        executor.execute(new Runnable() {
            @Override
            public void run() {
                JsonObject answer = null;
                try {
                    // Any failure here leaves answer null and becomes onFailed: a connection
                    // error, an HTTP error status that makes getInputStream throw, or a body that
                    // is not a JSON object.
                    HttpURLConnection conn = (HttpURLConnection) new URL(baseUrl + path).openConnection();
                    conn.setRequestMethod("POST");
                    conn.setDoOutput(true);
                    conn.setRequestProperty("Content-Type", "application/json; charset=utf-8");
                    OutputStream out = conn.getOutputStream();
                    out.write(body.toString().getBytes("UTF-8"));
                    out.close();
                    InputStreamReader in = new InputStreamReader(conn.getInputStream(), "UTF-8");
                    answer = JsonParser.parseReader(in).getAsJsonObject();
                    in.close();
                    conn.disconnect();
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
                final JsonObject result = answer;
                // Results go to the main looper, so receive and the listener never run on the
                // worker thread.
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        receive(manager, result);
                    }
                });
            }
        });
    }

    /**
     * Runs on the main thread. Only the types the service sends (text and evaluate) are taken.
     */
    private void receive(MessageManager manager, JsonObject answer) {
        if (answer == null) {
            if (onMessageListener != null) {
                onMessageListener.onFailed();
            }
            return;
        }
        // The id the service returns replaces the stored one and is sent with later requests.
        manager.setVisitorId(answer.get("visitorId").getAsString());
        for (JsonElement element : answer.getAsJsonArray("messages")) {
            JsonObject item = element.getAsJsonObject();
            int contentType = Message.contentTypeFromString(item.get("type").getAsString());
            Class<? extends MessageContent> contentClass;
            if (contentType == Message.ContentTypeText) {
                contentClass = MessageContentText.class;
            } else if (contentType == Message.ContentTypeEvaluate) {
                contentClass = MessageContentEvaluate.class;
            } else {
                // Unknown or unsupported types are skipped silently, and the loop goes on with the
                // next item.
                continue;
            }
            // Content is deserialized into the class matching its type, e.g. a Text type yields a
            // MessageContentText.
            Message message = new Message(Message.DirectionRecv, contentType, gson.fromJson(item.get("content"), contentClass));
            manager.appendMessage(message);
            if (onMessageListener != null) {
                onMessageListener.onMessage(message);
            }
        }
    }
}
