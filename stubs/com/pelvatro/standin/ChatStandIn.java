package com.pelvatro.standin;

import com.corundumstudio.socketio.AckRequest;
import com.corundumstudio.socketio.Configuration;
import com.corundumstudio.socketio.MultiTypeArgs;
import com.corundumstudio.socketio.SocketIOClient;
import com.corundumstudio.socketio.SocketIOServer;
import com.corundumstudio.socketio.listener.MultiTypeEventListener;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.nio.charset.Charset;
import java.util.ArrayList;

/**
 * Stands in for the live chat servers: the socket.io host ChatFragment connects to
 * (http://chat.sample-host.example) and the history host ChatLoader reads (http://chat.example/load).
 * The socket side speaks socket.io over Engine.IO v3, as socket.io-client 1.0.0 does (netty-socketio).
 * Each "io:message" (text, userId, 0, username, 1) is stamped with the sender's name and the time,
 * kept, and sent as "chat:messages:latest" (JSON text {n, m, mod, t}) to every client, the sender
 * included. GET /load answers the kept messages as a JSON array of JSON-encoded strings.
 */
public class ChatStandIn {
    private final SocketIOServer socketServer;
    private final HttpServer historyServer;
    private final ArrayList<String> kept = new ArrayList<>();

    private ChatStandIn() throws IOException {
        Configuration config = new Configuration();
        config.setHostname("127.0.0.1");
        config.setPort(freePort());
        socketServer = new SocketIOServer(config);
        socketServer.addMultiTypeEventListener("io:message", new MultiTypeEventListener() {
            @Override
            public void onData(SocketIOClient client, MultiTypeArgs args, AckRequest ackRequest) {
                JsonObject message = new JsonObject();
                message.addProperty("n", (String) args.get(3));
                message.addProperty("m", (String) args.get(0));
                message.addProperty("mod", 0);
                message.addProperty("t", System.currentTimeMillis() / 1000);
                String text = message.toString();
                synchronized (kept) {
                    kept.add(text);
                }
                socketServer.getBroadcastOperations().sendEvent("chat:messages:latest", text);
            }
        }, String.class, Integer.class, Integer.class, String.class, Integer.class);

        historyServer = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        historyServer.createContext("/load", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                String body;
                synchronized (kept) {
                    body = new Gson().toJson(kept);
                }
                byte[] bytes = body.getBytes(Charset.forName("UTF-8"));
                exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
                exchange.sendResponseHeaders(200, bytes.length);
                OutputStream out = exchange.getResponseBody();
                out.write(bytes);
                out.close();
            }
        });
    }

    /**
     * Starts both servers on 127.0.0.1, each on a free port.
     */
    public static ChatStandIn start() throws IOException {
        ChatStandIn standIn = new ChatStandIn();
        standIn.socketServer.start();
        standIn.historyServer.start();
        return standIn;
    }

    public String getSocketUrl() {
        return "http://127.0.0.1:" + socketServer.getConfiguration().getPort();
    }

    public String getHistoryUrl() {
        return "http://127.0.0.1:" + historyServer.getAddress().getPort() + "/load";
    }

    private static int freePort() throws IOException {
        ServerSocket socket = new ServerSocket(0);
        int port = socket.getLocalPort();
        socket.close();
        return port;
    }

}
